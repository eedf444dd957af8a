package com.huawei.bsp.log;

import org.slf4j.LoggerFactory;

/**
 * Replacement of the platform log factory on SLF4J.
 */
public final class OssLogFactory {
    private OssLogFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(clazz);
        return new Logger() {
            @Override
            public void info(String format, Object... args) {
                logger.info(format, args);
            }

            @Override
            public void warn(String format, Object... args) {
                logger.warn(format, args);
            }

            @Override
            public void error(String format, Object... args) {
                logger.error(format, args);
            }
        };
    }

    public static Logger getLog(Class<?> clazz) {
        return getLogger(clazz);
    }
}
