/*
 * Serves event-monitor dashboard and view statistics. It saves and reads dashboard indicator and
 * topology layout settings, and computes alarm-time, alarm-frequency and TopN indicator figures
 * for a view. Writes go through the injected EventMonitorDBUpdater, while reads use the
 * EventMonitorDBMgrImpl singleton directly. Each statistics method first loads the view
 * configuration by id; a missing view returns a response carrying error code 10009 with its
 * finished flag set, except the TopN path, which returns an empty response. Running-view TopN work
 * flows from getIndiTopNStatistics through getIndiTopNStatisticsForRunnigView and
 * buildViewTopNData to populateDataList, with TopNService filling the shared result lists.
 */
package com.misara.srv.event.monitor.service.impl;

import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.AlarmFrequencyStatistics;
import com.misara.cbb.eventmonitor.model.AlarmTimeStatisticsInfo;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfigList;
import com.misara.cbb.eventmonitor.model.Data;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndiAlarmTimeStatisticsData;
import com.misara.cbb.eventmonitor.model.IndiAlarmTimeStatisticsDataRsp;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.ResourceTypeAlarmFrequency;
import com.misara.cbb.eventmonitor.model.ServiceAlarmFrequency;
import com.misara.cbb.eventmonitor.model.TopNIndiData;
import com.misara.cbb.eventmonitor.model.TopNIndicator;
import com.misara.cbb.eventmonitor.model.TopNResIndicator;
import com.misara.cbb.eventmonitor.model.TopNStatisticsData;
import com.misara.cbb.eventmonitor.model.TopNStatisticsDataReq;
import com.misara.cbb.eventmonitor.model.TopNStatisticsDataResp;
import com.misara.srv.event.monitor.manager.ResourceSpecPropMgr;
import com.misara.srv.event.monitor.model.TopNDataFilter;
import com.misara.srv.event.monitor.model.ViewIndicatorInfo;
import com.misara.srv.event.monitor.model.ViewPropertyInfo;
import com.misara.srv.event.monitor.model.ViewTopnNDataModel;
import com.misara.srv.event.monitor.service.inf.IEventMonitorTopoService;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.EventMonitorResourceMgr;
import com.misara.srv.event.monitor.util.EventMonitorServiceCheckHelper;
import com.misara.srv.event.monitor.util.EventViewCommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 事件监测持久化及统计相关操作
 */
@Service("eventMonitorTopoService")
public class EventMonitorTopoServiceImpl implements IEventMonitorTopoService {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
            .getLogger(EventMonitorServiceImpl.class);

    /**
     * Persistence path used only by the two save methods; every read in this class bypasses it and
     * calls the DB manager singleton.
     */
    @Autowired
    private EventMonitorDBUpdater eventMonitorDBUpdater;
    /**
     * Shared TopN helper: it builds the resource-type-to-indicator map, receives the request
     * times, answers archived views and fills TopN result lists.
     */
    @Autowired
    private TopNService           topNService;

    @Override
    public int saveDashBoardIndiInfo(DashboardIndicatorConfigList dashboardIndiInfo) {
        LOGGER.warn("[Commoninfo]: Save dash board Indicator Info ");
        // The updater's int status is passed back unchanged; this layer adds only logging, so a
        // null config list reaches the updater as is.
        return eventMonitorDBUpdater.saveDashBoardIndiInfo(dashboardIndiInfo);
    }

    @Override
    public DashboardIndicatorConfigList getDashBoardIndiInfo(String userId, long viewId) {
        LOGGER.warn("[Commoninfo]: get dash board Indicator Info ");
        // Unlike the save path, the read goes straight to the DB manager singleton, so the result
        // for an unknown user or view is whatever that manager returns.
        return EventMonitorDBMgrImpl.getInstance().getDashBoardIndiInfo(userId, viewId);
    }

    @Override
    public int saveViewTopologyState(LocationInfo viewTopLocationInfo) {
        LOGGER.warn("[Commoninfo]: Save view topology location Info");
        return eventMonitorDBUpdater.saveViewTopologyState(viewTopLocationInfo);
    }

    @Override
    public LocationInfo getViewTopologyState(long viewID) {
        LOGGER.warn("[Commoninfo]: Get view topology Location Info ");
        return EventMonitorDBMgrImpl.getInstance().getViewTopologyState(viewID);
    }

    @Override
    public IndiAlarmTimeStatisticsDataRsp getViewIndiAlarmTimeStatistics(QueryParameter queryParameter) {

        // The raw request times are only logged and handed to the helper below; the query itself
        // uses the values the helper returns for this view.
        long startTime = queryParameter.getStartTime();
        long endTime = queryParameter.getEndTime();

        LOGGER.warn(
                "[Commoninfo]: getViewIndiAlarmTimeStatistics : Request : {}:{}:{}:{}:{}",
                queryParameter.toString(), startTime, endTime);
        IndiAlarmTimeStatisticsDataRsp response = new IndiAlarmTimeStatisticsDataRsp();

        // The view id is resolved first; when no configuration exists, the indicator and resource
        // ids are never parsed and the response carries only the error code set in the else
        // branch.
        EventViewConfigInfo viewInfo = EventMonitorDBMgrImpl.getInstance()
                .getViewConfiginfoByid(queryParameter.getViewId());
        if (null != viewInfo) {
            long startTimeLocal = EventMonitorServiceCheckHelper.validateStartTime(
                    viewInfo, startTime);
            long endTimeLocal = EventMonitorServiceCheckHelper.validateEndTime(viewInfo,
                    endTime);

            List<Integer> indiLst = new ArrayList<Integer>();
            // Integer.parseInt throws NumberFormatException for a non-numeric indicator id, and
            // that exception propagates to the caller; the same string is parsed again when the
            // response is filled.
            indiLst.add(Integer.parseInt(queryParameter.getIndicatorId()));
            TopNDataFilter topNDataFilter = new TopNDataFilter();
            topNDataFilter.setViewId(queryParameter.getViewId());
            topNDataFilter.setResTypeId(Integer.parseInt(queryParameter.getResSpecId()));
            topNDataFilter.setIndiLst(indiLst);
            topNDataFilter.setStartTime(startTimeLocal);
            topNDataFilter.setEndTime(endTimeLocal);
            // A TopN of 0 means not set, so the count comes from the TOPN_DATA_COUNT resource key
            // with 5 passed as the fallback; a request with topN 7 is used as given.
            if (0 == queryParameter.getTopN()) {
                int topNumLocal = EventMonitorResourceMgr.getInstance().getValueInt(
                        "TOPN_DATA_COUNT", 5);
                topNDataFilter.setTonNum(topNumLocal);
            }
            else {
                topNDataFilter.setTonNum(queryParameter.getTopN());
            }

            // The filter holds a single indicator, so the returned list covers only that indicator
            // for the parsed resource type within the adjusted window.
            List<IndiAlarmTimeStatisticsData> indiAlarmTimeStatics =
                    EventMonitorDBMgrImpl.getInstance()
                            .getViewIndiAlarmTimes(topNDataFilter);

            response.setViewId(queryParameter.getViewId());
            response.setIndicatorId(Integer.parseInt(queryParameter.getIndicatorId()));
            response.setResTypeId(Integer.parseInt(queryParameter.getResSpecId()));
            response.setIndiAlarmTimeData(indiAlarmTimeStatics);
        }
        else {
            response.getErrorCode().setErrorCode(10009L);
            response.getErrorCode().setIsfinished(true);
        }
        LOGGER.warn("[Commoninfo]: getViewIndiAlarmTimeStatistics Response: {}", response);
        return response;
    }

    @Override
    public AlarmTimeStatisticsInfo getViewAlarmTimeStatistics(long viewID, long startTime,
            long endTime) {
        LOGGER.warn(
                "[Commoninfo]: getViewAlarmTimeStatistics by view ID , startTime, endTime: {} :{}:{}",
                viewID, startTime, endTime);

        AlarmTimeStatisticsInfo alarmTimeInfo = new AlarmTimeStatisticsInfo();

        EventViewConfigInfo viewInfo = EventMonitorDBMgrImpl.getInstance()
                .getViewConfiginfoByid(viewID);

        if (null != viewInfo) {
            long startTimeLocal = EventMonitorServiceCheckHelper.validateStartTime(
                    viewInfo, startTime);
            long endTimeLocal = EventMonitorServiceCheckHelper.validateEndTime(viewInfo,
                    endTime);

            // The alarm total from the DB manager is later subtracted from the minute count of the
            // same window, so both are combined as one unit.
            int alarmTime = EventMonitorDBMgrImpl.getInstance().getViewAlarmTimes(
                    viewID, startTimeLocal, endTimeLocal);

            int totalTimeInMin = EventViewCommonUtil.getMinuteDiff(startTimeLocal,
                    endTimeLocal);
            alarmTimeInfo.setTimeSum(totalTimeInMin);
            alarmTimeInfo.setAlarmTimeSum(alarmTime);
            alarmTimeInfo.setAlarmTimeSumPorportion(EventViewCommonUtil.getPercentage(
                    totalTimeInMin, alarmTime));
            // Normal time is the rest of the window: a 60-minute window with 15 alarm minutes
            // gives 45. Each proportion is computed by getPercentage with the window total as its
            // first argument.
            alarmTimeInfo.setNormalTimeSum(totalTimeInMin - alarmTime);
            alarmTimeInfo.setNormalTimeSumPorportion(EventViewCommonUtil.getPercentage(
                    totalTimeInMin, alarmTimeInfo.getNormalTimeSum()));
        }
        else {
            alarmTimeInfo.getErrorCode().setErrorCode(10009L);
            alarmTimeInfo.getErrorCode().setIsfinished(true);
        }
        LOGGER.warn("[Commoninfo]: getViewAlarmTimeStatistics Response: {}", alarmTimeInfo);
        return alarmTimeInfo;
    }

    @Override
    public AlarmFrequencyStatistics getViewAlarmFreqStatistics(long viewID,
            long startTime, long endTime) throws EventMonitorException {
        LOGGER.warn(
                "[Commoninfo]: AlarmFrequencyStatistics by view ID, startTime and endTime : {}:{}:{}",
                viewID, startTime, endTime);

        AlarmFrequencyStatistics response = new AlarmFrequencyStatistics();
        EventViewConfigInfo viewInfo = EventMonitorDBMgrImpl.getInstance()
                .getViewConfiginfoByid(viewID);
        if (null != viewInfo) {
            long startTimeLocal = EventMonitorServiceCheckHelper.validateStartTime(
                    viewInfo, startTime);
            long endTimeLocal = EventMonitorServiceCheckHelper.validateEndTime(viewInfo,
                    endTime);

            // TopNService groups the view's indicators into a map from resource type id to
            // indicator ids, and the loop builds one frequency entry per resource type.
            List<ViewIndicatorInfo> viewIndiList = EventMonitorDBMgrImpl.getInstance()
                    .getIndicatorsByViewID(viewID);

            Map<Integer, List<Integer>> mapResTypeIndiInfo = topNService
                    .populateResTypeIndiMap(viewIndiList);

            Iterator<Entry<Integer, List<Integer>>> it = mapResTypeIndiInfo
                    .entrySet().iterator();
            while (it.hasNext()) {
                Entry<Integer, List<Integer>> entry = it.next();
                // A fresh map for each resource type is passed to getEventCountByIndiIDs as an
                // output argument and filled with per-instance counts, beside the total it
                // returns. That map drives the service-type breakdown.
                Map<Long, Integer> mapResInsIDEventCount = new HashMap<Long, Integer>();

                int eventCount = EventMonitorDBMgrImpl.getInstance()
                        .getEventCountByIndiIDs(viewID, entry,
                                startTimeLocal, endTimeLocal, mapResInsIDEventCount);
                ResourceTypeAlarmFrequency resAlarmFre = buildResAlarmFre(entry, viewID,
                        mapResInsIDEventCount, eventCount);
                response.addAlarmFrequencty(resAlarmFre);
            }

            // Runs once, after every resource type entry has been added, so the overall figures
            // are derived from the full list.
            response.calculateFrequency();
        }
        else {
            LOGGER.warn("[Commoninfo]: No View Info found with viewID:{}", viewID);
            response.getErrorCode().setErrorCode(10009L);
            response.getErrorCode().setIsfinished(true);

        }
        LOGGER.warn("[Commoninfo]: AlarmFrequencyStatistics Response: {}", response);
        return response;
    }

    private ResourceTypeAlarmFrequency buildResAlarmFre(
            Entry<Integer, List<Integer>> entry, long viewID,
            Map<Long, Integer> mapResInsIDEventCount, int eventCount) {
        ResourceTypeAlarmFrequency resAlarmFre = new ResourceTypeAlarmFrequency();
        resAlarmFre.setResTypeId(entry.getKey());
        resAlarmFre.setResTypeName(ResourceSpecPropMgr
                .getInstance().getPropertyByResSpecID(entry.getKey())
                .getName());
        // Only key 2030 splits its frequency by service type using per-instance counts; every
        // other type takes the summed eventCount directly in the else branch.
        if (2030 == entry.getKey()) {
            // Service Type
            List<ViewPropertyInfo> propList = EventMonitorDBMgrImpl
                    .getInstance()
                    .getPropertyByViewID(
                            viewID,
                            ResourceSpecPropMgr
                                    .getInstance()
                                    .getPropertyByResSpecID(
                                            entry.getKey())
                                    .getServiceTypeID());
            // The property list fetched for this view and the type's service-type id gives each
            // resource instance its service type value, which becomes the grouping key.
            Map<String, Integer> mapServiceType = buildServiceTypeMap(
                    mapResInsIDEventCount, propList, viewID);
            List<ServiceAlarmFrequency> sevicesAlarmLst = new ArrayList<ServiceAlarmFrequency>(
                    mapServiceType.entrySet().size());

            Iterator<Entry<String, Integer>> serviceEntryItr = mapServiceType
                    .entrySet().iterator();
            while (serviceEntryItr.hasNext()) {
                Entry<String, Integer> modelentry = serviceEntryItr.next();
                ServiceAlarmFrequency serviceFre = new ServiceAlarmFrequency();
                serviceFre.setServiceType(modelentry.getKey());
                // A null total becomes frequency 0 instead of failing on unboxing.
                int size = null == modelentry.getValue() ? 0 : modelentry
                        .getValue();
                serviceFre.setFrequency(size);
                sevicesAlarmLst.add(serviceFre);
            }

            resAlarmFre.setSevicesAlarmLst(sevicesAlarmLst);
            // calculateFrequecy is called after the service list is set, so it sees every
            // per-service entry.
            resAlarmFre.calculateFrequecy();

        }
        else {            
            resAlarmFre.setFrequency(eventCount);
        }
        return resAlarmFre;
    }

    @Override
    public TopNStatisticsDataResp getIndiTopNStatistics(TopNStatisticsDataReq request) {

        LOGGER.warn("[Commoninfo]: Enter getIndiTopNStatistics ... ");
        TopNStatisticsDataResp response = new TopNStatisticsDataResp();
        EventViewConfigInfo viewInfo = EventMonitorDBMgrImpl.getInstance()
                .getViewConfiginfoByid(request.getTaskId());
        if (null != viewInfo) {
            // Views in either archive state are answered by TopNService from archived data; any
            // other status is computed from the running view.
            if (EnumViewState.ARCHIVE.getValue() == viewInfo.getStatus()
                    || EnumViewState.ARCHIVE_EXPIRE.getValue() == viewInfo.getStatus()) {
                response = topNService.getIndiTopNStatisticsForArchive(request);
                LOGGER.warn("[Commoninfo]: getIndiTopNStatisticsForArchive Response:{}:",
                        response);
            }
            else {
                response = getIndiTopNStatisticsForRunnigView(request, viewInfo);
                LOGGER.warn("[Commoninfo]: getIndiTopNStatisticsForRunnigView Response : {}",
                        response);

            }
        }
        else {
            // With no view, the freshly built empty response is returned and no error code is set.
            LOGGER.warn("[Commoninfo]: No View Info Found for viewID :{}",
                    request.getTaskId());
        }
        return response;
    }

    // Builds the TopN statistics of a view that is not archived.
    private TopNStatisticsDataResp getIndiTopNStatisticsForRunnigView(
            TopNStatisticsDataReq request, EventViewConfigInfo viewInfo) {
        TopNStatisticsDataResp response = new TopNStatisticsDataResp();
        // populateTime receives the request and view before any filter is built; buildViewTopNData
        // later reads start and end time from this same request object.
        topNService.populateTime(request, viewInfo);
        List<TopNResIndicator> indicatorLst = request.getIndicatorLst();
        int topNnum = request.getTopNum();
        // Same rule as the alarm-time query: 0 means use TOPN_DATA_COUNT, with 5 passed as the
        // fallback.
        if (0 == topNnum) {
            topNnum = EventMonitorResourceMgr.getInstance()
                    .getValueInt("TOPN_DATA_COUNT", 5);
        }
        EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();
        for (TopNResIndicator topNResIndicator : indicatorLst) {
            List<Long> listViewIDs = new ArrayList<Long>();
            listViewIDs.add(request.getTaskId());
            List<TopNIndiData> topNIndiList = new ArrayList<TopNIndiData>();
            TopNStatisticsData topNStatisticsData = new TopNStatisticsData();
            // The view configuration and its resources are reloaded for every requested resource
            // type, with the task id as the only view id; a null or empty result skips that type
            // without a log.
            List<EventViewConfigInfo> lstViews = dbManager
                    .getEventViewConfigInfo(listViewIDs, false, false,
                            EnumMonitor.MONITOR);
            if (null != lstViews && !lstViews.isEmpty()) {
                EventViewConfigInfo eventViewConfigInfo = lstViews.get(0);
                List<EventResourceInfo> lstEventResource = eventViewConfigInfo
                        .getLstEventResource();
                EventResourceInfo tmpEventResInfo = new EventResourceInfo();
                tmpEventResInfo.setResSpecId(topNResIndicator
                        .getResTypeId());
                // indexOf compares by equals against a probe holding only the resource spec id.
                // The found element replaces the probe so its selected indicators are available,
                // and a type missing from the view adds no entry to the response.
                int index = lstEventResource.indexOf(tmpEventResInfo);
                if (-1 != index) {
                    tmpEventResInfo = lstEventResource.get(index);
                    buildViewTopNData(tmpEventResInfo, topNResIndicator, topNnum, request,
                            topNIndiList);
                    topNStatisticsData
                            .setResTypeId(tmpEventResInfo.getResSpecId());
                    topNStatisticsData.setTopNum(topNnum);
                    // The entry is marked ascending, matching the asc flag set on every query
                    // filter in buildViewTopNData.
                    topNStatisticsData.setAscFlag(true);
                    topNStatisticsData.setTopNData(topNIndiList);
                    response.addTopNStatisticsData(topNStatisticsData);
                }
                else {
                    LOGGER.warn("[Commoninfo]: No Resource Found....!");
                }
            }
        }
        return response;

    }

    /**
     * Queries TopN rows for each requested indicator that the resource has selected, converts
     * them, and lets TopNService add them to topNIndiList, the list the caller attaches to its
     * statistics entry. Unselected indicators are skipped without a log.
     */
    public void buildViewTopNData(EventResourceInfo tmpEventResInfo,
            TopNResIndicator topNResIndicator, int topNnum, TopNStatisticsDataReq request,
            List<TopNIndiData> topNIndiList) {
        LOGGER.warn("[Commoninfo]: get runnig view TOPN Data view ID : {}",
                topNResIndicator);
        List<TopNIndicator> indiLst = topNResIndicator
                .getIndiLst();
        List<IndicatorInfo> selectedIndilst = tmpEventResInfo
                .getLstIndicators();
        for (TopNIndicator indicatorInfo : indiLst) {
            if (EventMonitorServiceCheckHelper.isSelectedIndicator(
                    indicatorInfo,
                    selectedIndilst)) {
                List<Data> dataList = new ArrayList<Data>();
                // Each indicator gets its own filter carrying the TopN count, the task id as view
                // id, and the start and end time from the request.
                TopNDataFilter filter = new TopNDataFilter();
                filter.setResTypeId(topNResIndicator.getResTypeId());
                filter.setResTypeName(topNResIndicator.getResTypeName());
                filter.setTonNum(topNnum);
                filter.setViewId(request.getTaskId());
                filter.setAsc(true);
                filter.setStartTime(request.getStartTime());
                filter.setEndTime(request.getEndTime());
                filter.setIndiId(indicatorInfo.getIndicatorId());
                List<ViewTopnNDataModel> topNdataList = EventMonitorDBMgrImpl
                        .getInstance().getTopNStatisticsDataForRunningView(
                                filter);
                populateDataList(topNdataList, dataList);
                // TopNService receives the resource, the converted rows and the target list;
                // dataList is rebuilt for each indicator, so rows never mix across indicators.
                topNService.populateTopNInidData(tmpEventResInfo, dataList,
                        topNIndiList, indicatorInfo);
            }
        }

    }

    /**
     * Converts DB rows to Data objects in order and appends them to the given list; a null row
     * list adds nothing. Double.parseDouble throws NumberFormatException for a non-numeric value
     * and NullPointerException for a null one.
     */
    private void populateDataList(List<ViewTopnNDataModel> topNdataList,
            List<Data> dataList) {
        if (null != topNdataList) {
            for (ViewTopnNDataModel topNData : topNdataList) {
                Data dataObj = new Data();
                dataObj.setResUniqueId(topNData.getUniqueId());
                dataObj.setIndiValue(Double.parseDouble(topNData.getIndiValue()));
                dataObj.setTime(topNData.getTime());
                dataList.add(dataObj);
            }
        }
    }

    /**
     * Sums per-instance event counts into per-service-type totals: instance 11 with 3 events and
     * instance 12 with 4, both with value "web", give "web" mapped to 7. An instance without a
     * matching property is dropped, and a null or empty count map or a null property list yields
     * an empty map.
     */
    private Map<String, Integer> buildServiceTypeMap(
            Map<Long, Integer> mapResInsIDEventCount, List<ViewPropertyInfo> propList,
            long viewID) {
        Map<String, Integer> mapResTypeEvent = new HashMap<String, Integer>();
        if (null != mapResInsIDEventCount && !mapResInsIDEventCount.isEmpty()
                && null != propList) {

            ViewPropertyInfo propInfo = null;
            Set<Entry<Long, Integer>> entrySet = mapResInsIDEventCount.entrySet();
            Iterator<Entry<Long, Integer>> iterator = entrySet.iterator();

            while (iterator.hasNext()) {
                Entry<Long, Integer> entry = iterator.next();
                propInfo = new ViewPropertyInfo();
                propInfo.setViewId(viewID);
                propInfo.setResId(entry.getKey());
                // indexOf compares by equals against a probe holding the view id and resource id;
                // the matched list element supplies the service type value.
                int index = propList.indexOf(propInfo);
                if (-1 != index) {
                    propInfo = propList.get(index);
                    int iLCount = 0;
                    // A missing key starts at 0, so the first instance of a service type stores
                    // its own count and later instances add to it.
                    Integer lastCount = mapResTypeEvent.get(propInfo.getValue());
                    iLCount = null != lastCount ? lastCount.intValue() : 0;
                    iLCount += entry.getValue();
                    mapResTypeEvent.put(propInfo.getValue(), iLCount);
                }

            }

        }
        return mapResTypeEvent;
    }

}
