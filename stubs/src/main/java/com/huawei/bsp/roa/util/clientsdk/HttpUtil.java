package com.huawei.bsp.roa.util.clientsdk;

import java.util.Arrays;

/**
 * Replacement of the ROA client SDK helper.
 */
public final class HttpUtil {
    private HttpUtil() {
    }

    /**
     * JSON if offered, else the first type .
     *
     * @param contentTypes offered types
     * @return the chosen type
     */
    public static String selectHeaderContentType(String[] contentTypes) {
        if (contentTypes == null || contentTypes.length == 0) {
            return "application/json";
        }
        return Arrays.stream(contentTypes).filter(type -> type.toLowerCase().startsWith("application/json"))
                .findFirst().orElse(contentTypes[0]);
    }
}
