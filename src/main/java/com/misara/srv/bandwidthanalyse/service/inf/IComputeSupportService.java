package com.misara.srv.bandwidthanalyse.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;

import java.util.Map;

/**
 * Title:根据分析基础数据，计算可实现性
 */
public interface IComputeSupportService {
    /**
     * 根据分析数据计算可实现性
     * @param analyseData
     * @param bandwidthConfigMap
     */
    void compute(AnalyseData analyseData, Map<Integer, BandwidthAnalyseConfig> bandwidthConfigMap)
        throws ServiceException;
}
