/*
 * Deletes regular files older than a given number of days from the BandwidthOptimaService folder
 * beside the application share directory; the day count is set at construction.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanTempFileMethod implements Runnable {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(CleanTempFileMethod.class);

    private final long expireTime;
    
    /**
     * 86,400,000 ms fits in an int. Multiplied by the long expireTime the product is a long, so 3
     * days give 259,200,000 ms.
     */
    private static final int TWENTY_FOUR_HOURS = 24 * 60 * 60 * 1000;
    
    @Override
    public void run() {
        File temp = new File(DefaultEnvUtil.getAppShareDir() + "/../BandwidthOptimaService/");
        if (temp.exists()) {
            File[] files = temp.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // 若文件存在时间超过配置的过期天数, 则删除文件.
                    long lm = f.lastModified();
                    long current = System.currentTimeMillis();
                    long stayTime = current - lm;
                    if (stayTime >= expireTime * TWENTY_FOUR_HOURS) {
                        boolean deleteResult = deleteFile(f);
                        if (deleteResult == false) {
                            LOGGER.error("Could not delete temporary file.");
                        }
                    }
                }
            }
           
        }
    }

    /**
     * Directories are refused and treated as a failed delete, so each subdirectory logs an error
     * on every run.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            return false;
        }
        return file.delete();
    }
    
    CleanTempFileMethod(long expireTime) {
        this.expireTime = expireTime;
    }
}
