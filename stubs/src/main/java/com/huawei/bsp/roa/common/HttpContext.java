package com.huawei.bsp.roa.common;

import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement of the ROA request context: the HTTP exchange of the host stand-in and the response headers set on it.
 */
public class HttpContext {
    private final HttpExchange exchange;

    private final Map<String, String> responseHeaders = new LinkedHashMap<>();

    public HttpContext(HttpExchange exchange) {
        this.exchange = exchange;
    }

    public HttpExchange getHttpServletRequest() {
        return exchange;
    }

    public void setResponseHeader(String name, String value) {
        responseHeaders.put(name, value);
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }
}
