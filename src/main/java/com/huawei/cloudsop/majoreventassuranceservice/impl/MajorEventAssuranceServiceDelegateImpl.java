/*
 * Answers the resource-pool status request by reading the oldest create time from the
 * event-monitor database singleton and mapping it to status 1 or 0 in a new StatusResp.
 */
package com.huawei.cloudsop.majoreventassuranceservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.majoreventassuranceservice.delegate.MajorEventAssuranceServiceDelegate;
import com.huawei.cloudsop.majoreventassuranceservice.model.StatusResp;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;

import org.springframework.stereotype.Component;

@Component
public class MajorEventAssuranceServiceDelegateImpl implements MajorEventAssuranceServiceDelegate {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MajorEventAssuranceServiceDelegateImpl.class);

    /**
     * Method of get Resource Pool Status
     *
     * @param httpContext the HttpContext
     * @return StatusResp Return the result
     * @throws ServiceException declared by the delegate interface
     */
    @Override
    public StatusResp resourcePoolStatus(HttpContext httpContext) throws ServiceException {
        LOGGER.warn("start to check if IEM need to start resource pool");
        StatusResp resp = new StatusResp();

        long oldestCreateTime = EventMonitorDBMgrImpl.getInstance().getOldestCreateTime();

        // 如果表为空，则认为资源不在线
        long curTime = System.currentTimeMillis();
        // Status is 1 only when the oldest create time is nonzero and at most 300000 ms later than
        // the current time: a time 1000 ms in the past gives -1000 and so 1, while 0 or a time
        // 400000 ms ahead gives 0.
        if ((0 != oldestCreateTime) && ((oldestCreateTime - curTime) <= 300000L)) {
            resp.setStatus(1);
        } else {
            resp.setStatus(0);
        }
        return resp;
    }
}
