/*
 * Callback that a pool thread's uncaught-exception handler runs after logging the failure.
 */
package com.misara.srv.event.monitor.util;

public interface IThreadPoolExceptionHandler {
    void handleException();
}
