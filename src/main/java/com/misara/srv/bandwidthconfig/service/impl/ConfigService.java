/*
 * Stores the bandwidth tuning thresholds for each service type through BandwidthConfigMapper and
 * starts an inventory sync when a change is saved. updateBandwithAdjustData reads the stored row,
 * rewrites every stored config, and compares the new values with the old. If they differ, it
 * schedules BandwithAdjustToGPProcess on ThreadPoolManager to run at once in the background, and
 * destory shuts that pool down.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.dao.AbstractDao;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.srv.bandwidthconfig.mapper.BandwidthConfigMapper;
import com.misara.srv.bandwidthconfig.service.inf.IConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigService extends AbstractDao implements IConfigService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigService.class);

    /**
     * Initial capacity for the parameter map built in getMap, which holds 17 entries.
     */
    private static final int MAP_SIZE = 16;
   
    /**
     * Shuts down the pool that updateBandwithAdjustData schedules sync tasks on.
     */
    public void destory() {
        ThreadPoolManager.shutdown();
        LOGGER.warn("[Commoninfo]: ThreadPool destory!");
    }

    @Override
    public List<BandwidthAnalyseConfig> getBandwithAdjustData() throws ServiceException {
        BandwidthConfigMapper bandwithInfoMapper = getMapper(BandwidthConfigMapper.class);
        // A missing mapper gives an empty list rather than null.
        return bandwithInfoMapper != null ? bandwithInfoMapper.queryAll() : new ArrayList<BandwidthAnalyseConfig>();
    }

    @Override
    public void updateBandwithAdjustData(final BandwidthAnalyseConfig bandwithInfo) throws ServiceException {
        LOGGER.info("[commoninfo]bandwithInfo:{}", JsonUtil.toJson(bandwithInfo));
        BandwidthConfigMapper bandwithInfoMapper = getMapper(BandwidthConfigMapper.class);
        if (bandwithInfoMapper == null) {
            return;
        }
        // The stored row is read before the updates below so the later comparison sees the old
        // values; read afterwards, it would match and the sync would be skipped.
        BandwidthAnalyseConfig infoFromDb = bandwithInfoMapper.query(bandwithInfo.getServiceType());
        List<BandwidthAnalyseConfig> bandwidthAnalyseConfigs = getBandwithAdjustData();

        for (BandwidthAnalyseConfig bandwidthAnalyseConfig : bandwidthAnalyseConfigs) {
            // The config with the matching service type is overwritten with the new values,
            // including inUse. Every other stored config is rewritten unchanged except that inUse
            // is set to 0, and a service type with no stored row gets no update here.
            if (bandwidthAnalyseConfig.getServiceType().equals(bandwithInfo.getServiceType())) {
                Map<String, Object> map = getMap(bandwithInfo);
                bandwithInfoMapper.update(map);
            } else {
                Map<String, Object> map = getMap(bandwidthAnalyseConfig);
                map.put("inUse", 0);
                bandwithInfoMapper.update(map);
            }
        }

        // A change, or no stored row at all, makes bandwidthInfoEquals return false and starts the
        // sync; this method returns without waiting for it.
        if (!bandwidthInfoEquals(bandwithInfo, infoFromDb)) {
            ThreadPoolManager.startup();
            ThreadPoolManager.schedule(new Runnable() {
                @Override
                public void run() {
                    LOGGER.info("[commoninfo]start to sync data to gp");
                    try {
                        BandwithAdjustToGPProcess bandwithAdjustToGPProcess = new BandwithAdjustToGPProcess();
                        bandwithAdjustToGPProcess.modifyBandwithAdjustParam(bandwithInfo);
                    } catch (Exception e) {
                        LOGGER.error("[exception]gp process error.", e);
                    }
                    LOGGER.info("[commoninfo]end sync data to gp");
                    
                }
            }, 0L, TimeUnit.MILLISECONDS);
        }
        LOGGER.info("[commoninfo]end update data.");
    }

    /**
     * Builds the update parameter map from the config's 17 fields; null gives an empty map.
     */
    private Map<String, Object> getMap(BandwidthAnalyseConfig bandwithInfo) {
        if (bandwithInfo == null) {
            return new HashMap<String, Object>(0);
        }

        Map<String, Object> map = new HashMap<String, Object>(MAP_SIZE);
        map.put("serviceType", bandwithInfo.getServiceType());
        map.put("cirPeakTop", bandwithInfo.getCirPeakTop());
        map.put("cirPeakLow", bandwithInfo.getCirPeakLow());
        map.put("cirBusyAverageTop", bandwithInfo.getCirBusyAverageTop());
        map.put("cirBusyAveragelow", bandwithInfo.getCirBusyAveragelow());
        map.put("cirIncreaseCoefficient", bandwithInfo.getCirIncreaseCoefficient());
        map.put("cirReduceCoefficient", bandwithInfo.getCirReduceCoefficient());
        map.put("pirPeakTop", bandwithInfo.getPirPeakTop());
        map.put("pirPeakLow", bandwithInfo.getPirPeakLow());
        map.put("pirBusyAverageTop", bandwithInfo.getPirBusyAverageTop());
        map.put("pirBusyAveragelow", bandwithInfo.getPirBusyAveragelow());
        map.put("pirIncreaseCoefficient", bandwithInfo.getPirIncreaseCoefficient());
        map.put("pirReduceCoefficient", bandwithInfo.getPirReduceCoefficient());
        map.put("cirDays", bandwithInfo.getCirDays());
        map.put("pirDays", bandwithInfo.getPirDays());
        map.put("thresholdRule", bandwithInfo.getThresholdRule());
        map.put("inUse", bandwithInfo.getInUse());
        return map;

    }

    /**
     * Either side being null counts as different. Float coefficients are compared by bit pattern,
     * so NaN equals NaN while 0.0 and -0.0 differ. serviceType is compared null-safely with
     * equals, and the other fields with !=.
     */
    private boolean bandwidthInfoEquals(BandwidthAnalyseConfig src, BandwidthAnalyseConfig des) {
        boolean isQual = true;
        if ((src == null) || (des == null)) {
            return false;
        }
        if (src.getCirBusyAverageTop() != des.getCirBusyAverageTop()
                || src.getCirBusyAveragelow() != des.getCirBusyAveragelow() || src.getCirDays() != des.getCirDays()
                || Float.floatToIntBits(src.getCirIncreaseCoefficient()) != Float
                        .floatToIntBits(des.getCirIncreaseCoefficient())
                || src.getCirPeakLow() != des.getCirPeakLow() || src.getCirPeakTop() != des.getCirPeakTop()
                || Float.floatToIntBits(src.getCirReduceCoefficient()) != Float
                        .floatToIntBits(des.getCirReduceCoefficient())
                || src.getPirBusyAverageTop() != des.getPirBusyAverageTop()
                || src.getPirBusyAveragelow() != des.getPirBusyAveragelow() || src.getPirDays() != des.getPirDays()
                || Float.floatToIntBits(src.getPirIncreaseCoefficient()) != Float
                        .floatToIntBits(des.getPirIncreaseCoefficient())
                || src.getPirPeakLow() != des.getPirPeakLow() || src.getPirPeakTop() != des.getPirPeakTop()
                || Float.floatToIntBits(src.getPirReduceCoefficient()) != Float
                        .floatToIntBits(des.getPirReduceCoefficient())) {
            isQual = false;
        } else if (src.getServiceType() == null) {
            if (des.getServiceType() != null) {
                isQual = false;
            }
        } else if (!src.getServiceType().equals(des.getServiceType())) {
            isQual = false;
        } else if (src.getThresholdRule() != des.getThresholdRule()){
            isQual = false;
        } else if (src.getInUse() != des.getInUse()){
            isQual = false;
        }
        return isQual;
    }

}
