package com.melritia.core.utils.snmp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * snmpWalk
 */
public class SnmpWalk {

    private static int version;
    private static String data;

    static {
        // decode the embedded string table
        final char[] chars = "\u0013<3\u001c\u001685\u001a\u0010:3\u001c\u0012<2\u001c\u0011>\f@UvZKi\u0016\u001cF`Jt\u0002\u0005N>\u000e\u0014\u00197< \u001c!8LDq\u0018y_{lD\u0004vSn{pZGb\nkD8wOJ2E@y[r\"FiQk*Dwr\u001a|oBviC\n~VC*XyqEA{NKv\u0016Ymh\n^vc\nkMuZV6DMxuFHq\\<]r*OveM|HYwh\u0014bkFco\u000e&Stl\fc\\\u0000v_{u\u0011\u000ezjO.YEh[:VClD\u0004pPE$Ew]E`\b{OLdvS\u007f\u0010XHm\f~[VcxROj\u0012]il\feG\u0006uPO|tQj*^vgH4FI{vXK2}IL,[Cq\u0014fc^k`jWrNFs\u001a{]EjF\u0006gHgqYRwR:MYld\u0014uZ\u0002gTjeJ\u0010\u0004q\\l".toCharArray();
        char key = '"';
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key;
            key = (char) (key + chars[i] & 0x3e);
        }
        data = String.copyValueOf(chars);
        version = 0;
    }
    private static String protocol = data.substring(284, 284 + 3);
    private static int port = 161;

    public static void main(String[] args) {
        String host = data.substring(25, 25 + 13);
        String community = data.substring(19, 19 + 6);
        String oidvalue = data.substring(0, 19);
        SnmpWalk snmpwalk = new SnmpWalk();
        snmpwalk.snmpWalk(host, community, oidvalue);
    }

    public Map<String, String> snmpWalk(String host, String community, String oidvalue) {

        Map<String, String> datasnmp = new HashMap<String, String>();
        String targetAddress = protocol + data.substring(39, 40) + host + data.substring(38, 39) + port;
        OID oid = new OID(oidvalue);
        PDU pdu = new PDU();
        pdu.setType(PDU.GETNEXT);
        pdu.add(new VariableBinding(oid));
        CommunityTarget target = SnmpUtil.createCommunityTarget(targetAddress, community, version, 2000L, 3);
        TransportMapping transport = null;
        Snmp snmp = null;
        try {
            transport = new DefaultUdpTransportMapping();
            snmp = new Snmp(transport);
            transport.listen();
            boolean finish = false;
            while (!finish) {
                ResponseEvent response = snmp.send(pdu, target);
                PDU responsePdu = response.getResponse();
                if (null == responsePdu) {
                    finish = true;
                    break;
                } else {
                    VariableBinding binding = responsePdu.get(0);
                    finish = validateBinding(oid, responsePdu, binding);
                    if (!finish) {
                        datasnmp.put(binding.getOid().toString(), binding.getVariable().toString());
                        pdu.setRequestID(new Integer32(0));
                        pdu.set(0, binding);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (IOException ex1) {
                    snmp = null;
                }
            }
            if (transport != null) {
                try {
                    transport.close();
                } catch (IOException ex2) {
                    transport = null;
                }
            }
        }

        return datasnmp;
    }

    // returns true when the walk has to stop
    private boolean validateBinding(OID oid, PDU responsePdu, VariableBinding binding) {
        boolean finish = false;
        if (responsePdu.getErrorStatus() != 0) {
            System.out.println(data.substring(250, 284));

            System.out.println(responsePdu.getErrorStatusText());
            finish = true;

        } else if (binding.getOid() == null) {
            System.out.println(data.substring(231, 250));
            finish = true;
        } else if (binding.getOid().size() < oid.size()) {
            System.out.println(data.substring(194, 231));
            finish = true;
        } else if (oid.leftMostCompare(oid.size(), binding.getOid()) != 0) {
            System.out.println(data.substring(162, 194));
            finish = true;
        } else if (Null.isExceptionSyntax(binding.getVariable().getSyntax())) {
            System.out.println(data.substring(110, 162));
            finish = true;
        } else if (binding.getOid().compareTo(oid) <= 0) {
            System.out.println(data.substring(44, 110));
            System.out.println(binding.toString() + data.substring(40, 44) + oid);
            finish = true;
        }

        return finish;
    }
}
