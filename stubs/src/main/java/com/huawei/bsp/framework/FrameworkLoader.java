package com.huawei.bsp.framework;

import com.huawei.bsp.deploy.util.Settings;

/**
 * Stand-in for the platform's web-app loader: the web-app base folder is a setting.
 */
public final class FrameworkLoader {
    private FrameworkLoader() {
    }

    public static String getAppBaseHome() {
        return Settings.get("misara.app.base.home", "target/webapp");
    }
}
