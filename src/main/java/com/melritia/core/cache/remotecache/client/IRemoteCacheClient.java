/*
 * Declares a string-keyed remote cache whose keys are also filed under groups that can be listed
 * or cleared whole.
 */
package com.melritia.core.cache.remotecache.client;

import java.util.Collection;

public interface IRemoteCacheClient {
    <T> void set(String group, String key, T value);

    <T> T get(String key);

    <T> Collection<T> get(Collection<String> keys);

    <T> Collection<T> getAll(String group);

    void remove(String group, String key);

    void removeAll(String group);

    Collection<String> getKeys(String group);
}
