#!/usr/bin/env bash
# Installs (apt-get) what is missing and starts, on loopback only, the services the tests use:
#   MariaDB   127.0.0.1:3306   database melritia_test, user melritia / melritia
#   memcached 127.0.0.1:11211
#   snmpd     udp 127.0.0.1:161, read-only community "public"
# Safe to run again: a service that already answers is left running.
set -euo pipefail

SUDO=""
[ "$(id -u)" -eq 0 ] || SUDO="sudo"

need=()
command -v mariadbd >/dev/null 2>&1 || need+=(mariadb-server)
command -v memcached >/dev/null 2>&1 || need+=(memcached)
command -v snmpd >/dev/null 2>&1 || need+=(snmpd)
if [ ${#need[@]} -gt 0 ]; then
  $SUDO apt-get update -q
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q "${need[@]}"
fi

wait_for() { # tries a command for up to 30 s
  for _ in $(seq 60); do "$@" >/dev/null 2>&1 && return 0; sleep 0.5; done
  echo "services: $* did not answer" >&2; return 1
}

# MariaDB
if ! $SUDO mariadb-admin ping >/dev/null 2>&1; then
  $SUDO mkdir -p /run/mysqld && $SUDO chown mysql:mysql /run/mysqld
  $SUDO sh -c 'nohup mariadbd-safe --bind-address=127.0.0.1 --local-infile=1 >/dev/null 2>&1 &'
  wait_for $SUDO mariadb-admin ping
fi
$SUDO mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS melritia_test CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'melritia'@'127.0.0.1' IDENTIFIED BY 'melritia';
CREATE USER IF NOT EXISTS 'melritia'@'localhost' IDENTIFIED BY 'melritia';
GRANT ALL ON melritia_test.* TO 'melritia'@'127.0.0.1';
GRANT ALL ON melritia_test.* TO 'melritia'@'localhost';
SET GLOBAL local_infile = 1;
SQL

# memcached
if ! (exec 3<>/dev/tcp/127.0.0.1/11211) 2>/dev/null; then
  $SUDO memcached -d -u memcache -l 127.0.0.1 -p 11211 -U 0
  wait_for bash -c 'exec 3<>/dev/tcp/127.0.0.1/11211'
fi

# snmpd, with its own configuration (the system one is not read)
if ! pgrep -f "snmpd .*melritia-snmpd.conf" >/dev/null; then
  $SUDO tee /run/melritia-snmpd.conf >/dev/null <<'CONF'
agentaddress udp:127.0.0.1:161
rocommunity public 127.0.0.1
sysLocation melritia-core test agent
sysContact root@localhost
CONF
  $SUDO snmpd -C -c /run/melritia-snmpd.conf -m "" -Lf /dev/null -p /run/melritia-snmpd.pid
  wait_for pgrep -f "snmpd .*melritia-snmpd.conf"
fi
echo "services: MariaDB, memcached and snmpd answer on loopback"
