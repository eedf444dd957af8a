/*
 * Declares one void call whose only way to report a failure is throwing, such as ServiceException.
 */
package com.huawei.cloudsop.majoreventassuranceservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

public interface MajorEventAssuranceServiceHealthDelegate {
    void healthCheck(HttpContext httpContext) throws ServiceException;
}
