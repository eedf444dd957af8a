package com.huawei.bsp.deploy.util;

/**
 * Stand-in for the platform's deployment environment: folders come from {@link Settings}.
 */
public final class DefaultEnvUtil {
    private DefaultEnvUtil() {
    }

    public static String getAppRoot() {
        return Settings.get("misara.app.root", "target/approot");
    }

    public static String getAppShareDir() {
        return Settings.get("misara.share.dir", "target/share");
    }

    public static String getAppName() {
        return Settings.get("misara.app.name", "");
    }
}
