/*
 * Builds an SNMP4J community target from an address string, community, version, timeout and retry
 * count.
 */
package com.melritia.core.utils.snmp;

import org.snmp4j.CommunityTarget;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;

/**
 * SNMP 工具方法
 */
public final class SnmpUtil {

	private SnmpUtil() {
	}

	/**
	 * 创建 SNMP 团体目标
	 * 
	 * @param address 形如 udp:127.0.0.1/161 的地址
	 */
	public static CommunityTarget createCommunityTarget(String address, String community, int version, long timeout,
			int retries) {
		CommunityTarget target = new CommunityTarget();
		target.setAddress(GenericAddress.parse(address));
		target.setCommunity(new OctetString(community));
		// version takes SNMP4J's SnmpConstants version values, and timeout is in milliseconds.
		target.setVersion(version);
		target.setTimeout(timeout);
		target.setRetries(retries);
		return target;
	}
}
