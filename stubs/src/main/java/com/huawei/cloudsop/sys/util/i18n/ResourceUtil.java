package com.huawei.cloudsop.sys.util.i18n;

import com.misara.cbb.common.util.SysEnvironment;

import java.util.Locale;

/**
 * Replacement of the platform i18n lookup over the bundles of {@link ResourceMgr}; a missing key answers itself.
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static String getMessage(String key, Locale locale) {
        return ResourceMgr.message(key, locale.toString());
    }

    public static String getMessage(String key) {
        return getMessage(key, SysEnvironment.getLocale());
    }
}
