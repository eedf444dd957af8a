package com.huawei.bsp.log;

import com.misara.cbb.common.log.MisaRaLoggerFactory;

/**
 * Replacement of the platform log factory on SLF4J, through the cbb logger of the same behaviour.
 */
public final class OssLogFactory {
    private OssLogFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return MisaRaLoggerFactory.getLogger(clazz);
    }

    public static Logger getLog(Class<?> clazz) {
        return getLogger(clazz);
    }
}
