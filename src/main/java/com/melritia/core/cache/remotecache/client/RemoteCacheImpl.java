package com.melritia.core.cache.remotecache.client;

import com.melritia.core.cache.CacheManager;
import com.melritia.core.cache.ICache;
import com.melritia.core.commons.config.DefaultConfiguration;
import com.melritia.core.logger.SystemLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.exception.MemcachedException;
import net.rubyeye.xmemcached.utils.AddrUtil;

public class RemoteCacheImpl implements IRemoteCacheClient{
    private static String texts;
    // decodes the packed string table used for config keys and defaults
    static {
        String packed = "hi]s~[aEgNkyYYTM\u007fJ@Ae[VsY}_vc\u0004sg_rcAP6j]CcNmQsZ\u007fPMa]nk_qxeGgE`U:oK\u007f]AcJoJ<aD`Z\u007fMCGuJOcU\\ycCaLi\u001esoCy]\u007fVCn\u0000up]q&SbbkXy.]EgIzfU{UFpUC%JOcU\\ycCaLi\u001en|o^{p@AuG";
        char mask = '\u001a';
        char[] chars = packed.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= mask;
            mask = (char) ((mask + chars[i]) & 0x3e);
        }
        texts = String.copyValueOf(chars);
    }
    private DefaultConfiguration config  = new DefaultConfiguration(texts.substring(124, 153)).load();
    private static final SystemLogger logger =SystemLogger.getSystemLogger(RemoteCacheImpl.class);
    private int expiration;
    private ICache<String, Collection<String>> keyCache;
    private MemcachedClient client;
    public RemoteCacheImpl() throws IOException {
        this.expiration = config.getInt(texts.substring(83, 124), 86400);
        client = new XMemcachedClientBuilder(AddrUtil.getAddresses(config.get(texts.substring(52, 83), null))).build();
        keyCache = CacheManager.getInstance(CacheManager.Type.local).getCache(config.get(texts.substring(18, 52), texts.substring(0, 18)));
    }
    @Override
    public <T> void set(String group, String key, T value) {
        try {
            client.set(key,expiration, value);
            synchronized(keyCache){
                Collection<String> keys = keyCache.get(group);
                if(keys==null){
                    keys = new ArrayList<String>();
                    keyCache.put(group, keys);
                }
                if(!keys.contains(key)) keys.add(key);
                keyCache.put(group, keys);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
        }
    }

    @Override
    public <T> T get(String key) {
        try {
            return client.get(key);
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
        }
        return null;
    }

    @Override
    public <T> Collection<T> get(Collection<String> keys) {
        try {
            Map<String,T> map = client.get(keys);
            return map==null?null:map.values();
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
        }
        return null;
    }
    @Override
    public <T> Collection<T> getAll(String group) {
        return get(getKeys(group));
    }
    @Override
    public void remove(String group, String key) {
        try {
            client.delete(key);
            synchronized(keyCache){
                Collection<String> keys = keyCache.get(group);
                if(keys!=null){
                    keys.remove(key);
                    keyCache.put(group, keys);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
        }
    }

    @Override
    public void removeAll(String group) {
        Collection<String> keys =getKeys(group);
        if(keys==null) return;
        try {
            synchronized(keyCache){
                for(String key:new ArrayList<String>(keys)){
                    client.delete(key);
                    Collection<String> groupKeys = keyCache.get(group);
                    if(groupKeys!=null){
                        groupKeys.remove(key);
                        keyCache.put(group, groupKeys);
                    }
                }
            }
        } catch (TimeoutException e) {
            logger.error(e.getMessage(),e);
        } catch (InterruptedException e) {
            logger.error(e.getMessage(),e);
        } catch (MemcachedException e) {
            logger.error(e.getMessage(),e);
        }
    }
    @Override
    public Collection<String> getKeys(String group) {
        synchronized(keyCache){
            return keyCache.get(group);
        }
    }
}
