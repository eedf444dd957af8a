/*
 * Reports health by logging a success line and doing no other work, so reaching this bean and
 * returning normally is the whole check.
 */
package com.huawei.cloudsop.majoreventassuranceservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.majoreventassuranceservice.delegate.MajorEventAssuranceServiceHealthDelegate;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import org.springframework.stereotype.Component;

@Component
public class MajorEventAssuranceServiceHealthDelegateImpl implements MajorEventAssuranceServiceHealthDelegate {
    private static final MisaRaLogger LOGGER =
            MisaRaLoggerFactory.getLogger(MajorEventAssuranceServiceHealthDelegateImpl.class);

    @Override
    public void healthCheck(final HttpContext httpContext) throws ServiceException {
        // No dependency or database is probed here.
        LOGGER.info("Health check successfully");
    }
}
