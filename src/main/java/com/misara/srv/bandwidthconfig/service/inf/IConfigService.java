/*
 * Declares the contract for reading every bandwidth analysis configuration and writing one back;
 * both operations may fail with a ServiceException.
 */
package com.misara.srv.bandwidthconfig.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;

import java.util.List;

public interface IConfigService {
    List<BandwidthAnalyseConfig> getBandwithAdjustData() throws ServiceException;
    void updateBandwithAdjustData(BandwidthAnalyseConfig bandwidthInfo) throws ServiceException;
}
