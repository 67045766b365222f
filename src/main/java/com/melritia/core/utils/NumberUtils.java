package com.melritia.core.utils;

import com.melritia.core.logger.SystemLogger;

public class NumberUtils {
    private static String table;

    // decodes the string table
    static {
        String encoded = "UJdiD}X\u0000iFb*\\AlYE$Kt\u0018qnXEhY|\u001cpgXC*\\AlYE$Kt\u0018";
        char key = '<';
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key;
            key = (char) (key + chars[i] & 0x3e);
        }
        table = String.copyValueOf(chars);
    }

    public static int getIntVal(String value, SystemLogger systemLogger, String field) {
        int intVal = -1;
        try {
            intVal = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            systemLogger.info(table.substring(0,21) + field, e);
        }
        return intVal;
    }

    public static long getLongVal(String value, SystemLogger systemLogger, String field) {
        long longVal = 0;
        try {
            longVal = Long.valueOf(value);
        } catch (NumberFormatException e) {
            systemLogger.info(table.substring(21,43) + field, e);
        }
        return longVal;
    }

    // convert an int (32 bits) to an unsigned int (give a long)
    public static long toUInt(int x) {
        return x & 0x00000000ffffffffL;
    }
}
