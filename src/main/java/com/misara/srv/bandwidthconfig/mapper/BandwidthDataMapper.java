package com.misara.srv.bandwidthconfig.mapper;

import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * BandwidthDataMapper
 *
 */
public interface BandwidthDataMapper {
    /**
     * The method is about the inserting service to database.
     *
     * @param source the source of service
     */
    void insertService(List<Map<String, Object>> source);

    /**
     * clean analyse data
     */
    void cleanData();

    /**
     * the method to query analyse service
     *
     * @param resInsIds the resid
     * @param startTime start time
     * @param analyseType analyse type
     * @return the analyse services
     */
    List<AnalyseService> queryAnalyseService(
            @Param("resid") List<String> resInsIds,
            @Param("StartTime") long startTime,
            @Param("analyseType") String analyseType);
}
