/*
 * Registers the WEB-INF/classes directory under the application home with ResourceMgr, keyed by
 * the deployed application name, so localized property files there can be resolved.
 */
package com.misara.srv.bandwidthconfig.service.utils;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.framework.FrameworkLoader;
import com.huawei.cloudsop.sys.util.i18n.ResourceMgr;

import java.io.File;

/**
 * 国际化处理类
 * 
 */
class ResourceI18Util {
    public void init() {
        String i18nPath = FrameworkLoader.getAppBaseHome() + File.separator
                + "WEB-INF/classes/";
        ResourceMgr.addAppProperties(i18nPath, DefaultEnvUtil.getAppName());
    }
}
