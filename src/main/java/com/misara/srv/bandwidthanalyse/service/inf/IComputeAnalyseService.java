package com.misara.srv.bandwidthanalyse.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;

/**
 * Title:通用的，根据分析基础数据，计算过载时间
 */
public interface IComputeAnalyseService {
    /**
     * 根据分析数据计算各时段过载情况
     * @param analyseData
     * @param isAdjust
     */
    void compute(AnalyseData analyseData, boolean isAdjust) throws ServiceException;
}
