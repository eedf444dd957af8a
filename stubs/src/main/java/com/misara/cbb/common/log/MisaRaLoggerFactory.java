package com.misara.cbb.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replacement of the cbb log factory on SLF4J; the quantity logger is the SLF4J logger "quantity".
 */
public final class MisaRaLoggerFactory {
    private MisaRaLoggerFactory() {
    }

    public static MisaRaLogger getLogger(Class<?> clazz) {
        return wrap(LoggerFactory.getLogger(clazz));
    }

    public static MisaRaLogger getQuantityLogger() {
        return wrap(LoggerFactory.getLogger("quantity"));
    }

    private static MisaRaLogger wrap(Logger logger) {
        return new MisaRaLogger() {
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

            @Override
            public boolean isWarnEnabled() {
                return logger.isWarnEnabled();
            }
        };
    }
}
