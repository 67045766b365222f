package com.melritia.core.utils;

public class IpUtil {
    private static String table;

    // decodes the string table
    static {
        String encoded = "`67\u0006\u00168$\u000b!4\u0014gvZK~\u001e2*B}sFU\"2\u001f>VIgr\u001asrA\u001e>\u001e|cQ`2\"\u0002lU`(At\u0014;YY\u0000rWe~c:aP8UGuLq(sAY\u0000 {xa8\u0018Cso.\u000eUD{_>\\Ad\u0004m\\3gWec\u001c\u0012'3\u0014\u001a/;,\u0002\u0017#$\n\u001f,!9\n\u0004)>\u0006\u0018\u0015:3\u0002\u0010!=\u0012\u0018)%*\u0000\u0011-\"\b\u0019\u0015&3\u000f\u0000.;7\u0018\u0016#?\u0010\u001e+&4\r\u0019\u000e<5\u0001\u0006$=\t\u001e,$<\u000e\u001b\u001786\u0003\u001f0>\u000b\u0007\b&2\n\u0018)%*\u0000\u0011-\"\b\u0019\u0015:0\u0006\u0012(95\u001a\u0010!=\u0012\u0018)%*\u0003\u001b(>\u000b\u0007\b&3\u000f\u0000.;7\u0018\u0015&>\f\u0005\u001164\r\u0019\u000e<5\u0001\u0006&4\r\u0019\u000e<5\u0001\u0006$=\b\u001e.<5\u0001\u0006$=\t\u001e,%6\u0018\u0014&3\u000f\u0000.;7\u0018\u0016\"2,\u0000\u0012'3\u0014\u001a/;,\u0002\u0016&(\u0004\u0016#?\u0010\u001e+'(\u0006\u0014,\"\n\u0018)%*\u0000\u0011-\"\u000b\u0013\u0010:2\u0000\u0011-\"\b\u0019\u0015:3\u0000\u001c2:\b\u0019\u0015:0\u0001\u001d2:\u0014\u0018*?\u000b\u001c\u0012'2\u0014\u001866\u0004\u001d)>\f\u0005\u001684\u001a\u0012 1\r\u0002(88\u0016\u001684\u0006\u0013/ \u000e\u001a\u0012<0\u001e.<5\u0001\u0006$:\u000e\u0000,\"\n\u0018)%*\u0003\u001b(\"\n\u0004(:\u000f\u001b\f!2\n\u0004(&\u0006\u0014-9.\u001e0<\u0012\u001a(94\u001a\u0012<0\u001e.<5\u0006\b$*\u0002\f 2\u0006\u001e0<\u0012\u001a48\n\u001e. \f\u0002*$\b\u001a(8.\u001e0<\u0012\u001a+30\u001a\u0012<0\u001e.?\f\b\u0006&(\u0004\n\"";
        char key = '<';
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key;
            key = (char) (key + chars[i] & 0x3e);
        }
        table = String.copyValueOf(chars);
    }

    public static long ipStrToLong(String ip) {

        if (ip == null || ip.isEmpty()) return -1;

        String ipParts[] = ip.split(table.substring(0,2));

        long result = 0;
        for(int i = 0; i < ipParts.length; i++) {
            if(!ipParts[i].isEmpty()) {
                result += Integer.parseInt(ipParts[i]) % 256 * Math.pow(256, 3 - i);
            }
        }

        return result;
    }

    public static String ipLongToStr(long ip) {
        StringBuffer sb = new StringBuffer(table.substring(0,0));

        sb.append(String.valueOf((ip >>> 24)));
        sb.append(table.substring(1,2));
        sb.append(String.valueOf(((ip & 0x00FFFFFF) >>> 16)));
        sb.append(table.substring(1,2));
        sb.append(String.valueOf(((ip & 0x0000FFFF) >>> 8)));
        sb.append(table.substring(1,2));
        sb.append(String.valueOf((ip & 0x000000FF)));

        return sb.toString();
    }

    public static boolean isValidIP(String ip) {
        if (ip == null || ip.isEmpty()) return false;
        if (ip.indexOf(table.substring(1,2)) == -1) return false;

        String ipParts[] = ip.split(table.substring(0,2));

        if (ipParts.length != 4) return false;

        for (int i = 0; i < ipParts.length; i++) {

            int value;
            try {
                value = Integer.parseInt(ipParts[i]);
            }
            catch (Exception e) {
                return false;
            }

            if (value < 0 || value > 255) return false;

            if (i == 0 && (value == 0 || value == 255))
                return false;
        }

        return true;
    }

    public static boolean isValidMask(String mask) {
        boolean result = false;

        if (mask == null || mask.isEmpty()) return false;

        if (mask.indexOf(table.substring(1,2)) == -1) {
            byte prefix;
            try {
                prefix = Byte.parseByte(mask);
            } catch (Exception e) {
                return false;
            }

            if ((prefix > 31) || (prefix < 1))
                return false;
            else
                return true;
        }

        String maskParts[] = mask.split(table.substring(0,2));
        StringBuffer maskBits = new StringBuffer(table.substring(0,0));
        if (maskParts.length != 4)
            return false;


        for (int i = 0; i < maskParts.length; i++) {
            int value;

            try {
                value = Integer.parseInt(maskParts[i]);
            } catch (Exception e) {
                return false;
            }

            if (i == 0) {
                if (Integer.numberOfLeadingZeros(value) == 32)
                    return false;
            }

            if (Integer.numberOfLeadingZeros(value) != 24 && Integer.numberOfLeadingZeros(value) != 32)
                return false;

            maskBits.append(Integer.toBinaryString(value));

        }

        if (maskBits.indexOf(table.substring(3,4)) >= maskBits.lastIndexOf(table.substring(2,3)))
            result = true;

        return result;
    }

    public static String[] getHostAreaWithSubNetMask(String ip, String mask) {
        String[] result = null;

        if (!isValidIP(ip))
            return result;

        if (!isValidMask(mask))
            return result;

        if (mask.indexOf(table.substring(1,2)) == -1) {
            byte prefix = Byte.parseByte(mask);
            mask = prefixToMask(prefix);
        }

        int[] ipOctets = new int[]{0, 0, 0, 0};
        int[] maskOctets = new int[]{0, 0, 0, 0};
        String ipParts[] = ip.split(table.substring(0,2));
        String maskParts[] = mask.split(table.substring(0,2));
        StringBuffer ipstart = new StringBuffer(table.substring(0,0));
        StringBuffer ipend = new StringBuffer(table.substring(0,0));

        for (int i = 0; i < ipOctets.length; i++) {

            ipOctets[i] = Integer.parseInt(ipParts[i]);
            maskOctets[i] = Integer.parseInt(maskParts[i]);

            if (i < 3) {
                ipstart.append(Integer.toString(ipOctets[i] & maskOctets[i])).append(table.substring(1,2));
                ipend.append(Integer.toString((~maskOctets[i] + 256) | ipOctets[i])).append(table.substring(1,2));
            } else if (i == 3) {

                if (maskOctets[i] != 254) {
                    ipstart.append(Integer.toString((ipOctets[i] & maskOctets[i]) + 1)).append(table.substring(1,2));
                    ipend.append(Integer.toString(((~maskOctets[i] + 256) | ipOctets[i]) - 1)).append(table.substring(1,2));
                } else {
                    ipstart = new StringBuffer(table.substring(4,6));
                    ipend = new StringBuffer(table.substring(4,6));
                }
            }

        }

        result = new String[]{ipstart.substring(0, ipstart.length()-1), ipend.substring(0, ipend.length()-1)};

        return result;
    }

    public static boolean isInSubNet(String ip, String mask, String testip) {

        boolean result = true;

        String[] hostarea = getHostAreaWithSubNetMask(ip, mask);

        if ((hostarea != null) && (hostarea[0].length() > 0) && (hostarea[1].length() > 0)) {

            if (ipStrToLong(hostarea[0]) > ipStrToLong(testip)) return false;
            if (ipStrToLong(testip) > ipStrToLong(hostarea[1])) return false;

        } else {

            result = false;

        }

        return result;

    }

    private static String getNetworkInfo(String ip, String mask) {
        String result = table.substring(92,104);

        if (!isValidIP(ip))
            return result;
        if (!isValidMask(mask))
            return result;

        if (mask.indexOf(table.substring(1,2)) == -1) {
            byte prefix = Byte.parseByte(mask);
            mask = prefixToMask(prefix);
        }

        int[] ipOctets = new int[]{0, 0, 0, 0};
        int[] maskOctets = new int[]{0, 0, 0, 0};
        String ipParts[] = ip.split(table.substring(0,2));
        String maskParts[] = mask.split(table.substring(0,2));
        StringBuffer ipText = new StringBuffer(table.substring(0,0));
        StringBuffer maskText = new StringBuffer(table.substring(0,0));
        StringBuffer network = new StringBuffer(table.substring(0,0));
        StringBuffer broadcast = new StringBuffer(table.substring(0,0));
        StringBuffer hostStart = new StringBuffer(table.substring(0,0));
        StringBuffer hostEnd = new StringBuffer(table.substring(0,0));
        StringBuffer maskbits = new StringBuffer(table.substring(0,0));
        StringBuffer info = new StringBuffer(table.substring(0,0));
        int hosts = 0;
        int maxSub = 0;

        for (int i = 0; i < ipOctets.length; i++) {

            ipOctets[i] = Integer.parseInt(ipParts[i]);
            maskOctets[i] = Integer.parseInt(maskParts[i]);

            if (i == 0) {
                if (ipOctets[i] == 127) {
                    info = new StringBuffer(table.substring(87,92));
                }
                else if(ipOctets[i] < 127) {
                    info = new StringBuffer(table.substring(82, 87));
                }
                else if (ipOctets[i] < 192) {
                    info = new StringBuffer(table.substring(77, 82));
                }
                else if (ipOctets[i] < 224) {
                    info = new StringBuffer(table.substring(72, 77));
                }
                else if (ipOctets[i] < 240) {
                    info = new StringBuffer(table.substring(63, 72));
                }
                else if (ipOctets[i] < 255) {
                    info = new StringBuffer(table.substring(54, 63));
                }
            }

            ipText.append(Integer.toString(ipOctets[i])).append(table.substring(1,2));
            maskText.append(Integer.toString(maskOctets[i])).append(table.substring(1,2));
            network.append(Integer.toString(ipOctets[i] & maskOctets[i])).append(table.substring(1,2));
            broadcast.append(Integer.toString((~maskOctets[i] + 256) | ipOctets[i])).append(table.substring(1,2));

            if (i < 3) {
                hostStart.append(Integer.toString(ipOctets[i] & maskOctets[i])).append(table.substring(1,2));
                hostEnd.append(Integer.toString((~maskOctets[i] + 256) | ipOctets[i])).append(table.substring(1,2));
            } else if (i == 3) {

                if (maskOctets[i] != 254) {
                    hostStart.append(Integer.toString((ipOctets[i] & maskOctets[i]) + 1)).append(table.substring(1,2));
                    hostEnd.append(Integer.toString(((~maskOctets[i] + 256) | ipOctets[i]) - 1)).append(table.substring(1,2));
                } else {
                    hostStart = new StringBuffer(table.substring(4,6));
                    hostEnd = new StringBuffer(table.substring(4,6));
                }

            }

            maskbits.append(Integer.toBinaryString(maskOctets[i]));

        }

        hosts = (int)Math.pow(2,(32 - prefixLength(maskbits.toString()))) -2;
        maxSub = 32 - prefixLength(maskbits.toString()) -2 > 0 ? (int)Math.pow(2,(32 - prefixLength(maskbits.toString()) -2)) :
                0;

        result = info.append(ipText.substring(0,ipText.length()-1)).append(table.substring(53,54))
                .append(maskText.substring(0,maskText.length()-1)).append(table.substring(45,53))
                .append(network.substring(0, network.length()-1)).append(table.substring(38,45))
                .append(broadcast.substring(0, broadcast.length()-1)).append(table.substring(27,38))
                .append(hostStart.substring(0, hostStart.length()-1)).append(table.substring(26,27))
                .append(hostEnd.substring(0, hostEnd.length()-1)).append(table.substring(18,26))
                .append(Integer.toString(hosts)).append(table.substring(17,18)).append(table.substring(10,17))
                .append(Integer.toString(maxSub)).append(table.substring(6,10)).toString();

        return result;
    }

    public static void main(String[] args) {
        System.out.println(getNetworkInfo(table.substring(119,131),table.substring(104,119)));
    }

    private static String prefixToMask(byte prefix) {

        String mask;

        switch (prefix) {
            case 32:
                mask = table.substring(131,146);
                break;
            case 31:
                mask = table.substring(146,161);
                break;
            case 30:
                mask = table.substring(104,119);
                break;
            case 29:
                mask = table.substring(161,176);
                break;
            case 28:
                mask = table.substring(176,191);
                break;
            case 27:
                mask = table.substring(191,206);
                break;
            case 26:
                mask = table.substring(206,221);
                break;
            case 25:
                mask = table.substring(221,236);
                break;
            case 24:
                mask = table.substring(236,249);
                break;
            case 23:
                mask = table.substring(249,262);
                break;
            case 22:
                mask = table.substring(262,275);
                break;
            case 21:
                mask = table.substring(275,288);
                break;
            case 20:
                mask = table.substring(288,301);
                break;
            case 19:
                mask = table.substring(301,314);
                break;
            case 18:
                mask = table.substring(314,327);
                break;
            case 17:
                mask = table.substring(327,340);
                break;
            case 16:
                mask = table.substring(340,351);
                break;
            case 15:
                mask = table.substring(351,362);
                break;
            case 14:
                mask = table.substring(362,373);
                break;
            case 13:
                mask = table.substring(373,384);
                break;
            case 12:
                mask = table.substring(384,395);
                break;
            case 11:
                mask = table.substring(395,406);
                break;
            case 10:
                mask = table.substring(406,417);
                break;
            case 9:
                mask = table.substring(417,428);
                break;
            case 8:
                mask = table.substring(428,437);
                break;
            case 7:
                mask = table.substring(437,446);
                break;
            case 6:
                mask = table.substring(446,455);
                break;
            case 5:
                mask = table.substring(455,464);
                break;
            case 4:
                mask = table.substring(464,473);
                break;
            case 3:
                mask = table.substring(473,482);
                break;
            case 2:
                mask = table.substring(482,491);
                break;
            case 1:
                mask = table.substring(491,500);
                break;
            default:
                mask = table.substring(0,0);
        }

        return mask;
    }

    private static int prefixLength(String bitStr) {
        return bitStr.lastIndexOf(table.substring(2,3)) + 1;
    }



}
