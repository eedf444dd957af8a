package com.misara.cbb.common.util;

import com.huawei.bsp.deploy.util.Settings;

import java.util.Locale;

/**
 * Replacement of the cbb system environment: the UI locale and the platform home are settings.
 */
public final class SysEnvironment {
    private SysEnvironment() {
    }

    public static Locale getLocale() {
        return Locale.forLanguageTag(Settings.get("misara.locale", "en-US"));
    }

    public static String getHome() {
        return Settings.get("misara.home", "target/home");
    }
}
