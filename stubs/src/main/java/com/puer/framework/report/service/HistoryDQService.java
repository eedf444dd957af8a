package com.puer.framework.report.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.dataquery.history.req.HistoryDQRequest;
import com.misara.cbb.dataquery.history.resp.ResponseExt;

/**
 * Replacement of the report framework history data query client: posts the request to the svc-history query
 * service and reads its answer.
 */
public final class HistoryDQService {
    private static final String QUERY_URL = "/rest/misara/svc-history/v1/datas/query";

    private HistoryDQService() {
    }

    public static RestfulParametes buildHisdataDQParams(HistoryDQRequest request) {
        RestfulParametes parametes = new RestfulParametes();
        parametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        parametes.setRawData(JsonUtil.toJson(request));
        return parametes;
    }

    public static ResponseExt qryHistoryData(RestfulParametes parametes, RestfulOptions options)
            throws ServiceException {
        RestfulResponse response = RestfulProxy.post(QUERY_URL, parametes, options);
        if (response.getStatus() != 200) {
            throw new ServiceException("history data query failed, status " + response.getStatus() + ": "
                    + response.getResponseContent());
        }
        try {
            return JsonUtil.fromJson(response.getResponseContent(), ResponseExt.class);
        } catch (IllegalArgumentException e) {
            throw new ServiceException("history data query answer unreadable: " + e.getMessage(), e);
        }
    }
}
