/*
 * Asks the sysconfig license REST endpoint for the current login domains and splits the
 * comma-separated response body into a list of strings. On any failure, whether a non-200 status,
 * a null response or a ServiceException, it returns an empty list rather than null.
 */
package com.misara.app.event.monitor.handler;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.resthelper.RestfulProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public final class QueryUtil {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(QueryUtil.class);

    private static final String APP_ID = "appId";

    private static final String MOBILECARRIER = "mobilecarrier";

    private QueryUtil() {

    }

    /**
     * 调用接口请求响应是否是200
     * 
     * @param response 请求响应
     * @return true:请求成功，false:请求失败
     */
    private static boolean isOkResponse(RestfulResponse response) {
        // A null response counts as failure, and so does any status other than exactly 200,
        // including other 2xx codes.
        return null != response && response.getStatus() == 200;
    }

    /**
     * 查询当前登陆域列表 请求@rest/misaRa/svc-sysconfig/v1/license/domain/query
     * 
     * @return 返回当前登陆域列表
     */
    public static List<String> queryDomainType() {
        List<String> resultList = null;
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            // The query is sent with appId=mobilecarrier as its only parameter.
            restfulParametes.put(APP_ID, MOBILECARRIER);
            RestfulResponse restfulResponse =
                    RestfulProxy.get("/rest/misaRa/svc-sysconfig/v1/license/domain/query",
                            restfulParametes);
            if (isOkResponse(restfulResponse)) {
                // A null body becomes "", and "".split(",") gives [""]. That is a one-element
                // list, not an empty one, so it is returned unchanged; a body "a,b" gives [a, b].
                String[] resultArr =
                        StringUtils.defaultString(restfulResponse.getResponseContent(), "").split(",");
                // The array is copied into an ArrayList because Arrays.asList is fixed-size, so
                // callers get a list they can add to.
                resultList = new ArrayList<String>(Arrays.asList(resultArr));
            }
        } catch (ServiceException e) {
            // The exception is only logged; resultList stays null and becomes the empty list
            // below.
            LOGGER.warn("query domain type error:{}", e.getMessage());
        }

        LOGGER.warn("query domain type is:{}", resultList);
        // Collections.emptyList() is immutable, so callers that add to the result work only when
        // the query succeeded.
        return CollectionUtils.isNotEmpty(resultList) ? resultList : Collections.emptyList();
    }

}
