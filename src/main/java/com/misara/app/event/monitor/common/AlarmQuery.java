/*
 * Fetches current alarms from the fault REST service in two stages: queryAlarmDetails first posts
 * the configured size, sort and filter condition to get alarm CSNs, then pulls full alarm records
 * for those CSNs in batches. When the filter list has exactly four entries and the fourth is named
 * MOI, the CSN query runs once per listed value and the results are merged without duplicates.
 * Callers set size, sort and query through the setters before calling queryAlarmDetails. HTTP
 * errors and service exceptions are logged and turned into empty results, never thrown.
 */
package com.misara.app.event.monitor.common;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.alarm.model.CloudsopAlarmCsnList;
import com.misara.cbb.alarm.model.CloudsopAlarmQueryBean;
import com.misara.cbb.alarm.model.CloudsopAlarmQueryCondition;
import com.misara.cbb.alarm.model.CloudsopAlarmQueryParam;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 当前告警查询参数
 *
 */
public class AlarmQuery {
    private static final Logger LOGGER = OssLogFactory.getLogger(AlarmQuery.class);

    /**
     * Sent as the size of every CSN request, including each per-value request in the MOI split.
     */
    private static final int DEFAULT_PAGE_SIZE = 50;

    /**
     *  告警组装异常详情每次查询上限
     */
    private static final int ALARM_DETAILS_MAX_QUERY_SIZE = 200;

    /**
     *  告网元查询条件类型
     */
    private static final int FILTER_MOI_POSITION = 4;

    /**
     *  告网元查询条件类型所在下标
     */
    private static final int FILTER_MOI_INDEX = 3;

    /**
     * 每页大小
     */
    private int size = DEFAULT_PAGE_SIZE;

    /**
     * 排序
     */
    private List<Map<String, String>> sort;

    /**
     * 查询条件
     */
    private CloudsopAlarmQueryCondition query;

    List<Map<String, String>> getSort() {
        return sort;
    }

    /**
     *  查询告警
     * @return alarms
     */
    private List<Long> queryAlarmCsns() {
        // The param holds a reference to the same query object, so the in-place edits to the MOI
        // filter below are picked up each time the param is serialized.
        CloudsopAlarmQueryParam paras = new CloudsopAlarmQueryParam();
        paras.setSize(size);
        paras.setQuery(query);
        paras.setSort(sort);
        List<?> testIds = null;
        Set<Long> snsSet = new HashSet<>();

        // The split applies only when there are exactly four filters and the one at index 3 is a
        // map whose name is MOI; any other shape sends the condition unchanged in one request.
        if (null != (query) && null != query.getFilters() && query.getFilters().size() == FILTER_MOI_POSITION) {
            Map<String, Object> moi = (Map<String, Object>) query.getFilters().get(FILTER_MOI_INDEX);
            if (null != moi && "MOI".equals(moi.get("name"))) {
                testIds = (List<?>) moi.get("values");
            }
        }

        LOGGER.info("testIds is {}", JsonUtil.toJson(testIds));

        // Without MOI values a single request is made and its CSN list is returned as is, with
        // duplicates and order kept.
        if (null == testIds) {
            return queryAlarmCsnsByTestId(paras);
        } else {
            // An empty values list runs no request and returns an empty list. The filter map is
            // overwritten in place, so after the loop the query condition holds only the last
            // value.
            for (Object testId : testIds) {
                // 只查一个网元的当前告警
                ((Map<String, Object>) query.getFilters().get(FILTER_MOI_INDEX))
                        .put("values", Collections.singletonList(testId));
                List<Long> tmpcns = queryAlarmCsnsByTestId(paras);
                // Merged through a HashSet: a CSN reported for two values appears once, and the
                // returned list does not follow the service's order.
                snsSet.addAll(tmpcns);
                LOGGER.info("testId {} find csns is {}", testId, JsonUtil.toJson(tmpcns));
            }
            LOGGER.info("query Csns is {}", JsonUtil.toJson(snsSet));
            return new ArrayList<>(snsSet);
        }
    }

    /**
     * Posts the param as JSON to the CSN endpoint; a non-200 status or a ServiceException yields
     * an empty list, so a failing value in the MOI loop contributes nothing.
     */
    private List<Long> queryAlarmCsnsByTestId(CloudsopAlarmQueryParam paras) {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");
        String paramJson = JsonUtil.toJson(paras);
        restfulParametes.setRawData(paramJson);
        LOGGER.warn("queryAlarmCsns={}", paramJson);

        try {
            RestfulResponse restResponse = RestfulProxy.post("/rest/fault/v1/current-alarms/csns",
                    restfulParametes);
            if (200 != restResponse.getStatus()) {
                LOGGER.error("rsp error. status={}, content={}", restResponse.getStatus(), restResponse.getResponseContent());
                return Collections.emptyList();
            }

            CloudsopAlarmCsnList alarms = JsonUtil.fromJson(restResponse.getResponseContent(), CloudsopAlarmCsnList.class);
            return alarms.getCsns();

        } catch (ServiceException e) {
            LOGGER.error("queryAlarmCsns ex:{}.", e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Runs the CSN lookup and then the detail lookup; an empty CSN list skips the second stage.
     */
    public List<CloudsopAlarmQueryBean> queryAlarmDetails() {
        List<Long> alarmCsns = queryAlarmCsns();
        return queryAlarmDetails(alarmCsns);

    }

    /**
     *  查询告警具体详情
     * @return
     */
    private List<CloudsopAlarmQueryBean> queryAlarmDetails(List<Long> alarmCsns) {
        if (CollectionUtils.isEmpty(alarmCsns)) {
            LOGGER.warn("alarmCsns is empty");
            return Collections.emptyList();
        }

        // CSNs are joined into repeated csns= query parameters and flushed every 200 entries. For
        // 450 CSNs, requests go out after indexes 199 and 399 with 200 each, and the last 50 are
        // sent after the loop.
        int alarmCsnSize = alarmCsns.size();
        List<CloudsopAlarmQueryBean> alarms = new ArrayList<>(alarmCsnSize);
        StringBuilder csnBuilder = new StringBuilder();
        boolean first = true;

        for (int i = 0; i < alarmCsnSize; i++) {
            if (!first) {
                csnBuilder.append('&');
            }
            first = false;

            csnBuilder.append("csns=");
            csnBuilder.append(alarmCsns.get(i));

            if ((i + 1) % ALARM_DETAILS_MAX_QUERY_SIZE == 0) {
                alarms.addAll(queryAlarmDetail(csnBuilder.toString()));

                // Resetting first together with the builder starts the next batch without a
                // leading ampersand.
                first = true;
                csnBuilder = new StringBuilder();
            }
        }

        // Skipped when the count is an exact multiple of 200, because the last flush inside the
        // loop already emptied the builder.
        if (csnBuilder.length() > 0) {
            alarms.addAll(queryAlarmDetail(csnBuilder.toString()));
        }

        return alarms;
    }

    /**
     * Issues one GET with the CSN parameters appended; a non-200 status or a ServiceException
     * gives an empty list, so one failed batch drops only its own alarms.
     */
    private List<CloudsopAlarmQueryBean> queryAlarmDetail(String csnConditions) {
        String url = "/rest/fault/v1/current-alarms?" + csnConditions;

        try {
            RestfulResponse restResponse = RestfulProxy.get(url, new RestfulParametes());

            LOGGER.warn("queryAlarmDetail url={}", url);
            LOGGER.warn("queryAlarmDetail rsp={}", restResponse.getResponseContent());
            if (200 != restResponse.getStatus()) {
                LOGGER.error("rsp error. status={}, content={}", restResponse.getStatus(), restResponse.getResponseContent());
                return Collections.emptyList();
            }

            return JsonUtil.fromJson(restResponse.getResponseContent(), new TempTypeReference());

        } catch (ServiceException e) {
            LOGGER.error("queryAlarmDetail ex:{}", e.getMessage());
            return Collections.emptyList();
        }
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSort(List<Map<String, String>> sort) {
        this.sort = sort;
    }

    public void setQuery(CloudsopAlarmQueryCondition query) {
        this.query = query;
    }

    public int getSize() {
        return size;
    }

    public CloudsopAlarmQueryCondition getQuery() {
        return query;
    }

    /**
     * Concrete subclass so the element type of the list survives erasure and reaches the JSON
     * parser.
     */
    private static class TempTypeReference extends TypeReference<List<CloudsopAlarmQueryBean>> {
    }

}
