/*
 * Converts objects to JSON text and back through one shared XStream instance built on the Jettison
 * JSON driver, so its toXML and fromXML calls read and write JSON here.
 */
package com.melritia.core.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;

public class JsonUtils {
    private static XStream xstream = null;
    private static String table;

    // decodes the string table
    static {
        String encoded = "";
        char key = '\u0010';
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key;
            key = (char) (key + chars[i] & 0x3e);
        }
        table = String.copyValueOf(chars);
    }

    static{
        xstream = new XStream(new JettisonMappedXmlDriver());
        XStream.setupDefaultSecurity(xstream);
        // Keeps only the first two package segments, so "com.melritia.core.utils" becomes
        // "com.melritia.**", which lets types anywhere under that root be deserialized.
        xstream.allowTypesByWildcard(new String[]{JsonUtils.class.getPackage().getName().replaceAll("^([^.]+\\.[^.]+).*$", "$1") + ".**"});
    }

    public static String toJson(Object object){
        if(object == null){
            return table.substring(0,0);
        }else{
            return xstream.toXML(object);
        }
    }
    public static Object fromJson(String obj){
        // Null or whitespace-only input returns null and never reaches the parser.
        if(obj == null || obj.trim().isEmpty()){
            return null;
        }else{
            return xstream.fromXML(obj);
        }
    }
}
