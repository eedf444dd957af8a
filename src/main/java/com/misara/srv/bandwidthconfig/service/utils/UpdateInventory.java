/*
 * Sends updated inventory records of one resource type to the inventory management REST service as
 * one JSON PUT with a 30-minute timeout. The query string carries the resource type, an optional
 * data source and a fixed data mode. A null or empty dataMap sends nothing and only logs a
 * warning.
 */
package com.misara.srv.bandwidthconfig.service.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvUtil;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 更新库存
 *
 */
public class UpdateInventory {
    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateInventory.class);

    /**
     * 更新库存
     * 
     * @param resType
     * @param dataMap
     * @throws ServiceException
     */
    public void updateInventory(String resType, Map<String, Map<String, Object>> dataMap, String dsrc)
            throws ServiceException {

        if (dataMap != null && !dataMap.isEmpty()) {
            // 拼url
            String url = "/rest/perfinventorymgmtservice/v1/inventory/update";
            RestfulParametes restfulParametes = new RestfulParametes();
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("resType", resType);
            // dsrc is added only when it is non-empty, so both null and "" leave it out of the
            // URL.
            if (StringUtils.isNotEmpty(dsrc)) {
                paramMap.put("dsrc", dsrc);
            }
            // The data mode is always sent as the string "3".
            paramMap.put("dataMode", String.valueOf(3));
            url = PerfInvUtil.getParamUrl(url, paramMap);
            restfulParametes.setRawData(JsonUtil.toJson(dataMap));
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            RestfulOptions options = new RestfulOptions();
            options.setRestTimeout(1 * 30 * 60 * 1000); // 30 mins
            RestfulResponse response = RestfulProxy.put(url, restfulParametes, options);
            // Exceptions from RestfulProxy.put and from checkResponse are not caught here and
            // reach the caller.
            PerfInvUtil.checkResponse(response);
        } else {
            LOGGER.warn("dataMap is empty.");
        }
    }
}
