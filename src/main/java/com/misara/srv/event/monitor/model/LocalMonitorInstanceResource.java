package com.misara.srv.event.monitor.model;

import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;

import lombok.Getter;
import lombok.Setter;

/**
 * A monitor instance resource as read back from the view tables, with the error code of its instance.
 */
@Getter
@Setter
public class LocalMonitorInstanceResource extends MonitorInstanceResource {
    private long errorCode;
}
