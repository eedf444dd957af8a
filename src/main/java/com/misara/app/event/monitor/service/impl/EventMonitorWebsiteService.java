/*
 * Serves the event-monitor website operations as a Spring component by handing each call to a
 * collaborator rather than computing anything itself. View lifecycle, customization saves,
 * statistics and resource lookups go straight to the injected CommunicateService. Indicator,
 * topology and location work goes to a Calculator held by this instance, and alarm colouring goes
 * to an AlarmDyer. Time splitting and topology event details go through static methods. The
 * Calculator and AlarmDyer are built with the object but only receive the CommunicateService in
 * init, so they depend on Spring running init before any request arrives.
 */
package com.misara.app.event.monitor.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.majoreventassuranceservice.model.ResourceResponse;
import com.misara.app.event.monitor.handler.AlarmDyer;
import com.misara.app.event.monitor.handler.Calculator;
import com.misara.app.event.monitor.handler.CommunicateService;
import com.misara.app.event.monitor.handler.DataStatisticsService;
import com.misara.app.event.monitor.handler.TimeDivider;
import com.misara.app.event.monitor.model.LocationInfoAPP;
import com.misara.app.event.monitor.model.NameValuePair;
import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.app.event.monitor.model.SimpleResultInfo;
import com.misara.app.event.monitor.model.TimeBlock;
import com.misara.app.event.monitor.model.TopoKPIInfo;
import com.misara.app.event.monitor.service.inf.IEventMonitorWebsiteService;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfo;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfoResp;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfig;
import com.misara.cbb.eventmonitor.model.EditViewSessionInfoRsp;
import com.misara.cbb.eventmonitor.model.ErrorCodeResp;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndiAlarmTimeStatisticsDataRsp;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("iEventMonitorServiceImpl")
public class EventMonitorWebsiteService implements IEventMonitorWebsiteService {
    
    @Autowired
    DataStatisticsService dataStatisticsService; 
    
    @Autowired
    private CommunicateService communicateService;
    
    /**
     * Created here rather than injected, so it belongs to this service alone; it has no
     * CommunicateService until init runs.
     */
    private final Calculator calculator = new Calculator();

    private final AlarmDyer alarmDyer = new AlarmDyer();
    
    /**
     * Runs after field injection, which is why the CommunicateService can be handed on here and
     * not in the field initializers, where it would still be null.
     */
    @PostConstruct
    public void init() {
        this.calculator.setCommunicateService(communicateService);
        this.alarmDyer.setCommunicateService(communicateService);
    }
    
    @Override
    public void cleanarchiveview() {
        
    }

    @Override
    public CityNodeRingInfo getRingInfoList(Map<String, String> paraMap,String area) {
        CityNodeRingInfoResp rsp = communicateService.getRingInfoFromPerfInv(paraMap,area);
        // A null response and an empty list both end in null, so callers must handle null rather
        // than an exception. Only the first ring entry is returned even if several come back.
        if(rsp != null && CollectionUtils.isNotEmpty(rsp.getLstCityNodeRingInfo())) {
            return (CityNodeRingInfo) rsp.getLstCityNodeRingInfo().get(0);
        }
        return null;
    }

    @Override
    public List<NameValuePair> getCityNodes(String cityNodeId) {
        return Collections.emptyList();
    }

    @Override
    public SimpleResultInfo createView(String reqBody,HttpContext httpContext) throws ServiceException {
        return communicateService.createView(reqBody,httpContext);
    }

    @Override
    public EditViewSessionInfoRsp deleteView(List<Integer> viewIds, HttpContext httpContext) {
        return communicateService.deleteView(viewIds,httpContext);
    }

    @Override
    public EditViewSessionInfoRsp suspendView(List<Integer> viewIds, HttpContext httpContext) {
        return communicateService.suspendView(viewIds,httpContext);
    }

    @Override
    public EditViewSessionInfoRsp resumeView(List<Integer> viewIds, HttpContext httpContext) {
        return communicateService.resumeView(viewIds,httpContext);
    }

    @Override
    public List<EventViewConfigInfo> getEventViewConfigInfo(List<Long> viewId) {
    	return communicateService.getEventViewConfigInfo(viewId);
    }

    @Override
    public Map<String, List<Map<String, String>>> queryTopNIndicatorInfo(QueryParameter queryParameter) {
        return calculator.queryTopNIndicatorInfo(queryParameter);
    }

    @Override
    public Map<String, Collection<?>> queryTopoDetailEventInfo(long viewId, long eventStartTime, long eventEndTime) {
        // Goes through a static Calculator method, not the calculator field that init wires.
        return Calculator.queryTopoDetailEventInfo(viewId, eventStartTime, eventEndTime);
    }

    @Override
    public TopoKPIInfo queryTopoKPI(QueryParameter queryParams, String resUuid) {
        return calculator.queryTopoKPI(queryParams, resUuid);
    }

    @Override
    public List<DashboardIndicatorConfig> getCustomizeInfo(String userId, long viewId) {
        return calculator.getCustomizeInfo(userId, viewId);
    }

    @Override
    public ErrorCodeResp saveCustomizeInfo(List<DashboardIndicatorConfig> reqBody, HttpContext httpContext) {
        return communicateService.saveCustomizeInfo(reqBody,httpContext);
    }

    @Override
    public List<TimeBlock> divideTime(long eventStartTime, long eventEndTime, long viewId) {
        return TimeDivider.divideTime(eventStartTime, eventEndTime, viewId);
    }

    @Override
    public Set<Long> dyeAlarmColor(long viewId) {
        // Uses the AlarmDyer wired in init and returns its set of ids as is.
        return this.alarmDyer.dyeAlarmColor(viewId);
    }

	@Override
	public Map<String, Object> queryTopoAlarmInfo(long viewId, long eventStartTime, long eventEndTime) {
		return calculator.queryTopoAlarmInfo(viewId, eventStartTime, eventEndTime);
	}

	@Override
	public EventViewConfigInfo getEventViewConfigInfoByName(String viewName) {
		List<EventViewConfigInfo> view = communicateService.getEventViewConfigInfoByName(viewName);
		// CollectionUtils.isEmpty treats a null result and an empty result alike, so no match
		// yields null. When several views share the name, the first one returned wins.
		if (CollectionUtils.isEmpty(view)) {
			return null;
		}
		return view.get(0);
	}
	
	@Override
	public ErrorCodeResp saveLocation(LocationInfoAPP locationInfoAPP,HttpContext httpContext) {
	   return calculator.saveLocation(locationInfoAPP,httpContext);
	}
	
	@Override
    public IndiAlarmTimeStatisticsDataRsp indiStatistics(QueryParameter queryParameter){
		return communicateService.getIndiStatistics(queryParameter);
	}

	@Override
	public ResourceResponse getResourceInfoById(String id) throws ServiceException {
		return communicateService.getResourceInfoById(id);
	}

}
