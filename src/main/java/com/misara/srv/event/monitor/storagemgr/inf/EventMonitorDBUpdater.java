/*
 * Declares the write side of the event monitor's storage layer. It covers inserts, updates and
 * deletes for view configuration, sessions, resources, events, top-N statistics, dashboard
 * indicators and topology state. Writes that can be rejected declare the checked
 * EventMonitorException; the rest can fail only with unchecked exceptions. insertPropertyInfoList
 * and dropEventViewInfoTable take an IEventMonitorDBMapper argument, so the caller supplies the
 * mapper those writes run through.
 */
package com.misara.srv.event.monitor.storagemgr.inf;

import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfigList;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.srv.event.monitor.model.HistoryDQInfo;
import com.misara.srv.event.monitor.model.TopNDataFilter;
import com.misara.srv.event.monitor.model.ViewEventModel;
import com.misara.srv.event.monitor.model.ViewPropertyInfo;
import com.misara.srv.event.monitor.model.ViewResAlarm;
import com.misara.srv.event.monitor.model.ViewResourceInfo;
import com.misara.srv.event.monitor.model.ViewSessionInfo;
import com.misara.srv.event.monitor.model.ViewTopnNDataModel;
import com.misara.srv.event.monitor.model.ViewTopnNDataResSpecIndiModel;
import com.misara.srv.event.monitor.util.EventMonitorException;

import java.util.List;
import java.util.Map;

/**
 * The contract fixes only signatures and checked exceptions; ordering, batching and transaction
 * scope are not expressed here, so callers cannot rely on them from this type alone.
 */
public interface EventMonitorDBUpdater {

    /**
     * @param eventViewInfo
     * @param linkList
     * @param neList
     * @throws EventMonitorException
     */
    void insertViewMonitorInstanceInfo(EventViewConfigInfo eventViewInfo,
            Map<Integer, List<ViewResourceInfo>> linkList, List<NEInfo> neList) throws EventMonitorException;


    /**
     * @param viewSessionInfo
     * @throws EventMonitorException
     */
    void insertViewSessionInfo(ViewSessionInfo viewSessionInfo) throws EventMonitorException;
    
    /**
     * Declares no checked exception, so a failure to store the history query record can only
     * surface as an unchecked exception.
     */
    void storeHistoryQueryDetails(HistoryDQInfo historyQueryInfo);
    
    /**
     * Events arrive grouped under an Integer key, one list per key, so a single call can carry
     * events for several keys at once.
     */
    void storeEventInfo(Map<Integer, List<ViewEventModel>> eventInfoList);
    
    /**
     * Takes the mapper as an argument instead of leaving the choice to the implementation, so the
     * insert runs through whichever mapper the caller already holds.
     */
    void insertPropertyInfoList(IEventMonitorDBMapper eventMonitorMapper,List<ViewPropertyInfo> viewPropertyInfoList);

	/**
	 * @param viewIndicatorInfoList
	 */
    int saveDashBoardIndiInfo(DashboardIndicatorConfigList viewIndicatorInfoList);
    /**
     * @param locationInfo
     */
    int saveViewTopologyState(LocationInfo locationInfo);
    
    /**
     * @param topnDataList
     */
    void insertTopNDataForArchive(List<ViewTopnNDataModel> topnDataList) throws EventMonitorException;
    
    /**
     * @param eventViewInfoArrayList
     */
    void insertTopnUpdatedtimeTable(List<EventViewConfigInfo> eventViewInfoArrayList);
    
    /**
     * @param resInfoList
     * @throws EventMonitorException
     */
    void updateResourceStatus(final List<ViewResourceInfo> resInfoList) throws EventMonitorException;
    
    /**
     * @param viewID
     * @throws EventMonitorException
     */
    void updateResourceInitStatus(long viewID) throws EventMonitorException;
    
    /**
     * @param viewID
     * @param state
     * @throws EventMonitorException
     */
    void updateViewInfoStatus(long viewID,int state) throws EventMonitorException;
    
    /**
     * @param type
     * @param ID
     */
    void updateIDByType(String type,long ID);
    
    /**
     * @param topnNDataModel
     */
    public void updateTopNData(ViewTopnNDataResSpecIndiModel topnNDataModel);
    
    public void updateResAlarm(List<ViewResAlarm> resAlarmList);
    
    /**
     * Unlike updateResAlarm above, this list update declares EventMonitorException, so callers
     * must handle a checked failure.
     */
    public void updateViewPropertyValues(List<ViewPropertyInfo> viewPropertyInfoList) throws EventMonitorException;
    
    /**
     * @param viewId
     * @param curTime
     * @param state
     */
    void updateLastTopNDataUpdateTime(long viewId, long curTime, int state);
   
    /**
     * @param sessionID
     */
    void deleteSessionBySessionID(String sessionID);
   
    /**
     * @param viewID
     * @throws EventMonitorException
     */
    void deleteViewInfo(long viewID) throws EventMonitorException;
    
	/**
	 * Takes viewID, resSpecID and a long record limit and returns an int;
	 * IEventMonitorDBMapper.deleteOldEvents takes the same three values, bound as limit, viewId
	 * and resSpecId.
	 */
	int deleteEventInfoRecords(long viewID,long resSpecID,long maxRecords);

    /**
     * @param viewID
     */
    int deleteOldTopNData(int viewID, int resSpecID, long startTime, long endTime, long nodeID);
    
    void delTopDataFromTopnDataResSpecIDTable(TopNDataFilter topNDataFilterData);
    
    /**
     * viewId is a boxed Long while nodeID is a primitive long, so only viewId can be passed as
     * null at the call site.
     */
    void deleteViewTopNData(Long viewId, long nodeID);

    /**
     * Takes a list of resource specification IDs for one view, while the mapper's
     * dropEventInfoTableByViewIDResSpecID handles a single view and resource specification pair
     * per call.
     */
    void dropEventViewInfoTable(IEventMonitorDBMapper monitorDBMapper,long viewID,List<Long> resSpecIDList) throws EventMonitorException;
}
