package com.huawei.bsp.redis.oper;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisException;

/**
 * Replacement of the platform Redis map operations on Jedis: a map is the Redis hash keySpace + mapName, its
 * values are JSON.
 *
 * @param <T> value type
 */
public class MapOper<T> {
    private final String keySpace;

    /**
     * constructor .
     *
     * @param keySpace prefix of the hash names
     * @param redisName name of the Redis configuration (one Redis here, see Settings)
     */
    public MapOper(String keySpace, String redisName) {
        this.keySpace = keySpace;
    }

    public void put(String mapName, String field, T value) throws ServiceException {
        try (Jedis jedis = JedisPools.pool().getResource()) {
            jedis.hset(keySpace + mapName, field, JedisPools.toJson(value));
        } catch (JedisException | IllegalArgumentException e) {
            throw new ServiceException("redis put failed: " + e.getMessage(), e);
        }
    }

    /**
     * values of the fields, in field order, leaving out the missing ones .
     */
    public List<T> get(String mapName, Class<T> clazz, String... fields) throws ServiceException {
        try (Jedis jedis = JedisPools.pool().getResource()) {
            List<T> values = new ArrayList<>();
            for (String json : jedis.hmget(keySpace + mapName, fields)) {
                if (json != null) {
                    values.add(JedisPools.fromJson(json, clazz));
                }
            }
            return values;
        } catch (JedisException | IllegalArgumentException e) {
            throw new ServiceException("redis get failed: " + e.getMessage(), e);
        }
    }

    public void remove(String mapName, String... fields) throws ServiceException {
        try (Jedis jedis = JedisPools.pool().getResource()) {
            jedis.hdel(keySpace + mapName, fields);
        } catch (JedisException e) {
            throw new ServiceException("redis remove failed: " + e.getMessage(), e);
        }
    }

    /**
     * deletes the whole map .
     */
    public void clear(String mapName) {
        try (Jedis jedis = JedisPools.pool().getResource()) {
            jedis.del(keySpace + mapName);
        }
    }

    public void expire(String mapName, int seconds) throws ServiceException {
        try (Jedis jedis = JedisPools.pool().getResource()) {
            jedis.expire(keySpace + mapName, seconds);
        } catch (JedisException e) {
            throw new ServiceException("redis expire failed: " + e.getMessage(), e);
        }
    }
}
