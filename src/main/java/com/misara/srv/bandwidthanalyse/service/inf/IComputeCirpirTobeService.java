package com.misara.srv.bandwidthanalyse.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;

import java.util.Map;

/**
 * Title:根据分析基础数据，计算目标CIR/PIR
 */
public interface IComputeCirpirTobeService {
    /**
     * 根据分析数据计算目标CIR/PIR
     * @param analyseData
     * @param configMap
     * @param isPir
     */
    void compute(AnalyseData analyseData, Map<Integer, BandwidthAnalyseConfig> configMap, boolean isPir)
        throws ServiceException;
}
