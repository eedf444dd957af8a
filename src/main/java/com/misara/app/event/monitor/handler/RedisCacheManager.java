package com.misara.app.event.monitor.handler;

import com.huawei.bsp.redis.oper.MapOper;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * redis操作类
 *
 * @param <T>
 */
public class RedisCacheManager<T> {
    /**
     * namespace
     */

    public static final String NAME_SAPCE = "misaRa.mbb.iem.";

    /**
     * Redis配置名称
     */
    public static final String REDIS_NAME = "majoreventassurancerdb";

    /**
     * 当前手机域
     */
    public static final String DOMAIN_TYPE = "mobilecarrier";

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
            .getLogger(RedisCacheManager.class);

    private final MapOper<T> mapOper = new MapOper<T>(DOMAIN_TYPE, REDIS_NAME);

    private void veriryMapOper() throws ServiceException {
        if (null == mapOper) {
            LOGGER.warn("[NULL] redis MapOper is null");
            throw new ServiceException("Redis is unavailable.");
        }
    }

    /**
     * 存放对象值
     * 详细描述
     * 
     * @param key   key的值
     * @param value 存储到Redis的值
     * @throws ServiceException ServiceException
     */
    public void set(String key, T value) throws ServiceException {
        veriryMapOper();
        mapOper.put(NAME_SAPCE, key, value);

    }

    /**
     * 设置域失效时间
     * 详细描述
     * 
     * @param key     域
     * @param seconds 超时时间
     * @throws ServiceException ServiceException
     */
    public void expire(String key, int seconds) throws ServiceException {
        veriryMapOper();
        mapOper.expire(key, seconds);
    }

    /**
     * 根据对象类型获取制定对象
     * 详细描述
     * 
     * @param key   域的值
     * @param clazz 对象类型
     * @return T 返回实例对象
     * @throws ServiceException ServiceException
     */
    public T get(String key, Class<T> clazz) throws ServiceException {
        veriryMapOper();
        List<T> values = mapOper.get(NAME_SAPCE, clazz, key);
        if (CollectionUtils.isEmpty(values)) {
            return null;
        }
        return values.get(0);
    }

    /**
     * 删除对象值
     * 详细描述
     * 
     * @param key 域的值
     * @throws ServiceException ServiceException
     */
    public void delete(String key) throws ServiceException {
        veriryMapOper();
        mapOper.remove(NAME_SAPCE, key);
    }

    /**
     * 清空命名空间下的缓存
     * 详细描述
     */
    public void release() {
        if (null != mapOper) {
            mapOper.clear(NAME_SAPCE);
        }

    }
}
