/*
 * Fetches performance inventory records and relations from the inventory services, splitting large
 * ID lists into slices of 150 and paging inventory results 3000 at a time. queryGPInventory first
 * refreshes the shared emsId by a REST call. It then either sends the filter unchanged or, when
 * the first filter entry holds a list, runs one segment query per slice and joins the results.
 * queryGPInventorySegment pages the inventory service until a page comes back short, merging and
 * deduplicating records. queryGPRelation splits whichever of the source or destination lists
 * exceeds 150 and hands each slice to queryGPRelationSegment.
 */
package com.misara.srv.bandwidthanalyse.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvRelDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvRelService;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InventoryUtil {
    private static final Logger LOGGER =
            LoggerFactory.getLogger(InventoryUtil.class);
    // 每次请求最大资源数
    private static final int SPLIT_COUNT = 150;

    /**
     * Page size passed to PerfInvService.queryInventory; a page holding exactly this many records
     * makes the loop request the next page.
     */
    private static final int SIZE_PER_PAGE = 3000;

    private static final String EMS_ID = "emsID";

    private static final String EMPTY_STR = "";

    /**
     * Volatile because it is shared between threads: every queryGPInventory call overwrites it,
     * and queryGPInventorySegment reads it to build the one-element EMS id list. It holds "2" only
     * until the first query.
     */
    private static volatile String emsId = "2";

    private InventoryUtil() {

    }

    /**
     * 查询性能资源 queryGPInventory
     *
     * @param perfResType     性能资源类型
     * @param selectProperies 返回的性能属性
     * @param filter          过滤条件 filter
     *
     * @return List<Map<String, Object>>
     * @throws ServiceException ServiceException("queryGPInventory failed")
     */
    public static List<Map<String, Object>> queryGPInventory(String perfResType,
                                                             List<String> selectProperies,
                                                             Map<String, Object> filter) throws ServiceException {

        // Runs before any branch, so even a call with an empty filter makes the REST request; a
        // ServiceException here propagates wrapped as "queryEmsID failed".
        emsId = queryEmsID();
        // 非过多资源查询
        if (filter == null || filter.isEmpty()) {
            // With a null or empty filter the segment method returns an empty list at once, so no
            // inventory query is made.
            return queryGPInventorySegment(perfResType, selectProperies, filter);
        }

        // Only the first entry in the map's iteration order is checked and split; list values
        // under other keys are sent whole with every slice.
        Map.Entry<String, Object> entry = filter.entrySet().iterator().next();
        // 非过多资源查询
        if (!(entry.getValue() instanceof List)) {
            return queryGPInventorySegment(perfResType, selectProperies, filter);
        }
        // 下述情况为过多资源查询，需要进行分包
        List<?> objectList = (List) entry.getValue();
        List<Map<String, Object>> resultList = new LinkedList<Map<String, Object>>();
        // Example: 320 ids give ceil(320 / 150) = 3 slices, covering indexes 0-150, 150-300 and
        // 300-320.
        int segCount = (int) Math.ceil(objectList.size() * 1.0 / SPLIT_COUNT);
        for (int i = 0; i < segCount; i++) {
            LOGGER.warn("[Commoninfo]: splite num {} + 1 !", i);
            // The filter is copied so the caller's map is left as it was; subList is a view of the
            // original list, so that list must not be structurally changed while the loop runs.
            Map<String, Object> subFilter = new HashMap<String, Object>(filter);
            subFilter.put(entry.getKey(),
                    objectList.subList(i * SPLIT_COUNT, Math.min((i + 1) * SPLIT_COUNT, objectList.size())));
            // Slice results are appended in slice order, and records repeated across slices are
            // not removed here, unlike within one segment.
            resultList.addAll(queryGPInventorySegment(perfResType, selectProperies, subFilter));
        }

        return resultList;
    }

    /**
     * 内部调用 queryGPInventory 控制资源查询包大小
     *
     * @param perfResType     资源类型
     * @param selectProperies 返回的属性列表
     * @param filter          资源筛选
     *
     * @return List<Map<String, Object>>
     * @throws ServiceException ServiceException
     */
    private static List<Map<String, Object>> queryGPInventorySegment(String perfResType,
                                                                     List<String> selectProperies,
                                                                     Map<String, Object> filter)
            throws ServiceException {
        List<Map<String, Object>> retiveItems = new ArrayList<Map<String, Object>>();
        // filter不存在时,直接返回空
        if (MapUtils.isEmpty(filter)) return retiveItems;
        Set<String> filterSet = filter.keySet();
        if (CollectionUtils.isEmpty(filterSet)) return retiveItems;
        // A uuid key whose value is null or an empty list returns the empty result without calling
        // the service.
        for (Map.Entry<String, Object> entry : filter.entrySet()) {
            // uuid为空时,直接返回空
            if ("uuid".equals(entry.getKey())) {
                Object uuidObject = filter.get(entry.getKey());
                if (uuidObject == null) {
                    return retiveItems;
                } else if (uuidObject instanceof List && CollectionUtils.isEmpty((List) uuidObject))
                    return retiveItems;
            }
        }

        try {
            PerfInvDatas datas = new PerfInvDatas();
            List<String> emsIdList = new ArrayList<String>();
            emsIdList.add(emsId);
            // Pages are numbered from 1.
            int currentPage = 1;
            int number;
            Set<Map<String, Object>> resultList = new HashSet<Map<String, Object>>();
            do {
                PerfInvDatas subTrunkData = PerfInvService.queryInventory(perfResType, SIZE_PER_PAGE,
                        currentPage, filter, selectProperies, null,
                        null, emsIdList, null);

                // The total is overwritten on each page, and only the records are returned.
                datas.setTotalCount(subTrunkData.getTotalCount());
                // The loop goes on while a page is full. Example: 7000 records come back as pages
                // of 3000, 3000 and 1000, and the third page ends it; with exactly 6000, a third
                // request returns 0 records and ends it.
                number = subTrunkData.getDatas().size();
                // 请求页数自增
                currentPage = currentPage + 1;
                if (null == datas.getDatas()) {
                    datas.setDatas(subTrunkData.getDatas());
                } else {
                    // Pages are merged into one map under the service's record keys, so a record
                    // returned on two pages under the same key is kept once.
                    datas.getDatas().putAll(subTrunkData.getDatas());
                }
                // The whole accumulated map is added on each pass, and the HashSet absorbs the
                // repeats. Records with equal content also collapse into one, and the order of the
                // returned list is undefined.
                resultList.addAll(datas.getDatas().values());
            } while (number == SIZE_PER_PAGE);
            return new ArrayList<Map<String, Object>>(resultList);
        } catch (ServiceException e) {
            LOGGER.error("getGPInv error {}", e.getMessage());
            // Rethrown with the original as its cause, so callers see "queryGPInventory failed".
            throw new ServiceException("queryGPInventory failed", e);
        }
    }

    /**
     * 查询性能资源拓扑封装 queryGPRelation 用restbandwidth servicetype对networkelement 或 neinstance筛选.
     *
     * @param relRestBandWidthType 指标名称(relRestBandWidthType)
     * @param srcObjList           出口资源列表
     * @param dstObjList           入口资源列表
     * @param relateRestBandWidth  关联资源信息
     *
     * @return List<Map < String, Object>>
     * @throws ServiceException ServiceException("queryGPInvRelation failed")
     */
    public static List<Map<String, Object>> queryGPRelation(String relRestBandWidthType,
                                                            List<String> srcObjList,
                                                            List<String> dstObjList, String relateRestBandWidth)
            throws ServiceException {
        // The source list is checked first: if both lists exceed 150, only the source list is
        // split, and the full destination list goes with every slice.
        if (srcObjList != null && srcObjList.size() > SPLIT_COUNT) {
            List<Map<String, Object>> resultList = new LinkedList<Map<String, Object>>();
            // Example: 151 source ids give two slices, of 150 and 1.
            int segCount = (int) Math.ceil(srcObjList.size() * 1.0 / SPLIT_COUNT);
            for (int i = 0; i < segCount; i++) {
                LOGGER.warn("[Commoninfo]: srcIDList splite num {} + 1 !", i);
                resultList.addAll(queryGPRelationSegment(relRestBandWidthType,
                        srcObjList.subList(i * SPLIT_COUNT, Math.min((i + 1) * SPLIT_COUNT, srcObjList.size())),
                        dstObjList, relateRestBandWidth));

            }
            return resultList;
        } else if (dstObjList != null && dstObjList.size() > SPLIT_COUNT) {
            List<Map<String, Object>> resultList = new LinkedList<Map<String, Object>>();
            int segCount = (int) Math.ceil(dstObjList.size() * 1.0 / SPLIT_COUNT);
            for (int i = 0; i < segCount; i++) {
                LOGGER.warn("[Commoninfo]: dstIDList splite num {} + 1 !", i);
                resultList.addAll(queryGPRelationSegment(relRestBandWidthType, srcObjList,
                        dstObjList.subList(i * SPLIT_COUNT, Math.min((i + 1) * SPLIT_COUNT, dstObjList.size())),
                        relateRestBandWidth));

            }
            return resultList;

        } else {
            // Lists of 150 or fewer, or null lists, are passed unchanged in a single call.
            return queryGPRelationSegment(relRestBandWidthType, srcObjList, dstObjList, relateRestBandWidth);
        }

    }

    /**
     * 查询性能资源拓扑内部封装 queryGPRelationSegment.
     *
     * @param relationRestBandWidthType 指标名称(relRestBandWidthType)
     * @param srcIDList                 出口资源列表
     * @param dstIDList                 入口资源列表
     * @param relRestBandWidthType      关联资源信息
     *
     * @return List<Map < String, Object>>
     * @throws ServiceException ServiceException
     */
    private static List<Map<String, Object>> queryGPRelationSegment(String relationRestBandWidthType,
                                                                    List<String> srcIDList,
                                                                    List<String> dstIDList, String relRestBandWidthType)
            throws ServiceException {
        // Both id lists are serialized to JSON and logged at info level for every slice.
        LOGGER.info("getGPInvRelation resType {}, srcIDLiST {}, dstIDList {}, dstResType {}", relationRestBandWidthType,
                JsonUtil.toJson(srcIDList), JsonUtil.toJson(dstIDList), relRestBandWidthType);
        try {
            PerfInvRelDatas datas = PerfInvRelService.queryInvRel(relationRestBandWidthType, srcIDList,
                    dstIDList, relRestBandWidthType, null);
            // The service returns the relations as a map; only its values are returned, in that
            // map's iteration order.
            return new ArrayList<Map<String, Object>>(datas.getDatas().values());
        } catch (ServiceException e) {
            LOGGER.error("getGPInvRelation error {}", e.getMessage());
            throw new ServiceException("queryGPInvRelation failed", e);
        }
    }

    /**
     * private static String queryEmsID() .
     *
     * @return String
     * @throws ServiceException ServiceException("queryEmsID failed")
     */
    private static String queryEmsID() throws ServiceException {
        String emsID = EMPTY_STR;
        try {

            RestfulParametes restfulParametes = new RestfulParametes();
            // Plain GET with empty parameters to the system configuration service; its JSON body
            // is expected to be a list of objects.
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                    .get("/rest/misara/svc-sysconfig/v1/ems/emssrv", restfulParametes);
            List<Map<?, ?>> emsIdsList = JsonUtil.fromJson(response.getResponseContent(), new TempReferenc());
            // Only the first list entry is used; if it has no emsID key, String.valueOf turns the
            // null into the text "null". An empty or null list leaves the empty string.
            if (!CollectionUtils.isEmpty(emsIdsList)) {
                // 取列表第一个起作用
                emsID = String.valueOf(emsIdsList.get(0).get(EMS_ID));
            }
            LOGGER.warn("queryEmsID result: {} !", emsID);
            return emsID;
        } catch (ServiceException e) {
            LOGGER.error("queryEmsID ServiceException {}", e.getMessage());
            throw new ServiceException("queryEmsID failed", e);
        }
    }

    /**
     * A named subclass keeps the generic type List<Map<?, ?>> available to JSON deserialization,
     * which a plain Class object cannot carry.
     */
    private static class TempReferenc extends TypeReference<List<Map<?, ?>>> {
    }
}
