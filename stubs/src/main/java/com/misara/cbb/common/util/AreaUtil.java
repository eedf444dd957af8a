package com.misara.cbb.common.util;

import com.huawei.bsp.roa.common.HttpContext;

/**
 * Replacement of the cbb user-area helper: there are no user areas here, so no request is restricted to one.
 */
public final class AreaUtil {
    private AreaUtil() {
    }

    /**
     * area of the user of the request .
     *
     * @param context request context
     * @return "" = no area restriction
     */
    public static String getArea(HttpContext context) {
        return "";
    }
}
