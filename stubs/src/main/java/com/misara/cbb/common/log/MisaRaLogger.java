package com.misara.cbb.common.log;

import com.huawei.bsp.log.Logger;

/**
 * Replacement of the cbb logger: the platform logger (SLF4J-style placeholders, a trailing Throwable is logged with
 * its stack) that also tells whether warnings are logged.
 */
public interface MisaRaLogger extends Logger {
    boolean isWarnEnabled();
}
