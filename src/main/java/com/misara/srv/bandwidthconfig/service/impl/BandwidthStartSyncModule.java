/*
 * Wraps a one-off bandwidth sync in the lifecycle of the worker pool. init starts
 * ThreadPoolManager and then runs BandwidthToGPSync with a config mapper from the inherited DAO,
 * and destroy shuts the pool down.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.clouddragon.bandwidthoptimaservice.dao.AbstractDao;
import com.misara.srv.bandwidthconfig.mapper.BandwidthConfigMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 定时任务触发类
 * </p>
 */
public class BandwidthStartSyncModule extends AbstractDao {

    private static final Logger LOGGER = LoggerFactory.getLogger(BandwidthStartSyncModule.class);

    /**
     * 定时器触发方法
     */
    public void init() {
        LOGGER.warn("[Commoninfo]: ThreadPool to start!");

        ThreadPoolManager.startup();
        // run is called directly rather than through Thread.start, so init returns only after the
        // sync's run method finishes.
        final BandwidthToGPSync bandwidthToGPThread = new BandwidthToGPSync();
        bandwidthToGPThread.run(getMapper(BandwidthConfigMapper.class));
        LOGGER.warn("[Commoninfo]: ThreadPool start success!");
    }

    /**
     * 任务销毁方法
     */

    public void destroy() {
        ThreadPoolManager.shutdown();
        LOGGER.warn("[Commoninfo]: ThreadPool destory!");
    }
}
