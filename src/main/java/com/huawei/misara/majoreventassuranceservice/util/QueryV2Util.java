/*
 * Queries link relations for a set of resource UUIDs from a remote v2 endpoint and reduces each
 * record to a small map of source and destination UUIDs. queryRelationList calls
 * queryRelationByV2, which builds a JSON body holding an "in" filter on DST_UUID, plus an "or"
 * filter on SRC_UUID for the Ring type. It posts that body with a 9-second timeout and parses a
 * 200 reply into InvDataResponse. Each record is converted to InventoryLinkRelation and passed to
 * parsedQueryV2Response, which keeps the UUIDs only for destination type "1050". The class holds
 * no mutable state.
 */
package com.huawei.misara.majoreventassuranceservice.util;

import com.google.common.collect.Maps;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过v2接口查询关联关系
 */
public final class QueryV2Util {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(QueryV2Util.class);

    /**
     * 每页条数
     */
    private static final int PAGESIZE = 1000;

    /**
     * 纯环型资源类型GUI定义
     */
    private static final String PURE_INV_RING_TYPE = "Ring";

    /**
     * Rest请求超时时间,单位ms
     */
    private static final int COMMON_REST_TIMEOUT = 9000;

    /**
     * 同步查询链路接口
     */
    private static final String QUERY_RELATION_URL_V2 = "/rest/perfinvolapanlyservice/v2/link";

    private QueryV2Util() {
    }


    /**
     * 查询关联关系
     *
     * @param resType 所属资源类型
     * @param dstuuids 资源UUID列表
     * @return 关联关系集合
     * @throws ServiceException 解析失败时抛出
     */
    public static List<Map<String, Object>> queryRelationList(String resType, List<String> dstuuids)
            throws ServiceException {
        // Accumulates converted records; it stays empty when there is no response, the request
        // fails or no records come back.
        List<Map<String, Object>> beans = new ArrayList<>();
        int getNumber;

        do {
            InvDataResponse batchDatas = queryRelationByV2(resType,dstuuids);
            // queryRelationByV2 returns null on a non-200 status, a null response or a
            // ServiceException, so a failed request yields an empty list here rather than an
            // exception.
            if (batchDatas == null || batchDatas.getRelData() == null) {
                return beans;
            }
            getNumber = batchDatas.getRelData().size();
            if (getNumber == 0) {
                return beans;
            }

            // 获取所有资源记录
            List<Map<String, Object>> recordList = batchDatas.getRelData();
            try {
                // 解析返回的json
                for (Map<String, Object> map : recordList) {
                    if (map == null) {
                        continue;
                    }
                    // Serializing the map and parsing it back copies its keys onto the
                    // InventoryLinkRelation fields; an IllegalArgumentException raised in this
                    // loop is logged and rethrown as ServiceException.
                    InventoryLinkRelation bean = JsonUtil.fromJson(JsonUtil.toJson(map), InventoryLinkRelation.class);
                    if (bean != null) {
                        // Records that fail the type check still add an empty map, so the result
                        // has one entry per non-null parsed record.
                        beans.add(parsedQueryV2Response(bean));
                    }
                }
            } catch (IllegalArgumentException e) {
                LOGGER.error("getInvResUuidsByPage failed:", e);
                throw new ServiceException(e);
            }
            // 请求不携带分页参数,重复请求只会返回相同数据,查询一次即结束
            break;

        } while (getNumber == PAGESIZE);
        return beans;
    }

    /**
     * Builds one filter clause whose id is the name used in the criteria expression, e.g.
     * ("dstUuidFilter", "DST_UUID", [a, b]) gives {id: dstUuidFilter, name: DST_UUID, value: [a,
     * b], operator: in}.
     */
    private static Map<String, Object> generateFiler(String id, String resId, List<String> resIds) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("id", id);
        filter.put("name", resId);
        filter.put("value", resIds);
        filter.put("operator", "in");
        return filter;
    }

    /**
     * Builds the request, posts it and returns the parsed body, or null when the response is null,
     * the status is not 200 or the post throws ServiceException, which is logged and not rethrown.
     */
    public static InvDataResponse queryRelationByV2(String resType, List<String> uuids) {
        RestfulOptions restfulOptions = new RestfulOptions();
        restfulOptions.setRestTimeout(COMMON_REST_TIMEOUT);
        Map<String, List<String>> names = new HashMap<>();
        // Columns requested for each relation row.
        names.put("name", Arrays.asList("SRC_UUID", "DST_UUID", "DST_RESTYPE", "SERVICETYPE", "RELATION", "SRCRESID", "DSTRESID"));
        List<Map<String, Object>> allfilters = getFilterMaps(uuids);

        Map<String, Object> filters = new HashMap<>();
        filters.put("criteria", "dstUuidFilter");
        filters.put("filters", allfilters);
        // For "Ring" the same UUIDs are also matched as sources, so a row matches if either end is
        // in the list. The clause is appended to the list already stored under "filters", which
        // works because the map holds that same list reference.
        if (PURE_INV_RING_TYPE.equals(resType)) {
            Map<String, Object> srcUuidFilter = generateFiler("srcUuidFilter", "SRC_UUID", uuids);
            allfilters.add(srcUuidFilter);
            filters.put("criteria", "dstUuidFilter or srcUuidFilter");
        }
        HashMap<String, Object> rowFilter = new HashMap<>();
        rowFilter.put("resType", resType);
        rowFilter.put("fileds", names);
        rowFilter.put("filters", filters);

        HashMap<String, Object> relationData = new HashMap<>();
        relationData.put("owner", "ANLY");
        relationData.put("rowFilter", rowFilter);

        InvDataResponse resp = null;
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.setRawData(JsonUtil.toJson(relationData));
        restfulParametes.putHttpContextHeader("Content-Type",
                "application/json;charset=UTF-8");
        RestfulResponse response = null;
        try {
            response = RestfulProxy.post(QUERY_RELATION_URL_V2, restfulParametes, restfulOptions);
            // Any status other than 200 leaves resp null.
            if (response != null && response.getStatus() == 200) {
                LOGGER.error("V2Relation Query , return code: {}, resType: {}", response.getStatus(), resType);
                final String resJson = response.getResponseContent();
                resp = JsonUtil.fromJson(resJson, InvDataResponse.class);
            }
        } catch (ServiceException e) {
            LOGGER.error(" relation {} error !", resType);
        }
        return resp;
    }

    /**
     * Returns a mutable ArrayList because queryRelationByV2 may append the source filter to it.
     */
    private static List<Map<String, Object>> getFilterMaps(List<String> uuids) {
        Map<String, Object> dstUuidFilter = generateFiler("dstUuidFilter", "DST_UUID", uuids);

        List<Map<String, Object>> allfilters = new ArrayList<>();
        allfilters.add(dstUuidFilter);
        return allfilters;
    }

    /**
     * Returns a new map with src_uuid and dst_uuid only when the destination type equals "1050",
     * and otherwise an empty map, never null.
     */
    public static Map<String, Object> parsedQueryV2Response(final InventoryLinkRelation inventoryLinkRelation) {
        Map<String, Object> tmpDatas = Maps.newHashMap();
        LOGGER.warn(" start parsedQueryV2Response dstrestype is {},", inventoryLinkRelation.getDstrestype());
        if (inventoryLinkRelation.getDstrestype() == null || !"1050".equals(inventoryLinkRelation.getDstrestype())) {
            return tmpDatas;
        }
        // 源资源UUID
        tmpDatas.put("src_uuid", inventoryLinkRelation.getSrcUuid());
        // 目标资源UUID
        tmpDatas.put("dst_uuid", inventoryLinkRelation.getDstUuid());
        return tmpDatas;
    }
}
