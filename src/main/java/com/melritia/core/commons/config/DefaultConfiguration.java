package com.melritia.core.commons.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DefaultConfiguration {
    private static String texts;
    // decodes the packed string table holding the split pattern
    static {
        String packed = "\u0002(w}0Mq(\u0002";
        char mask = '"';
        char[] chars = packed.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= mask;
            mask = (char) ((mask + chars[i]) & 0x3e);
        }
        texts = String.copyValueOf(chars);
    }
    protected Properties m_properties = new Properties();
    private String name;

    public DefaultConfiguration(String filename) {
        this.name = filename;
    }

    public DefaultConfiguration(String filename, boolean isLoad) throws FileNotFoundException, IOException {
        this.name = filename;
        if(isLoad) load();
    }

    public String getName(){
        return name;
    }

    public String get(String key, String defaultValue){
        return get(key) == null?defaultValue:get(key);
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return get(key) == null?defaultValue:Boolean.parseBoolean(get(key));
    }

    public int getInt(String key, int defaultValue){
        return get(key) == null?defaultValue:Integer.parseInt(get(key));
    }

    public String[] getArray(String key, char split, String[] defaultValue){
        return get(key) == null?defaultValue:get(key).split(MessageFormat.format(texts.substring(0, 9), split));
    }

    public Map<String, String> getMap(String key, char split, char split2, Map<String, String> defaultValue){
        if(get(key) == null) return defaultValue;
        String[] vs = getArray(key, split, null);
        Map<String, String> map = new HashMap<String, String>();
        if(vs != null){
            for(String v : vs){
                String[] p = v.split(MessageFormat.format(texts.substring(0, 9), split2));
                map.put(p[0], p[1]);
            }
        }else{
            return null;
        }
        return map;
    }

    protected String get(String key){
        return m_properties.getProperty(key);
    }

    public DefaultConfiguration load() throws FileNotFoundException, IOException{
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        InputStream in = classLoader.getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        try {
            m_properties.load(in);
        } finally {
            in.close();
        }
        return this;
    }
}
