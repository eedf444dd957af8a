/*
 * Process-wide singleton cache of NE information, looked up either by NE resource id or by NE
 * unique id, plus a ring lookup by unique id. updateCache takes one or many city-node NE lists and
 * adds or replaces entries; nothing here removes any. Concurrent maps let readers such as
 * MonitorResInfoManager look up NEs while an update runs.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.model.CityNodeNeInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.RingInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.StringUtils;

/**
 * NeInfoCache.
 */
public final class NeInfoCache {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(NeInfoCache.class);

    private static final NeInfoCache INSTANCE = new NeInfoCache();
    /**
     * Keyed by NE resource id; filled only from NEs whose resource id is non-empty.
     */
    private ConcurrentMap<String, NEInfo> mapIDNeInfo = new ConcurrentHashMap<>();
    private ConcurrentMap<String, NEInfo> mapNEuniqueIDNeInfo = new ConcurrentHashMap<>();
    private ConcurrentMap<String, RingInfo> mapUniqueIDRingInfo = new ConcurrentHashMap<>();

    private NeInfoCache() {
        //Nothing to do here.
    }

    public static NeInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * Each NE is stored under its unique id, and under its resource id only when that id is
     * non-empty; a later NE with the same key replaces the earlier one. ConcurrentHashMap rejects
     * null keys, so each NE needs a non-null unique id.
     */
    private void updateNeInfoForeachNode(List<NEInfo> neList) {
        if (null != neList) {
            for (NEInfo neInfo : neList) {
                if (null != neInfo.getNeResId() && !neInfo.getNeResId().isEmpty()) {
                    mapIDNeInfo.put(neInfo.getNeResId(), neInfo);
                }
                mapNEuniqueIDNeInfo.put(neInfo.getNeUniqueId(), neInfo);
            }
        }
    }

    public NEInfo getNeInfoByUniqueID(String neUniqueID) {
        return mapNEuniqueIDNeInfo.get(neUniqueID);
    }

    /**
     * Check neId is valid.
     *
     * @param nEID neId
     * @return NeID
     */
    public long getNEIDFromString(String nEID) {
        // Empty or null text gives 0, and text that does not parse as a long is logged and also
        // gives 0, e.g. "123" gives 123 and "12a" gives 0.
        long result = 0;
		if (StringUtils.isEmpty(nEID)) {
			return result;
		}
        try {
            result = Long.parseLong(nEID);
        } catch (NumberFormatException exp) {
            LOGGER.error(
                    "[ServiceException]: invalid NE Unique ID : {} {} exp {}", nEID,
					System.lineSeparator(), exp.getMessage());
        }
        return result;

    }

    /**
     * Returns null when no ring is stored under the id.
     */
    public RingInfo getRingInfoBYID(String uniqueID) {
        return mapUniqueIDRingInfo.get(uniqueID);
    }

    public void updateCache(CityNodeNeInfo nodeNeList) {
        if (null != nodeNeList) {
            updateNeInfoForeachNode(nodeNeList.getNeList());
        }
    }

    public void updateCache(List<CityNodeNeInfo> neInfolist) {
        if (null != neInfolist) {
            for (CityNodeNeInfo cityNodeNeInfo : neInfolist) {
                updateNeInfoForeachNode(cityNodeNeInfo.getNeList());
            }
        }
    }
}
