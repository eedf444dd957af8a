package com.huawei.bsp.biz.rest;

import com.huawei.bsp.roa.util.restclient.Restful;

/**
 * Replacement of the platform's back-end REST client: calls go through RestAdapter to the base-URL setting.
 */
public final class RestfulBackendProxy {
    private static final Restful RESTFUL = new Restful() {
    };

    private RestfulBackendProxy() {
    }

    public static Restful getRestful() {
        return RESTFUL;
    }
}
