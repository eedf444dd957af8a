package com.misara.srv.event.monitor.manager;

import com.misara.app.event.monitor.common.LangUtils;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventMonitorResourceMgr;
import com.misara.srv.event.monitor.util.SpringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Processes the TOP N data of each running view present in DB and updates it.
 * After the TOP N data is processed, the lastUpdateTime of the view is set to
 * the current time in DB. An interval whose processing did not finish is
 * processed again on the next run.
 */
public class TopTenDataUpdater implements Runnable {
    
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.
            getLogger(TopTenDataUpdater.class);
    private EventMonitorDBUpdater eventMonitorDBUpdater = SpringUtil.
            getBean(EventMonitorDBUpdater.class);
    
    /*
     *  fetch the active view from DB
     */
    @Override
    public void run() {
        LOGGER.warn("[Commoninfo]: Top10 Data Collection timer came : {}",new SimpleDateFormat
                ("YYYY-MM-dd HH:mm:ss", Locale.CHINA).format(Calendar.getInstance().getTime()));
        long lastUpdateTime =0L;
        List<Long> listViewIDs = new ArrayList<>();
        EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();

        List<Integer> viewStatusList = new ArrayList<Integer>();
        // Here Presently fetch only Running View
        viewStatusList.add(EnumViewState.RUNNING.getValue());
        
        List<EventViewConfigInfo> runningViewList  = dbManager.getViewInfoByStatus(viewStatusList);
        if(!runningViewList.isEmpty()){
            for (EventViewConfigInfo view : runningViewList) {
                listViewIDs.add(view.getViewId());
            }
        }
        
        List<EventViewConfigInfo> lstViews = dbManager.getEventViewConfigInfo(
                listViewIDs,false,false,EnumMonitor.MONITOR);

        int topNnum = 0;
        topNnum = EventMonitorResourceMgr.getInstance().getValueInt("TOPN_DATA_COUNT",5);
        int topnDelayTime =0;
        topnDelayTime = EventMonitorResourceMgr.getInstance().getValueInt( 
                "ARCHIVE_TOPN_DELAY_TIME",0);
        // set default value to zero if requested value is negative
        if(0 >= topnDelayTime) {
            topnDelayTime = 0;
        }

        if (null != lstViews) {
            for(EventViewConfigInfo eventViewConfigInfo : lstViews) {
                // get lastUpdatedTime for that view

                long viewID = eventViewConfigInfo.getViewId();
                // Runs before the last update time is read, so an interrupted hour is reprocessed
                // and closed with status 0 first.
                this.synchOldTopNData(eventViewConfigInfo, topnDelayTime, topNnum);
                lastUpdateTime =  dbManager.getLastUpdateTimeForTopNData(viewID);

                // for new views
                if(0L == lastUpdateTime){
                    // A view with no recorded update starts from its own start time.
                    lastUpdateTime = eventViewConfigInfo.getStartTime();
                }
                   
                processTopNData(eventViewConfigInfo,lastUpdateTime,topnDelayTime, topNnum);
            }
        }
    }

    /**
     * process the requested View. If current time minus the last updatedTime
     * of the view is greater than 1 hour, the topN Data is updated for each
     * hour till current time, otherwise for the whole interval at once.
     */
    private void processTopNData(EventViewConfigInfo viewInfo,
            long lastUpdateTime, int topNDelayTime, int topNum) {

        LOGGER.warn("[Commoninfo]: Process topNData request :{}:{}",viewInfo,
                lastUpdateTime);
        EventViewManager evntViewManger = new EventViewManager();
        
        long viewID = viewInfo.getViewId();
        Date lastUpdatedTime = new Date(lastUpdateTime) ;
        Date currentTime = new Date();
        
        long secs = (currentTime.getTime()- lastUpdatedTime.getTime())/1000;
        
        // The cast binds to secs before the division, so hours is the whole number of elapsed
        // hours, rounded down. For example, 9000 s gives 2, and 3599 s gives 0.
        int hours = (int) secs/3600;
        // Only a gap of two or more whole hours is split into hourly windows. A gap under two
        // hours, or a negative one, is processed in one pass ending now.
        if(1 < hours) { 
            long startTime = lastUpdateTime;
            long endTime = startTime + (3600*1000);
            // With hours = 3 the windows are [t, t+1h], [t+1h, t+2h] and [t+2h, now]. The last
            // window absorbs the leftover minutes.
            for (int i = 1; i <= hours; i++) {
                // mark the update of the current hour as in progress
                eventMonitorDBUpdater.
                    updateLastTopNDataUpdateTime(viewID, startTime + (3600*1000), 1);
                
                // Each window first writes status 1 with its hour end and only then processes.
                // synchOldTopNData relies on that status 1 record to redo an hour cut short.
                this.populateTime(viewInfo, topNDelayTime, startTime,endTime);
                evntViewManger.updateViewTopNData(viewInfo,topNum, false);
                startTime = endTime;
                if(i == (hours-1)) { 
                    // For last iteration set endTime completely equals to 
                    // currentTime irrespective to what startTime will come for next
                    endTime = currentTime.getTime();
                } else { 
                    endTime = startTime + (3600*1000);
                }
            }
            // Status 0 with the current time closes the whole catch-up. The next run starts its
            // gap from this time.
            eventMonitorDBUpdater.updateLastTopNDataUpdateTime(viewID, 
                    currentTime.getTime(), 0);
        } else {
            // Intialise with current Time 
            long endTime = Calendar.getInstance().getTimeInMillis();
            // Status 1 is written before processing so an interrupted pass leaves an in-progress
            // marker to be picked up later.
            eventMonitorDBUpdater.updateLastTopNDataUpdateTime(viewID, endTime, 1);
            this.populateTime(viewInfo, topNDelayTime, lastUpdateTime, endTime);
            evntViewManger.updateViewTopNData(viewInfo,topNum,false);      
            eventMonitorDBUpdater.updateLastTopNDataUpdateTime(viewID, endTime, 0);
        }
    }

    /**
     * this method ensures old Data is updated if not inserted previously during last intervals. 
     * @param topNDelayTime delay in hours applied to the processed interval
     * @param topNum number of top entries to keep
     */
    public void synchOldTopNData(EventViewConfigInfo viewInfo, int topNDelayTime, int topNum) {

        LOGGER.warn("[Commoninfo]: Insert old Data if not inserted previously");
        // This only serialises calls made on the same updater instance.
        synchronized (this) {
            EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();

            List<Map<String, Long>> lastInsertStatusList = dbManager.getLastUpdateDataStatus(
                    viewInfo.getViewId());
            
            if (CollectionUtils.isEmpty(lastInsertStatusList)) {
                return;
            }
            // Sorted newest first. A missing LASTUPDATETIME counts as 0, so such entries go last
            // and only the latest record is checked.
            lastInsertStatusList.sort((item1, item2) ->{
                return LangUtils.getDefaultValue(item2.get("LASTUPDATETIME"),0L).
                    compareTo(LangUtils.getDefaultValue(item1.get("LASTUPDATETIME"), 0L));
            });

            // This is  for first record.
            long status = lastInsertStatusList.get(0).get("STATUS");
            // Status 1 means the last recorded pass never reached status 0. The hour ending at its
            // recorded time is processed again.
            if(1==status) {
                long endTime = lastInsertStatusList.get(0).get("LASTUPDATETIME");
                long startTime = endTime - 3600*1000;

                this.populateTime(viewInfo, topNDelayTime, startTime,endTime);
                LOGGER.warn("[Commoninfo]: ViewInfo request object {}:",viewInfo);
                EventViewManager evntViewManger = new EventViewManager();
                evntViewManger.updateViewTopNData(viewInfo,topNum,false);
                eventMonitorDBUpdater.
                    updateLastTopNDataUpdateTime(viewInfo.getViewId(),endTime, 0);
            } 
        }
    }

    private void populateTime(EventViewConfigInfo viewInfo, int topNDelayTime,
            long startingTime, long endingTime) {
        // Both bounds are moved back by the delay in hours, and viewInfo's own start and end times
        // are overwritten. With a delay of 2, [10:00, 11:00] becomes [08:00, 09:00]. The long cast
        // keeps large delays from overflowing int; 597 hours is already 2,149,200,000 ms.
        long startTime = startingTime - ((long) topNDelayTime *60*60*1000);
        long endTime = endingTime - ((long) topNDelayTime *60*60*1000);
        viewInfo.setStartTime(startTime);
        viewInfo.setEndTime(endTime);
    }
}
