/*
 * Hands out increasing numeric IDs per ID type from one shared instance whose map is filled from
 * the database when it is built. Each request reloads from the database if the type is missing,
 * then increments the cached value and writes it back through an updater fetched from Spring.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.event.monitor.model.UniqueIDModel;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.SpringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public final class UniuqeIDManager {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.
            getLogger(UniuqeIDManager.class);
    /**
     * Maps each ID type to the last value issued for it.
     */
    private volatile Map<String,Long> uniqueIdMap = new HashMap<>();
    private static volatile UniuqeIDManager instance = new UniuqeIDManager();
    
    private UniuqeIDManager() {
        loadIdFromDB();
    }
    private void loadIdFromDB() {
        List<UniqueIDModel> idList = EventMonitorDBMgrImpl.getInstance().getUniqueIdList();
        if(CollectionUtils.isNotEmpty(idList)) {
            for(UniqueIDModel uniqueIDModel : idList ) {
                uniqueIdMap.put(uniqueIDModel.getIdType(),uniqueIDModel.getUniqueId()) ;
            }
        }
    }

    public static UniuqeIDManager getInstance(){
        return instance;
    }

    public long getUniqueID(String idType) {

        // Serializes the read, increment and write so two callers never receive the same value for
        // a type.
        synchronized(this) {
            if (!uniqueIdMap.containsKey(idType)) {
                this.loadIdFromDB();
            }
            long uniqueId = 1000L;
            if (uniqueIdMap.containsKey(idType)) {
                uniqueId = uniqueIdMap.get(idType);
                // Pre-increment, for example a stored 1005 is cached and returned as 1006.
                uniqueIdMap.put(idType, ++uniqueId);
                SpringUtil.getBean(EventMonitorDBUpdater.class).updateIDByType(idType,uniqueId);
                return uniqueId;
            }
            LOGGER.warn("[Commoninfo]: {} Unique ID not found , assign the initvalue",idType);
            // The fallback is not put in the map, so the next call for this type reloads from the
            // database again.
            uniqueId = 1000L;
            SpringUtil.getBean(EventMonitorDBUpdater.class).updateIDByType(idType,uniqueId);
            return uniqueId;
        }
    }
}
