/*
 * Runs the offline bandwidth jobs on a Spring schedule. Each job first looks up the mapper bound
 * to the "bandwidthoptimaservicedb" source. The morning job then runs the analysis task followed
 * by the database step, and the afternoon job asks the mapper to clean out-of-date data.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.bsp.mybatis.session.MapperManager;
import com.misara.srv.bandwidthconfig.mapper.BandwidthDataMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 离线计算任务入口类
 *
 */
@Component
@EnableScheduling
public class BandwidthStartComputeData {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(BandwidthStartComputeData.class);
    
    @Autowired
    BandwidthDataToDb bandwidthDataToDb;
    
    @Autowired
    MapperManager mapperMgr;
    
    @Autowired
    BandwidthDataTask bandwidthDataTask;
    
    /**
     * Fires every day at 05:00:00 server time (fields are seconds, minutes, hours). Both steps
     * share one mapper and are called in sequence, so the database step starts only after the
     * task's run returns.
     */
    @Scheduled(cron = "00 00 05 * * ?")
    public void init() {
    	LOGGER.warn("start analyseData calculation task.");
    	BandwidthDataMapper bandwidthDataMapper = mapperMgr.getMapper(BandwidthDataMapper.class,
                "bandwidthoptimaservicedb");
        bandwidthDataTask.run(bandwidthDataMapper);
        bandwidthDataToDb.run(bandwidthDataMapper);
        LOGGER.warn("end analyseData calculation task.");
    }
    
    /**
     * Fires every day at 13:00:00; the cleanup is done entirely by the mapper's cleanData call.
     */
    @Scheduled(cron = "00 00 13 * * ?")
    public void cleanData() {
    	LOGGER.warn("start to clean out-time data");
    	BandwidthDataMapper bandwidthDataMapper = mapperMgr.getMapper(BandwidthDataMapper.class,
                "bandwidthoptimaservicedb");
		bandwidthDataMapper.cleanData();
		LOGGER.warn("end to clean out-time data");
    }
    
}
