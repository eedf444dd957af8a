/*
 * Repairs stored view data: run loads the views that are running, suspended or archived and hands
 * each one's view ID and node ID to IEventMonitorService.repairView, one view at a time on the
 * calling thread.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.srv.event.monitor.service.inf.IEventMonitorService;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.SpringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 修复视图入库数据不一致的任务
 */
public final class RepairViewManager implements Runnable {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RepairViewManager.class);

    /**
     * 从DB取running和suspend, archive下的视图信息，逐个修复
     */
    @Override
    public void run() {
        LOGGER.warn("[Commoninfo]: repair view manager timer came at : {}",
                new SimpleDateFormat("YYYY-dd-MM HH:mm:ss", Locale.CHINESE)
                        .format(Calendar.getInstance().getTime()));
        // Auto-suspended and archive-expired views are not in this list, so they are never
        // repaired here.
        List<Integer> viewStatusList = new ArrayList<>();
        viewStatusList.add(EnumViewState.RUNNING.getValue());
        viewStatusList.add(EnumViewState.SUSPEND.getValue());
        viewStatusList.add(EnumViewState.ARCHIVE.getValue());
        List<EventViewConfigInfo> lstViewInfo = EventMonitorDBMgrImpl.getInstance()
                .getViewInfoByStatus(viewStatusList);
        // A null or empty result means there is nothing to repair.
        if (null != lstViewInfo && !lstViewInfo.isEmpty()) {
            for (EventViewConfigInfo view : lstViewInfo) {
                try {
                    // The service bean is looked up from Spring for each view; a failure on one
                    // view is logged and the loop moves on to the next.
                    SpringUtil.getBean(IEventMonitorService.class).repairView(view.getViewId(), view.getNodeId());
                } catch (EventMonitorException e) {
                    LOGGER.error("[ServiceException]: Exception occured while update the missing pwtrails relation with view ID {} {}exp: {}", view.getViewId()
                            , System.lineSeparator(), e.getMessage());
                }
            }
        }
    }

}
