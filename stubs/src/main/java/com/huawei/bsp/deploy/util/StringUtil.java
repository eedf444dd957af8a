package com.huawei.bsp.deploy.util;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Replacement of the platform string helper.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static String join(Collection<?> items, String separator) {
        return items.stream().map(String::valueOf).collect(Collectors.joining(separator));
    }
}
