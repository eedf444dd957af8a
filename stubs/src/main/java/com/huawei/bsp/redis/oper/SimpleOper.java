package com.huawei.bsp.redis.oper;

import redis.clients.jedis.Jedis;

/**
 * Replacement of the platform Redis key-value operations on Jedis: the value of a key is JSON under keySpace + key.
 *
 * @param <T> value type
 */
public class SimpleOper<T> {
    private final String keySpace;

    /**
     * constructor .
     *
     * @param keySpace prefix of the keys
     * @param redisName name of the Redis configuration (one Redis here, see Settings)
     */
    public SimpleOper(String keySpace, String redisName) {
        this.keySpace = keySpace;
    }

    public T get(String key, Class<T> clazz) {
        try (Jedis jedis = JedisPools.pool().getResource()) {
            String json = jedis.get(keySpace + key);
            return json == null ? null : JedisPools.fromJson(json, clazz);
        }
    }

    public void set(String key, T value) {
        try (Jedis jedis = JedisPools.pool().getResource()) {
            jedis.set(keySpace + key, JedisPools.toJson(value));
        }
    }

    public void clear(String key) {
        try (Jedis jedis = JedisPools.pool().getResource()) {
            jedis.del(keySpace + key);
        }
    }
}
