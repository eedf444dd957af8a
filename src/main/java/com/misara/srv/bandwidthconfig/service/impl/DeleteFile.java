/*
 * Reads an expire time from the application's config.properties. When that value is nonzero, it
 * starts a single-thread scheduler that runs CleanTempFileMethod with it once a minute, beginning
 * immediately. getExpireTime supplies the value and falls back to 0, which leaves the timer off.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteFile {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeleteFile.class);

    /**
     * Resolved once at class load to <app root>/etc/conf/config.properties.
     */
    private static String cfgPath = DefaultEnvUtil.getAppRoot() + File.separator + "etc" + File.separator + "conf"
            + File.separator + "config.properties";

    public DeleteFile() {

    }

    public void cleanTempFileTimer() {

        Long expireTimeTemp = getExpireTime();

        // Zero means the key was absent, unparsable or set to 0, and then no scheduler is created.
        if (expireTimeTemp != 0L) {
            ScheduledExecutorService s = Executors.newScheduledThreadPool(1);

            s.scheduleAtFixedRate(new CleanTempFileMethod(expireTimeTemp), 0, 1, TimeUnit.MINUTES);
        }

    }

    private Long getExpireTime() {

        Long expireTime = 0L;
        try (InputStream is = Files.newInputStream(Paths.get(cfgPath))) {

            Properties properties = new Properties();
            properties.load(is);
            // A missing key gives null, and parseLong then throws NumberFormatException; the catch
            // below logs it and the result stays 0.
            expireTime = Long.parseLong((String) properties.get("expireTime"));
            if (null != expireTime) {
                return expireTime;
            }
        } catch (IOException | NumberFormatException e) {
            LOGGER.error("Exception occured in getScenes {}", e.getMessage());
        }
        return expireTime;
    }

}
