/*
 * Builds a map from integer service type to bandwidth analyse config, parsing each config's
 * service type string with Integer.parseInt. If any service type fails to parse, the whole input
 * list is logged as JSON and the failure is rethrown wrapped in ServiceException, so no partial
 * map is returned.
 */
package com.misara.srv.bandwidthanalyse.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;
import com.misara.cbb.common.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigUtil {
    private ConfigUtil() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigUtil.class);

    /**
     * .form analyse config map <key>: serviceType <value>: BandwidthAnalyseConfig .
     *
     * @param bandwidthAnalyseConfigs bandwidthAnalyseConfigs
     *
     * @return Map<Integer, BandwidthAnalyseConfig> </>
     * @throws ServiceException ServiceException
     */
    public static Map<Integer, BandwidthAnalyseConfig> formConfigMap
            (List<BandwidthAnalyseConfig> bandwidthAnalyseConfigs)
            throws ServiceException {
        try {
            // Initial capacity is the list size; an empty list yields an empty map.
            Map<Integer, BandwidthAnalyseConfig> bandwidthAnalyseConfigMap = new HashMap<Integer
                    , BandwidthAnalyseConfig>(
                    bandwidthAnalyseConfigs
                            .size());
            for (BandwidthAnalyseConfig bandwidthAnalyseConfig : bandwidthAnalyseConfigs) {
                // Keys can collide after parsing, so "7" and "07" both become 7 and the later
                // config replaces the earlier.
                bandwidthAnalyseConfigMap.put(Integer.parseInt(bandwidthAnalyseConfig.getServiceType()),
                        bandwidthAnalyseConfig);
            }
            return bandwidthAnalyseConfigMap;
        } catch (NumberFormatException e) {
            LOGGER.error("catch a NumberFormatException, info is {}", JsonUtil.toJson(bandwidthAnalyseConfigs));
            throw new ServiceException(e);
        }
    }
}
