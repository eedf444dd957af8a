package com.misara.srv.event.monitor.util;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public final class LoadEventProperties {

    private static final Logger LOGGER = OssLogFactory.getLog(LoadEventProperties.class);

    private static LoadEventProperties singleton = new LoadEventProperties();

    private final String upgradeFilePath =
            DefaultEnvUtil.getAppRoot()
                    + "/module/event_monitor/com.misara.srv.event.monitor/config/eventSpliting.properties";

    private final String eventMonitorPropertiesFilePath =
            DefaultEnvUtil.getAppRoot()
                    + "/module/event_monitor/com.misara.srv.event.monitor/config/eventmonitor.properties";

    private final Properties property = new Properties();

    private LoadEventProperties() {
        File upgradeFile = FileUtils.getFile(upgradeFilePath);
        File eventMonitorFile = FileUtils.getFile(eventMonitorPropertiesFilePath);
        if ((upgradeFile == null) || (eventMonitorFile == null)) {
            LOGGER.error("invalid the properties file");
            return;
        }
        try (BufferedReader upgradeBufferedReader =
                     Files.newBufferedReader(upgradeFile.toPath(), StandardCharsets.UTF_8);
             BufferedReader eventMonitorBufferedReader =
                     Files.newBufferedReader(eventMonitorFile.toPath(), StandardCharsets.UTF_8)) {
            property.load(upgradeBufferedReader);
            property.load(eventMonitorBufferedReader);
        } catch (IOException e) {
            LOGGER.error("input/output exception: the properties file");
        }
    }

    /**
     * Function to get the only Instance of this class
     *
     * @return
     */
    public static LoadEventProperties getInstance() {
        synchronized (LoadEventProperties.class) {
            return singleton;
        }
    }

    /**
     * read the value corresponding to input key, return default value when there are no key-value
     *
     * @param strKey
     * @param strDefaultValue
     * @return
     */
    public String getValue(final String strKey, final String strDefaultValue) {
        return (null != property) ? property.getProperty(strKey, strDefaultValue) : strDefaultValue;
    }

    /**
     * read the value corresponding to input key, return default value when there are no key-value
     *
     * @param strKey
     * @return
     */
    public String getValue(final String strKey) {
        return getValue(strKey, strKey);
    }

    /**
     * read the value corresponding to input key, return default value when there are no key-value
     *
     * @param strKey
     * @param iDefaultValue
     * @return
     */
    public int getValueInt(final String strKey, final int iDefaultValue) {
        final String strValue = getValue(strKey, String.valueOf(iDefaultValue));
        int iValue = iDefaultValue;
        try {
            iValue = Integer.parseInt(strValue);
        } catch (final NumberFormatException exp) {
            LOGGER.info("NumberFormatException during parsing the confiog value Key = {} Value = {}", strKey,
                    strValue);
        }
        return iValue;
    }

    /**
     * read the value corresponding to input key, return default value when there are no key-value
     *
     * @param strKey
     * @param iDefaultValue
     * @return
     */
    public long getValueLong(final String strKey, final long iDefaultValue) {
        final String strValue = getValue(strKey, String.valueOf(iDefaultValue));
        long iValue = iDefaultValue;
        try {
            iValue = Long.parseLong(strValue);
        } catch (final NumberFormatException exp) {
            LOGGER.info("NumberFormatException during parsing the confiog value Key = {} Value = {}",
                    strKey, strValue);
        }
        return iValue;
    }

    /**
     * read the value corresponding to input key, return default value when there are no key-value
     *
     * @param strKey
     * @param iDefaultValue
     * @return
     */
    public double getValueDouble(final String strKey, final double iDefaultValue) {
        final String strValue = getValue(strKey, String.valueOf(iDefaultValue));
        double iValue = iDefaultValue;
        try {
            iValue = Double.parseDouble(strValue);
        } catch (final NumberFormatException exp) {
            LOGGER.info("NumberFormatException during parsing the config value Key = {} Value = {}", strKey,
                    strValue);
        }
        return iValue;
    }

    /**
     * writes the status to the configuration file
     *
     * @param status upgrade status
     */
    public void writeUpgradeStatus(String status) {
        File upgradeFile = FileUtils.getFile(upgradeFilePath);
        if (upgradeFile == null) {
            LOGGER.error("invalid the properties file");
            return;
        }
        try (OutputStream output = FileUtils.openOutputStream(upgradeFile)) {
            String defaultStatus = property.getProperty("UPGRADE_STATUS");
            property.setProperty("UPGRADE_STATUS", status);
            property.store(output, null);
            LOGGER.warn("write the status:{} ,defaultStatus:{}", status, defaultStatus);
        } catch (IOException ioEx) {
            LOGGER.error("input/output exception while creating upgrade status file");
        }
    }
}
