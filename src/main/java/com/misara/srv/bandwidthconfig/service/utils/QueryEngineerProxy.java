/*
 * Runs TQL queries against a query engine REST endpoint and turns its CSV-style JSON result into
 * row maps. query builds the body through getRestfulParameters, posts it, and returns the raw
 * response text or an empty string on any failure. convertResponseToList parses that text and
 * treats the first data row as column names. It maps each later row's cells, turned into strings
 * by CommonUtil, to those names.
 */
package com.misara.srv.bandwidthconfig.service.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.clientsdk.HttpUtil;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QueryEngineerProxy {
    private static final Logger LOGGER = LoggerFactory.getLogger(QueryEngineerProxy.class);
    /**
     * Only exactly 200 counts as success; any other status, including other 2xx codes, is handled
     * as a failure.
     */
    private static final int STATUS_OK = 200;
    
    private QueryEngineerProxy() {}
    
    /**
     * 调用Engineer接口查询Tql
     * 
     * @param tql
     * @return 查询结果
     */
    public static String query(String tql) {
        // Each failure path logs and returns "": a null response, a non-200 status, a null body or
        // a ServiceException. Callers therefore get an empty string rather than an exception and
        // must treat it as no data.
        String url = "/rest/odae/v1/queryengine/tql/query/bycsvstyle";
        RestfulParametes restfulParametes = getRestfulParameters(tql);
        LOGGER.info("start send message to odae, tql : {}", tql);
        try {
            // A new RestAdapter is wrapped around the backend restful client on every call.
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).post(url, restfulParametes);
            LOGGER.info("finish send message to odae");

            if (null == response) {
                LOGGER.error("failed to query tql, get null response by tql:[{}]", tql);
                return "";
            }

            if (STATUS_OK != response.getStatus()) {
                LOGGER.error("failed to query tql:[{}], get error status [{}],expected 200,detail response:[{}]", tql,
                        response.getStatus(), response.getResponseContent());
                return "";
            }

            String responseContent = response.getResponseContent();

            if (null != responseContent) {
                return responseContent;
            } else {
                LOGGER.error("failed to query tql:[{}], get null reponse content.", tql);
                return "";
            }
        } catch (ServiceException e) {
            LOGGER.error("failed to query tql. tql: [{}]", tql);
        }

        return "";
    }

    /**
     * Builds a JSON body of the form {"tql":"<query>"}, with the query text inserted verbatim, and
     * sets a JSON Content-Type header.
     */
    private static RestfulParametes getRestfulParameters(String tql) {
        RestfulParametes restfulParametes = new RestfulParametes();
        // set headers
        String[] contentTypes = {"application/json"};
        String contentType = HttpUtil.selectHeaderContentType(contentTypes);
        restfulParametes.putHttpContextHeader("Content-Type", contentType);

        // set body
        String param = "{\"tql\":\"" + tql + "\"}";
        restfulParametes.setRawData(param);
        return restfulParametes;
    }

    /**
     * 结果转化为List<Map<String,Object>>格式
     * @param responseContent
     * @return 结果
     */
    public static List<Map<String, Object>> convertResponseToList(String responseContent) {
        // Expects a JSON object whose data field is a list of rows, with the first row holding
        // column names. For example, data [["id","bw"],["a",10.0]] yields one map {id=a,
        // bw=10.00}, since Double cells are formatted to two decimals.
        LOGGER.warn("responseContent is {}", responseContent);
        Map<String, Object> map = JsonUtil.fromJson(responseContent, new RecordsReference());
        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
        // An empty parsed map, or a missing or null data field, gives an empty list.
        if (MapUtils.isEmpty(map) || null == map.get("data")) {
            LOGGER.error("convertResponseToList vvvvv");
            return listMap;
        } else {
            List<Object> dataList = CommonUtil.castObjectToList(map.get("data"), Object.class);
            // When data holds only the header row, or nothing, the loop is skipped and an empty
            // list is returned.
            if (dataList.size() > 1) {
                List<String> fields = CommonUtil.castObjectTOString(dataList.get(0));
                LOGGER.warn("fields is {}", fields);
                for (int i = 1; i < dataList.size(); i++) {
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    List<String> temp = CommonUtil.castObjectTOString(dataList.get(i));
                    // The loop runs over the row's cells rather than the header. A row longer than
                    // the header throws IndexOutOfBoundsException, and a shorter row leaves the
                    // remaining columns out of its map. A null column name becomes the key "null".
                    for (int j = 0; j < temp.size(); j++) {
                        dataMap.put(String.valueOf(fields.get(j)), temp.get(j));
                    }
                    listMap.add(dataMap);
                }

            }
            LOGGER.warn("listMap size is {}", listMap.size());
            return listMap;
        }

    }

    /**
     * A named subclass that carries the Map<String, Object> generic type so JsonUtil can
     * deserialize into it.
     */
    private static class RecordsReference extends TypeReference<Map<String, Object>> {
    }
}
