/*
 * Runs as a periodic task that moves event monitor views through their lifecycle and archives
 * their TopN indicator data. Each run reads every view configuration, sorts the views into
 * suspend, resume, archive and purge lists by comparing their start and end times and stored
 * status with the current time, and then passes each list to the OperateRequestProcessor bean.
 * Archiving also rebuilds the TopN data. It splits the time the view has not yet covered into
 * hourly windows, queries history data for each resource and indicator through the node's
 * communication manager, and writes the top rows through the EventMonitorDBUpdater bean. The purge
 * timer is instance state that persists between runs, so the same instance must be the one that is
 * scheduled repeatedly.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.dataquery.history.req.Column;
import com.misara.cbb.dataquery.history.req.ColumnType;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.req.Order;
import com.misara.cbb.dataquery.history.req.Range;
import com.misara.cbb.dataquery.history.req.Request;
import com.misara.cbb.dataquery.history.resp.ResponseExt;
import com.misara.cbb.dataquery.history.resp.ResultExt;
import com.misara.cbb.dataquery.history.resp.RowExt;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.EditViewSessionInfoRsp;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;
import com.misara.srv.event.monitor.model.TopNDataFilter;
import com.misara.srv.event.monitor.model.ViewTopnNDataModel;
import com.misara.srv.event.monitor.model.ViewTopnNDataResSpecIndiModel;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.EventMonitorResourceMgr;
import com.misara.srv.event.monitor.util.SpringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each scheduled call to run() performs one full pass. Apart from the purge timer, no state
 * carries over between passes.
 */
public final class EventViewManager implements Runnable {
    /**
     * Logger.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
        .getLogger(EventViewManager.class);

    /**
     * Quantity Logger.
     */
    private static final MisaRaLogger QUANTITY_LOGGER =
        MisaRaLoggerFactory.getQuantityLogger();

    /**
     * Next time at which deleted views are purged.
     */
    private Calendar deleteViewTimer;

    /**
     * delayeTime.
     */
    private int delayeTime;

    /**
     * eventMonitorDBUpdater.
     */
    private EventMonitorDBUpdater eventMonitorDBUpdater;

    /**
     * operateRequestProcessor.
     */
    private OperateRequestProcessor operateRequestProcessor;

    /**
     * Constructor.
     */
    public EventViewManager() {
        // The purge check is first due 15 minutes after construction. deleteView() then pushes it
        // forward by 15 minutes each time it fires.
        deleteViewTimer = (Calendar) Calendar.getInstance().clone();
        delayeTime = 10;
        // Both collaborators are looked up from the Spring context once, here, so the Spring
        // context must be ready before this object is constructed.
        eventMonitorDBUpdater = SpringUtil.getBean(
            EventMonitorDBUpdater.class);
        operateRequestProcessor = SpringUtil.getBean(
            OperateRequestProcessor.class);
        LOGGER.warn("[Commoninfo]:Initialize EventViewManager");
        deleteViewTimer.add(Calendar.MINUTE, 15);
        SimpleDateFormat dateTimeFormater = new SimpleDateFormat(
            "YYYY-MM-DD HH:mm:ss:SSSS", Locale.CHINESE);

        LOGGER.warn("[Commoninfo]:Delete view time : {}",
            dateTimeFormater.format(deleteViewTimer.getTime()));
        // The lead time is in minutes. It defaults to 10 when CLIENT_SERVER_DELAY_TIME is not
        // configured, which replaces the hard-coded 10 set above.
        delayeTime = EventMonitorResourceMgr.getInstance().getValueInt(
            "CLIENT_SERVER_DELAY_TIME", 10);
    }

    /**
     * run method.
     */
    @Override
    public void run() {
        LOGGER.warn("[Begin]: Event view manager timer came at : {}",
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                .format(Calendar.getInstance().getTime()));

        // Reads view configurations with a null status argument. Every returned view is tested
        // against all four lifecycle rules below.
        List<EventViewConfigInfo> eventViewList =
            EventMonitorDBMgrImpl.getInstance().getEventViewConfigByStatus(
                null);
        List<EventViewConfigInfo> suspendViewidlst =
            new ArrayList<EventViewConfigInfo>();
        List<Integer> resumeViewidlst = new ArrayList<Integer>();
        List<Integer> archiveViewidlst = new ArrayList<Integer>();
        List<Integer> deleteViewidlst = new ArrayList<Integer>();
        // Takes both reference times once, so every view in this pass is judged against the same
        // instant. currDelayTime is now plus the configured lead time; with a lead of 10 minutes
        // at 12:00, it is 12:10.
        long currTime = Calendar.getInstance().getTimeInMillis();
        Calendar currDate = Calendar.getInstance();
        currDate.add(Calendar.MINUTE, delayeTime);
        long currDelayTime = currDate.getTimeInMillis();
        // The purge check runs once per pass, before the loop, so the timer advances even when no
        // views exist.
        boolean isDeleteView = deleteView();

        if (null != eventViewList && !eventViewList.isEmpty()) {
            for (EventViewConfigInfo viewInfo : eventViewList) {
                // A view whose status update is still in progress is left out of all four lists
                // and is reconsidered on the next pass.
                boolean isSessionInProg = EventViewStatusUpdater.getInstance()
                    .isStatusUpdationInProgress(viewInfo.getViewId());
                if (isSessionInProg) {
                    QUANTITY_LOGGER
                        .warn("[foreachinfo]:View Status updation is in Progress , wait for next time check {}",
                            viewInfo.getViewId());
                    continue;
                }

                // A running view whose start time lies beyond now plus the lead time is queued for
                // automatic suspension. With a lead of 10 minutes at 12:00, a view starting at
                // 12:30 qualifies and one starting at 12:05 does not.
                if (currDelayTime < viewInfo.getStartTime()
                    && EnumViewState.RUNNING.getValue() == viewInfo
                    .getOriStatus()) {
                    suspendViewidlst.add(viewInfo);
                }

                // The four conditions are independent. An auto-suspended view whose start and end
                // have both passed goes into both the resume list and the archive list, and resume
                // is requested before archive.
                if (currTime > viewInfo.getStartTime()
                    && EnumViewState.AUTO_SUSPEND.getValue() == viewInfo
                    .getOriStatus()) {
                    // View IDs are narrowed from long to int because the operation processor takes
                    // a list of Integer.
                    resumeViewidlst.add((int) viewInfo.getViewId());
                }

                if (currTime > viewInfo.getEndTime()
                    && isNeedToArchive(viewInfo.getOriStatus())) {
                    archiveViewidlst.add((int) viewInfo.getViewId());
                }

                // Deleted views are purged only on passes where the 15-minute purge timer has
                // fired. On other passes they are left as they are.
                if (isDeleteView && EnumViewState.DELETED.getValue() == viewInfo
                    .getOriStatus()) {
                    deleteViewidlst.add((int) viewInfo.getViewId());
                }

            }
        } else {
            LOGGER.warn("[Commoninfo]: No view to suspend or resume ");
        }

        // The lists are handled in a fixed order: suspend, then resume, then archive, then purge.
        // Each handler does nothing when its list is empty.
        suspendTheView(suspendViewidlst);
        resumeViews(resumeViewidlst);

        archiveView(archiveViewidlst);

        deletePendingViews(deleteViewidlst);

    }

    /**
     * Method to archieve the view and process the topnData.
     * @param archiveViewidlst archiveViewidlst
     */
    private void archiveView(final List<Integer> archiveViewidlst) {
        // Requests the archive operation for all listed views in one call, then rebuilds TopN data
        // for each view that the database returns for those IDs.
        if (!archiveViewidlst.isEmpty()) {
            LOGGER.info("[Commoninfo]: Archive views : {}", archiveViewidlst);
            EditViewSessionInfoRsp response =
                operateRequestProcessor.doOperationEventMonitorView(
                    archiveViewidlst,
                    EnumOperationType.ARCHIVE_INSTANCE);

            TopTenDataUpdater topTenDataUpdater = new TopTenDataUpdater();
            // The database lookup takes Long IDs, so the Integer IDs are widened back to Long.
            List<Long> listViewIDs = new ArrayList<Long>(
                archiveViewidlst.size());
            for (Integer viewID : archiveViewidlst) {
                listViewIDs.add(Long.valueOf(viewID.intValue()));
            }

            EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();
            List<EventViewConfigInfo> lstViews =
                dbManager.getEventViewConfigInfo(listViewIDs, false,
                    false, EnumMonitor.MONITOR);

            int topNnum = 0;
            // TOPN_DATA_COUNT sets how many top rows each indicator query returns, with a default
            // of 5. ARCHIVE_TOPN_DELAY_TIME is an hour offset, with a default of 0.
            topNnum =  EventMonitorResourceMgr.getInstance().getValueInt(
                "TOPN_DATA_COUNT", 5);
            int topnDelayTime =
                EventMonitorResourceMgr.getInstance().getValueInt(
                    "ARCHIVE_TOPN_DELAY_TIME", 0);

            // A negative delay is clamped to 0, so populateTime() never shifts a window forward in
            // time.
            if (0 >= topnDelayTime) {
                topnDelayTime = 0;
            }

            if (null != lstViews) {
                for (EventViewConfigInfo eventViewConfigInfo : lstViews) {
                    topTenDataUpdater.synchOldTopNData(eventViewConfigInfo,
                        topnDelayTime, topNnum);

                    long lastUpdateTime =
                        dbManager.getLastUpdateTimeForTopNData(
                            eventViewConfigInfo.getViewId());

                    // A stored last-update time of 0 means no TopN data was recorded for the view.
                    // Archiving then starts from the view's own start time.
                    if (0 == lastUpdateTime) {
                        lastUpdateTime = eventViewConfigInfo.getStartTime();
                    }

                    processArchiveViewTopNData(eventViewConfigInfo,
                        lastUpdateTime, topnDelayTime, topNnum);
                }
            }
            LOGGER.info("[Commoninfo]: Resume views response : {}", response);
        }
    }

    /**
     * Resume the views.
     * @param resumeViewidlst resumeViewidlst
     */
    private void resumeViews(final List<Integer> resumeViewidlst) {
        if (!resumeViewidlst.isEmpty()) {
            LOGGER.info("[Commoninfo]: Resume views : {}", resumeViewidlst);
            // All listed views are resumed with a single operation request. The response is only
            // logged.
            EditViewSessionInfoRsp response = operateRequestProcessor
                .doOperationEventMonitorView(resumeViewidlst,
                    EnumOperationType.RESUME_INSTANCE);
            LOGGER.info("[ResponseObj]: Resume views response : {}", response);
        }

    }

    /**
     * Suspend the view.
     * @param suspendViewidlst suspendViewidlst
     */
    private void suspendTheView(final List<EventViewConfigInfo> suspendViewidlst) {
        if (!suspendViewidlst.isEmpty()) {
            LOGGER.info("[Commoninfo]: Suspend views : {}", suspendViewidlst);
            // Each candidate is checked again against a fresh clock and the current
            // suspend-in-progress flag from ManagerUtil, because time passes between
            // classification and this point. A view that no longer qualifies, or any view while a
            // suspend is in progress, is skipped.
            for (EventViewConfigInfo viewInfo : suspendViewidlst) {
                Calendar currDate = Calendar.getInstance();
                currDate.add(Calendar.MINUTE, delayeTime);
                long currDelayTime = currDate.getTimeInMillis();
                boolean isSuspendProg = ManagerUtil.isSuspendInProg();
                if (currDelayTime < viewInfo.getStartTime()
                    && EnumViewState.RUNNING.getValue() == viewInfo
                    .getOriStatus() && !isSuspendProg) {
                    // Each view is suspended through its own one-element request, so every view
                    // gets a separate call and response.
                    List<Integer> autoSuspend = new ArrayList<Integer>();
                    autoSuspend.add((int) viewInfo.getViewId());
                    EditViewSessionInfoRsp response =
                        operateRequestProcessor
                            .doOperationEventMonitorView(autoSuspend,
                                EnumOperationType
                                    .AUTO_SUSPEND_INSTANCE);
                    LOGGER.info(
                        "[foreachinfo]: Suspended views response : {}",
                        response);
                }

            }
        }
    }

    /**
     * Method to chek the delete view timer.
     * @return boolean
     */
    private boolean deleteView() {
        boolean isDeleteView = false;

        // The timer fires once the current time has reached or passed it. It is then reset to now
        // plus 15 minutes rather than to its old value plus 15, so missed intervals are not
        // replayed.
        if (isSameTime(deleteViewTimer, Calendar.getInstance())) {
            deleteViewTimer = (Calendar) Calendar.getInstance().clone();
            deleteViewTimer.add(Calendar.MINUTE, 15);
            LOGGER.warn(
                "Stategy synch timer came Time : {}",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.CHINESE).format(Calendar.getInstance()
                    .getTime()));
            isDeleteView = true;
        }
        return isDeleteView;
    }

    /**
     * Archives the TopN data of a view, in hourly windows from the last
     * update time up to the view end time.
     * @param eventViewConfigInfo eventViewConfigInfo
     * @param lastUpdateTime lastUpdateTime
     * @param topnDelayTime
     *            topnDelayTime
     * @param topNnum topNnum
     */
    private void processArchiveViewTopNData(
        final EventViewConfigInfo eventViewConfigInfo,
        final long lastUpdateTime,
        final int topnDelayTime, final int topNnum) {
        LOGGER.warn("[Begin]: Process  archive view topNData");
        Date lastUpdatedTime = new Date(lastUpdateTime);

        // The whole hours remaining are computed with integer division, so any leftover minutes
        // are dropped. For example, 9,000,000 ms is 9000 s, which gives 2 hours.
        long secs = (eventViewConfigInfo.getEndTime() - lastUpdatedTime
            .getTime()) / 1000;
        int hours = (int) secs / 3600;

        // With more than one hour remaining, the range is walked one hour at a time. The last
        // window is stretched to the view end time so the dropped remainder is still covered. For
        // example, with 2.5 hours and hours = 2, the windows are [L, L+1h] and then [L+1h,
        // viewEnd].
        if (1 < hours) {
            long startTime = lastUpdateTime;
            long endTime = startTime + 3600000L;
            long viewEndTime = eventViewConfigInfo.getEndTime();

            for (int i = 1; i <= hours; i++) {
                // populateTime() overwrites the view's start and end times in place. From here on,
                // eventViewConfigInfo holds the current window, not the view's configured period.
                populateTime(eventViewConfigInfo, topnDelayTime, startTime,
                    endTime);
                updateViewTopNData(eventViewConfigInfo, topNnum, true);
                startTime = endTime;

                // When i reaches hours - 1, the end of the final window is set to the view end, so
                // the hours-th window ends exactly at viewEndTime.
                if (i == (int) hours - 1) {
                    endTime = viewEndTime;
                } else {
                    endTime = startTime + 3600000L;
                }
            }
        } else {
            // With one hour or less remaining, a single query covers the whole range from the last
            // update to the view end.
            populateTime(eventViewConfigInfo, topnDelayTime, lastUpdateTime,
                    eventViewConfigInfo.getEndTime());
            updateViewTopNData(eventViewConfigInfo, topNnum, true);
        }

        // getEndTime() now returns the end of the last window set by populateTime(), shifted back
        // by the delay when one is configured. That value is what gets recorded as the last TopN
        // update time.
        eventMonitorDBUpdater.updateLastTopNDataUpdateTime(
            eventViewConfigInfo.getViewId(), eventViewConfigInfo.getEndTime(), 0);

    }

    /**
     * Sets the query window on the view, shifted back by the delay in hours.
     * @param viewInfo viewInfo
     * @param topnDelayTime
     *            topnDelayTime
     * @param startingTime startingTime
     * @param endingTime endingTime
     */
    private void populateTime(final EventViewConfigInfo viewInfo,
        final int topnDelayTime,  final long startingTime,
        final long endingTime) {
        // The delay is in hours. With a delay of 2, a window of 10:00–11:00 is queried as
        // 08:00–09:00. A delay of 0 leaves the times unchanged.
        if (0 != topnDelayTime) {
            long startTime = startingTime
                - topnDelayTime * 3600000L;
            long endTime = endingTime
                - topnDelayTime * 3600000L;

            viewInfo.setStartTime(startTime);
            viewInfo.setEndTime(endTime);

        } else {
            viewInfo.setStartTime(startingTime);
            viewInfo.setEndTime(endingTime);
        }
    }

    /**
     * @param oriStatus oriStatus
     * @return boolean
     */
    private boolean isNeedToArchive(final int oriStatus) {
        // Only running, suspended and auto-suspended views are archived. Views in any other state
        // are never archived, even when their end time has passed.
        return EnumViewState.RUNNING.getValue() == oriStatus
            || EnumViewState.SUSPEND.getValue() == oriStatus
            || EnumViewState.AUTO_SUSPEND.getValue() == oriStatus;
    }

    /**
     * @param deleteViewidlst deleteViewidlst
     */
    private void deletePendingViews(final List<Integer> deleteViewidlst) {
        // All due deletions are sent as one delete operation. A null or empty list sends nothing.
        if (null != deleteViewidlst && !deleteViewidlst.isEmpty()) {
            LOGGER.info("[Commoninfo]: Delete views : {}",
                deleteViewidlst);
            EditViewSessionInfoRsp response = operateRequestProcessor
                .doOperationEventMonitorView(deleteViewidlst,
                    EnumOperationType.DELETE_INSTANCE);
            LOGGER.info("[Commoninfo]: Delete views response : {}",
                response);
        }

    }

    /**
     * @param eventViewConfigInfo eventViewConfigInfo
     * @param topNnum topNnum
     * @param isArchvie isArchvie
     */
    public void updateViewTopNData(
        final EventViewConfigInfo eventViewConfigInfo,
        final int topNnum, final boolean isArchvie) {
        // Uses the start and end times currently set on the view, which are the window that
        // populateTime() set when called from the archive path.
        LOGGER.info("[Commoninfo]: Update Archieve view TOPN Data view ID : {}",
            eventViewConfigInfo);
        LOGGER.warn("[Commoninfo]: startime, endtime:{}:{}",
            eventViewConfigInfo.getStartTime(), eventViewConfigInfo.getEndTime());

        List<EventResourceInfo> lstEventResource =
            eventViewConfigInfo.getLstEventResource();
        Request dqRequest = null;

        // Builds one history query per indicator of each resource. A view with 2 resources of 3
        // indicators each issues 6 queries in a window.
        for (EventResourceInfo eventResourceInfo : lstEventResource) {
            List<IndicatorInfo> lstIndicators = eventResourceInfo
                .getLstIndicators();
            // The inventory filter depends only on the resource, so it is built once and shared by
            // all of that resource's indicator queries.
            Condition invCondition = populateInvFilterCondition(eventResourceInfo
                    .getLstInsResources());

            for (IndicatorInfo indicatorInfo : lstIndicators) {
                dqRequest = new Request();
                dqRequest.setType(String.valueOf(eventResourceInfo.getResSpecId()));
                dqRequest.setPeriod(eventResourceInfo.getPeriod());
                dqRequest.setEndTime(eventViewConfigInfo.getEndTime());
                dqRequest.setStartTime(eventViewConfigInfo.getStartTime());

                // Asks for rows 1 through topNnum. Combined with the descending order on the
                // indicator's own data column, this returns the top N instances by value.
                Range oDataRange = new Range();
                oDataRange.setStart(1);
                oDataRange.setEnd(topNnum);
                dqRequest.setRange(oDataRange);

                List<String> indiList = new ArrayList<String>();
                indiList.add(String.valueOf(indicatorInfo.getIndiId()));
                dqRequest.setIndicators(indiList);

                if (null != invCondition) {
                    dqRequest.addInvFilter(invCondition);
                }

                Order order = new Order();
                order.setType("desc");

                Column column = new Column();
                column.setName(String.valueOf(indicatorInfo.getIndiId()));
                column.setType(ColumnType.DATA.toString());
                order.setColumn(column);

                dqRequest.setOrder(order);
                // The data filter drops rows where this indicator has no value.
                Condition dataFilter = dataFilterCondition(String
                        .valueOf(indicatorInfo.getIndiId()));

                if (null != dataFilter) {
                    dqRequest.addDataFilter(dataFilter);
                }

                // Filters added to the request are combined with AND.
                dqRequest.getFilter().setOperator("AND");
                updateIndicatorTopNData(dqRequest,
                    eventResourceInfo.getResSpecId(), eventViewConfigInfo.getViewId(),
                    eventViewConfigInfo.getNodeId(), isArchvie);
            }
        }
    }

    /**
     * Method to check is same time of calendar.
     * @param oCal1 oCal1
     * @param oCal2 oCal2
     * @return boolean
     */
    private boolean isSameTime(final Calendar oCal1, final Calendar oCal2) {
        boolean bResult = false;

        // Despite the name, this returns true when the first time is earlier than or equal to the
        // second, which lets deleteView() fire on any pass at or after the due time.
        if (oCal1.getTime().before(oCal2.getTime())
            || oCal1.getTime().equals(oCal2.getTime())) {
            bResult = true;
            LOGGER.warn("[Commoninfo]: Delete view Timer{}:{}={} ",
                oCal1.getTime(), oCal2.getTime(), bResult);
        }
        return bResult;
    }


    /**
     * Builds a data filter that requires the indicator value to be non-null.
     * @param indiID indiID
     * @return condition
     */
    private Condition dataFilterCondition(final String indiID) {
        Condition condition = null;
        if (null != indiID && !indiID.isEmpty()) {
            condition = new Condition();
            // The criteria and the expression share the same ID, for example "resInsIDCon7" for
            // indicator 7. Null or empty input yields null, and the caller then adds no data
            // filter.
            condition.setCriteria("resInsIDCon" + indiID);
            Expression expression = new Expression();
            expression.setId("resInsIDCon" + indiID);
            expression.setName(indiID);
            expression.setOperator(" is not ");
            expression.setValue(" null ");
            condition.addCondition(expression);
        }
        return condition;
    }

    /**
     * @param dqRequest dqRequest
     * @param iresTypeID iresTypeID
     * @param viewID viewID
     * @param nodeID nodeID
     * @param isArchive isArchive
     */
    private void updateIndicatorTopNData(final Request dqRequest,
            final int iresTypeID, final long viewID, final String nodeID, final boolean isArchive) {
        LOGGER.warn("updateIndicatorTopNData params : dqRequest,"
                + "resSpecID, viewID, isArchive, nodeID {}:{}:{}:{}", dqRequest, iresTypeID, viewID, isArchive, nodeID);
        // The communication manager is chosen by the view's node ID, so each view is queried
        // through its own node.
        AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance()
                .getNodeManager(nodeID);
        // Replaces the type set by the caller with the converted resource specification ID.
        dqRequest.setType(Integer.toString(EventConstantUtils
                .convertResourceSpec(iresTypeID)));

        ResponseExt historyDataResp = commMgr.getViewHistoryData(dqRequest, 1,
                300000);
        
        // A null response writes nothing for this indicator, and on the archive path nothing is
        // deleted either.
        if (null != historyDataResp) {
        	LOGGER.warn("[Commoninfo]: Archieve Topo Data view ID {} , Data size: {}", viewID,
        			historyDataResp.getTotal());
            List<String> indiList = dqRequest.getIndicators();
            List<ResultExt> resultSet = historyDataResp.getResultSet();
            List<ViewTopnNDataModel> topNdataList = new ArrayList<ViewTopnNDataModel>();

            // Results are flattened into one model per resource instance, time point and
            // indicator.
            if (null != resultSet) {
                for (ResultExt resultExt : resultSet) {
                    processEachResult(viewID, indiList, topNdataList,
                        resultExt);
                }
            }
            // Outside archiving, rows are stored only when there are rows. On the archive path the
            // archive step runs even with an empty list, so existing data is still moved.
            if (!topNdataList.isEmpty() && !isArchive) {
                LOGGER.warn("[Commoninfo]: update hourly topnData");
                ViewTopnNDataResSpecIndiModel viewTopNData = new ViewTopnNDataResSpecIndiModel();
                viewTopNData.setResSpecId(iresTypeID);
                viewTopNData.setTopNDataList(topNdataList);
                eventMonitorDBUpdater.updateTopNData(viewTopNData);
            }

            if (isArchive) {
                LOGGER.warn("[Commoninfo]: update archive view topnData");
                TopNDataFilter filter = new TopNDataFilter();
                filter.setViewId(viewID);
                filter.setResTypeId(iresTypeID);
                // The caller always sets exactly one indicator per request, so the first entry
                // identifies the indicator for the filter.
                filter.setIndiId(Integer.parseInt(indiList.get(0)));
                boolean isViewArchived = processArchiveViewTopnData(topNdataList, iresTypeID, filter);

                // The per-resource-spec TopN rows are deleted only after both the write and the
                // copy succeeded.
                if (isViewArchived) {
                    eventMonitorDBUpdater.delTopDataFromTopnDataResSpecIDTable(filter);
                }
            }
        }
    }

	/**
	 * @param topNdataList
	 *            topNdataList
	 * @param iresTypeID
	 *            iresTypeID
	 * @param filter
	 *            filter
	 * @return boolean
	 */
	private boolean processArchiveViewTopnData(
			final List<ViewTopnNDataModel> topNdataList,
			final int iresTypeID, final TopNDataFilter filter) {
		LOGGER.warn("[Begin]: Processing the Archive view Topn Data");
		boolean isSucess = true;
		try {
			EventMonitorDBMgrImpl instance = EventMonitorDBMgrImpl
					.getInstance();

			// The new rows are written first. The rows that then match the filter, meaning this
			// view, resource type and indicator, are read back and inserted as archive data.
			if (null != topNdataList && !topNdataList.isEmpty()) {
				ViewTopnNDataResSpecIndiModel viewTopNData = new ViewTopnNDataResSpecIndiModel();
				viewTopNData.setResSpecId(iresTypeID);
				viewTopNData.setTopNDataList(topNdataList);
				eventMonitorDBUpdater.updateTopNData(viewTopNData);
			}

			List<ViewTopnNDataModel> existingTopNdataList = instance
					.getExistingTopNData(filter);

			if (null != existingTopNdataList && !existingTopNdataList.isEmpty()) {
				eventMonitorDBUpdater
						.insertTopNDataForArchive(existingTopNdataList);
			}
		} catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]: Exception while processing the topNData when view goes to archvie:{}",
			      e.getMessage());
			isSucess = false;
		}
		return isSucess;
	}

    /**
     * @param viewID viewID
     * @param indiList indiList
     * @param topNdataList topNdataList
     * @param resultExt resultExt
     */
    private void processEachResult(final long viewID, final List<String> indiList,
            final List<ViewTopnNDataModel> topNdataList,
            final ResultExt resultExt) {
        // Every row in a result set shares that result set's time stamp.
        long time = resultExt.getTime();
        List<RowExt> rows = resultExt.getRows();
        if (null != rows) {
            for (RowExt rowExt : rows) {
                processEachRow(viewID, indiList, topNdataList, time, rowExt);
            }
        }
    }

    /**
     * @param viewID viewID
     * @param indiList indiList
     * @param topNdataList topNdataList
     * @param time time
     * @param rowExt rowExt
     */
    private void processEachRow(final long viewID, final List<String> indiList,
            final List<ViewTopnNDataModel> topNdataList, final long time,
            final RowExt rowExt) {
        ViewTopnNDataModel dataModel = null;
        String value;

        try {
            // A resource ID or indicator ID that cannot be parsed ends processing of this row.
            // Models already added for the row remain in the list.
            long resID = Long.parseLong(rowExt.getResId());
            Map<String, Double> data = rowExt.getData();

            if (null != data) {
                for (String indiID : indiList) {
                    // Indicators with no value in this row are skipped, so they produce no model.
                    if (null == data.get(indiID)) {
                        continue;
                    }

                    dataModel = new ViewTopnNDataModel();
                    dataModel.setViewId(viewID);
                    dataModel.setUniqueId(resID);
                    dataModel.setTime(time);
                    dataModel.setIndiId(Integer.parseInt(indiID));
                    // The Double value is stored as text. For example, 12.5 becomes "12.5".
                    value = String.valueOf(data.get(indiID));
                    dataModel.setIndiValue(value);
                    topNdataList.add(dataModel);
                }

            }

        } catch (NumberFormatException exp) {
            LOGGER.error("[ServiceException]: Number format exception : {}. Exception message:{}",
                rowExt.getResId(),
                exp.getMessage());
        }

    }

    /**
     * Builds the inventory filter restricting the query to the given resource instances.
     *
     * @param lstInsResources
     *            lstInsResources
     * @return condition
     */
    private Condition populateInvFilterCondition(
            final  List<MonitorInstanceResource> lstInsResources) {
        Condition condition = null;

        // Produces a single IN expression on res_ins_id. With instances 101 and 102 the value is
        // "(101,102)". A null or empty list returns null, and the query is then not restricted to
        // particular instances.
        if (null != lstInsResources && !lstInsResources.isEmpty()) {
            condition = new Condition();
            condition.setCriteria("resInsIDCon");
            Expression expression = new Expression();
            expression.setId("resInsIDCon");
            expression.setName("res_ins_id");
            expression.setOperator("IN");

            StringBuilder value = new StringBuilder();
            value.append('(');
            // The flag keeps a comma from being placed before the first ID.
            boolean isfirst = true;

            for (MonitorInstanceResource viewResourceInfo : lstInsResources) {
                if (!isfirst) {
                    value.append(',');
                }
                value.append(viewResourceInfo.getUniqueId());
                isfirst = false;
            }

            value.append(')');
            expression.setValue(value.toString());
            condition.addCondition(expression);
        }

        return condition;
    }
}
