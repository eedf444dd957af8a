/*
 * Serves the bandwidth adjustment configuration to the web layer, reading and updating it through
 * ConfigService. On reads, each config's four CIR and PIR coefficients are rounded to one decimal
 * before the list is returned. On updates, the config must pass checkBandwidthInvalid before it is
 * stored: service type, day counts, usage rates, top-above-low ordering and coefficient steps are
 * checked in that order. An update writes an operation log through OperationLogUtils on rejected
 * input, on success and on a ServiceException from the store. SERVICE_TYPES is filled once by the
 * static block and only read afterwards.
 */
package com.misara.app.bandwidthconfig.service.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;
import com.huawei.cloudsop.sys.util.i18n.ResourceMgr;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.app.bandwidthconfig.service.inf.IConfigServiceWebsite;
import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.OperationLogUtils;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.srv.bandwidthanalyse.setting.ServiceType;
import com.misara.srv.bandwidthconfig.service.impl.ConfigService;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Component:Bandwidth Adjust Config Service Interface implements.<br/>
 */
@Service("configServiceWebsite")
public class ConfigServiceWebsite implements IConfigServiceWebsite {
    private static final Logger LOGGER = OssLogFactory.getLogger(ConfigServiceWebsite.class);

    private static final int MIN_DAY = 1;

    private static final int MAX_DAY = 14;

    private static final int MAX_USE_RATE = 100;

    private static final int MIN_USE_RATE = 0;

    private static final int NUM_403 = 403;

    /**
     * Sized to the number of ServiceType constants and filled by the static block below, so it
     * holds one string per constant in enum order; checkParaInvalid compares the request's service
     * type against it.
     */
    private static final String[] SERVICE_TYPES = new String[ServiceType.values().length];

    @Autowired
    private ConfigService configService;

    static {
        // Each flag is turned into a string with String.valueOf so it can be compared by equals
        // with the string service type carried in BandwidthAnalyseConfig.
        int i = 0;
        for (ServiceType serviceType : ServiceType.values()) {
            SERVICE_TYPES[i] = String.valueOf(serviceType.getFlag());
            i++;
        }
    }

    @Override
    public List<BandwidthAnalyseConfig> getBandwithAdjustData() throws ServiceException {
        try {
            LOGGER.info("__start to get adjust info.");

            List<BandwidthAnalyseConfig> bandwidthConfigs = configService.getBandwithAdjustData();
            // A null list from the service is passed on as null, not as an empty list, so callers
            // must handle null.
            if (bandwidthConfigs == null) {
                LOGGER.error("get adjust info failed.");
                return null;
            }

            for (BandwidthAnalyseConfig bandwidthConfig : bandwidthConfigs) {
                // Math.round on a float returns an int, so the value is cast back to float before
                // dividing; without the cast the division by 10 would be integer division and drop
                // the decimal. Example: 1.25 times 10 is 12.5, which rounds to 13, and 13 divided
                // by 10 gives 1.3.
                float cirInceaseTmp =
                    (float) Math.round(bandwidthConfig.getCirIncreaseCoefficient() * 10) / 10;
                bandwidthConfig.setCirIncreaseCoefficient(cirInceaseTmp);

                float cirReduceTmp = (float) Math.round(bandwidthConfig.getCirReduceCoefficient() * 10) / 10;
                bandwidthConfig.setCirReduceCoefficient(cirReduceTmp);

                float pirInceaseTmp =
                    (float) Math.round(bandwidthConfig.getPirIncreaseCoefficient() * 10) / 10;
                bandwidthConfig.setPirIncreaseCoefficient(pirInceaseTmp);

                float pirReduceTmp = (float) Math.round(bandwidthConfig.getPirReduceCoefficient() * 10) / 10;
                bandwidthConfig.setPirReduceCoefficient(pirReduceTmp);
            }

            LOGGER.error("__end to get adjust info.{}");
            return bandwidthConfigs;
        } catch (ServiceException e) {
            LOGGER.error("get bandwith adjust info failed", e);
            // The caught exception is wrapped in a new ServiceException rather than rethrown
            // unchanged.
            throw new ServiceException(e);
        }
    }

    /**
     * Returns true only when the string is non-empty and equals one of the flag strings in
     * SERVICE_TYPES; null or empty input returns false without scanning.
     */
    private boolean checkParaInvalid(String strPara) {
        if (StringUtils.isEmpty(strPara)) {
            return false;
        }
        for (String serviceType : SERVICE_TYPES) {
            if (serviceType.equals(strPara)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateBandwithAdjustData(BandwidthAnalyseConfig bandwithAdjustInfo, HttpContext httpContext)
        throws ServiceException {

        // Checked first because checkBandwidthInvalid dereferences the config; the failure log
        // uses isParam true, so its detail text is the invalid-parameter message.
        if (null == bandwithAdjustInfo) {
            LOGGER.error("bandwithAdjust info is null.{}");
            writeLog(httpContext, LogResult.FAILURE, true);
            // Rejected input is reported as a ServiceException with id 1000006 and HTTP code 403,
            // built by infoException.
            throw infoException("operate report template fail.", "1000006", NUM_403);
        }

        // checkBandwidthInvalid returns true when the config is acceptable, so this branch runs on
        // rejection.
        if (!checkBandwidthInvalid(bandwithAdjustInfo)) {
            LOGGER.error("Bandwidth param is error.{}", bandwithAdjustInfo);
            writeLog(httpContext, LogResult.FAILURE, true);
            throw infoException("operate report template fail.", "1000006", NUM_403);
        }

        LOGGER.info("__start to set bandwith adjust info.{}", bandwithAdjustInfo);
        try {
            // Only after a successful store does the five-argument writeLog record the new values
            // in the operation log.
            configService.updateBandwithAdjustData(bandwithAdjustInfo);

            String serviceType = bandwithAdjustInfo.getServiceType();
            LOGGER.info("__end to set adjust info.serviceType:{}", serviceType);
            writeLog(httpContext, LogResult.SUCCESSFUL, false, bandwithAdjustInfo);
        } catch (ServiceException e) {
            // Store failures are logged with isParam false, so the generic configuration detail is
            // used; the original exception is rethrown.
            writeLog(httpContext, LogResult.FAILURE, false);
            LOGGER.error("set bandwith adjust info failed", e);
            throw e;
        }
    }

    /**
     * Returns true when every check passes; the checks run in a fixed order and the first failure
     * logs a reason and returns false, so later checks see only values that passed earlier ones.
     */
    private boolean checkBandwidthInvalid(BandwidthAnalyseConfig bandwithAdjustInfo) {
        if (!checkParaInvalid(bandwithAdjustInfo.getServiceType())) {
            LOGGER.info("ServiceType invalid.{}", bandwithAdjustInfo.getServiceType());
            return false;
        }
        if (!checkDays(bandwithAdjustInfo.getCirDays()) || !checkDays(bandwithAdjustInfo.getPirDays())) {
            LOGGER.info("days invalid.cir :{},pir:{}", bandwithAdjustInfo.getCirDays(), bandwithAdjustInfo.getPirDays());
            return false;
        }

        // All eight CIR and PIR peak and busy-average rates must lie in 0 to 100; the three
        // booleans are ORed, so any single out-of-range rate rejects the config.
        boolean checkOne = !checkUseRate(bandwithAdjustInfo.getCirPeakTop())
            || !checkUseRate(bandwithAdjustInfo.getCirPeakLow())
            || !checkUseRate(bandwithAdjustInfo.getCirBusyAverageTop());

        boolean checkTwo = !checkUseRate(bandwithAdjustInfo.getCirBusyAveragelow())
            || !checkUseRate(bandwithAdjustInfo.getPirPeakTop())
            || !checkUseRate(bandwithAdjustInfo.getPirPeakLow());

        boolean checkThree = !checkUseRate(bandwithAdjustInfo.getPirBusyAverageTop())
            || !checkUseRate(bandwithAdjustInfo.getPirBusyAveragelow());
        boolean rateInvalid = checkOne || checkTwo || checkThree;

        if (rateInvalid) {
            LOGGER.info("rate invalid.");
            return false;
        }
        // Each top must be strictly above its low: top 80 with low 80 passes the range check but
        // is rejected here because of the less-than-or-equal test.
        boolean lowTopInvalid = bandwithAdjustInfo.getCirPeakTop() <= bandwithAdjustInfo.getCirPeakLow()
            || bandwithAdjustInfo.getCirBusyAverageTop() <= bandwithAdjustInfo.getCirBusyAveragelow()
            || bandwithAdjustInfo.getPirPeakTop() <= bandwithAdjustInfo.getPirPeakLow()
            || bandwithAdjustInfo.getPirBusyAverageTop() <= bandwithAdjustInfo.getPirBusyAveragelow();
        if (lowTopInvalid) {
            LOGGER.info("low not lower than top.");
            return false;
        }

        // Increase coefficients are checked for both CIR and PIR, then reduce coefficients; either
        // failing rejects the config.
        if (!checkAdjustHighCoefficient(bandwithAdjustInfo.getCirIncreaseCoefficient())
            || !checkAdjustHighCoefficient(bandwithAdjustInfo.getPirIncreaseCoefficient())) {
            LOGGER.info("high coefficient invalid.");
            return false;
        }
        if (!checkAdjustLowCoefficient(bandwithAdjustInfo.getCirReduceCoefficient())
            || !checkAdjustLowCoefficient(bandwithAdjustInfo.getPirReduceCoefficient())) {
            LOGGER.info("low coefficient invalid.");
            return false;
        }

        return true;
    }

    /**
     * check days.
     *
     * @param days
     * @return
     */
    private boolean checkDays(final int days) {
        // Accepts 1 to 14 inclusive; 0 and 15 are rejected.
        return !(MIN_DAY > days || days > MAX_DAY);
    }

    /**
     * check use rate.
     *
     * @param rate
     * @return
     */
    private boolean checkUseRate(final int rate) {
        // Accepts 0 to 100 inclusive; -1 and 101 are rejected.
        return !(MIN_USE_RATE > rate || rate > MAX_USE_RATE);
    }

    /**
     * check high Coefficient.
     *
     * @param coefficient
     * @return
     */
    private boolean checkAdjustHighCoefficient(final float coefficient) {
        LOGGER.info("high coefficient:{}.", coefficient);
        // The float is compared as its String.valueOf form, so only exact one-decimal values
        // match: 1.5 gives "1.5" and passes, 1.55 gives "1.55" and fails, and 2 gives "2.0" and
        // passes. The list runs from 1.1 to 2.0, so 1.0 is rejected.
        String coefficientStr = String.valueOf(coefficient);
        String[] highCoefficient = new String[] {"2.0", "1.9", "1.8", "1.7", "1.6", "1.5", "1.4", "1.3", "1.2", "1.1"};
        for (String highCo : highCoefficient) {
            if (highCo.equals(coefficientStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * check low Coefficient.
     *
     * @param coefficient
     * @return
     */
    private boolean checkAdjustLowCoefficient(final float coefficient) {
        LOGGER.info("low coefficient:{}.", coefficient);
        // Same string comparison as the increase check, over 0.1 to 0.9; 1.0 and 0.0 are rejected.
        String coefficientStr = String.valueOf(coefficient);
        String[] lowCoefficient = new String[] {"0.9", "0.8", "0.7", "0.6", "0.5", "0.4", "0.3", "0.2", "0.1"};
        boolean ret = false;
        for (String lowCo : lowCoefficient) {
            if (lowCo.equals(coefficientStr)) {
                return true;
            }
        }
        return ret;
    }

    /**
     * To write the system logs
     *
     * @param httpContext
     * @param ret
     */
    private void writeLog(HttpContext httpContext, LogResult ret, boolean isParam) {

        Locale loc = SysEnvironment.getLocale();
        String sourceName = ResourceUtil.getMessage("BANDWIDTH.LOG.SOURCE", loc);
        // A lookup that returns text containing the key itself is taken to mean the resources are
        // not loaded yet, so both the zh_CN and en_US files are loaded and the lookup is repeated
        // once.
        if (sourceName.contains("BANDWIDTH.LOG.SOURCE")) {
            ResourceMgr.loadOthersResFile("BandwidthOptimaService", "zh_CN");
            ResourceMgr.loadOthersResFile("BandwidthOptimaService", "en_US");
            sourceName = ResourceUtil.getMessage("BANDWIDTH.LOG.SOURCE", loc);
        }
        String targetObj = ResourceUtil.getMessage("BANDWIDTH.LOG.TARGET", loc);
        String operationName = ResourceUtil.getMessage("BANDWIDTH.LOG.OPERATION.INDI_CONFIG", loc);
        String detailInfo = ResourceUtil.getMessage("BANDWIDTH.LOG.DETAIL.INDI_CONFIG", loc);
        // For rejected input the configuration detail is replaced by the invalid-parameter message
        // while source, target and operation stay the same.
        if (isParam) {
            detailInfo = ResourceUtil.getMessage("BANDWIDTH.LOG.DETAIL.INVALID_PARAM", loc);
        }
        
        LOGGER.info("locale is {}", loc.toString());
        // The servlet request is read from httpContext, so httpContext must be non-null on every
        // path that logs.
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(),
            LogLevel.MINOR,
            targetObj,
            sourceName,
            operationName,
            detailInfo,
            ret);
    }

    /**
     * To write the system logs
     *
     * @param httpContext
     * @param ret
     */
    private void writeLog(HttpContext httpContext, LogResult ret, boolean isParam,
        BandwidthAnalyseConfig bandwithAdjustInfo) {
        Locale loc = SysEnvironment.getLocale();
        String sourceName = ResourceUtil.getMessage("BANDWIDTH.LOG.SOURCE", loc);
        if (sourceName.contains("BANDWIDTH.LOG.SOURCE")) {
            ResourceMgr.loadOthersResFile("BandwidthOptimaService", "zh_CN");
            ResourceMgr.loadOthersResFile("BandwidthOptimaService", "en_US");
            sourceName = ResourceUtil.getMessage("BANDWIDTH.LOG.SOURCE", loc);
        }
        String targetObj = ResourceUtil.getMessage("BANDWIDTH.LOG.TARGET", loc);
        String operationName = ResourceUtil.getMessage("BANDWIDTH.LOG.OPERATION.INDI_CONFIG", loc);
        // The detail is the configuration message followed by a quoted summary of the new values:
        // service type label from key SERVICE_TYPE_ plus the type, then for CIR and then PIR the
        // days, peak top and low, busy-average top and low, and increase and reduce coefficients,
        // ending with the threshold rule label from key THRESHOLD_RULE_SETTING_ plus the rule.
        String detailInfo = ResourceUtil.getMessage("BANDWIDTH.LOG.DETAIL.INDI_CONFIG", loc)
            + ResourceUtil.getMessage("BANDWIDTH.LOG.DETAIL.NEW_CONFIG") + "\""
            + ResourceUtil.getMessage("BANDWIDTH.LOG.DETAIL.NEW_CONFIG.SERVICE_TYPE", loc) + ":"
            + ResourceUtil.getMessage("SERVICE_TYPE_" + bandwithAdjustInfo.getServiceType(), loc) + ","
            + "CIR" + ResourceUtil.getMessage("THRESHOLD_DAYS", loc) + ":"
            + bandwithAdjustInfo.getCirDays() + "," + "CIR"
            + ResourceUtil.getMessage("THRESHOLD_PEAK", loc) + ":" + bandwithAdjustInfo.getCirPeakTop() + ","
            + bandwithAdjustInfo.getCirPeakLow() + ";" + "CIR"
            + ResourceUtil.getMessage("THRESHOLD_BUSY_AVERAGE", loc) + ":" + bandwithAdjustInfo.getCirBusyAverageTop()
            + "," + bandwithAdjustInfo.getCirBusyAveragelow() + ";" + "CIR"
            + ResourceUtil.getMessage("ADJUSTMENT_COEFFICIENT", loc) + ":" + bandwithAdjustInfo.getCirIncreaseCoefficient()
            + "," + bandwithAdjustInfo.getCirReduceCoefficient() + ";" + "PIR"
            + ResourceUtil.getMessage("THRESHOLD_DAYS", loc) + ":"
            + bandwithAdjustInfo.getPirDays() + ","+ "PIR"
            + ResourceUtil.getMessage("THRESHOLD_PEAK", loc) + ":" + bandwithAdjustInfo.getPirPeakTop() + ","
            + bandwithAdjustInfo.getPirPeakLow() + ";"+ "PIR"
            + ResourceUtil.getMessage("THRESHOLD_BUSY_AVERAGE", loc) + ":" + bandwithAdjustInfo.getPirBusyAverageTop()
            + "," + bandwithAdjustInfo.getPirBusyAveragelow() + ";" + "PIR"
            + ResourceUtil.getMessage("ADJUSTMENT_COEFFICIENT", loc) + ":" + bandwithAdjustInfo.getPirIncreaseCoefficient()
            + "," + bandwithAdjustInfo.getPirReduceCoefficient() + ";"
            + ResourceUtil.getMessage("BANDWIDTH.LOG.DETAIL.NEW_CONFIG.THRESHOLD_RULE_SETTING", loc) + ":"
            + ResourceUtil.getMessage("THRESHOLD_RULE_SETTING_" + bandwithAdjustInfo.getThresholdRule(), loc) + "\"";
        // The only shown caller passes false, so the summary built above is what gets logged on
        // success.
        if (isParam) {
            detailInfo = ResourceUtil.getMessage("BANDWIDTH.LOG.DETAIL.INVALID_PARAM", loc);
        }
        
        LOGGER.info("locale is {}", loc.toString());
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(),
            LogLevel.MINOR,
            targetObj,
            sourceName,
            operationName,
            detailInfo,
            ret);
    }

    /**
     * Builds but does not throw the exception; callers throw it, attaching errorCode as the id and
     * httpCode as the HTTP status.
     */
    private ServiceException infoException(String msg, String errorCode, int httpCode) {
        ServiceException e = new ServiceException(msg);
        e.setId(errorCode);
        e.setHttpCode(httpCode);
        return e;
    }
}
