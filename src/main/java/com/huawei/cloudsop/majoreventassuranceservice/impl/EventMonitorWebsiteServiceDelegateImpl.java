/*
 * Serves the event-monitor web endpoints. Each method takes the raw request values, turns JSON
 * text into maps or request objects where needed, passes the work to an event-monitor
 * collaborator, and returns that collaborator's result serialized to JSON. The class keeps no
 * state of its own beyond its six autowired services, so calls can come in any order. A few
 * methods validate or normalize first: they return an empty list or an error object, or throw,
 * without calling the backend when the input or the output is empty or malformed.
 */
package com.huawei.cloudsop.majoreventassuranceservice.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.majoreventassuranceservice.delegate.EventMonitorWebsiteServiceDelegate;
import com.huawei.cloudsop.majoreventassuranceservice.model.ResourceResponse;
import com.misara.app.event.monitor.common.AlarmQuery;
import com.misara.app.event.monitor.common.LangUtils;
import com.misara.app.event.monitor.handler.AlarmDyer;
import com.misara.app.event.monitor.handler.Calculator;
import com.misara.app.event.monitor.handler.CommunicateService;
import com.misara.app.event.monitor.handler.DataStatisticsService;
import com.misara.app.event.monitor.model.NameValuePair;
import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.app.event.monitor.model.RingAndNEInfo;
import com.misara.app.event.monitor.model.SimpleResultInfo;
import com.misara.app.event.monitor.model.TimeBlock;
import com.misara.app.event.monitor.model.TopoKPIInfo;
import com.misara.app.event.monitor.resource.EventMonitorResource;
import com.misara.cbb.alarm.model.CloudsopAlarmQueryBean;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.AreaUtil;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.model.AlarmFrequencyStatistics;
import com.misara.cbb.eventmonitor.model.AlarmTimeStatisticsInfo;
import com.misara.cbb.eventmonitor.model.CityNodeNEInfoListResp;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfo;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfig;
import com.misara.cbb.eventmonitor.model.EditViewSessionInfoRsp;
import com.misara.cbb.eventmonitor.model.ErrorCodeResp;
import com.misara.cbb.eventmonitor.model.EventViewBasicInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.GetEventViewBasicInfoRsp;
import com.misara.cbb.eventmonitor.model.IndiAlarmTimeStatisticsDataRsp;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.TopNStatisticsDataReq;
import com.misara.cbb.eventmonitor.model.TopNStatisticsDataResp;
import com.misara.srv.event.monitor.service.impl.EventViewService;
import com.misara.srv.event.monitor.service.impl.ViewThumbnailService;
import com.misara.srv.event.monitor.service.inf.IEventMonitorTopoService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Spring bean whose six collaborator fields are filled by field injection; every endpoint uses its
 * collaborator without a null check, so the bean must be fully wired before any request arrives.
 */
@Component
public class EventMonitorWebsiteServiceDelegateImpl implements EventMonitorWebsiteServiceDelegate {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(EventMonitorWebsiteServiceDelegateImpl.class);

    /**
     * Keys that checkCustomizeInfoParameter reads from each raw dashboard-config entry, so the
     * JSON sent to saveCustomizeInfo must use these exact names.
     */
    public static final String VIEW_ID = "viewId";

    public static final String RES_SPEC_ID = "resSpecId";

    public static final String INDICATOR_ID = "indicatorId";

    public static final String SELECTED = "selected";

    /**
     * Backs most endpoints: view lifecycle, time division, city nodes, rings, topology queries,
     * indicator statistics, and customize and location saving.
     */
    @Autowired
    private EventMonitorResource eventMonitorResource;

    /**
     * Used for the direct NE lookups and also handed to a fresh AlarmDyer or Calculator on each
     * call.
     */
    @Autowired
    private CommunicateService communicateService;

    @Autowired
    private EventViewService eventViewService;

    @Autowired
    private ViewThumbnailService viewThumbnailService;

    @Autowired
    private IEventMonitorTopoService eventMonitorTopoService;

    @Autowired
    private DataStatisticsService dataStatisticsService;

    @Override
    public void cleanarchiveview(final HttpContext httpContext) throws ServiceException {
        final SimpleDateFormat formatter = new SimpleDateFormat("YYYY-MM-dd HH:mm:ss", Locale.US);
        final String time = formatter.format(Calendar.getInstance().getTime());
        // The archive cleanup takes no arguments, so the HTTP context is not passed on.
        eventMonitorResource.cleanarchiveview();
    }

    @Override
    public String createView(final HttpContext httpContext, final String viewConfig) throws ServiceException {
        // The raw view config JSON and the HTTP context go to EventViewService unparsed, and the
        // SimpleResultInfo it returns is serialized as is.
        final SimpleResultInfo simpleResultInfo = eventViewService.createView(viewConfig, httpContext);
        return JsonUtil.toJson(simpleResultInfo);
    }

    @Override
    public String getAlarmFrequencyData(HttpContext context, int taskID, long startTime, long endTime) {
        // Frequency comes from DataStatisticsService, while getAlarmTimeData below sends the same
        // task and time range to the topology service; both pass the times through unchanged.
        AlarmFrequencyStatistics alarmFrequencyStatistics = dataStatisticsService.getAlarmFrequencyData(taskID, startTime, endTime);
        return JsonUtil.toJson(alarmFrequencyStatistics);
    }

    @Override
    public String getAlarmTimeData(HttpContext context, int taskID, long startTime, long endTime) {
        AlarmTimeStatisticsInfo alarmTimeStatisticsInfo = eventMonitorTopoService.getViewAlarmTimeStatistics(taskID, startTime, endTime);
        return JsonUtil.toJson(alarmTimeStatisticsInfo);
    }

    @Override
    public String getTopNData(HttpContext context, String reqStr) throws ServiceException {
        TopNStatisticsDataReq request = LangUtils.convertJsonStringToObject(reqStr, TopNStatisticsDataReq.class);
        // When the request text parses to null, a response with error code 10009 and isfinished
        // set to true is returned at once, so the topology service only ever sees a non-null
        // request.
        if (Objects.isNull(request)) {
            TopNStatisticsDataResp resp = new TopNStatisticsDataResp();
            resp.getErrorCode().setErrorCode(10009L);
            resp.getErrorCode().setErrMsg("Query Request Object is null");
            resp.getErrorCode().setIsfinished(true);
            return JsonUtil.toJson(resp);
        }
        TopNStatisticsDataResp topNStatisticsDataResp = eventMonitorTopoService.getIndiTopNStatistics(request);
        return JsonUtil.toJson(topNStatisticsDataResp);
    }

    @Override
    public String deleteView(final HttpContext httpContext, final String idMap) throws ServiceException {
        // The body is a JSON object mapping names to string lists, e.g. {"a":["3","7"]}; this same
        // parsed map is serialized back as the reply, so the caller gets its own ids echoed rather
        // than a result from deleteView.
        final Map<String, List<String>> valueMap = LangUtils.convertJsonStringToObject(idMap, new MapListTypeReference());
        eventMonitorResource.deleteView(valueMap, httpContext);
        return JsonUtil.toJson(valueMap);
    }

    @Override
    public String divideTime(final HttpContext httpContext, final long viewId, final long startTime, final long endTime) throws ServiceException {
        // The view's time blocks are returned as a JSON array in the order divideTime gives them.
        final List<TimeBlock> result = eventMonitorResource.divideTime(viewId, startTime, endTime);
        return JsonUtil.toJson(result);
    }

    @Override
    public String dyeAlarmColor(final HttpContext httpContext, final long viewId) {
        LOGGER.warn("[Begin]: EventMonitorResource.dyeAlarmColor start.");

        // A new AlarmDyer is built on each call and must receive the communicate service before
        // dyeAlarmColor runs; the set of ids it returns is serialized as a JSON array.
        AlarmDyer alarmDyer = new AlarmDyer();
        alarmDyer.setCommunicateService(communicateService);
        final Set<Long> result = alarmDyer.dyeAlarmColor(viewId);
        LOGGER.warn("[End]: EventMonitorResource.dyAlarmColor end.");
        return JsonUtil.toJson(result);
    }

    @Override
    public String queryAlarms(final HttpContext httpContext, final String filter) throws ServiceException {
        // The filter is logged at warn level before parsing; the parsed AlarmQuery then runs the
        // query itself through queryAlarmDetails, so no injected service takes part.
        LOGGER.warn("queryAlarms={}", filter);
        AlarmQuery alarmQuery = LangUtils.convertJsonStringToObject(filter, AlarmQuery.class);
        List<CloudsopAlarmQueryBean> results = alarmQuery.queryAlarmDetails();
        return JsonUtil.toJson(results);
    }

    @Override
    public String getCityNodes(HttpContext httpContext, String citynode) throws ServiceException {
        final List<NameValuePair> result = eventMonitorResource.getCityNodes(citynode);
        return JsonUtil.toJson(result);
    }

    @Override
    public String getCustomizeInfo(final HttpContext httpContext, final String userid, final long viewid) {
        // Same pattern as dyeAlarmColor: a per-call Calculator wired with the communicate service
        // returns the dashboard indicator configs for the user and view.
        Calculator calculator = new Calculator();
        calculator.setCommunicateService(communicateService);
        final List<DashboardIndicatorConfig> result = calculator.getCustomizeInfo(userid, viewid);
        return JsonUtil.toJson(result);
    }

    @Override
    public String getEventViewBasicInfo(final HttpContext httpContext, final String idMap) throws ServiceException {
        final Map<String, List<String>> valueMap = LangUtils.convertJsonStringToObject(idMap, new MapListTypeReference());
        // The result starts as an empty list, so both early exits, an empty status list and a null
        // thumbnail response, reply with the JSON of an empty list.
        List<EventViewBasicInfo> result = Collections.emptyList();
        // Statuses are pulled from the parsed id map by a static EventMonitorResource helper; when
        // it yields null or nothing, the thumbnail service is not called.
        List<Integer> statusList = EventMonitorResource.parseIntegerList(valueMap);
        if (CollectionUtils.isEmpty(statusList)) {
            return JsonUtil.toJson(result);
        }
        GetEventViewBasicInfoRsp sdkResponse = viewThumbnailService.getViewThumbnail(statusList);
        if (sdkResponse != null) {
            result = sdkResponse.getViewBasicInfoList();
        }
        return JsonUtil.toJson(result);
    }

    @Override
    public String getEventViewConfigInfo(HttpContext context, final String idMap) throws ServiceException {
        LOGGER.warn("[Begin]: EventMonitorResource.getEventViewConfigInfo start.");
        final Map<String, List<String>> valueMap = LangUtils.convertJsonStringToObject(idMap, new MapListTypeReference());
        // Same shape as getEventViewBasicInfo, but the ids are parsed as longs; an empty id list
        // is logged as an error and answered with an empty array.
        List<Long> viewIdList = EventMonitorResource.parseLongList(valueMap);
        if (CollectionUtils.isEmpty(viewIdList)) {
            LOGGER.error("getEventViewConfigInfo viewIdList is empty.Maybe the idMap is empty.");
            return JsonUtil.toJson(Collections.emptyList());
        }
        List<EventViewConfigInfo> result = eventViewService.getEventViewConfigInfo(viewIdList);
        // A null or empty service result is replaced with an empty list, so this endpoint always
        // answers with a serialized list and never with null.
        if (CollectionUtil.isEmpty(result)) {
            result = Collections.emptyList();
        }
        return JsonUtil.toJson(result);
    }

    @Override
    public String getNeList(final HttpContext httpContext, final String map) throws ServiceException {
        // The caller's area is taken from the HTTP context and sent along with the parsed string
        // map, so the result depends on the caller as well as on the filter.
        String area = AreaUtil.getArea(httpContext);
        final Map<String, String> valueMap = LangUtils.convertJsonStringToObject(map, new MapTypeReference());
        CityNodeNEInfoListResp cityNodeNEInfoListResp = communicateService.getNeInfoFromPerfInv(valueMap, area);
        return JsonUtil.toJson(cityNodeNEInfoListResp);
    }

    @Override
    public String getNeInfoListByRingUniqueID(HttpContext context, String domainType, long ringUniqueID,
                                              String citynode) {
        List<NEInfo> result = Collections.emptyList();
        // Unlike the list variant below, no area is passed here; the ring id goes out as its
        // decimal text, e.g. 42 becomes "42".
        CityNodeNEInfoListResp rsp = communicateService
                .getNeInfoFromPerfInvByRingUniqueID(citynode, domainType,
                        String.valueOf(ringUniqueID));
        // Only the first entry of the response's NE info list is used, and its NE list becomes the
        // reply; a null response or an empty list leaves the empty default.
        if (rsp != null && CollectionUtils.isNotEmpty(rsp.getNeInfoList())) {
            result = rsp.getNeInfoList().get(0).getNeList();
        }
        return JsonUtil.toJson(result);
    }

    @Override
    public String getNeInfoListByRingUniqueIDList(HttpContext context, String domainType, String ringUniqueIDs,
                                                  String citynode) {
        List<NEInfo> result = Collections.emptyList();
        if (StringUtils.isEmpty(ringUniqueIDs)) {
            LOGGER.error("getNeInfoListByRingUniqueIDList error, ringUniqueIDs is empty.");
            return JsonUtil.toJson(result);
        }
        String area = AreaUtil.getArea(context);
        // The ids are split on commas without trimming or dropping blanks: "12,34" gives
        // ["12","34"], "12, 34" gives ["12"," 34"], and "12,,34" keeps an empty id in the middle,
        // while Java's split drops trailing empties, so "12,34," gives two ids.
        String[] ids = ringUniqueIDs.split(",");
        List<String> lRingIDs = new ArrayList<String>(ids.length);
        for (String id : ids) {
            lRingIDs.add(id);
        }
        CityNodeNEInfoListResp rsp = communicateService
                .getNeInfoFromPerfInvByRingUniqueIDList(citynode, domainType,
                        lRingIDs, area);
        // As in the single-ring variant, only the NE list of the first response entry is returned.
        if (rsp != null && CollectionUtils.isNotEmpty(rsp.getNeInfoList())) {
            result = rsp.getNeInfoList().get(0).getNeList();
        }
        return JsonUtil.toJson(result);
    }

    @Override
    public String getRingAndNEInfo(HttpContext context, String domainType, String cityNodeId) throws ServiceException {
        // A static EventMonitorResource call, so the injected resource instance is not used here.
        RingAndNEInfo ringAndNEInfo = EventMonitorResource.getRingAndNEInfo(domainType, cityNodeId);
        return JsonUtil.toJson(ringAndNEInfo);
    }

    @Override
    public String getRingInfoList(final HttpContext httpContext, final String map) throws ServiceException {
        // The body is a flat JSON object of string values, sent with the HTTP context to
        // getRingInfoList.
        final Map<String, String> valueMap = LangUtils.convertJsonStringToObject(map, new MapTypeReference());
        CityNodeRingInfo cityNodeRingInfo = eventMonitorResource.getRingInfoList(valueMap, httpContext);
        return JsonUtil.toJson(cityNodeRingInfo);
    }

    @Override
    public String indiStatistics(HttpContext context, long viewID, int resTypeId, int indicatorId, String startTime,
                                 String endTime, final int topNum) throws ServiceException {
        // The numeric type and indicator ids are stored as decimal strings, e.g. resTypeId 5
        // becomes "5", while the start and end times arrive as text.
        QueryParameter queryParameter = new QueryParameter();
        queryParameter.setTopN(topNum);
        queryParameter.setResSpecId(String.valueOf(resTypeId));
        queryParameter.setIndicatorId(String.valueOf(indicatorId));
        // Long.parseLong throws NumberFormatException for text that is not a plain decimal long,
        // such as "" or "1.5e12", so bad times fail here before the resource is called.
        queryParameter.setStartTime(Long.parseLong(startTime));
        queryParameter.setEndTime(Long.parseLong(endTime));
        queryParameter.setViewId(viewID);
        IndiAlarmTimeStatisticsDataRsp rsp = eventMonitorResource.indiStatistics(queryParameter);
        return JsonUtil.toJson(rsp);
    }

    @Override
    public String queryTopNIndicatorInfo(final HttpContext httpContext, final String strParam) throws ServiceException {
        // This and the two topology queries below pass the raw parameter string through unparsed,
        // and each result map is serialized as returned.
        Map<String, List<Map<String, String>>> result = eventMonitorResource.queryTopNIndicatorInfo(strParam);
        return JsonUtil.toJson(result);
    }

    @Override
    public String queryTopoAlarmInfo(final HttpContext httpContext, final String strParam) throws ServiceException {
        Map<String, Object> result = eventMonitorResource.queryTopoAlarmInfo(strParam);
        return JsonUtil.toJson(result);
    }

    @Override
    public String queryTopoDetailEventInfo(final HttpContext httpContext, final String strParam)
            throws ServiceException {
        Map<String, Collection<?>> result = eventMonitorResource.queryTopoDetailEventInfo(strParam);
        return JsonUtil.toJson(result);
    }

    @Override
    public String queryTopoKPI(final HttpContext httpContext, long viewId, String resSpecId, String resUuid,
                               long startTime, long endTime) throws ServiceException {
        // The view, resource spec, resource id and time range are passed unchanged, and the
        // TopoKPIInfo is serialized as returned.
        TopoKPIInfo topoKPIInfo = eventMonitorResource.queryTopoKPI(viewId, resSpecId, resUuid, startTime, endTime);
        return JsonUtil.toJson(topoKPIInfo);
    }

    @Override
    public String resumeView(final HttpContext httpContext, String idMap) throws ServiceException {
        // resumeView and suspendView take the same list-valued id map and the context, and both
        // return the resource's edit-session response.
        Map<String, List<String>> valueMap = LangUtils.convertJsonStringToObject(idMap, new MapListTypeReference());
        EditViewSessionInfoRsp rsp = eventMonitorResource.resumeView(valueMap, httpContext);
        return JsonUtil.toJson(rsp);
    }

    @Override
    public String saveCustomizeInfo(final HttpContext httpContext, final String configListMap) throws ServiceException {
        // Validation runs on a loosely typed parse before the typed parse into
        // DashboardIndicatorConfig lists, so a malformed entry is rejected with a ServiceException
        // before anything is saved.
        checkCustomizeInfoParameter(configListMap);
        Map<String, List<DashboardIndicatorConfig>> valueMap = LangUtils.convertJsonStringToObject(configListMap,
                new DashboardInvConfigTypeReference());
        ErrorCodeResp result = eventMonitorResource.saveCustomizeInfo(valueMap, httpContext);
        return JsonUtil.toJson(result);
    }

    private void checkCustomizeInfoParameter(String configJson) throws ServiceException {
        // Each config entry is read as a raw map so every field can be checked as text before
        // typed binding; only the values of the top-level map are walked, and its keys are
        // ignored.
        Map<String, List<LinkedHashMap<?, ?>>> checkMap = LangUtils.convertJsonStringToObject(configJson, new TemTypeReference());
        for (List<LinkedHashMap<?, ?>> valueList : checkMap.values()) {
            for (LinkedHashMap<?, ?> item : valueList) {
                // Each value is turned into text first, so a missing key becomes "null"; viewId
                // must pass the long check and the other three the integer check, and the first
                // entry that fails any of the four throws code "10017" with HTTP status 400.
                if (!(LangUtils.isLong(String.valueOf(item.get(EventMonitorWebsiteServiceDelegateImpl.VIEW_ID))) &&
                        LangUtils.isInteger(String.valueOf(item.get(RES_SPEC_ID))) &&
                        LangUtils.isInteger(String.valueOf(item.get(INDICATOR_ID))) &&
                        LangUtils.isInteger(String.valueOf(item.get(SELECTED))))) {
                    throw new ServiceException(String.valueOf(10017L), 400);
                }
            }
        }
    }

    @Override
    public String saveLocation(HttpContext httpContext, String strParam) throws ServiceException {
        // The location string goes to the resource unparsed, together with the context, and the
        // error-code response is serialized as returned.
        ErrorCodeResp result = eventMonitorResource.saveLocation(strParam, httpContext);
        return JsonUtil.toJson(result);
    }

    @Override
    public String suspendView(HttpContext httpContext, String idMap) throws ServiceException {
        Map<String, List<String>> valueMap = LangUtils.convertJsonStringToObject(idMap, new MapListTypeReference());
        EditViewSessionInfoRsp rsp = eventMonitorResource.suspendView(valueMap, httpContext);
        return JsonUtil.toJson(rsp);
    }

    @Override
    public String getEventViewConfigInfoByName(HttpContext context, String viewname) throws ServiceException {
        // The view name is passed as given, and whatever config object the resource returns is
        // serialized.
        EventViewConfigInfo eventViewConfigInfo = eventMonitorResource.getEventViewConfigInfoByName(viewname);
        return JsonUtil.toJson(eventViewConfigInfo);
    }
    @Override
    public String getResourceInfoById(final HttpContext httpContext, String resourceReq) throws ServiceException {
        // The resource request string is passed unparsed, and the ResourceResponse is serialized
        // as returned.
        ResourceResponse response = eventMonitorResource.getResourceInfoById(resourceReq);
        return JsonUtil.toJson(response);
    }

    /**
     * These accessors let the collaborators be read or replaced without Spring; an instance made
     * with new needs every setter called before its endpoints run.
     */
    public EventMonitorResource getEventMonitorResource() {
        return eventMonitorResource;
    }

    public CommunicateService getCommunicateService() {
        return communicateService;
    }

    public EventViewService getEventViewService() {
        return eventViewService;
    }

    public ViewThumbnailService getViewThumbnailService() {
        return viewThumbnailService;
    }

    public IEventMonitorTopoService getEventMonitorTopoService() {
        return eventMonitorTopoService;
    }

    public DataStatisticsService getDataStatisticsService() {
        return dataStatisticsService;
    }

    public void setEventMonitorResource(EventMonitorResource eventMonitorResource) {
        this.eventMonitorResource = eventMonitorResource;
    }

    public void setCommunicateService(CommunicateService communicateService) {
        this.communicateService = communicateService;
    }

    public void setEventViewService(EventViewService eventViewService) {
        this.eventViewService = eventViewService;
    }

    public void setViewThumbnailService(ViewThumbnailService viewThumbnailService) {
        this.viewThumbnailService = viewThumbnailService;
    }

    public void setEventMonitorTopoService(IEventMonitorTopoService eventMonitorTopoService) {
        this.eventMonitorTopoService = eventMonitorTopoService;
    }

    public void setDataStatisticsService(DataStatisticsService dataStatisticsService) {
        this.dataStatisticsService = dataStatisticsService;
    }

    /**
     * Named subclasses of Jackson's TypeReference keep the full generic type at runtime, so the
     * JSON parse builds nested maps and lists of the declared element types.
     */
    private static class MapTypeReference extends TypeReference<Map<String, String>> {

    }

    private static class MapListTypeReference extends TypeReference<Map<String, List<String>>> {

    }

    private static class DashboardInvConfigTypeReference
            extends TypeReference<Map<String, List<DashboardIndicatorConfig>>> {

    }

    /**
     * Entries stay LinkedHashMap so checkCustomizeInfoParameter can inspect raw field values
     * before any typed conversion.
     */
    private static class TemTypeReference extends TypeReference<Map<String, List<LinkedHashMap<?, ?>>>> {

    }

}
