/*
 * Declares the MyBatis mapper for the event monitor's tables. Each method maps to a SQL statement,
 * and MyBatis supplies the implementation at runtime. Queries return model objects, ID lists, or
 * List of Map rows for aggregate results, and most writes return void, so row counts are not
 * exposed here. Parameters annotated with @Param are bound by that name in the statement;
 * unannotated parameters follow MyBatis's default naming. Alongside ordinary row operations, it
 * exposes create, drop and schema lookup calls keyed by a view and resource specification pair.
 */
package com.misara.srv.event.monitor.storagemgr.inf;

import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfig;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfigList;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.NodeLocationInfo;
import com.misara.cbb.eventmonitor.model.ViewEventTimeReq;
import com.misara.srv.event.monitor.model.EventInfoModel;
import com.misara.srv.event.monitor.model.HistoryDQInfo;
import com.misara.srv.event.monitor.model.TopNDataFilter;
import com.misara.srv.event.monitor.model.TopoLocationInfo;
import com.misara.srv.event.monitor.model.UniqueIDModel;
import com.misara.srv.event.monitor.model.UpgradeEventInfo;
import com.misara.srv.event.monitor.model.ViewEventFilter;
import com.misara.srv.event.monitor.model.ViewEventModel;
import com.misara.srv.event.monitor.model.ViewIndicatorInfo;
import com.misara.srv.event.monitor.model.ViewIndicatorInfoList;
import com.misara.srv.event.monitor.model.ViewNEInfo;
import com.misara.srv.event.monitor.model.ViewPropertyInfo;
import com.misara.srv.event.monitor.model.ViewPropertyInfoList;
import com.misara.srv.event.monitor.model.ViewResAlarm;
import com.misara.srv.event.monitor.model.ViewResourceInfo;
import com.misara.srv.event.monitor.model.ViewResourceInfoList;
import com.misara.srv.event.monitor.model.ViewSessionInfo;
import com.misara.srv.event.monitor.model.ViewTopnNDataModel;
import com.misara.srv.event.monitor.model.ViewTopnNDataResSpecIndiModel;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface IEventMonitorDBMapper {
	
	/**
	 * Takes no parameter, so any filtering of alarm resources has to be fixed inside the
	 * statement.
	 */
	List<ViewResAlarm> getAlarmRes();
	
	/**
	 * @param eventViewInfo
	 */
	void insertViewMonitorInstanceInfo(EventViewConfigInfo eventViewInfo);

	void updateResourceStatus(ViewResourceInfo resInfo);
	
	void updateResourceInitStatus(long viewID);

	/**
	 * @param viewSessionInfo
	 */
	void insertViewSessionInfo(ViewSessionInfo viewSessionInfo);

    /**
     * monitor is an int flag bound next to viewId; the values it accepts are defined by the
     * statement, not by this signature.
     */
    List<ViewResourceInfo> getResourceInfoListByViewId(@Param("viewId") long viewId,@Param("monitor") int monitor);

    /**
     * The list is bound as viewIdList, the name the statement must use to iterate it.
     */
    List<ViewResourceInfo> getResourceInfoListByViewIdList(@Param("viewIdList") List <Long> viewIdList);

    List<NEInfo> getNeInfoByViewID(@Param("viewId") long viewId);
	
	void deleteViewInfo(@Param("viewId") long viewId);
	
	void deleteViewNeInfoByViewID(@Param("viewId") long viewId);
	
	void deleteViewSessionInfoByViewID(@Param("viewId") long viewId);
	
	void deleteViewResInfoByViewID(@Param("viewId") long viewId);
	
	void deleteViewIndiInfoByViewID(@Param("viewId") long viewId);
	
	void deleteViewPropertyInfoByViewID(@Param("viewId") long viewId);
	
	List<EventViewConfigInfo> getEventViewInfo(List<Long> viewList);
	
	List<ViewIndicatorInfo> getIndicatorsByViewID(@Param("viewId") long viewId);
	
	List<ViewIndicatorInfo> getSelectedIndicatorsByViewID(@Param("viewId") long viewId);
	
	List<ViewPropertyInfo> getPropertyByViewID(@Param("viewId") long viewId);
	
	/**
	 * The whole list of event models is the query input, and matching rows come back as models of
	 * the same type.
	 */
	List<ViewEventModel> getEventInfo(List<ViewEventModel> eventInfo);
	
    EventViewConfigInfo getViewConfiginfoByid(@Param("viewId") long viewID);

    List<Long> getViewIDsByNodeID(@Param("nodeId") String nodeid);

    void insertViewNEList(ViewNEInfo viewNEInfo);

	void insertViewResourceList(ViewResourceInfoList viewResourceInfoList);

	void insertViewIndicatorList(ViewIndicatorInfoList viewIndicatorInfoList);

	/**
	 * The second value is bound as status, while the matching EventMonitorDBUpdater method names
	 * it state.
	 */
	void updateViewInfoStatus(@Param("viewId") long viewId, @Param("status") int status);

    List<Long> getEventOccurentTime(ViewEventTimeReq timeReq);

    List<EventViewConfigInfo> getViewInfoByStatus(List<Integer> states);

	List<Long> filterViewsWithAlarm(List<Long> linkIDArray);

	/**
	 * The Java parameter is eventiID but it is bound as viewId. Because the method returns a
	 * single String, MyBatis throws if the statement yields more than one row.
	 */
	String findNodeIDbyVIewID(@Param("viewId") long eventiID);

	void deleteSessionBySessionID(@Param("sessionID") String sessionID);
	
	List<ViewSessionInfo> loadViewSessionInfo();
	
    /**
     * Bound as IDtype and uniqueid, names that differ from the Java parameters type and ID.
     */
    void updateIDByType(@Param("IDtype") String type,@Param("uniqueid") long ID);
	
	List<UniqueIDModel> loadUniqueID();
	
	List<HistoryDQInfo> getHistoryQueryDetails();
	
	void storeHistoryQueryDetails(HistoryDQInfo historyQueryInfo);

	List<DashboardIndicatorConfig> getDashBoardIndiInfo(@Param("userId") String userId, @Param("viewId") long viewId);

    /**
     * Returns void, while EventMonitorDBUpdater.saveDashBoardIndiInfo returns int, so any count
     * reported there is produced outside this call.
     */
    void saveDashBoardIndiInfo(DashboardIndicatorConfigList viewIndicatorInfoList);
	
    String getHistoryQueryNodeID(@Param("nodeId") String nodeId,@Param("resSpecId") int resSpecId,@Param("period") int period);

    void updateHistoryQueryDetails(HistoryDQInfo historyQueryInfo);

    List<EventViewConfigInfo> getViewConfiginfoByName(@Param("viewName") String viewName);

    void insertViewPropertyInfoList(ViewPropertyInfoList viewPropertyInfoList);

	void deleteViewEventInfo(@Param("viewId") long viewId);

    List<Long> getViewAlarmTimes(@Param("viewId") long viewId,@Param("startTime") long startTime,@Param("endTime") long endTime,
            @Param("resSpecId") long resSpecId);

    List<ViewPropertyInfo> getPropertyByPropID(@Param("viewId") long viewId,@Param("propId") int propId);

    void insertTopNData(ViewTopnNDataResSpecIndiModel topnNDataModel);

    List<ViewTopnNDataModel> getTopNStatisticsData(TopNDataFilter topNDataFilterData);
    
    List<ViewTopnNDataModel> getTopNStatisticsDataForRunningView(TopNDataFilter topNDataFilterData);
	
    void deleteDashboardInidInfo(@Param("viewId") long viewId);

	/**
	 * Each result row comes back as a map from column label to value, so callers depend on the
	 * statement's column aliases; getViewTotalResCount below returns rows the same way.
	 */
	List<Map<String, Object>> getViewAlarmResCount(List<Long> linkIdList);
	
	List<Map<String, Object>> getViewTotalResCount(List<Long> linkIdList);
	
	void insertViewResAlarmTable(ViewResourceInfoList viewResourceInfoList);
	
	void deleteResourceAlamTable(@Param("viewId") long viewId);
	
	void updateResAlarm(ViewResAlarm resAlarm);
	
	void saveNETopologyState(TopoLocationInfo locationInfo);
	
	void saveGroupTopologyState(TopoLocationInfo locationInfo);
	
	List<NodeLocationInfo> getViewTopologyState(@Param("viewId") long viewId,@Param("type") int type);
	
	void deleteViewLocationInfo(@Param("viewId") long viewId);
	
    List<NEInfo> getMonitoredNeInfoByViewID(@Param("viewId") long viewId);

	List<NEInfo> getSelectedNeInfoByViewID(@Param("viewId") long viewId);
	
	void deleteViewTopNData(@Param("viewId") long viewId,@Param("resSpecId") long resSpecId);

	List<ViewResourceInfo> getMonitoredResources(@Param("viewId") long viewId);

	void updateViewPropertyValues(ViewPropertyInfo viewPropertyInfo);

    List<Map<String, Object>> getEventCountByIndiIDs(ViewEventFilter eventfilterData);

	List<Map<String, Object>> getEventTimeTopNData(TopNDataFilter topNDataFilterData);

    List<ViewResourceInfo> getResInfoByNodeID(@Param("nodeId") String nodeID);

    /**
     * Returns a primitive long, so a query yielding no row or NULL cannot be mapped, and MyBatis
     * throws instead of returning zero.
     */
    long getLastUpdateTimeForTopNData(@Param("viewId")long viewID);

	/**
	 * Shares the viewId, lastUpdatedTime and status bindings with
	 * insertLastTopNDataUpdateTimeAndStatus below.
	 */
	void updateLastTopNDataUpdateTime(@Param("viewId") long viewId,@Param("lastUpdatedTime") long curTime,@Param("status") int state);

    void insertLastTopNDataUpdateTimeAndStatus(@Param("viewId") long viewId,@Param("lastUpdatedTime") long curTime,@Param("status") int state);

    void storeEventInfoByViewIDResSpecID(EventInfoModel eventInfoModel);

	/**
	 * Returns a list of maps with Long values keyed by column label, so one call can carry several
	 * rows.
	 */
	List<Map<String, Long>> getMaxAndMinTimeForTopNData(@Param("resSpecId") int resSpecID,@Param("indicatorId") int indicatorId,
			@Param("viewId") long viewId);

	/**
	 * Binds resSpecId, indicatorId, viewId and a start and end time.
	 * EventMonitorDBUpdater.deleteOldTopNData instead takes viewID, resSpecID, a time range and a
	 * nodeID.
	 */
	void deleteOldTopNData(@Param("resSpecId") int resSpecID,@Param("indicatorId") int indicatorId,@Param("viewId") long viewId,
			@Param("startTime") long startTime,@Param("endTime") long endTime);

	void deleteTopNDataUpdateTime(@Param("viewId") long viewID);
	
	List<ViewTopnNDataModel> getExistingTopNData(TopNDataFilter topnFilter);
	
	void insertTopNDataForArchive(List<ViewTopnNDataModel> topnDataList);
	
	void delTopDataFromTopnDataResSpecIDTable(TopNDataFilter topnFilter);

	List<Map<String, Long>> getLastUpdateDataStatus(@Param("viewId") long viewId);
	
	void insertStartTimeIntoTopNDataTable(@Param("viewId") long viewId,@Param("startTime") long startTime);

	/**
	 * Shares the viewId and resSpecId pair with dropEventInfoTableByViewIDResSpecID,
	 * getEventViewCounts, deleteOldEvents and selectTblFromSchemaByName, so each of these acts on
	 * one view and resource specification per call.
	 */
	void createEventTableByViewIDAndResSpecID(@Param("viewId") long viewId,@Param("resSpecId") long resSpecID);

	List<Long> getResSpceIDsByViewID(@Param("viewId") long viewId);

	void dropEventInfoTableByViewIDResSpecID(@Param("viewId") long viewId,@Param("resSpecId") long resSpecID);
	
	/**
	 * A primitive long again, so a NULL or missing count makes MyBatis throw rather than return
	 * zero.
	 */
	long getEventViewCounts(@Param("viewId") long viewId,@Param("resSpecId") long resSpecID);
	
	/**
	 * limit is bound from tableRecordLimit alongside the same viewId and resSpecId pair counted by
	 * getEventViewCounts.
	 */
	void deleteOldEvents(@Param("limit") long tableRecordLimit,@Param("viewId") long viewId,@Param("resSpecId") long resSpecID);
	
	List<ViewEventModel> getEntInfoByResAndViewID(UpgradeEventInfo resFilterInfo);
	
    /**
     * Returns a boxed Integer, so an empty result comes back as null instead of failing like the
     * primitive long methods.
     */
    Integer getTotalCountEntInfoByResAndViewID(UpgradeEventInfo resFilterInfo);

    void deleteTopNData(@Param("viewId") long viewID);

    List<Long> getTopNDataByIndiAndViewID(@Param("viewId") long viewID);

    List<Long> getTopNDataViewId();

    List<Long> getResourceInfoInstanceIDList(@Param("viewId") Long viewId,@Param("resSpecId") Long resSpecID);

	/**
	 * Returns a single String, which MyBatis sets to null when no row matches.
	 */
	String selectTblFromSchemaByName(@Param("viewId") Long viewId,@Param("resSpecId") Long resSpecID);

    /**
     * Takes no parameters and returns a boxed Long, so an empty table yields null.
     */
    Long getOldestCreateTime();
}
