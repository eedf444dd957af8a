package com.huawei.bsp.log;

/**
 * Replacement of the platform logger: SLF4J-style placeholders, a trailing Throwable is logged with its stack.
 */
public interface Logger {
    void info(String format, Object... args);

    void warn(String format, Object... args);

    void error(String format, Object... args);
}
