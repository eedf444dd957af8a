package com.huawei.bsp.deploy.util;

import java.io.File;

/**
 * Stand-in for the platform's deployment environment: folders come from {@link Settings}.
 */
public final class DefaultEnvUtil {
    private DefaultEnvUtil() {
    }

    public static String getAppRoot() {
        return Settings.get("misara.app.root", "target/approot");
    }

    /**
     * the shared folder; as the platform's deployment does, it and the services' own folders beside it exist.
     *
     * @return shared folder
     */
    public static String getAppShareDir() {
        String dir = Settings.get("misara.share.dir", "target/share");
        new File(dir).mkdirs();
        new File(dir, "../BandwidthOptimaService").mkdirs();
        return dir;
    }

    public static String getAppName() {
        return Settings.get("misara.app.name", "");
    }
}
