/*
 * Builds top-N indicator statistics for an event monitoring view and prepares the request data
 * behind them. getIndiTopNStatisticsForArchive keeps only the requested indicators that the view
 * has selected for each resource type. It then queries ranked rows through EventMonitorDBMgrImpl
 * and joins each row with indicator, resource and NE records for the same view, grouping values
 * per indicator with its thresholds. The public populate helpers serve callers that already hold
 * resource data: they append NE names to data points, group indicator ids by resource type, and
 * clamp request time windows. The class holds no state beyond its logger.
 */
package com.misara.srv.event.monitor.service.impl;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.model.Data;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.ThresholdInfo;
import com.misara.cbb.eventmonitor.model.TopNIndiData;
import com.misara.cbb.eventmonitor.model.TopNIndicator;
import com.misara.cbb.eventmonitor.model.TopNResIndicator;
import com.misara.cbb.eventmonitor.model.TopNStatisticsData;
import com.misara.cbb.eventmonitor.model.TopNStatisticsDataReq;
import com.misara.cbb.eventmonitor.model.TopNStatisticsDataResp;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;
import com.misara.srv.event.monitor.model.TopNDataFilter;
import com.misara.srv.event.monitor.model.ViewIndicatorInfo;
import com.misara.srv.event.monitor.model.ViewResourceInfo;
import com.misara.srv.event.monitor.model.ViewTopnNDataModel;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.EventMonitorResourceMgr;
import com.misara.srv.event.monitor.util.EventMonitorServicePopulateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class TopNService {
    
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(TopNService.class);
    
    /**
     * Produces at most one TopNStatisticsData per requested resource type, in request order. A
     * resource type is skipped when none of its requested indicators is selected in the view. An
     * EventMonitorException from one resource type is logged and the loop moves on, so the other
     * types still reach the response.
     */
    public TopNStatisticsDataResp getIndiTopNStatisticsForArchive(TopNStatisticsDataReq request) {
        LOGGER.warn("[Commoninfo]: Enter getIndiTopNStatistics for Archive View ... ");
        TopNStatisticsDataResp response = new TopNStatisticsDataResp();
        List<TopNResIndicator> indicatorLst = request.getIndicatorLst();

        // Declared outside the loop so the catch block can log the filter of the iteration that
        // failed.
        TopNDataFilter filter = null;
        List<ViewIndicatorInfo> viewIndiInfolist = EventMonitorDBMgrImpl.getInstance()
                .getSelectedIndicatorsByViewID(request.getTaskId());
        
        // A top-N count of 0 means the request left it unset, so the configured TOPN_DATA_COUNT is
        // used, falling back to 5 when that key has no value.
        int topNum = request.getTopNum();
        if (0 == topNum) {
            topNum = EventMonitorResourceMgr.getInstance().getValueInt("TOPN_DATA_COUNT", 5);
        }

        for (TopNResIndicator topNResIndicator : indicatorLst) {
            try {
                List<Integer> indiIDList = populateSelectedIndicators(viewIndiInfolist, topNResIndicator);
                if (indiIDList.isEmpty()) {
                    LOGGER.warn("[NULL], Indicator List is Empty task {} ", topNResIndicator);
                    continue;
                }
                
                filter = new TopNDataFilter();
                filter.setIndiLst(indiIDList);
                filter.setResTypeId(topNResIndicator.getResTypeId());
                filter.setResTypeName(topNResIndicator.getResTypeName());
                filter.setTonNum(topNum);
                filter.setViewId(request.getTaskId());
                // Every archive query is built with ascending order, and buildStatisticsData
                // copies this flag into the result.
                filter.setAsc(true);
                List<ViewTopnNDataModel> topNdataList = EventMonitorDBMgrImpl.getInstance()
                        .getTopNStatisticsData(filter);
                
                TopNStatisticsData statisticsData = null;
                statisticsData = getTopNStatisticsData(topNdataList, request.getTaskId(), filter);
                if (null != statisticsData) {
                    response.addTopNStatisticsData(statisticsData);
                }
            } catch (EventMonitorException e) {
                LOGGER.warn("[ServiceException]: Exception while getIndiTopNStatisticsForArchive {}, Exp : {} ",
                        filter, e.getMessage());
            }
        }

        return response;
    }

    /**
     * Turns the ranked rows into one TopNIndiData per indicator, each carrying that indicator's
     * threshold and its data points. Without rows it returns placeholders that hold thresholds but
     * no data.
     */
    private TopNStatisticsData getTopNStatisticsData(List<ViewTopnNDataModel> topNdataList, long taskID,
            TopNDataFilter filter) throws EventMonitorException {
        TopNStatisticsData statisticsData = buildStatisticsData(filter);

        // Uses every indicator of the view, not only the selected ones; populateIndicatorMap or
        // populateEmptyTopNData then narrows them to the filter's resource type.
        List<ViewIndicatorInfo> viewIndicators = EventMonitorDBMgrImpl.getInstance().getIndicatorsByViewID(taskID);
        
        // With no rows, each indicator of this resource type still gets an entry, so the caller
        // can show thresholds with no values.
        if (null == topNdataList || topNdataList.isEmpty()) {
            LOGGER.warn("[NULL], TopN statistics Data is empty or null {}", topNdataList);
            populateEmptyTopNData(statisticsData, viewIndicators);
            return statisticsData;
        }

        Map<Integer, ViewIndicatorInfo> mapIndiIDIndiInfo = EventMonitorServicePopulateHelper
                .populateIndicatorMap(viewIndicators, filter.getResTypeId());
        
        List<ViewResourceInfo> viewResInfo = EventMonitorDBMgrImpl.getInstance().getViewResourceList(taskID,
                EnumMonitor.MONITOR);
        Map<Long, ViewResourceInfo> mapResIDResinfo = populateResInfoMap(viewResInfo, filter.getResTypeId());

        Map<Integer, TopNIndiData> mapTempTopNData = new HashMap<>();
        ViewIndicatorInfo tmpIndiInfo = null;
        ViewResourceInfo tmpResInfo = null;
        Data data = null;
        Map<String, NEInfo> neInfoMap = EventMonitorDBMgrImpl.getInstance().getNEInfoMap(taskID);
        // Rows keep the order the query returned them in within each indicator group, because data
        // is appended as rows are read.
        for (ViewTopnNDataModel topnNData : topNdataList) {
            tmpIndiInfo = mapIndiIDIndiInfo.get(topnNData.getIndiId());
            tmpResInfo = mapResIDResinfo.get(topnNData.getUniqueId());

            // A row whose indicator or resource is no longer in the view's resource-type maps is
            // dropped instead of producing a nameless point.
            if (null == tmpIndiInfo || null == tmpResInfo) {
                LOGGER.warn("[NULL], Indi Info or Resource Info Not found {} ", topnNData);
                continue;
            }

            data = buildData(topnNData, tmpResInfo, neInfoMap);
            
            TopNIndiData topNTempNData = mapTempTopNData.get(topnNData.getIndiId());
            // The first row seen for an indicator creates its group and attaches the threshold
            // once; later rows only add data.
            if (null == topNTempNData) {
                topNTempNData = new TopNIndiData();
                topNTempNData.setIndicatorId(topnNData.getIndiId());
                topNTempNData.addThresholdinfo(tmpIndiInfo.getThresholdLevel(), tmpIndiInfo.getThresholdValues());
                mapTempTopNData.put(topnNData.getIndiId(), topNTempNData);
            }
            topNTempNData.addData(data);
        }
        
        // Groups come out in HashMap iteration order, which need not match the indicator order of
        // the request.
        Set<Map.Entry<Integer, TopNIndiData>> entrySet = mapTempTopNData.entrySet();
        for (Map.Entry<Integer, TopNIndiData> entry : entrySet) {
            statisticsData.addTopData(entry.getValue());
        }
        
        return statisticsData;
    }

    /**
     * Appends the NE name in parentheses when the resource's NE id is in the map. For example,
     * resource "port1" on NE "nodeA" becomes "port1(nodeA)", and without a matching NE it stays
     * "port1".
     */
    private Data buildData(ViewTopnNDataModel topnNData, ViewResourceInfo tmpResInfo,
            Map<String, NEInfo> neInfoMap) {
        Data data = new Data();
        data.setResUniqueId(topnNData.getUniqueId());
        String resName = tmpResInfo.getResName();
        long neId = tmpResInfo.getNeId();
        if (null != neInfoMap.get(String.valueOf(neId))) {
            String neName = "(" + neInfoMap.get(String.valueOf(neId)).getNeName() + ")";
            resName = resName + neName;
        }
        data.setResName(resName);
        
        // The stored value is text. A non-numeric value throws NumberFormatException, which the
        // caller's EventMonitorException handler does not catch.
        data.setIndiValue(Double.parseDouble(topnNData.getIndiValue()));
        data.setTime(topnNData.getTime());
        return data;
    }

    private TopNStatisticsData buildStatisticsData(TopNDataFilter filter) {
        TopNStatisticsData statisticsData = new TopNStatisticsData();
        statisticsData.setResTypeId(filter.getResTypeId());
        statisticsData.setResTypeName(filter.getResTypeName());
        statisticsData.setTopNum(filter.getTonNum());
        statisticsData.setAscFlag(filter.isAsc());
        return statisticsData;
    }
    
    /**
     * Adds one threshold-only TopNIndiData for each listed indicator whose resource spec matches
     * the statistics' resource type, unless data is already present.
     */
    private void populateEmptyTopNData(TopNStatisticsData statisticsData,
            List<ViewIndicatorInfo> selectViewIndicatorList) {
        if (CollectionUtils.isNotEmpty(statisticsData.getTopNData())) {
            return;
        }

        for (ViewIndicatorInfo item : selectViewIndicatorList) {
            if (item.getResSpecId() != statisticsData.getResTypeId()) {
                continue;
            }
            TopNIndiData date = new TopNIndiData();
            date.setIndicatorId(item.getIndicatorId());
            date.addThresholdinfo(item.getThresholdLevel(), item.getThresholdValues());
            statisticsData.addTopData(date);
        }
    }

    /**
     * Indexes the view's resources of one resource type by unique id. If two resources share an
     * id, the later one wins. A null or empty input yields an immutable empty map, which callers
     * only read.
     */
    private Map<Long, ViewResourceInfo> populateResInfoMap(List<ViewResourceInfo> viewResInfo, int restypeID) {
        if (null == viewResInfo || viewResInfo.isEmpty()) {
            LOGGER.warn("[NULL], Resource Info from DB is null or Empty  {}", viewResInfo);
            return Collections.emptyMap();
        }

        Map<Long, ViewResourceInfo> mapResIDResinfo = new HashMap<>();
        viewResInfo.stream().filter(item -> {
            return (restypeID == item.getResSpecId());
        }).forEach(item -> {
            ViewResourceInfo info = mapResIDResinfo.put(item.getUniqueId(), item);
        });
        return mapResIDResinfo;
    }

    /**
     * Renames the caller's Data objects in place and appends one TopNIndiData to topNIndiList.
     * That entry holds dataList itself, the indicator's name and id, and a threshold list with at
     * most one element.
     */
    public void populateTopNInidData(EventResourceInfo tmpEventResInfo, List<Data> dataList,
            List<TopNIndiData> topNIndiList, TopNIndicator indicatorInfo) {
        List<ThresholdInfo> thresholdInfoLst = new ArrayList<ThresholdInfo>();

        Map<Long, MonitorInstanceResource> resMap = new HashMap<Long, MonitorInstanceResource>(
                tmpEventResInfo.getLstInsResources().size());
        for (MonitorInstanceResource res : tmpEventResInfo.getLstInsResources()) {
            resMap.put(res.getUniqueId(), res);
        }

        TopNIndiData topNData = new TopNIndiData();
        Map<String, NEInfo> neInfoMap = new HashMap<String, NEInfo>();
        List<NEInfo> neInfoList = tmpEventResInfo.getLstNes();
        neInfoList.forEach((item) -> {
            NEInfo info = neInfoMap.put(String.valueOf(item.getNeId()), item);
        });

        // Data whose resource id is missing from the instance resources keeps the name it already
        // had.
        for (Data data : dataList) {
            MonitorInstanceResource tmpRes = resMap.get(data.getResUniqueId());
            if (null != tmpRes) {
                String resName = tmpRes.getResName();
                long neId = tmpRes.getNeId();
                if (null != neInfoMap.get(String.valueOf(neId))) {
                    String neName = "(" + neInfoMap.get(String.valueOf(neId)).getNeName() + ")";
                    resName = resName + neName;
                }
                data.setResName(resName);
            }
        }

        // The probe holds only the indicator id, so whether indexOf finds a match depends on how
        // IndicatorInfo defines equality. When nothing matches, the threshold list stays empty.
        IndicatorInfo eventIndiInfo = new IndicatorInfo();
        eventIndiInfo.setIndiId(indicatorInfo.getIndicatorId());
        int index = tmpEventResInfo.getLstIndicators().indexOf(eventIndiInfo);
        if (-1 != index) {
            eventIndiInfo = (IndicatorInfo) tmpEventResInfo.getLstIndicators().get(index);
            thresholdInfoLst.add(eventIndiInfo.getThresholdInfo());
        }

        topNData.setIndicatorId(indicatorInfo.getIndicatorId());
        topNData.setIndicatorName(indicatorInfo.getIndicatorName());
        topNData.setThresholdValues(thresholdInfoLst);
        topNData.setData(dataList);

        topNIndiList.add(topNData);

    }

    /**
     * Groups indicator ids by resource spec id and keeps list order and duplicates. It returns an
     * empty, modifiable map for null or empty input, never null.
     */
    public Map<Integer, List<Integer>> populateResTypeIndiMap(List<ViewIndicatorInfo> viewIndiList) {
        Map<Integer, List<Integer>> mapResTypeIndiInfo = new HashMap<>();
        if (null == viewIndiList || viewIndiList.isEmpty()) {
            return mapResTypeIndiInfo;
        }

        List<Integer> indiIDList;
        for (ViewIndicatorInfo viewIndicatorInfo : viewIndiList) {
            indiIDList = mapResTypeIndiInfo.get(viewIndicatorInfo.getResSpecId());
            if (null == indiIDList) {
                indiIDList = new ArrayList<>();
                mapResTypeIndiInfo.put(viewIndicatorInfo.getResSpecId(), indiIDList);
            }
            indiIDList.add(viewIndicatorInfo.getIndicatorId());
        }

        return mapResTypeIndiInfo;
    }
    
    /**
     * Returns the requested indicator ids that the view also selected for the request's resource
     * type, ordered as in the view list. For example, view indicators 101, 102 and 103 of type 7
     * with requested ids 103, 101 and 999 give 101 then 103. An empty request list gives an empty
     * result, which makes the archive loop skip that type.
     */
    public List<Integer> populateSelectedIndicators(List<ViewIndicatorInfo> viewIndiInfolist,
            TopNResIndicator topNResIndicator) {
        List<Integer> reqIndiIDList = topNResIndicator.populateIndiIDList();
        
        List<Integer> indiList = new ArrayList<>();
        if (null == viewIndiInfolist || viewIndiInfolist.isEmpty()) {
            return indiList;
        }
        
        for (ViewIndicatorInfo viewIndicatorInfo : viewIndiInfolist) {
            if (viewIndicatorInfo.getResSpecId() != topNResIndicator.getResTypeId()){
                continue;
            }
            
            // The warning is logged once for each matching view indicator, not once per call.
            if (CollectionUtils.isNotEmpty(reqIndiIDList)) {
                indiList.addAll(reqIndiIDList.stream().filter(item -> {
                    return (viewIndicatorInfo.getIndicatorId() == (item.intValue()));
                }).collect(Collectors.toList()));
            } else {
                LOGGER.warn("[Commoninfo]: No Indicator info found for the resSpecId {} ", topNResIndicator.getResTypeId());
            }
        }
        
        return indiList;
    }

    /**
     * Adjusts the request's time window in place, and only one branch runs. An explicit end time
     * is capped at the latest stored update, so end 5000 with last update 4000 becomes 4000. With
     * neither time set, only the start is taken from the view and the end stays 0. With only the
     * start set, the end becomes the earlier of the last update and the view's end.
     */
    public void populateTime(TopNStatisticsDataReq request, EventViewConfigInfo viewInfo) {
        long lastUdateTime = EventMonitorDBMgrImpl.getInstance()
                .getLastUpdateTimeForTopNData(viewInfo.getViewId());
        if (request.getEndTime() != 0l) {
            if (lastUdateTime < request.getEndTime()) {
                request.setEndTime(lastUdateTime);
            }
        } else if (request.getStartTime() == 0l) {
            request.setStartTime(viewInfo.getStartTime());
        } else if (request.getEndTime() == 0l) {
            long endTime = Math.min(lastUdateTime, viewInfo.getEndTime());
            request.setEndTime(endTime);
        }
    }
    

}
