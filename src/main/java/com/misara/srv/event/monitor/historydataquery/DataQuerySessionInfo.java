package com.misara.srv.event.monitor.historydataquery;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.util.concurrent.ConcurrentHashMap;

public final class DataQuerySessionInfo {
    /**
     * Logger.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DataQuerySessionInfo.class);
    /**
     * Property specifies object for class.
     */
    private static DataQuerySessionInfo instance = new DataQuerySessionInfo();
    /**
     * dq sesion info.
     */
    private final ConcurrentHashMap<String, DataQueryResultFuture> dqSessionInfo = new ConcurrentHashMap<String, DataQueryResultFuture>();

    /**
     * Private constructor of the singleton.
     */
    private DataQuerySessionInfo() {

    }

    /**
     * get singleton instance.
     * 
     * @return the singleton instance
     */
    public static DataQuerySessionInfo getInstance() {
        return instance;
    }

    /**
     * Add session info to map with key as session id.
     * 
     * @param strSessionID session id
     * @param obj result future of the session
     */
    public void addSessionInfo(String strSessionID, DataQueryResultFuture obj) {
        LOGGER.info("Added DQ interval");
        dqSessionInfo.put(strSessionID, obj);
    }

    /**
     * @param strSessionID session id.
     * @return dq object.
     */
    public DataQueryResultFuture getSessionResult(String strSessionID) {
        return dqSessionInfo.get(strSessionID);

    }

    /**
     * @param strSessionID session id to be removed from map.
     */
    public void removeSession(String strSessionID) {
        LOGGER.warn("[Commoninfo]: removing DQ interval");
        dqSessionInfo.remove(strSessionID);
    }
}
