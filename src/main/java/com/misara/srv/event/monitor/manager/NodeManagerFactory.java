package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

public final class NodeManagerFactory {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(NodeManagerFactory.class);

    private static final NodeManagerFactory INSTANCE = new NodeManagerFactory();

    private NodeManagerFactory() {
        LOGGER.warn("[Commoninfo]: Init Node manager Factory");
    }

    public static NodeManagerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Function to return Node Manager.
     *
     * @param nodeId node id
     * @return node manager, or null for any other node id
     */
    public AbsEventMonitorCommMgr getNodeManager(String nodeId) {
        AbsEventMonitorCommMgr commMgr = null;

        if (null == nodeId || nodeId.isEmpty() || nodeId.equals("ProvinceNodeID")) {
            commMgr = new SingleNodeCommMgr(nodeId);
        }
        return commMgr;
    }
}
