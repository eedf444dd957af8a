/*
 * Loads eventmonitor.properties from under the application root once, when the class is first
 * loaded, into an eager singleton, and serves its values as strings, ints or longs with defaults
 * supplied by the caller. Nothing reloads the file, so edits take effect only after a restart. If
 * reading fails, the Properties object stays empty and every lookup returns its default.
 */
package com.misara.srv.event.monitor.util;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * class for common resource file manager.
 *
 */
public final class EventMonitorResourceMgr {

    private static final Logger LOGGER = OssLogFactory.getLog(EventMonitorResourceMgr.class);

    /**
     * Created during class initialization, so getInstance never returns null and needs no locking.
     */
    private static final EventMonitorResourceMgr SINGLETON = new EventMonitorResourceMgr();

    private final String strResFilePath;

    /**
     * For properties
     */
    private final Properties property;

    /**
     * Private Constructor
     */
    private EventMonitorResourceMgr() {
        strResFilePath = DefaultEnvUtil.getAppRoot() + EventConstantUtils.EVENT_MONITOR_RESOURCE_FILE_PATH;
        property = new Properties();
        final File strResFile = FileUtils.getFile(strResFilePath);
        if (strResFile == null) {
            LOGGER.error("invalid the properties file");
            return;
        }
        // A missing file surfaces here as NoSuchFileException, an IOException, so it is logged
        // rather than thrown, and try-with-resources closes the reader.
        try (BufferedReader bufferedReader = Files.newBufferedReader(strResFile.toPath(), StandardCharsets.UTF_8)){
            property.load(bufferedReader);
        } catch (IOException e) {
            LOGGER.error("input/output exception: the properties file");
        }
    }

    /**
     * This class provide singleton instance.
     *
     * @return singleton instance
     */
    public static EventMonitorResourceMgr getInstance() {
        return SINGLETON;
    }

    /**
     *
     * @param strKey
     *            Input Key
     * @return Output Value
     */
    public String getValue(String strKey, String strDefaultValue) {
        String strValue = strDefaultValue;
        if (null != property) {
            strValue = property.getProperty(strKey, strDefaultValue);
        }
        return strValue;
    }

    /**
     *
     * @param strKey
     *            Input Key
     * @return Output Value
     */
    public int getValueInt(String strKey, int iDefaultValue) {
        // The default is passed in as the string fallback, so a missing key parses back to the
        // same int; a value like "7x" fails to parse, is logged at info level and yields the
        // default.
        String strValue = getValue(strKey, String.valueOf(iDefaultValue));
        int iValue = iDefaultValue;
        try {
            iValue = Integer.parseInt(strValue);
        } catch (NumberFormatException exp) {
            LOGGER.info("NumberFormatException during parsing the confiog value Key = {} Value = {}", strKey, strValue);
        }
        return iValue;
    }

    /**
     *
     * @param strKey
     *            Input Key
     * @return Output Value
     */
    public long getValueLong(String strKey, long iDefaultValue) {
        // Same flow as getValueInt but with Long.parseLong, so values beyond int range, such as
        // 3000000000, parse here.
        String strValue = getValue(strKey, String.valueOf(iDefaultValue));
        long iValue = iDefaultValue;
        try {
            iValue = Long.parseLong(strValue);
        } catch (NumberFormatException exp) {
            LOGGER.info("NumberFormatException during parsing the confiog value Key = {} Value = {}", strKey, strValue);
        }
        return iValue;
    }
}
