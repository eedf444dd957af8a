/*
 * Keeps per-view event contexts and time blocks in Redis under a fixed prefix plus the view ID,
 * through two RedisCacheManager instances that are created on first use. Spring builds the bean,
 * and init() installs it as the static instance, so callers of getInstance() reach the injected
 * CommunicateService. getEventViewContext rebuilds the context from configuration and location
 * fetched through CommunicateService, writes it to Redis, then reads it back. A ServiceException
 * from Redis is logged and swallowed, so reads return null and writes have no effect. Resource
 * refresh and node lookups go to a new ResourceCahce that is given the shared static domain type.
 */
package com.misara.app.event.monitor.handler;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.app.event.monitor.model.EventViewContext;
import com.misara.app.event.monitor.model.RingAndNEInfo;
import com.misara.app.event.monitor.model.TimeBlock;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.LocationInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 定义Redis内容的刷新初始化其他工具类等
 *
 */
@Component
public final class DataBuffer {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
            .getLogger(DataBuffer.class);

    /**
     * 缓存刷新间隔
     */
    private static final int CACHE_REFRESH_PERIOD = 24 * 3600 * 1000;
    // redis上缓存视图上下文的前缀
    private static final String REDIS_CACHE_PUB_KEY = "EVENT_MONITOR:EVENTVIEW:";
    // redis上缓存时间的前缀
    private static final String REDIS_CACHE_PUB_KEY_DIVIDETIME = "EVENT_MONITOR:DIVIDETIME:";
    
    /**
     * 单例方式,使用前需要在init方法中用Spring注入的实例替换该实例
     */
    private static DataBuffer instance = new DataBuffer();

    /**
     * Static and shared by every caller; setDomainType changes it for all users, and it is copied
     * into ResourceCahce on each refresh or node lookup.
     */
    private static String domainType = "ptn";

    /**
     * Until the Spring bean's init() runs, this returns the eagerly built placeholder, whose
     * communicateService is still null.
     */
    public static DataBuffer getInstance() {
        return instance;
    }

    public static String getDomainType() {
        return domainType;
    }

    public static void setDomainType(String domainType) {
        DataBuffer.domainType = domainType;
    }
    
    /**
     * Only the Spring-created bean receives this; init() makes that bean the static instance.
     */
    @Autowired
    private CommunicateService communicateService;

    

    private DataBuffer() {
    }

    /**
     * redis上缓存的操作实例EventViewContext缓存,由DataBuffer实例化并负责管理
     */
    private RedisCacheManager<EventViewContext> redisCacheManagerForEvent;
    /**
     * redis上缓存的时间块的操作实例 ,由DataBuffer实例化并负责管理
     */
    private RedisCacheManager<TimeBlock> redisCacheManagerForTimeBlock;

    @PostConstruct
    public void init() {
        // This must run first: once it has run, getInstance() returns this bean, so the next line
        // sets the service on the bean itself.
        initInstance(this);
        DataBuffer.getInstance().communicateService = communicateService;
    }

    private static void initInstance(DataBuffer dataBuffer) {
        instance = dataBuffer;
    }

    /**
     * redis上缓存的操作实例EventViewContext缓存设置
     * 详细描述
     * @param viewId 设置的缓存的key
     * @param value  设置的value
     */
    public void setViewCacheByViewID(Long viewId, EventViewContext value) {
        try {
            // Each accessor repeats this null check, because none of them assumes that another one
            // has already created the manager.
            if (null == redisCacheManagerForEvent) {
                redisCacheManagerForEvent = new RedisCacheManager<EventViewContext>();
            }
            redisCacheManagerForEvent.set(getRedisCacheKey(viewId), value);

        } catch (ServiceException e) {
            // The failure is only logged; the caller gets no signal, and the view stays uncached
            // or keeps its old value.
            LOGGER.error("[ServiceException]: setViewCacheByViewID failed：{}", e.getMessage());
        }
    }

    public void removeViewCacheByViewID(Long viewId) {
        try {
            if (null == redisCacheManagerForEvent) {
                redisCacheManagerForEvent = new RedisCacheManager<EventViewContext>();
            }
            redisCacheManagerForEvent.delete(getRedisCacheKey(viewId));
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: removeViewCacheByViewID failed: {}", e.getMessage());
        }
    }

    /**
     * 获取redis上缓存的操作实例EventViewContext
     * 详细描述
     * @param viewId
     * @return EventViewContext 缓存的实例
     */
    private EventViewContext getViewCacheByViewID(Long viewId) {
        EventViewContext viewCache = null;
        try {
            if (null == redisCacheManagerForEvent) {
                redisCacheManagerForEvent = new RedisCacheManager<EventViewContext>();
            }
            // Null when Redis holds nothing for the key, because RedisCacheManager.get returns
            // null for an empty result list.
            viewCache = redisCacheManagerForEvent.get(getRedisCacheKey(viewId), EventViewContext.class);

        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: getViewCacheByViewID failed:{}", e.getMessage());
        }
        return viewCache;
    }

    /**
     * 详细描述
     * @param viewId
     * @return String
     */
    private String getRedisCacheKey(Long viewId) {
        // Example: viewId 42 gives "EVENT_MONITOR:EVENTVIEW:42"; a null Long gives
        // "EVENT_MONITOR:EVENTVIEW:null" through string concatenation.
        return REDIS_CACHE_PUB_KEY + viewId;
    }

    // 事故视图画像配置

    public void updateEventViewContextMap(long viewId) {

        // The single ID is wrapped in a list because the configuration query takes a list of view
        // IDs.
        List<Long> viewIdList = new ArrayList<Long>();
        viewIdList.add(viewId);
        List<EventViewConfigInfo> viewConfigInfoList = communicateService.getEventViewConfigInfo(viewIdList);
        LocationInfo locationInfo = communicateService.getLocationInfo(viewId);
        // With an empty or null config list nothing is written, so the read in getEventViewContext
        // returns whatever was cached before, or null.
        if (CollectionUtils.isNotEmpty(viewConfigInfoList)) {
            for (EventViewConfigInfo configInfo : viewConfigInfoList) {
                EventViewContext viewContext = new EventViewContext(configInfo);
                // Location is optional; without it the context is cached with no topology
                // positions applied.
                if (null != locationInfo) {
                    viewContext.updateTopoNodePosition(locationInfo);
                }
                // The key comes from configInfo.getViewId(), not from the requested viewId, so the
                // read-back in getEventViewContext finds it only when the two match.
                this.setViewCacheByViewID(configInfo.getViewId(), viewContext);

            }
        }

    }

    /**
     * 获取事故视图上下文配置
     * 详细描述
     * @param viewId 视图ID
     * @return EventViewContext
     */
    public EventViewContext getEventViewContext(long viewId) {
        if (null == redisCacheManagerForEvent) {
            redisCacheManagerForEvent = new RedisCacheManager<EventViewContext>();
        }
        // Every read first rebuilds and rewrites the entry from the remote service, so each call
        // makes the remote calls whether or not an entry is already cached.
        this.updateEventViewContextMap(viewId);
        return this.getViewCacheByViewID(viewId);
    }

    
    
    /**
     * redis上缓存的时间块的实例时间块缓存
     * 详细描述
     * @param viewId 作为key的值
     * @param value  要设置的value值
     * @param viewWindTime 缓存失效时间
     */
    public void setTimeBlockCacheByViewID(Long viewId, TimeBlock value, int viewWindTime) {
        LOGGER.warn("[Begin]: DataBuffer.setTimeBlockCacheByViewID start");
        if (null == redisCacheManagerForTimeBlock) {
            LOGGER.warn("[NULL], DataBuffer.setTimeBlockCacheByViewID.cache is null , get new cache");
            redisCacheManagerForTimeBlock = new RedisCacheManager<TimeBlock>();
        }
        try {
            redisCacheManagerForTimeBlock.set(getRedisCachePubKeyTimeBlock(viewId), value);
            // viewWindTime is passed as the seconds argument to expire, right after the write, so
            // the timeout counts from this call; if set throws, expire is skipped.
            redisCacheManagerForTimeBlock.expire(getRedisCachePubKeyTimeBlock(viewId), viewWindTime);

        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: setTimeBlockCacheByViewID failed:{}", e.getMessage());
        }
        LOGGER.warn("[End]: DataBuffer.setTimeBlockCacheByViewID end");
    }

    /**
     * 删除redis上缓存的时间块的实例时间块缓存
     * 详细描述
     * @param viewId 作为key的值
     */
    public void removeTimeBlockCacheByViewID(Long viewId) {

        LOGGER.warn("[Begin]: DataBuffer.removeTimeBlockCacheByViewID start");
        // Unlike the other accessors, this creates no manager; without one, nothing was written
        // through this instance, so it returns early.
        if (null == redisCacheManagerForTimeBlock) {
            LOGGER.warn("[NULL], DataBuffer.removeTimeBlockCacheByViewID.cache is null");
            return;
        }
        try {
            redisCacheManagerForTimeBlock.delete(getRedisCachePubKeyTimeBlock(viewId));
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: removeTimeBlockCacheByViewID failed: {}", e.getMessage());
        }
        LOGGER.warn("[End]: DataBuffer.removeTimeBlockCacheByViewID end");
    }

    /**
     * 获取redis上缓存的时间块的实例时间块缓存实例
     * 详细描述
     * @param viewId 作为key的值
     * @return  时间实例缓存
     */
    public TimeBlock getTimeBlockCacheByViewID(Long viewId) {
        LOGGER.warn("[Begin]: DataBuffer.getTimeBlockCacheByViewID start");
        if (null == redisCacheManagerForTimeBlock) {
            LOGGER.warn("[NULL], DataBuffer.getTimeBlockCacheByViewID.cache is null , get new cache");
            redisCacheManagerForTimeBlock = new RedisCacheManager<TimeBlock>();
        }
        TimeBlock timeBlock = null;
        try {
            timeBlock = redisCacheManagerForTimeBlock.get(getRedisCachePubKeyTimeBlock(viewId), TimeBlock.class);
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: getTimeBlockCacheByViewID failed:{}", e.getMessage());
        }
        LOGGER.warn("[End]: DataBuffer.getTimeBlockCacheByViewID end");
        return timeBlock;
    }

    /**
     * Takes a primitive long, so a null Long from the public callers throws NullPointerException
     * on unboxing before any Redis call; viewId 7 gives "EVENT_MONITOR:DIVIDETIME:7".
     */
    private String getRedisCachePubKeyTimeBlock(long viewId) {
        return REDIS_CACHE_PUB_KEY_DIVIDETIME + viewId;
    }

    /**
     * 重新刷新Redis内的缓存
     */
    public void refreshRedisCache() {
        // A new cache is built per call; the service is set on the instance, while the domain type
        // is set statically before run().
        ResourceCahce cache = new ResourceCahce();
        cache.setCommunicateService(communicateService);
        ResourceCahce.setDomainType(domainType);
        cache.run();
    }
    
    /**
     * 从cache中获取根据网元ID获取服务INFO信息和rING信息
     */
    public RingAndNEInfo getDataByNode(String nodeID){
        // Unlike refreshRedisCache, this passes no CommunicateService to the new cache instance;
        // only the static domain type is set.
        ResourceCahce cache = new ResourceCahce();
        ResourceCahce.setDomainType(domainType);
        return cache.getRingAndNEInfoByNodeID(nodeID);
    }
}
