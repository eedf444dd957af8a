package com.huawei.bsp.roa.util.restclient;

/**
 * Replacement of the ROA REST client type: the stand-in client is {@link com.misara.cbb.common.resthelper.RestfulProxy}.
 */
public interface Restful {
}
