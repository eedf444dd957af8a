package com.huawei.bsp.roa.util.restclient;

/**
 * Replacement of the ROA REST call options: the timeout (ms) and the largest response body.
 */
public class RestfulOptions {
    private int restTimeout;

    private int bodySize;

    public int getRestTimeout() {
        return restTimeout;
    }

    public void setRestTimeout(int restTimeout) {
        this.restTimeout = restTimeout;
    }

    public void setBodySize(int bodySize) {
        this.bodySize = bodySize;
    }
}
