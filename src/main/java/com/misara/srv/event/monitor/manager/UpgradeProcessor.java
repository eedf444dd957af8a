package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.srv.event.monitor.model.EventInfoModel;
import com.misara.srv.event.monitor.model.UpgradeEventInfo;
import com.misara.srv.event.monitor.model.ViewEventModel;
import com.misara.srv.event.monitor.model.ViewIndicatorInfo;
import com.misara.srv.event.monitor.storagemgr.impl.DAOProxyUtil;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.storagemgr.inf.IEventMonitorDBMapper;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.EventMonitorResourceMgr;
import com.misara.srv.event.monitor.util.LoadEventProperties;
import com.misara.srv.event.monitor.util.SpringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * This singleton class upgrades eventmonitor.
 * It creates and fills event monitor tables data and synchronizes top n data.
 */
public final class UpgradeProcessor implements Runnable {

    /**
     * define the logger.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
            .getLogger(UpgradeProcessor.class);

    /**
     * define the loggerQuantity.
     */
    private static final MisaRaLogger QUANTITY_LOGGER = MisaRaLoggerFactory
            .getQuantityLogger();

    /**
     * define the Instance.
     */
    private static UpgradeProcessor instance = new UpgradeProcessor();

    /**
     * it used to define the PERIOD_SLEEP_PERIOD.
     */
    public static final int PERIOD_SLEEP_PERIOD = 60000;

    /**
     * it used to define the INSTANCE_PROCESS_SIZE.
     */
    private static final int INSTANCE_PROCESS_SIZE = 50;

    /**
     * it used to define the EXCEPTION_THREE.
     */
    private static final int EXCEPTION_THREE = 3;

    /**
     * it used to define the CountDownLatch.
     */
    private CountDownLatch countDownLatch;

    /**
     * it used to define whether a step of the upgrade did not complete.
     */
    private boolean upgradeFailed;

    /**
     * it used to define the eventMonitorDBUpdater.
     */
    private EventMonitorDBUpdater eventMonitorDBUpdater =
            SpringUtil.getBean(EventMonitorDBUpdater.class);

    /**
     * Private Constructor.
     */
    private UpgradeProcessor() {
    }

    /**
     * getInstance.
     *
     * @return UpgradeProcessor
     */
    public static UpgradeProcessor getInstance() {
        // The instance is created in the static initializer, and its field fetches
        // EventMonitorDBUpdater from Spring at that moment. The Spring context must therefore be
        // ready before this class is first used.
        return instance;
    }

    /**
     * The Runnable for upgrade capability
     */
    @Override
    public void run() {
        LOGGER.warn("[Commoninfo]: Ugrade process initiated : {}",
                new SimpleDateFormat("YYYY-MM-dd HH:mm:ss", Locale.CHINESE)
                        .format(Calendar.getInstance()
                                .getTime()));
        // The latch is released as soon as the upgrade starts, not when it ends, so a waiting
        // thread goes on while the upgrade is still running. setCountDownLatch must be called
        // before run, since the field is used without a null check.
        countDownLatch.countDown();
        // get DB manager instance
        EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();
        // get list of views
        List<EventViewConfigInfo> viewList = dbManager.getViewInfoByStatus(null);
        // get upgradeStatus from Properties File
        int upgradeStatus = LoadEventProperties.getInstance().getValueInt(
                "UPGRADE_STATUS", 0);
        LOGGER.warn("[Commoninfo]: Currently upgrade status is : {}", upgradeStatus);
        // Status 0 means no upgrade has run, 1 means one started, and 2 means done or not needed.
        // Status 1 is written before any work, so a run that stops part way is seen as 1 on the
        // next start and is not repeated. Status 1 only logs.
        if (!viewList.isEmpty()) {
            // The map is never filled here. synchEventInfo therefore looks up resource
            // specification IDs per view from the database, and synchTop10Data is passed status 0,
            // so no earlier top N data is deleted.
            Map<Long, List<Long>> viewIDResSpecMap = new HashMap<>();
            // check upgrade status
            if (0 == upgradeStatus) {
                // initial eventmonitor upgrade status
                updateUpgradeConfigStatus(1);
                // insert TopN Data Updated Timestamp
                eventMonitorDBUpdater.insertTopnUpdatedtimeTable(viewList);
                int counter = 0;
                // create table
                createTableBeforeSynchEventInfo(viewList, 0);
                // synch event info data
                synchEventInfo(viewList, viewIDResSpecMap);
                // synch the topN Data
                synchTop10Data(dbManager, 0, viewIDResSpecMap);
                // update the upgrade status
                if (!upgradeFailed) {
                    // Status 2 is written only if no step set upgradeFailed; otherwise the stored
                    // status stays 1. Failures caught per view in synchEventInfo and in
                    // getViewEventModel do not set the flag. The flag is never reset in this
                    // class.
                    updateUpgradeConfigStatus(2);
                }
                // check for existing views upgrade status
            } else if (upgradeStatus == 1) {
                LOGGER.warn(
                        "[Commoninfo]:Upgrade process is not completed successfully last time,we "
                                + "are processing Normally");
            } else {
                LOGGER.warn("[Commoninfo]: Upgrade process is already done, No need to do again..!");
            }

        } else {
            LOGGER.warn("[Commoninfo]: Envet info is not there so it is going to normal "
                    + "installation..");
            // initial eventmonitor upgrade status for new View Creation
            if (0 == upgradeStatus) {
                // update the upgrade status
                updateUpgradeConfigStatus(2);
            }

            // upgradeStatus still holds the value read at start, so this log appears only when the
            // status was already 2. With status 1 and no views, nothing is written.
            if (2 == upgradeStatus) {
                LOGGER.warn("[Commoninfo]: Upgrade process is already done, No need to do again..!");
            }
        }

        LOGGER.warn("[Commoninfo]: Ugrade process completed : {}",
                new SimpleDateFormat(
                        "YYYY-MM-dd HH:mm:ss", Locale.CHINESE).format(Calendar.getInstance()
                        .getTime()));

    }

    /**
     * create Table Before Synch Event Info.
     *
     * @param viewLists view list
     * @param counter Integer
     */
    private void createTableBeforeSynchEventInfo(List<EventViewConfigInfo> viewLists, int counter) {
        int counterLocal = counter;
        try {
            //iterate through each views to get viewId
            for (EventViewConfigInfo view : viewLists) {
                Long viewId = view.getViewId();
                IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
                //get resource spec ID list
                List<Long> resSpecIDsList = mapper.getResSpceIDsByViewID(viewId);
                LOGGER.info("[Commoninfo]: resSpecIDs List is: {}", resSpecIDsList);
                if (null != resSpecIDsList) {
                    //create table for each resource specification Id
                    for (Long resSpecID : resSpecIDsList) {
                        //create the table
                        mapper.createEventTableByViewIDAndResSpecID(viewId, resSpecID);
                        QUANTITY_LOGGER
                                .warn("[foreachinfo]: table create for :{}_{} ", viewId, resSpecID);
                    }
                }

            }

        } catch (EventMonitorException ex) {
            LOGGER.error("[ServiceException]: Generic Excpetion occured while creating Event Info "
                    + "table", ex.getMessage());
            try {
                LOGGER.error("[Commonerror]: Error occured thread will sleep for create ");
                // An interrupt during the sleep is logged and swallowed. The retry still happens,
                // and the interrupt flag stays cleared.
                TimeUnit.MILLISECONDS.sleep(PERIOD_SLEEP_PERIOD);
            } catch (InterruptedException e) {
                LOGGER.error("[ServiceException]: Expection in sleep in create {}", e.getMessage());
            }
            // Each failure restarts the whole view list after a 60-second sleep, so tables created
            // before the failure are created again. The counter goes 0, 1, 2, 3: at most three
            // attempts, then status 1 is written and upgradeFailed is set. The run still continues
            // with the sync steps.
            if (++counterLocal == EXCEPTION_THREE) {
                // after repeated failures write the upgrade status 1
                updateUpgradeConfigStatus(1);
                upgradeFailed = true;
            } else {
                createTableBeforeSynchEventInfo(viewLists, counterLocal);
            }
        }
    }

    /**
     * synch Event Info.
     *
     * @param viewLists             List
     * @param viewIDResSpecMap Map
     */
    public void synchEventInfo(List<EventViewConfigInfo> viewLists,
            Map<Long, List<Long>> viewIDResSpecMap) {
        //iterate views records
        for (EventViewConfigInfo view : viewLists) {
            // The catch is per view, so one failing view does not stop the rest.
            try {
                Long viewId = view.getViewId();
                IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
                List<Long> resSpecIDsList;
                //get resource specID list
                if (!viewIDResSpecMap.isEmpty()) {
                    resSpecIDsList = viewIDResSpecMap.get(viewId);
                    //get the resource specID list from table
                } else {
                    resSpecIDsList = mapper.getResSpceIDsByViewID(viewId);
                }
                LOGGER.info("[Commoninfo]: ResSpecIDs List is: {}", resSpecIDsList);
                if (null != resSpecIDsList) {
                    for (Long resSpecID : resSpecIDsList) {
                        QUANTITY_LOGGER
                                .warn("[foreachinfo]getting data for : {}_{}", viewId, resSpecID);
                        //get the data for each resource specId
                        processEventInfoData(viewId, resSpecID);
                    }
                }
            } catch (EventMonitorException eventEx) {
                LOGGER.error("[ServiceException]: Error while creating event Info table {}",
                        eventEx.getMessage());
            }

        }
    }

    /**
     * process Event Info Data
     *
     * @param viewId Long
     * @param resSpecID Long
     */
    private void processEventInfoData(Long viewId, Long resSpecID) {
        EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();
        //get instanceId list
        List<Long> instanceIDList = dbManager.getResourceInfoInstanceIDList(resSpecID, viewId);
        LOGGER.warn("[Commoninfo]: Total Instance IDs: {}", instanceIDList.size());
        if (!instanceIDList.isEmpty()) {
            //split the instance ID list of the upgrade configuration
            List<List<Long>> instanceIDLists = splitInfoList(instanceIDList, INSTANCE_PROCESS_SIZE);
            LOGGER.warn("[Commoninfo]:After Split Total Instance IDs : {}", instanceIDLists.size());
            //process each intanceId list
            for (List<Long> instanceIds : instanceIDLists) {
                UpgradeEventInfo eventInfo = new UpgradeEventInfo();
                eventInfo.setViewId(viewId);
                eventInfo.setInstanceIds(instanceIds);
                QUANTITY_LOGGER.warn("[foreachinfo]: UpgradeEventInfo is: {}", eventInfo);
                int counters = 0;
                // get the total record count
                Integer totalRecordCount = 0;
                //get total count
                totalRecordCount = getTotalCount(eventInfo, 0);
                QUANTITY_LOGGER.warn("[foreachinfo]:Total Record Count is: {}:", totalRecordCount);
                QUANTITY_LOGGER
                        .warn("[foreachinfo]:total record for resSpecID {} and viewId {} is : {}",
                                resSpecID, viewId, totalRecordCount);
                // A count of 0, including the 0 returned after a failed count, skips the chunk.
                // Above the default batch size the records are read in batches; otherwise they
                // come in one read with limit equal to the count and offset 0.
                if (totalRecordCount > 0) {
                    if (totalRecordCount > EventConstantUtils
                            .UPGARDE_TOTAL_RECORD_BATCH_SIZE_DEFAULT) {
                        QUANTITY_LOGGER
                                .warn("[foreachinfo]: total record is : {}", totalRecordCount);
                        // process the records in batches
                        setEntInfoByResAndViewID(eventInfo, resSpecID, viewId, totalRecordCount);
                    } else {
                        // process the record directly
                        Integer offset = 0;
                        int counter = 0;
                        eventInfo.setResSpecId(resSpecID);
                        eventInfo.setLimit(totalRecordCount);
                        eventInfo.setOffset(offset);
                        List<ViewEventModel> eventInfoList = getViewEventModel(eventInfo, 0);
                        QUANTITY_LOGGER
                                .warn("[foreachinfo]: Total record for eventInfoList : {}",
                                        eventInfoList.size());
                        //insert the data into table
                        insertEventInfoData(eventInfoList, viewId, resSpecID);
                    }

                }
            }
        }
    }

    /**
     * get Total Count
     *
     * @param eventInfo UpgradeEventInfo
     * @param counter   Integer
     * @return Integer
     */
    public Integer getTotalCount(UpgradeEventInfo eventInfo, int counter) {
        Integer totalRecordCount = 0;
        int counterLocal = counter;
        try {
            EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();
            //get total record count
            totalRecordCount = dbManager.getTotalCountEntInfoByResAndViewID(eventInfo);

        } catch (RuntimeException ex) {
            LOGGER.error("[ServiceException]: Error while get Total Count {}", ex);
            try {
                LOGGER.warn("[Commoninfo]: Error occured thread will sleep  ");
                TimeUnit.MILLISECONDS.sleep(PERIOD_SLEEP_PERIOD);
            } catch (InterruptedException e) {
                LOGGER.error("[ServiceException]: Expection in sleep {}", e.getMessage());
            }
            // At most two attempts, each failure followed by a 60-second sleep. Any
            // RuntimeException triggers a retry, not only EventMonitorException. After the second
            // failure, 0 is returned and upgradeFailed is set, so the caller skips that chunk.
            ++counterLocal;
            if (counterLocal == 2) {
                upgradeFailed = true;
                return totalRecordCount;
            }
            return getTotalCount(eventInfo, counterLocal);

        }
        return totalRecordCount;
    }

    /**
     * insert Event Info Data
     *
     * @param eventInfoList List
     * @param viewId        Long
     * @param resSpecID     Long
     */
    @SuppressWarnings("PMD")
    private void insertEventInfoData(List<ViewEventModel> eventInfoList,
            Long viewId, Long resSpecID) {
        LOGGER.warn("[Commoninfo]: After split total record for eventInfoLists : {}",
                eventInfoList.size());
        //split the event info list
        List<List<ViewEventModel>> eventInfoLists = splitInfoList(eventInfoList, 500);
        try {
            IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
            for (List<ViewEventModel> eventInfo : eventInfoLists) {
                if (eventInfo != null && !eventInfo.isEmpty()) {
                    EventInfoModel event = new EventInfoModel();
                    event.setResSpecId(resSpecID);
                    event.setViewId(viewId);
                    event.setViewEventList(eventInfo);
                    //insert record into table
                    mapper.storeEventInfoByViewIDResSpecID(event);
                    QUANTITY_LOGGER
                            .warn("[foreachinfo]: insert records for : {}_{}", viewId, resSpecID);
                }
            }
        } catch (EventMonitorException eventEx) {
            LOGGER.error("[ServiceException]: Error while insert Event Info Data {}",
                    eventEx.getMessage());
            upgradeFailed = true;
        }
    }

    /**
     * update Upgrade Config Status.
     *
     * @param status int
     */
    public void updateUpgradeConfigStatus(int status) {
        // The status is written as text and read back as an int on the next run.
        String upgradeStatus = String.valueOf(status);
        LOGGER.warn("[Commoninfo]: write the satus : {}", upgradeStatus);
        LoadEventProperties.getInstance().writeUpgradeStatus(upgradeStatus);
    }

    /**
     * Synch the top 10 data of archived and running views.
     *
     * @param dbManager     EventMonitorDBMgrImpl
     * @param status        int
     * @param viewIDResSpec Map<Long, List<Long>>
     */
    private void synchTop10Data(EventMonitorDBMgrImpl dbManager, int status,
            Map<Long, List<Long>> viewIDResSpec) {
        // Earlier top N rows are deleted only for status 1. Archived views are synced before
        // running ones.
        if (1 == status) {
            deletePreviouslySynTopNData(viewIDResSpec);
        }
        synchArchiveViewsTopnData(dbManager);
        synchRunningViewTopnData(dbManager);
    }

    /**
     * Delete the Previously synchUP TopN data.
     *
     * @param viewIDResSpec Map<Long, List<Long>>
     */
    private void deletePreviouslySynTopNData(Map<Long, List<Long>> viewIDResSpec) {
        for (Map.Entry<Long, List<Long>> entry : viewIDResSpec.entrySet()) {
            long viewID = entry.getKey();
            //get resource specID list
            List<Long> resSpecIDs = entry.getValue();
            for (Long resSpecID : resSpecIDs) {
                //delete top 10 data.
                eventMonitorDBUpdater.deleteViewTopNData(viewID, resSpecID);
            }
        }

    }

    /**
     * synch Running View Topn  Data.
     *
     * @param dbManager EventMonitorDBMgrImpl
     */
    private void synchRunningViewTopnData(EventMonitorDBMgrImpl dbManager) {
        LOGGER.warn("[Commoninfo]: synch top10 records for running view");
        long lastUpdateTime = 0;
        //get viewStatusList
        List<Long> listViewIDs = new ArrayList<>();
        List<Integer> viewStatusList = new ArrayList<>();
        viewStatusList.add(EnumViewState.RUNNING.getValue());
        viewStatusList.add(EnumViewState.SUSPEND.getValue());
        viewStatusList.add(EnumViewState.AUTO_SUSPEND.getValue());
        //get the running view information
        List<EventViewConfigInfo> runningViewList = dbManager.getViewInfoByStatus(viewStatusList);
        LOGGER.warn("[Commoninfo]: synch top10 total records for running view : {}",
                runningViewList.size());
        //check for running view is not empty
        if (!runningViewList.isEmpty()) {
            for (EventViewConfigInfo view : runningViewList) {
                listViewIDs.add(view.getViewId());
            }
            //get views information
            List<EventViewConfigInfo> lstViews =
                    dbManager.getEventViewConfigInfo(listViewIDs, false, false,
                            EnumMonitor.MONITOR);
            LOGGER.warn(
                    "[Commoninfo]:For running view total records for top10 with monitor status : " +
                            "{}", (lstViews == null) ? "lstViews is null" : lstViews.size());
            //get the topN number of indicator value
            int topNnum = 0;
            // topNnum is always 0 here, so the configured TOPN_DATA_COUNT, default 5, is always
            // used.
            if (0 == topNnum) {
                topNnum = EventMonitorResourceMgr.getInstance().getValueInt(
                        "TOPN_DATA_COUNT", 5);
            }
            //get configured time value
            int topnDelayTime = EventMonitorResourceMgr.getInstance().getValueInt(
                    "ARCHIVE_TOPN_DELAY_TIME",
                    0
            );
            // A zero or negative delay is treated as no delay.
            if (0 >= topnDelayTime) {
                topnDelayTime = 0;
            }
            //insert top N Data
            if (null != lstViews && !lstViews.isEmpty()) {
                for (EventViewConfigInfo eventViewConfigInfo : lstViews) {
                    long viewID = eventViewConfigInfo.getViewId();
                    //get the last update time for top N data
                    lastUpdateTime = dbManager.getLastUpdateTimeForTopNData(viewID);
                    // A stored last update time of 0 falls back to the view's start time, so the
                    // first sync starts from there.
                    if (0 == lastUpdateTime) {
                        //populateTime
                        lastUpdateTime = eventViewConfigInfo.getStartTime();
                    }
                    //get the topn data ForView
                    processTopNData(eventViewConfigInfo, lastUpdateTime, topnDelayTime, topNnum,
                            false);
                }
            }
        }
    }

    /**
     * synch Archive Views Topn Data.
     *
     * @param dbManager EventMonitorDBMgrImpl
     */
    private void synchArchiveViewsTopnData(EventMonitorDBMgrImpl dbManager) {
        long lastUpdateTime = 0;
        LOGGER.warn("[Begin]: synch Archive Views Topn Data started..");
        List<Long> listViewIDs = new ArrayList<>();
        int topNnum = 0;
        topNnum = EventMonitorResourceMgr.getInstance().getValueInt(
                "TOPN_DATA_COUNT", 5);
        int topnDelayTime = EventMonitorResourceMgr.getInstance().getValueInt(
                "ARCHIVE_TOPN_DELAY_TIME",
                0
        );
        if (0 >= topnDelayTime) {
            topnDelayTime = 0;
        }
        List<Integer> viewStatusList = new ArrayList<>();
        viewStatusList.add(EnumViewState.ARCHIVE.getValue());
        viewStatusList.add(EnumViewState.ARCHIVE_EXPIRE.getValue());
        //get view information
        List<EventViewConfigInfo> viewLists = dbManager.getViewInfoByStatus(viewStatusList);
        LOGGER.warn("[Commoninfo]: synch Archive Views Topn Data size is : {}",
                (viewLists == null) ? "viewLists is null" : viewLists.size());
        if (null != viewLists && !viewLists.isEmpty()) {
            for (EventViewConfigInfo view : viewLists) {
                listViewIDs.add(view.getViewId());
            }
            List<EventViewConfigInfo> lstViews =
                    dbManager.getEventViewConfigInfo(listViewIDs, false, false,
                            EnumMonitor.MONITOR);
            if (null != lstViews) {
                LOGGER.warn("[Commoninfo]: synch Archive Views Topn monitor data size is : {}",
                        lstViews.size());
                for (EventViewConfigInfo eventViewConfigInfo : lstViews) {
                    long viewID = eventViewConfigInfo.getViewId();
                    boolean isArchiveDataExist = checkTopnDataByViewID(viewID);
                    // Archived views whose selected indicators all have top N data are skipped, so
                    // a rerun does not sync them again.
                    if (!isArchiveDataExist) {
                        lastUpdateTime = dbManager.getLastUpdateTimeForTopNData(viewID);
                        if (0 == lastUpdateTime) {
                            //populateTime
                            lastUpdateTime = eventViewConfigInfo.getStartTime();
                        }
                        //get the topn data ForView
                        processTopNData(eventViewConfigInfo, lastUpdateTime, topnDelayTime, topNnum,
                                true);
                        QUANTITY_LOGGER.warn("[foreachinfo]: process Top N Data completed : {} {}",
                                System.lineSeparator(), lastUpdateTime);
                    }
                }
            } else {
                LOGGER.error("[Commoninfo]: synch Archive Views Topn monitor data is null");
            }

        }
    }

    /**
     * check Topn Data is present based on View ID.
     *
     * @param viewID long
     * @return true or false
     */
    private boolean checkTopnDataByViewID(long viewID) {
        LOGGER.warn("[Commoninfo]: check whether topnData inserted or not for this viewid:{}",
                viewID);
        EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();
        //get the top n data by view id and indicator id
        List<Long> viewTopnDataList = dbManager.getTopNDataByIndiAndViewID(viewID);
        //get the indicators of selected views
        List<ViewIndicatorInfo> indicatorInfoList = dbManager.getSelectedIndicatorsByViewID(viewID);
        // Returns true only when the indicator list is non-null and non-empty and every selected
        // indicator already has top N data. A null or empty indicator list gives false, so the
        // caller processes that view.
        boolean flag = false;
        if (null != indicatorInfoList) {
            for (ViewIndicatorInfo indiList : indicatorInfoList) {
                // The indicator ID is cast to long so it boxes to Long. An int would box to
                // Integer, which never equals a Long in contains, and every view would look as if
                // it had no top N data.
                if (!viewTopnDataList.contains((long) indiList.getIndicatorId())) {
                    return flag;
                } else {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * this is used to get the topN data for each viewinfo.
     *
     * @param viewInfo     EventViewConfigInfo
     * @param startTMpST   long
     * @param topnDelayTIm int
     * @param topNnum      int
     * @param isArchvie    boolean
     */
    private void processTopNData(EventViewConfigInfo viewInfo, long startTMpST, int topnDelayTIm,
            int topNnum, boolean isArchvie) {
        LOGGER.warn("[Commoninfo]: Process topNData request :{}:{}", viewInfo, startTMpST);
        EventViewManager evntViewManger = new EventViewManager();
        long viewID = viewInfo.getViewId();
        Date lastUpdatedTime = new Date(startTMpST);
        Date currentTime = new Date();
        long secs = 0;
        // For archived views the gap runs to the view's end time, for the others to the current
        // time.
        if (isArchvie) {
            //end or expired time
            secs = (viewInfo.getEndTime() - lastUpdatedTime.getTime())
                    / 1000L;
        } else {
            //current time
            secs = (currentTime.getTime() - lastUpdatedTime.getTime())
                    / 1000L;
        }
        // The cast applies to secs before the division, so for a non-negative gap hours is whole
        // hours rounded down. For example, a gap of 5 h 30 min is 19800 seconds, giving five
        // one-hour windows in the loop, then one 30-minute window up to syncEndTime.
        int hours = (int) secs / 3600;
        //check the hours information
        if (1 < hours) {
            //update Last TopN DataUpdateTime
            eventMonitorDBUpdater
                    .updateLastTopNDataUpdateTime(viewID, currentTime.getTime(), 1);
            // Flag 1 is written before the windows are processed and 0 after, so a 1 stays stored
            // if processing throws in between. Both writes store the time captured at method
            // start, not the end of the last window.
            long startingTime = startTMpST;
            long endingTime = startingTime + 3600000L;
            // The sync end is read from the view before the loop because populateTime overwrites
            // the view's start and end times on every window. Reading it afterwards would give the
            // end of the last shifted window instead of the view's end time.
            long syncEndTime = isArchvie ? viewInfo.getEndTime() : currentTime.getTime();
            for (int i = 0; i < hours; i++) {
                populateTime(viewInfo, topnDelayTIm, startingTime, endingTime);
                evntViewManger.updateViewTopNData(viewInfo, topNnum, isArchvie);
                startingTime = endingTime;
                endingTime = startingTime + 3600000L;
            }
            if (startingTime < syncEndTime) {
                populateTime(viewInfo, topnDelayTIm, startingTime, syncEndTime);
                evntViewManger.updateViewTopNData(viewInfo, topNnum, isArchvie);
            }
            //update Last TopN DataUpdateTime
            eventMonitorDBUpdater
                    .updateLastTopNDataUpdateTime(viewID, currentTime.getTime(), 0);
        } else {
            // Gaps under two hours take this single window, which ends at the current time even
            // for archived views, rather than at the view's end time.
            long endingTime = Calendar.getInstance().getTimeInMillis();
            //update Last TopN DataUpdateTime
            eventMonitorDBUpdater
                    .updateLastTopNDataUpdateTime(viewID, endingTime, 1);
            populateTime(viewInfo, topnDelayTIm, startTMpST, endingTime);
            evntViewManger.updateViewTopNData(viewInfo, topNnum, isArchvie);
            //update Last TopN DataUpdateTime
            eventMonitorDBUpdater
                    .updateLastTopNDataUpdateTime(viewID, endingTime, 0);

        }
    }

    /**
     * populate Time.
     *
     * @param viewInfo     EventViewConfigInfo
     * @param topnDelayTIm int
     * @param startTime    long
     * @param endTime      long
     */
    private void populateTime(EventViewConfigInfo viewInfo, int topnDelayTIm, long startTime,
            long endTime) {
        if (0 != topnDelayTIm) {
            // The window is moved back by the delay in hours. For example, a delay of 2 turns
            // 10:00–11:00 into 08:00–09:00. The long literal makes the product long, so large
            // delays do not overflow int. Callers clamp negative delays to 0, which leaves the
            // times unchanged.
            long startingTime = startTime
                    - (topnDelayTIm * 3600000L);
            long endingTime = endTime
                    - (topnDelayTIm * 3600000L);
            viewInfo.setStartTime(startingTime);
            viewInfo.setEndTime(endingTime);
        } else {
            viewInfo.setStartTime(startTime);
            viewInfo.setEndTime(endTime);
        }
    }

    /**
     * Splits the Instance Id Lists.
     *
     * @param list       a list of InstanceIds
     * @param targetSize number of list items per inner list
     * @param <T>        the type for the list of instance ids
     * @return list of lists
     */
    public static <T> List<List<T>> splitInfoList(List<T> list, int targetSize) {
        // Each inner list is a subList view of the input, so the input must not be structurally
        // changed while they are in use. targetSize must be positive; with 0 the index never
        // advances. For example, 120 items with size 50 give [0,50), [50,100) and [100,120); an
        // empty input gives an empty result.
        List<List<T>> lists = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i += targetSize) {
            lists.add(list.subList(i, Math.min(i + targetSize, list.size())));
        }
        return lists;
    }

    /**
     * Read and insert the event info records in batches.
     *
     * @param eventInfo     UpgradeEventInfo
     * @param resSpecID     Long
     * @param viewId        Long
     * @param totalRecordss Integer
     */
    @SuppressWarnings("PMD")
    private void setEntInfoByResAndViewID(UpgradeEventInfo eventInfo, Long resSpecID, Long viewId,
            Integer totalRecordss) {
        // This method is only called when the total exceeds the batch size, so limit resolves to
        // the batch size here.
        Integer totalRecordCount = totalRecordss;
        // get the limit count
        Integer limit = totalRecordCount < EventConstantUtils
                .UPGARDE_TOTAL_RECORD_BATCH_SIZE_DEFAULT ? totalRecordCount :
                EventConstantUtils.UPGARDE_TOTAL_RECORD_BATCH_SIZE_DEFAULT;
        LOGGER.warn("[Commoninfo]: limit is : {}", limit);
        // initilize the offset
        Integer offset = 0;
        int flag = 0;
        do {
            // set the resource specification Id for eventInfo input
            eventInfo.setResSpecId(resSpecID);
            // set the limit
            eventInfo.setLimit(limit);
            eventInfo.setOffset(offset);
            // get the records of the current batch
            List<ViewEventModel> eventInfoList = getViewEventModel(eventInfo, 0);
            QUANTITY_LOGGER
                    .warn("[foreachinfo]: Total record for eventInfoList : {}", eventInfoList.size());
            if (!eventInfoList.isEmpty()) {
                //insert into the data
                insertEventInfoData(eventInfoList, viewId, resSpecID);
            }
            // Offsets advance by the batch size while offset <= total. For example, with a batch
            // size of 100 and 250 records, offsets 0, 100 and 200 are read. With exactly 200
            // records, the read at offset 200 returns nothing and the isEmpty check skips the
            // insert.
            offset += EventConstantUtils.UPGARDE_TOTAL_RECORD_BATCH_SIZE_DEFAULT;
        } while (offset <= totalRecordCount);
    }

    /**
     * get View Event Model.
     *
     * @param eventInfo UpgradeEventInfo
     * @param counter   int
     * @return List<ViewEventModel>
     */
    public List<ViewEventModel> getViewEventModel(UpgradeEventInfo eventInfo, int counter) {
        List<ViewEventModel> eventInfoList = new ArrayList<>();
        int counterLocal = counter;
        try {
            EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();
            // get the records for the given limit and offset
            eventInfoList = dbManager.getEntInfoByResAndViewID(eventInfo);

        } catch (EventMonitorException ex) {
            LOGGER.error("[ServiceException]: Error while creating event Info table {}",
                    ex.getMessage());
            try {
                LOGGER.warn("[Commoninfo]: Error occured thread will sleep  ");
                TimeUnit.MILLISECONDS.sleep(PERIOD_SLEEP_PERIOD);
            } catch (InterruptedException e) {
                LOGGER.error("[ServiceException]: Expection in sleep {}", e.getMessage());
            }
            // Same two-attempt rule as getTotalCount. After the second failure, however, an empty
            // list is returned without setting upgradeFailed, so that batch is skipped and the
            // upgrade can still be marked done.
            ++counterLocal;
            if (counterLocal == 2) {
                return eventInfoList;
            }
            return getViewEventModel(eventInfo, counterLocal);

        }
        return eventInfoList;
    }

    /**
     * @param countDownLatch the CountDownLatch to set
     */
    public void setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }
}
