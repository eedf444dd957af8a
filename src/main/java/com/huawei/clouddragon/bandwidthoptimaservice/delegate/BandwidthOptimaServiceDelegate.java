/*
 * Declares one String-returning call per request context, with no checked exception.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.delegate;

import com.huawei.bsp.roa.common.HttpContext;

public interface BandwidthOptimaServiceDelegate {
    String getServiceInfo(HttpContext context);
}
