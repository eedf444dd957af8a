/*
 * Declares one call that returns a StatusResp for the request context and may throw
 * ServiceException.
 */
package com.huawei.cloudsop.majoreventassuranceservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.majoreventassuranceservice.model.StatusResp;

public interface MajorEventAssuranceServiceDelegate {
    StatusResp resourcePoolStatus(HttpContext httpContext) throws ServiceException;
}
