package com.huawei.bsp.roa.util.restclient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement of the ROA REST call parameters: query parameters, request headers and a raw body.
 */
public class RestfulParametes {
    private final Map<String, String> paramMap = new LinkedHashMap<>();

    private final Map<String, String> headerMap = new LinkedHashMap<>();

    private String rawData;

    public String put(String key, String value) {
        return paramMap.put(key, value);
    }

    public String putHttpContextHeader(String name, String value) {
        return headerMap.put(name, value);
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
