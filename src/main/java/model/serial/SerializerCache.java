/*
 * Each instance owns its own ConcurrentHashMap. getCache returns that map itself, so callers read
 * and change it directly.
 */
package model.serial;

import java.util.concurrent.ConcurrentHashMap;

final class SerializerCache {

    private final ConcurrentHashMap cache = new ConcurrentHashMap<>();

    public SerializerCache() {
    }

    public static final ConcurrentHashMap getCache(SerializerCache serializerCache) {
        return serializerCache.cache;
    }
}
