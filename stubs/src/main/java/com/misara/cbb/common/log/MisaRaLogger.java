package com.misara.cbb.common.log;

/**
 * Replacement of the cbb logger: SLF4J-style placeholders, a trailing Throwable is logged with its stack.
 */
public interface MisaRaLogger {
    void info(String format, Object... args);

    void warn(String format, Object... args);

    void error(String format, Object... args);

    boolean isWarnEnabled();
}
