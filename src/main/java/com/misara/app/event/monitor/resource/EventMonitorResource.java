/*
 * Entry layer for event-monitor operations: each public method parses or checks its request,
 * delegates to one of three injected services or to DataBuffer, and returns the result. JSON
 * string parameters are converted through LangUtils, and a conversion that yields null makes the
 * method return null without calling a service. Id lists arrive as maps of string lists, and the
 * static parse helpers turn the first list into numbers, throwing a ServiceException with status
 * 400 on a bad entry. Ring data and time-block splits are served from DataBuffer, which is
 * refilled on a miss.
 */
package com.misara.app.event.monitor.resource;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.QueryParam;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.majoreventassuranceservice.model.ResourceResponse;
import com.misara.app.event.monitor.common.LangUtils;
import com.misara.app.event.monitor.handler.DataBuffer;
import com.misara.app.event.monitor.handler.ResourceCahce;
import com.misara.app.event.monitor.model.LocationInfoAPP;
import com.misara.app.event.monitor.model.NameValuePair;
import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.app.event.monitor.model.RingAndNEInfo;
import com.misara.app.event.monitor.model.TimeBlock;
import com.misara.app.event.monitor.model.TopoKPIInfo;
import com.misara.app.event.monitor.service.inf.IEventMonitorWebsiteService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.AreaUtil;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfo;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfig;
import com.misara.cbb.eventmonitor.model.EditViewSessionInfoRsp;
import com.misara.cbb.eventmonitor.model.ErrorCodeResp;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndiAlarmTimeStatisticsDataRsp;
import com.misara.srv.event.monitor.service.inf.IEventMonitorNEService;
import com.misara.srv.event.monitor.service.inf.IEventMonitorService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class EventMonitorResource {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(EventMonitorResource.class);

    /**
     * Extra seconds added to every time-block cache lifetime in divideTime, so entries stay cached
     * past the view's end time.
     */
    private static final int DATE_TO_SECOND = 86400;

    /**
     * The qualifier selects the bean named iEventMonitorServiceImpl for the website service
     * interface.
     */
    @Autowired
    @Qualifier(value="iEventMonitorServiceImpl")

    private IEventMonitorWebsiteService iEventMonitorWebsiteService;

    @Autowired
    private IEventMonitorNEService iEventMonitorNEService;

    /**
     * Used for archive cleanup and for looking up views by name.
     */
    @Autowired
    private IEventMonitorService iemService;
    /**
     * Triggers refreshRedisCache only when ResourceCahce reports that caching has not succeeded;
     * otherwise the call does nothing. The domain type is stored on DataBuffer before the refresh
     * is triggered.
     */
    public static void refreshCaChe(String domainType) {
    		if(!ResourceCahce.isCacheSuccess()){
    			DataBuffer.setDomainType(domainType);
    			DataBuffer.getInstance().refreshRedisCache();
    		}
    }
    public void cleanarchiveview() {
        iemService.cleanarchiveview();
    }




    /**
     * Only the first value list the map yields is read; with several keys, which list that is
     * depends on the map's iteration order. A null or empty map gives an empty list. Any entry
     * that LangUtils rejects as a long aborts the whole parse with code 10017 and status 400, so
     * no partial list is returned. For example, {"ids": ["5", "7"]} gives [5, 7], while ["5", "x"]
     * throws.
     */
    public static List<Long> parseLongList(Map<String, List<String>> idMap) throws ServiceException {
        List<Long> idList = new ArrayList<Long>();
        if (MapUtils.isNotEmpty(idMap)) {
            List<String> strList = idMap.values().iterator().next();
            for (String id : strList) {
                if (!LangUtils.isLong(id)) {
                    throw new ServiceException(String.valueOf(10017L), 400);
                }
                idList.add(Long.parseLong(id));
            }
        }

        return idList;
    }

    /**
     * Same rules as parseLongList, but for integers. The view operations below use it to turn
     * request id maps into view id lists.
     */
    public static List<Integer> parseIntegerList(Map<String, List<String>> statusMap) throws ServiceException {
        List<Integer> statusList = new ArrayList<Integer>();

        if (MapUtils.isNotEmpty(statusMap)) {
            List<String> strList = statusMap.values().iterator().next();
            for (String id : strList) {
                if (!LangUtils.isInteger(id)) {
                    throw new ServiceException(String.valueOf(10017L), 400);
                }
                statusList.add(Integer.valueOf(id));
            }
        }
        return statusList;
    }

    /**
     * Fetches top-N quality indicators over REST, with the view id in the path and the indicator
     * id, start time and end time as query parameters. A null or non-200 response yields an empty
     * mutable map. A ServiceException yields Collections.emptyMap(), which cannot be modified.
     */
    @SuppressWarnings("rawtypes")
	private static Map<String, List<Map<String, String>>> queryQualityTopNIndicatorInfo(QueryParameter queryParam) {
        RestfulParametes param = new RestfulParametes();
        String restUrl = "/rest/svc/sqm_network/v1/eventmonitor/topNIndicatorInfoy/";
		try {
			@SuppressWarnings({ "unchecked" })
			Map<String, List<Map<String, String>>> result = new HashMap();
			RestfulResponse restfulResponse = RestfulProxy.get("/rest/svc/sqm_network/v1/eventmonitor/topNIndicatorInfoy/" + queryParam.getViewId()
			            + "?" + "indicatorId=" + queryParam.getIndicatorId() + "&" + "startTime=" + queryParam.getStartTime() + "&" + "endTime=" + queryParam.getEndTime(), param);

			if (null != restfulResponse && restfulResponse.getStatus() == 200) {
	            // TempTypeRefrence supplies the full generic type so that JsonUtil can build the
	            // nested map.
	            result = JsonUtil.fromJson(restfulResponse.getResponseContent(), new TempTypeRefrence());
	        }
	        LOGGER.info("[Commoninfo]: queryQualityTopNIndicatorInfo.returnValue result is : {}", JsonUtil.toJson(result));
	        return result;
		} catch (ServiceException e) {
			LOGGER.error("[ServiceException]: request is {} and request type is get.Exception mesasge:{}","/rest/svc/sqm_network/v1/eventmonitor/topNIndicatorInfoy/",
	                e.getMessage());
			return Collections.emptyMap();
		}   
    }

    /**
     * The cache key is cityNodeId followed directly by domainType; for example, "1001" and "IP"
     * give "1001IP". On a miss the cache is refreshed and read once more, so null can still come
     * back if the refresh is skipped or the key stays absent.
     */
    public static RingAndNEInfo getRingAndNEInfo(String domainType,String cityNodeId){
    	RingAndNEInfo result = null;
    	result = DataBuffer.getInstance().getDataByNode(cityNodeId+domainType);
    	if(result==null){
    		refreshCaChe(domainType);
    		result = DataBuffer.getInstance().getDataByNode(cityNodeId+domainType);
    	}
    	return result;
    }

    public IEventMonitorNEService getiEventMonitorNEService() {
        return iEventMonitorNEService;
    }

    public void setiEventMonitorNEService(IEventMonitorNEService iEventMonitorNEService) {
        this.iEventMonitorNEService = iEventMonitorNEService;
    }

    public IEventMonitorWebsiteService getiEventMonitorWebsiteService() {
        return iEventMonitorWebsiteService;
    }

    public void setiEventMonitorWebsiteService(IEventMonitorWebsiteService iEventMonitorWebsiteService) {
        this.iEventMonitorWebsiteService = iEventMonitorWebsiteService;
    }

    /**
     * The area that AreaUtil resolves from the HTTP context is passed to the service alongside the
     * request map.
     */
    public CityNodeRingInfo getRingInfoList(Map<String, String> map, HttpContext httpContext) {
        String area = AreaUtil.getArea(httpContext);
        return iEventMonitorWebsiteService.getRingInfoList(map,area);
    }


  
    public List<NameValuePair> getCityNodes(@QueryParam("citynode") String cityNodeId) {
        return iEventMonitorWebsiteService.getCityNodes(cityNodeId);
    }

   

    /**
     * A malformed id throws before the service is called, so nothing is deleted. suspendView and
     * resumeView follow the same pattern.
     */
    public EditViewSessionInfoRsp deleteView(Map<String, List<String>> idMap,HttpContext httpContext) throws ServiceException {
        List<Integer> viewIdList = parseIntegerList(idMap);
        return iEventMonitorWebsiteService.deleteView(viewIdList,httpContext);
    }

    public EditViewSessionInfoRsp suspendView(Map<String, List<String>> idMap,HttpContext httpContext) throws ServiceException {
        List<Integer> viewIdList = parseIntegerList(idMap);
        return iEventMonitorWebsiteService.suspendView(viewIdList,httpContext);
    }

    public EditViewSessionInfoRsp resumeView(Map<String, List<String>> idMap,HttpContext httpContext) throws ServiceException {
        List<Integer> viewIdList = parseIntegerList(idMap);
        return iEventMonitorWebsiteService.resumeView(viewIdList,httpContext);
    }

  

    /**
     * Requests with resSpecId "3020" are answered by the REST helper above, and all others go to
     * the website service. Returns null when strParam does not convert to a QueryParameter.
     */
    public Map<String, List<Map<String, String>>> queryTopNIndicatorInfo(String strParam) throws ServiceException {

        LOGGER.warn("[Begin]: EventMonitorResource.queryTopNIndicatorInfo start. with strParam:{}", strParam);
        QueryParameter parameter = LangUtils.convertJsonStringToObject(strParam, QueryParameter.class);
        if (parameter == null) {
            return null;
        }
        String resSpecId = parameter.getResSpecId();
        Map<String, List<Map<String, String>>> result = null;
        if ("3020".equals(resSpecId)) {
            result = queryQualityTopNIndicatorInfo(parameter);
            LOGGER.info("[Commoninfo]: EventMonitorResource.queryQualityTopNIndicatorInfo end.json is {}", JsonUtil.toJson(result));
        } else {
            result = iEventMonitorWebsiteService.queryTopNIndicatorInfo(parameter);
            LOGGER.warn("[End]: EventMonitorResource.queryTopNIndicatorInfo end.");
        }

        return result;
    }

   
    /**
     * Only viewId, startTime and endTime from the parsed parameter reach the service; its other
     * fields are ignored.
     */
    public Map<String,Collection<?>> queryTopoDetailEventInfo(String strParam)throws ServiceException {

        LOGGER.warn("[Begin]: EventMonitorResource.queryTopoDetailEventInfo start. with strParam:{}", strParam);
        QueryParameter parameter = LangUtils.convertJsonStringToObject(strParam, QueryParameter.class);
        if (parameter == null) {
            return null;
        }
        long viewId = parameter.getViewId();
        long startTime = parameter.getStartTime();
        long endTime = parameter.getEndTime();
        Map<String,Collection<?>> result = iEventMonitorWebsiteService.queryTopoDetailEventInfo(viewId, startTime, endTime);
        LOGGER.warn("[End]: EventMonitorResource.queryTopoDetailEventInfo end.");
        return result;
    }

 

  
    /**
     * Wraps the loose arguments in a QueryParameter for the service. resUuid is not stored in it
     * and is passed separately.
     */
    public TopoKPIInfo queryTopoKPI(
            long viewId, String resSpecId, String resUuid, long startTime, long endTime) {

        LOGGER.warn("[Begin]: queryTopoKPI start, viewId:{},resSpecId:{},resUuid:{},startTime:{},endTime:{}",
        		viewId,resSpecId,resUuid, startTime, endTime);
        QueryParameter queryParameter = new QueryParameter();
        queryParameter.setViewId(viewId);
        queryParameter.setResSpecId(resSpecId);
        queryParameter.setStartTime(startTime);
        queryParameter.setEndTime(endTime);

        TopoKPIInfo topoKPIInfo =iEventMonitorWebsiteService.queryTopoKPI(queryParameter, resUuid);
        LOGGER.warn("[End]: queryTopoKPI end.");
        return topoKPIInfo;
    }
    /**
     * A null or empty map returns null without saving; otherwise only the first config list is
     * saved.
     */
    public ErrorCodeResp saveCustomizeInfo(Map<String,List<DashboardIndicatorConfig>> configListMap,HttpContext httpContext) {
    	if(configListMap==null||configListMap.isEmpty()){
    		return null;
    	}
    	List<DashboardIndicatorConfig> configList = configListMap.values().iterator().next();

        return iEventMonitorWebsiteService.saveCustomizeInfo(configList,httpContext);
    }

    /**
     * Validation runs before the cache lookup, so an invalid range throws even when blocks are
     * already cached for the view.
     */
    public List<TimeBlock> divideTime(@QueryParam("viewId") long viewId,
            @QueryParam("startTime") long startTime, @QueryParam("endTime") long endTime) throws ServiceException {
        LOGGER.warn("[Begin]: EventMonitorResource.divideTime start , viewId : {} , startTime : {} , endTime: {}",
                viewId, startTime, endTime);
        // Equal start and end times pass this check but fail the minimum-length check below.
        if (startTime > endTime) {
            LOGGER.error("[End]: EventMonitorResource.divideTime startTime larger Then endTime");
            throw new ServiceException(String.valueOf(10001), 400);
        }

        // The upper limit is 3 × 2620800000 = 7862400000 ms, and a longer range throws code 10016.
        long nonth = 3;
        long unitMonth = 2620800000L;
        if (endTime - startTime > nonth * unitMonth) {
            LOGGER.error("[End]: EventMonitorResource.divideTime endTime larger Then startTime 3 month");
            throw new ServiceException(String.valueOf(10016), 400);
        }
        // Ranges shorter than 900000 ms throw code 10018; a range of exactly 900000 ms passes.
        if (endTime - startTime < 900000L) {
            LOGGER.error("[End]: EventMonitorResource.divideTime task time too short");
            throw new ServiceException(String.valueOf(10018), 400);
        }

        List<TimeBlock> blocks = null;
        // Blocks are cached per view id. On a hit, the stored children are returned and the
        // service is not called.
        TimeBlock block = DataBuffer.getInstance().getTimeBlockCacheByViewID(viewId);
        if (null == block) {
           blocks = iEventMonitorWebsiteService.divideTime(startTime, endTime, viewId);
           // The parent block spans the requested range and holds the service's split as its
           // children, which is what a later cache hit returns.
           TimeBlock redisBlocks = new TimeBlock(startTime, endTime);
           redisBlocks.setChildrenBlocks(blocks);
           long curTime = new Date().getTime();
           // The lifetime in seconds is the time left until endTime, floored at 0, plus
           // DATE_TO_SECOND. For example, an endTime one hour ahead gives 3600 + 86400 = 90000
           // seconds, and an endTime already past gives 86400.
           long timeToLive = (endTime - curTime) / 1000;
           timeToLive = (timeToLive < 0) ? 0 : timeToLive;
           timeToLive = timeToLive + DATE_TO_SECOND;
           LOGGER.warn("[Commoninfo]: EventMonitorResource.divideTime timeToLive : {}", (int)timeToLive);
           DataBuffer.getInstance().setTimeBlockCacheByViewID(viewId, redisBlocks,(int)timeToLive);
        }
        else {
           LOGGER.warn("[Commoninfo]: EventMonitorResource.divideTime.getBlocksFromRedis");
           blocks = block.getChildrenBlocks();
        }
        LOGGER.warn("[End]: EventMonitorResource.divideTime end.");
        return blocks;

    }


    /**
     * Same parse-then-delegate flow as queryTopoDetailEventInfo, returning null when strParam does
     * not convert.
     */
    public Map<String, Object> queryTopoAlarmInfo(String strParam) throws ServiceException {

        LOGGER.warn("[Begin]: EventMonitorResource.queryTopoAlarmInfo start. with strParam:{}", strParam);
        QueryParameter parameter = LangUtils.convertJsonStringToObject(strParam, QueryParameter.class);
        if (parameter == null) {
            return null;
        }
        long viewId = parameter.getViewId();
        long startTime = parameter.getStartTime();
        long endTime = parameter.getEndTime();
        Map<String, Object> result = iEventMonitorWebsiteService.queryTopoAlarmInfo(viewId, startTime, endTime);
        LOGGER.warn("[End]: EventMonitorResource.queryTopoAlarmInfo end.");
        return result;

    }

    /**
     * Returns the first view the name lookup yields, or null when none match.
     */
    public EventViewConfigInfo getEventViewConfigInfoByName(String viewname) {
        LOGGER.warn("[getEventViewConfigInfoByName]: view name : {}", viewname);
        List<EventViewConfigInfo> sdkResponse = iemService.getViewInfoByViewName(viewname);
        if (CollectionUtils.isEmpty(sdkResponse)) {
            return null;
        }
        EventViewConfigInfo eventViewConfigInfo = sdkResponse.get(0);
        LOGGER.warn("[getEventViewConfigInfoByName]: view name : {}", viewname);
		return eventViewConfigInfo;
    }


    /**
     * A strParam that does not convert to LocationInfoAPP returns null without saving.
     */
    public ErrorCodeResp saveLocation(String strParam,HttpContext httpContext) throws ServiceException {
        LOGGER.warn("[Begin]: EventMonitorResource.saveLocation: {}", strParam);
        LocationInfoAPP locationInfoAPP = LangUtils.convertJsonStringToObject(strParam, LocationInfoAPP.class);
        if (locationInfoAPP == null) {
            return null;
        }
        ErrorCodeResp errorCodeResp = iEventMonitorWebsiteService.saveLocation(locationInfoAPP,httpContext);
        LOGGER.info("[End]: EventMonitorResource.saveLocation end.");
        return errorCodeResp;
    }

    /**
     * Passes the parameter to the service unchanged and returns its response.
     */
    public IndiAlarmTimeStatisticsDataRsp indiStatistics(QueryParameter queryParameter) {
        LOGGER.warn("[Begin]: EventMonitorResource.saveLocation: {} ", queryParameter);
        IndiAlarmTimeStatisticsDataRsp response = iEventMonitorWebsiteService.indiStatistics(queryParameter);
        LOGGER.warn("[End]: EventMonitorResource.saveLocation end.");
        return response;
    }
   /**
    * A null or empty request gets a new response whose only field set here is error code 400, and
    * the service is not called.
    */
   public ResourceResponse getResourceInfoById(String resourceReq) throws ServiceException {
   	   LOGGER.warn("EventMonitorResource.getResourceInfoById: getResourceRequest is {}", resourceReq);
   	   if (resourceReq == null || resourceReq.isEmpty()) {
	       LOGGER.error("EventMonitorResource.getResourceInfoById: resourceReq is null");
	       ResourceResponse response = new ResourceResponse();
	       response.setErrorCode(400);
	       return response;
	   }
   	   ResourceResponse response = iEventMonitorWebsiteService.getResourceInfoById(resourceReq);
   	   return response;
   }







    /**
     * Named subclass that keeps the generic type Map<String, List<Map<String, String>>> available
     * at runtime for JSON deserialisation.
     */
    static class TempTypeRefrence extends TypeReference<Map<String, List<Map<String, String>>>> {
        public TempTypeRefrence() {
        }
    }
}
