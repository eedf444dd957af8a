package com.huawei.bsp.biz.util;

import java.util.Collection;

/**
 * Replacement of the platform collection helper.
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
