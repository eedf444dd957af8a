/*
 * Fills in TopN data for archived views that have none yet. run reads the archived views, removes
 * the view IDs already present in the TopN archive table, reloads the monitor configurations of
 * the rest and asks a new EventViewManager to compute the top entries for each one. An
 * EventMonitorException at any step is logged and ends the run.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.srv.event.monitor.storagemgr.impl.DAOProxyUtil;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.IEventMonitorDBMapper;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventMonitorException;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 补齐归档视图缺失的TopN数据
 */
public class RepairTopnDataThread implements Runnable {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RepairTopnDataThread.class);

    /**
     * Number of top entries computed per view.
     */
    private static final int TOP_N_NUM = 10;

    @Override
    public void run() {
        try {
            LOGGER.warn("【RepairTopnData】:start repair topn data");
            IEventMonitorDBMapper eventMonitorDBMapper = DAOProxyUtil.getInstance().getMapper();
            List<EventViewConfigInfo> viewList = eventMonitorDBMapper.getViewInfoByStatus(Collections.<Integer>singletonList(EnumViewState.ARCHIVE.getValue()));
            List<Long> viewIdList = viewList.stream().map(EventViewConfigInfo::getViewId).collect(Collectors.<Long>toList());
            LOGGER.info("【RepairTopnData】:archive view id list :{}", viewIdList);
            List<Long> existViewIdList = eventMonitorDBMapper.getTopNDataViewId();
            LOGGER.info("【RepairTopnData】:topn data archive table view id list :{}", existViewIdList);

            // Example: archived views 1, 2 and 3 with TopN rows only for 2 leave 1 and 3 to
            // repair.
            viewIdList.removeAll(existViewIdList);
            LOGGER.info("【RepairTopnData】:need query topn data view id list :{}", viewIdList);
            EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();

            List<EventViewConfigInfo> lstViews =
                    dbManager.getEventViewConfigInfo(viewIdList, false, false, EnumMonitor.MONITOR);
            // When nothing remains to repair, or no configurations come back, the run ends here.
            if (CollectionUtils.isEmpty(lstViews)) {
                LOGGER.warn("【RepairTopnData】:no view need to repair topn data");
                return;
            }

            // A failure on one view leaves that view and all later ones for a later run.
            for (EventViewConfigInfo view : lstViews) {
                new EventViewManager().updateViewTopNData(view, TOP_N_NUM, true);
            }
            LOGGER.warn("【RepairTopnData】:finish repair topn data");

        }
        catch (EventMonitorException e) {
            LOGGER.error("【RepairTopnData】:repair topn data error:{}", e.getMessage());
        }
    }
}
