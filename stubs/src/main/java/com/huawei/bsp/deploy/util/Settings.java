package com.huawei.bsp.deploy.util;

/**
 * Stand-in settings of the replaced platform: one place for every address and folder the stand-ins use.
 * Each key is read from the system property of that name, then from the environment variable
 * (upper case, dots as underscores), then falls back to a loopback default.
 */
public final class Settings {
    private Settings() {
    }

    /**
     * setting value .
     *
     * @param key property name, e.g. misara.rest.base
     * @param defaultValue used when neither the property nor the environment variable is set
     * @return value
     */
    public static String get(String key, String defaultValue) {
        String value = System.getProperty(key);
        if (value == null || value.isEmpty()) {
            value = System.getenv(key.toUpperCase(java.util.Locale.ROOT).replace('.', '_'));
        }
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public static String jdbcUrl() {
        return get("misara.jdbc.url", "jdbc:postgresql://127.0.0.1:5432/");
    }

    public static String jdbcUser() {
        return get("misara.jdbc.user", "postgres");
    }

    public static String jdbcPassword() {
        return get("misara.jdbc.password", "");
    }

    public static String redisHost() {
        return get("misara.redis.host", "127.0.0.1");
    }

    public static int redisPort() {
        return Integer.parseInt(get("misara.redis.port", "6379"));
    }

    public static String restBase() {
        return get("misara.rest.base", "http://127.0.0.1:18080");
    }
}
