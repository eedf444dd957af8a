/*
 * Checked exception for event-monitor failures, carrying a message and an optional cause.
 */
package com.misara.srv.event.monitor.util;

public class EventMonitorException extends Exception {

    private static final long serialVersionUID = -59220438027069252L;

    public EventMonitorException() {
        super();
    }

    public EventMonitorException(String message) {
        super(message);
    }

    public EventMonitorException(String message, Exception e) {
        super(message, e);
    }

    public EventMonitorException(Exception e) {
        // Passes an empty message instead of calling Exception(Throwable), which would copy the
        // cause's toString into the message.
        this("", e);
    }
}
