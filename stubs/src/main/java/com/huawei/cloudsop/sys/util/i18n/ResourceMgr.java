package com.huawei.cloudsop.sys.util.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Replacement of the platform i18n registry: bundles are the UTF-8 files i18n/&lt;service&gt;_&lt;locale&gt;.properties
 * on the class path, merged per locale.
 */
public final class ResourceMgr {
    private static final Map<String, Properties> MESSAGES = new ConcurrentHashMap<>();

    private ResourceMgr() {
    }

    public static void loadOthersResFile(String serviceName, String locale) {
        load("classpath*:i18n/" + serviceName + "_" + locale + ".properties");
    }

    /**
     * registers the bundles of the web-app class folder, which is the class path here .
     *
     * @param dir web-app class folder
     * @param appName application name, all bundles when empty
     */
    public static void addAppProperties(String dir, String appName) {
        load("classpath*:i18n/" + (appName == null || appName.isEmpty() ? "*" : appName) + "_*.properties");
    }

    static String message(String key, String locale) {
        Properties properties = MESSAGES.get(locale);
        return properties == null ? key : properties.getProperty(key, key);
    }

    private static void load(String pattern) {
        try {
            for (Resource resource : new PathMatchingResourcePatternResolver().getResources(pattern)) {
                String name = resource.getFilename().replace(".properties", "");
                String locale = name.substring(name.indexOf('_') + 1);
                try (InputStream in = resource.getInputStream()) {
                    MESSAGES.computeIfAbsent(locale, k -> new Properties())
                            .load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("i18n bundle not readable: " + pattern, e);
        }
    }
}
