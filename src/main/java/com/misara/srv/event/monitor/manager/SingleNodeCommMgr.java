/*
 * Performs inventory queries, monitor-instance requests and history-data queries for one node by
 * sending REST calls, and catches and logs ServiceException instead of passing it on. Inventory
 * reads go through buildRequest, which turns the caller's resource spec, Filter, instance IDs and
 * attribute IDs into an InvQueryRequest. Its filter is built by filterConverter, then
 * addStatusFilter, then populateIdFilter, each adding to one criteria string. getInventory keeps
 * posting until hasMore says stop, while getInventoryByBatch posts once for a page the caller
 * chose. When a call fails, callers get a default response, or one with an error code, rather than
 * an exception.
 */
package com.misara.srv.event.monitor.manager;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.puer.framework.report.service.HistoryDQService;
import com.puer.framework.report.util.HistoryDQConvertUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.data.inventory.InvCondition;
import com.misara.cbb.data.inventory.InvFilter;
import com.misara.cbb.data.inventory.InvQueryData;
import com.misara.cbb.data.inventory.InvQueryRequest;
import com.misara.cbb.dataquery.history.req.HistoryDQRequest;
import com.misara.cbb.dataquery.history.req.Request;
import com.misara.cbb.dataquery.history.resp.ResponseExt;
import com.misara.cbb.monitorinstance.model.MonitorInstanceRequest;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResponse;
import com.misara.cbb.perfinventory.model.inv.PerfInventoryFilterResp;
import com.misara.cbb.perfinventory.model.sql.Condition;
import com.misara.cbb.perfinventory.model.sql.Filter;
import com.misara.cbb.sdk.json.JSONParser;
import com.misara.srv.event.monitor.model.QueryInventoryParameter;
import com.misara.srv.event.monitor.model.ViewSessionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Declares no instance fields; the batch size, the detail-log switch and the helpers
 * isRestfulRspOK, updateInventory and hasMore come from AbsEventMonitorCommMgr, so paging and
 * success checks follow that class.
 */
public class SingleNodeCommMgr extends AbsEventMonitorCommMgr {

    /**
     * 30 * 60 * 1000 = 1,800,000, used both for full inventory reads and for
     * createEventMonInstance.
     */
    private static final int REQUEST_TIMEOUT_INVENTORY = 30 * 60 * 1000;

    /**
     * 50 * 1000 = 50,000; getViewHistoryData uses it unless the caller passes a positive timeOut.
     */
    private static final int REQUEST_TIMEOUT_VIEW_HISTORY_DATA = 50 * 1000;

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(SingleNodeCommMgr.class);

    public SingleNodeCommMgr(String nodeId) {
        super(nodeId);
        LOGGER.warn("[SingleNodeCommMgr]: Constructor");
    }

    /**
     * Reads inventory in a do-while loop that accumulates every page into one
     * PerfInventoryFilterResp. The loop ends when a response reports zero total records or when
     * hasMore on the accumulated result returns false.
     */
    @Override
    public PerfInventoryFilterResp getInventory(int resSpecId, Filter filter, List<Long> listInvID,
        List<Integer> attrIDs) {
        LOGGER.warn("[CommonInfo]: getInventory() request receive for res SpecID : {}", resSpecId);
        PerfInventoryFilterResp invResponse = new PerfInventoryFilterResp();
        // The end iterator "0" and end row 0 are set before the first pass, so hasMore sees
        // defined values even if every call fails.
        invResponse.setEndItr(String.valueOf(0));
        invResponse.setEndRow(0);
        do {
            InvQueryRequest invQueryRequest = new InvQueryRequest();
            // Rebuilt on every pass with start row 0 and the inherited batch size. Only the
            // last-sync time stored in invResponse changes the request from one pass to the next.
            QueryInventoryParameter queryInventoryParameter =
                buildQueryInventoryParameter(resSpecId, filter, listInvID, attrIDs);
            // Sends the last-sync time saved by the previous pass. On the first pass this is
            // whatever a new PerfInventoryFilterResp holds.
            buildRequest(invQueryRequest, queryInventoryParameter, invResponse.getLastSyncTime());
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            final String req = JsonUtil.toJson(invQueryRequest);
            LOGGER.warn("[getInventory]: request :{}", req);
            restfulParametes.setRawData(req);
            RestfulOptions options = new RestfulOptions();
            // 2147483646 is one less than Integer.MAX_VALUE, which in practice removes the limit
            // on the size of the inventory response body.
            options.setBodySize(2147483646);
            options.setRestTimeout(REQUEST_TIMEOUT_INVENTORY);
            RestfulResponse response = new RestfulResponse();
            try {
                // If post throws, response stays the empty RestfulResponse built above, and
                // isRestfulRspOK below decides how the loop goes on.
                response = RestfulProxy.post("/rest/perfinvolapanlyservice/v1/inventory", restfulParametes, options);
            } catch (ServiceException exp) {
                LOGGER.error("[getInventory]: occur Service Exception during getInventory(), Exp : {}",
                    exp.getMessage());
            }
            if (isRestfulRspOK("/rest/perfinvolapanlyservice/v1/inventory", response)) {
                if (1 == detailLogEnable) {
                    LOGGER.warn("[getInventory]: content of response : {}", response.getResponseContent());
                }
                InvQueryData inventoryRsp = JsonUtil.fromJson(response.getResponseContent(), InvQueryData.class);
                // Stored before the zero-records check, so a pass that finds nothing still records
                // the sync time.
                invResponse.setLastSyncTime(inventoryRsp.getLastSynchTime());
                // break leaves the do-while at once, so hasMore is not consulted after an empty
                // page.
                if (0L == inventoryRsp.getTotalRecords()) {
                    LOGGER.warn("[getInventory] : No inventory found");
                    break;
                }
                updateInventory(invResponse, inventoryRsp);
            } else {
                LOGGER.error("[getInventory]:failed URI : {}, response : {}",
                    "/rest/perfinvolapanlyservice/v1/inventory", response);
            }
         } while ( hasMore(invResponse));
        LOGGER.warn("[getInventory]: Response: totalRecords,endRow,errorCode,errorMsg: {} {} {} {}",
            invResponse.getTotalRecords(), invResponse.getEndRow(), invResponse.getErrorCode(),
            invResponse.getErrorMsg());
        return invResponse;
    }

    /**
     * Starts every full read at row 0 with the inherited invBatchSize; the caller's lists and
     * filter are passed through without being copied.
     */
    private QueryInventoryParameter buildQueryInventoryParameter(int resSpecId, Filter filter, List<Long> listInvID,
        List<Integer> attrIDs) {
        QueryInventoryParameter queryInventoryParameter = new QueryInventoryParameter();
        queryInventoryParameter.setResSpecId(resSpecId);
        queryInventoryParameter.setFilter(filter);
        queryInventoryParameter.setListInvId(listInvID);
        queryInventoryParameter.setAttrIds(attrIDs);
        queryInventoryParameter.setStartRaw(0);
        queryInventoryParameter.setBatchSize(invBatchSize);
        return queryInventoryParameter;
    }

    /**
     * Fetches exactly one page, whose start row, batch size and filters come from the caller's
     * parameter. It sends no RestfulOptions, so the proxy's default timeout and body size apply.
     */
    @Override
    public PerfInventoryFilterResp getInventoryByBatch(QueryInventoryParameter queryInventoryParameter) {
        int resSpecId = queryInventoryParameter.getResSpecId();
        LOGGER.warn("[Commoninfo]: get Inventory request receive for res SpecID : {}", resSpecId);
        PerfInventoryFilterResp invResponse = new PerfInventoryFilterResp();
        invResponse.setEndItr(String.valueOf(0));
        InvQueryRequest invQueryRequest = new InvQueryRequest();
        // The last-sync time comes from a freshly built response, so this method never carries one
        // over between calls.
        buildRequest(invQueryRequest, queryInventoryParameter, invResponse.getLastSyncTime());
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        try {
            restfulParametes.setRawData(JsonUtil.toJson(invQueryRequest));
            RestfulResponse response = RestfulProxy.post("/rest/perfinvolapanlyservice/v1/inventory", restfulParametes);
            if (isRestfulRspOK("/rest/perfinvolapanlyservice/v1/inventory", response)) {
                if (1 == detailLogEnable) {
                    LOGGER.error("[Commoninfo]: getInventoryByBatch() >> : {}", response.getResponseContent());
                }
                InvQueryData inventoryRsp = JsonUtil.fromJson(response.getResponseContent(), InvQueryData.class);
                updateInventory(invResponse, inventoryRsp);
            } else {
                LOGGER.error("[Commonerror]: getInventoryByBatch() failed URI : {}, response : {}",
                    "/rest/perfinvolapanlyservice/v1/inventory", response);
            }
        } catch (ServiceException exp) {
            LOGGER.error("[ServiceException]: Service Exception occure during getInventoryByBatch() : {}",
                exp.getMessage());
            // After an exception the result is replaced by a blank response, which drops the end
            // iterator "0" set above. A plain failed status keeps that iterator.
            invResponse = new PerfInventoryFilterResp();
        }
        LOGGER.warn(
            "[Commoninfo]: getInventoryByBatch() Response: totalRecords,endRow,errorCode,errorMsg: {} {} {} {}",
            invResponse.getTotalRecords(), invResponse.getEndRow(), invResponse.getErrorCode(),
            invResponse.getErrorMsg());
        return invResponse;
    }

    /**
     * Fills invQueryRequest in place: spec ID and start row become strings, and the attribute type
     * is fixed at 0. The filter is built in this order: copy the caller's Filter, append the
     * status condition, then append the ID condition.
     */
    private void buildRequest(InvQueryRequest invQueryRequest, QueryInventoryParameter queryInventoryParameter,
        long lastSyncTime) {
        invQueryRequest.setResSpecType(String.valueOf(queryInventoryParameter.getResSpecId()));
        invQueryRequest.setPageToken(String.valueOf(queryInventoryParameter.getStartRaw()));
        invQueryRequest.setPageSize(queryInventoryParameter.getBatchSize());
        invQueryRequest.setLastSynchTime(lastSyncTime);
        List<Integer> attributeIDs = queryInventoryParameter.getAttrIds();
        List<Long> listInvID = queryInventoryParameter.getListInvId();
        Filter filter = queryInventoryParameter.getFilter();
        // A null attribute list becomes an empty field list; otherwise each ID is turned into a
        // string, so [3, 15] becomes ["3", "15"].
        if (attributeIDs == null) {
            invQueryRequest.setInventoryFields(Collections.emptyList());
        } else {
            List<String> attrIdList = new ArrayList<>(16);
            for (Integer item : attributeIDs) {
                attrIdList.add(String.valueOf(item));
            }
            invQueryRequest.setInventoryFields(attrIdList);
        }
        invQueryRequest.setAttrType(0);
        InvFilter invFilter = new InvFilter();
        filterConverter(invFilter, filter);
        addStatusFilter(invFilter, queryInventoryParameter.getResSpecId());
        if (CollectionUtils.isNotEmpty(listInvID)) {
            // With no caller Filter, the ID condition starts from a new InvFilter that holds only
            // the status condition.
            if (filter == null) {
                invFilter = new InvFilter();
                addStatusFilter(invFilter, queryInventoryParameter.getResSpecId());
            }
            LOGGER.info("Searching has specified res {} id {}", invQueryRequest.getResSpecType(), listInvID);
            // Example: criteria "c1 and c2" becomes "c1 and c2 and status" and then "c1 and c2 and
            // status and condition_idLst".
            invFilter = populateIdFilter(invFilter, listInvID, invQueryRequest.getResSpecType());
            LOGGER.info("After populate id filter, the new filter is {}", JsonUtil.toJson(invFilter));
        }
        invQueryRequest.setFilter(invFilter);
        LOGGER.info("the inventory query request is: {}", JsonUtil.toJson(invQueryRequest));
    }

    /**
     * Adds to the given filter and returns the same object; with a null or empty ID list it
     * returns the filter unchanged.
     */
    private InvFilter populateIdFilter(InvFilter filter, List<Long> idLst, String resid) {
        if (CollectionUtils.isEmpty(idLst)) {
            return filter;
        }
        String idCondName = "condition_idLst";
        // A blank criteria becomes just "condition_idLst"; otherwise the ID condition is ANDed on,
        // e.g. "status" becomes "status and condition_idLst".
        String idCriteria = StringUtils.isBlank(filter.getCriteria())
            ? idCondName
            : filter.getCriteria() + " and " + idCondName;
        filter.setCriteria(idCriteria);
        InvCondition idCond = new InvCondition();
        idCond.setId(idCondName);
        // " IN ".trim() gives "IN" with no spaces, unlike the padded " = " used by the status
        // condition.
        idCond.setOperator(" IN ".trim());
        // Every ID becomes a string value, so [7, 9] gives ["7", "9"]. The match is
        // case-insensitive, while converted caller conditions are case-sensitive.
        for (Long id : idLst) {
            idCond.getValues().add(String.valueOf(id));
        }
        idCond.setInvProperty(String.valueOf(1004));
        idCond.setResSpecID(resid);
        idCond.setCaseSensitive(false);
        filter.getPropCondList().add(idCond);
        return filter;
    }

    /**
     * A null oldFilter leaves newFilter unchanged. Otherwise the condition list and the dependent
     * list must both be non-null, because convertList loops over them directly.
     */
    private void filterConverter(InvFilter newFilter, Filter oldFilter) {
        if (oldFilter == null) {
            return;
        }
        newFilter.setCriteria(oldFilter.getCriteria());
        List<Condition> conditionList = oldFilter.getConditionList();
        List<Condition> dependentList = oldFilter.getDependentList();
        List<InvCondition> propCondList = new ArrayList<>(16);
        List<InvCondition> dependantCondList = new ArrayList<>(16);
        convertList(conditionList, propCondList);
        convertList(dependentList, dependantCondList);
        newFilter.setPropCondList(propCondList);
        newFilter.setDependantCondList(dependantCondList);
    }

    /**
     * Changes the caller's Condition objects as well as filling destList, because the normalised
     * value list is written back with setLstValues. Each condition's operator must be non-null,
     * since it is trimmed.
     */
    private void convertList(List<Condition> srcList, List<InvCondition> destList) {
        for (Condition item : srcList) {
            InvCondition invCondition = new InvCondition();
            invCondition.setId(item.getId());
            invCondition.setCaseSensitive(true);
            invCondition.setInvProperty(String.valueOf(item.getPropertyId()));
            invCondition.setOperator(item.getOperator());
            invCondition.setResSpecID(String.valueOf(item.getResSpecId()));
            // For like operator, the value is flattened to string, need to convert it
            if ("LIKE".equalsIgnoreCase(item.getOperator().trim()) && StringUtils.isNotBlank(item.getValue())) {
                // For example, the value "ab%,cd" stays one entry. Because the list is now
                // non-empty, the comma split below is skipped.
                item.setLstValues(Collections.singletonList(item.getValue()));
            }
            // Without a value list, multiple values are flattened to one string separated by commas
            if (CollectionUtils.isEmpty(item.getLstValues()) && StringUtils.isNotBlank(item.getValue())) {
                // The value "a, ,b" splits into "a", " " and "b", and the blank entry is dropped
                // to give ["a", "b"]. Entries are not trimmed, so "a, b" gives "a" and " b".
                String[] valueArr = item.getValue().split(",");
                List<String> valueList = Arrays.stream(valueArr).
                    filter(StringUtils::isNotBlank).collect(Collectors.toList());
                item.setLstValues(valueList);
            }
            // If the list is still empty and the value is blank, that empty or null list is passed
            // on as the values.
            invCondition.setValues(item.getLstValues());
            destList.add(invCondition);
        }
    }

    /**
     * Requires status = "0" for the given spec ID; it is always joined with " and ".
     */
    private void addStatusFilter(InvFilter filter, int resSpecId) {
        InvCondition statusCondition = new InvCondition();
        statusCondition.setId("status");
        statusCondition.setResSpecID(String.valueOf(resSpecId));
        statusCondition.setInvProperty("status");
        statusCondition.setOperator(" = ");
        statusCondition.setValues(Collections.singletonList(String.valueOf(0)));
        addFilterCondition(filter, " and ", statusCondition);
    }

    /**
     * A null condition is ignored. A null or empty criteria becomes just the condition ID;
     * otherwise the result is criteria + operator + ID, e.g. "c1" becomes "c1 and status".
     */
    private void addFilterCondition(InvFilter filter, String strLogicalOpr, InvCondition condition) {
        if (condition != null) {
            String defCriteria = filter.getCriteria();
            String finalCriteria = condition.getId();
            if (defCriteria != null && !defCriteria.isEmpty()) {
                finalCriteria = defCriteria + strLogicalOpr + finalCriteria;
            }
            filter.setCriteria(finalCriteria);
            filter.getPropCondList().add(condition);
        }
    }

    /**
     * Posts the request as JSON with the same 1,800,000 timeout and large body size as inventory
     * reads. On a failed status or a ServiceException it returns a default MonitorInstanceResponse
     * with no error code set.
     */
    @Override
    public MonitorInstanceResponse createEventMonInstance(MonitorInstanceRequest monitorRequest) {
        LOGGER.info("[createView]: Create Monitor Instance request : {}", monitorRequest.toString());
        MonitorInstanceResponse insResponse = new MonitorInstanceResponse();
        String strURL = "/rest/misara/svc-inventory/v1/instance/config";
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");
        restfulParametes.setRawData(JsonUtil.toJson(monitorRequest));
        try {
            RestfulOptions options = new RestfulOptions();
            options.setBodySize(2147483646);
            options.setRestTimeout(REQUEST_TIMEOUT_INVENTORY);
            RestfulResponse response = RestfulProxy.post(strURL, restfulParametes, options);
            if (isRestfulRspOK(strURL, response)) {
                insResponse = (MonitorInstanceResponse) JSONParser.parseObject(response.getResponseContent(),
                    MonitorInstanceResponse.class);
            } else {
                LOGGER.error("[createView]: createEventMonInstance() Failed : response : {}", response);
            }
        } catch (ServiceException exp) {
            LOGGER.error("[createView]: Service Exception occur during createEventMonInstance(): {}",
                exp.getMessage());
        }
        return insResponse;
    }

    /**
     * Asks for session status with a GET request; the session ID is sent as the "session_id"
     * parameter. Any failure returns a default response.
     */
    @Override
    public MonitorInstanceResponse getSessionStatus(ViewSessionInfo sessionInfo) {
        LOGGER.info("[CommonInfo]: Get Session Status:{}", sessionInfo.toString());
        MonitorInstanceResponse insResponse = new MonitorInstanceResponse();
        String strURL = "/rest/misara/svc-inventory/v1/instance/status";
        RestfulParametes restParameters = new RestfulParametes();
        restParameters.put("session_id", sessionInfo.getSessionId());
        LOGGER.info("[CommonInfo]:the parameters of query session status :{}", JsonUtil.toJson(restParameters));
        try {
            RestfulResponse response = RestfulProxy.get(strURL, restParameters);
            if (isRestfulRspOK(strURL, response)) {
                insResponse = (MonitorInstanceResponse) JSONParser.parseObject(response.getResponseContent(),
                    MonitorInstanceResponse.class);
                LOGGER.info("[CommonInfo]: Get Operate Status SUCCESS Response : {}", insResponse.toString());
            } else {
                LOGGER.error("[ErrorInfo]: failed to get session status");
            }
        } catch (ServiceException exp) {
            LOGGER.error("[ServiceException]: Service Exception occure during Get Operate Status : {}",
                exp.getMessage());
        }
        return insResponse;
    }
    
    /**
     * Posts to the same config URL as createEventMonInstance, but with the proxy's default
     * options. Only a thrown ServiceException is turned into an explicit error response; a failed
     * status returns the default object.
     */
    @Override
    public MonitorInstanceResponse sendOprViewReqtoCityNode(MonitorInstanceRequest delMonitorRequest) {
        LOGGER.info("[Commoninfo]: Send Operations Monitor Instance Request : {}", delMonitorRequest);
        MonitorInstanceResponse insResponse = new MonitorInstanceResponse();
        String strURL = "/rest/misara/svc-inventory/v1/instance/config";
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");
        restfulParametes.setRawData(JsonUtil.toJson(delMonitorRequest));
        try {
            RestfulResponse response = RestfulProxy.post(strURL, restfulParametes);
            if (isRestfulRspOK(strURL, response)) {
                insResponse = (MonitorInstanceResponse) JSONParser.parseObject(response.getResponseContent(),MonitorInstanceResponse.class);
            } else {
                LOGGER.info("[Commoninfo]: sendOprViewReqtoCityNode() failed Response : {}", response);
            }
        } catch (ServiceException exp) {
            LOGGER.error("[ServiceException]: Service Exception occure during sendOprViewReqtoCityNode() : {}",exp.getMessage());
            // Error code 101, finished set to true and an empty session ID show callers that the
            // exchange ended without a session.
            insResponse.setErrorCode(101);
            insResponse.setFinished(true);
            insResponse.setSessionID("");
        }
        return insResponse;
    }

    /**
     * Converts the query to a HistoryDQRequest, makes sure "res_ins_id" is among the requested
     * properties, and sends it through HistoryDQService. A ServiceException yields an empty
     * ResponseExt.
     */
    @Override
    public ResponseExt getViewHistoryData(Request historyDataReq, int isTopn, int timeOut) {
        ResponseExt response = new ResponseExt();
        try {
            HistoryDQRequest request = HistoryDQConvertUtil.convertRequest(historyDataReq);
            // Top-N is enabled only when isTopn is exactly 1; any other value, including 2, turns
            // it off.
            request.setTopN(isTopn == 1);
            request.setHideTotals(false);
            if (Objects.isNull(request.getInvProperties())) {
                // Collections.singletonList cannot be modified, so any later add to this property
                // list would throw.
                request.setInvProperties(Collections.singletonList("res_ins_id"));
            } else if (!request.getInvProperties().contains("res_ins_id")){
                // Adds to the caller's list, so that list must be modifiable.
                request.getInvProperties().add("res_ins_id");
            }
            LOGGER.info("getViewHistoryData req {}", JsonUtil.toJson(request));
            RestfulParametes restfulParametes = HistoryDQService.buildHisdataDQParams(request);
            RestfulOptions options = new RestfulOptions();
            options.setRestTimeout(REQUEST_TIMEOUT_VIEW_HISTORY_DATA);
            // A timeOut of 0 or less keeps the 50,000 default; for example, 120000 replaces it.
            if (0 < timeOut) {
                options.setRestTimeout(timeOut);
            }
            response = HistoryDQService.qryHistoryData(restfulParametes, options);
            LOGGER.warn("getViewHistoryData rsp size : {}", response.getTotal());
        } catch (ServiceException exp) {
            LOGGER.error("[ServiceException]: Service Exception occure during getViewHistoryData(): {}",
                exp.getMessage());
        }
        return response;
    }
}
