package com.huawei.nce.anly.inv.cbb.anlyinv;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Replacement of the NCE inventory SDK helpers.
 */
public final class PerfInvUtil {
    private PerfInvUtil() {
    }

    public static String getParamUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params.entrySet().stream()
                .map(entry -> URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8) + "="
                        + URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }

    public static void checkResponse(RestfulResponse response) throws ServiceException {
        if (response == null || response.getStatus() < 200 || response.getStatus() >= 300) {
            throw new ServiceException("inventory request failed: " + response);
        }
    }
}
