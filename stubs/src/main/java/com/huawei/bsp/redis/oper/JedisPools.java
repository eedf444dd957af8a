package com.huawei.bsp.redis.oper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.deploy.util.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.JedisPool;

/**
 * Shared part of the Redis operation replacements: one Jedis pool per host and port, values as Jackson JSON.
 */
final class JedisPools {
    private static final Map<String, JedisPool> POOLS = new ConcurrentHashMap<>();

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JedisPools() {
    }

    static JedisPool pool() {
        String host = Settings.redisHost();
        int port = Settings.redisPort();
        return POOLS.computeIfAbsent(host + ":" + port, key -> new JedisPool(host, port));
    }

    static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return MAPPER.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
