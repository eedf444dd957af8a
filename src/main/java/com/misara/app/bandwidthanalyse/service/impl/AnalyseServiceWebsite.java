/*
 * Serves bandwidth analysis requests by checking their input and then either handing them to the
 * injected IAnalyseService for a live computation or reading stored results through
 * BandwidthDataMapper. Each getAnalyseData call re-reads the trigger mode from a properties file
 * and saves it in a field, which getServiceIds later reads to decide whether to ask for a reset.
 * In timed-task mode, past query times use stored rows, sorted into the order of the requested ids
 * and given an over-days value chosen by their threshold rule. When no stored rows are found, it
 * falls back to a live computation. It also finds the earliest timestamp in a model's data table
 * through QueryEngineerProxy, and screens analysis data before passing it on, writing a failure
 * operation log when the data is rejected.
 */
package com.misara.app.bandwidthanalyse.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.mybatis.session.MapperManager;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.dao.DBConstant;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseServiceIds;
import com.huawei.clouddragon.bandwidthoptimaservice.model.EarliestTime;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.app.bandwidthanalyse.service.inf.IAnalyseServiceWebsite;
import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.OperationLogUtils;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.srv.bandwidthanalyse.service.inf.IAnalyseService;
import com.misara.srv.bandwidthconfig.mapper.BandwidthDataMapper;
import com.misara.srv.bandwidthconfig.service.utils.CommonUtil;
import com.misara.srv.bandwidthconfig.service.utils.QueryEngineerProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 算法控制类
 *
 */
@Component
public class AnalyseServiceWebsite implements IAnalyseServiceWebsite {
    private static final Logger LOGGER = OssLogFactory.getLogger(AnalyseServiceWebsite.class);

    /**
     * The only analysis types chkParam accepts; any other value, including null, is rejected with
     * a ServiceException.
     */
    private static final String PWTRAIL = "pwtrail";
    private static final String TUNNELTRAIL = "tunneltrail";
    private static final String COMMA = ",";
    /**
     * Upper bound on the number of distinct, non-blank ids in resIds, counted by convertIds.
     */
    private static final int MAX_SERVICE_COUNT = 200;
    /**
     * Limit on the length of the serialized JSON in characters: 3 * 1024 * 1024 = 3,145,728. The
     * first factor is cast to long so the product is computed as a long.
     */
    private static final long MAX_INFO_LENGTH = (long)3 * 1024 * 1024;
    /**
     * Threshold rule values that resetOverDays uses to choose between the CIR and PIR over-days
     * counts; any other value falls back to the smaller of the two.
     */
    private static final int THRESHOLD_ZERO_DAY = 0;
    private static final int THRESHOLD_ONE_DAY = 1;
    private static final int THRESHOLD_TWO_DAY = 2;
    /**
     * Properties file under the application root whose "Trigger.mode" key selects manual or
     * timed-task behaviour; it is read again on every getAnalyseData call.
     */
    private static final String CFG_PATH =
            DefaultEnvUtil.getAppRoot() + File.separator + "etc"
                    + File.separator + "conf" + File.separator + "triggerMode.properties";

    /**
     * getTriggerMode maps case-insensitive matches of these values to these exact spellings, so
     * equals comparisons elsewhere work.
     */
    private static final String MANUAL_MODE = "manual";
    private static final String TIMED_TASK_MODE = "timedTask";

    // modelId is concatenated into the table name, so only word characters are accepted
    private static final Pattern MODEL_ID_PATTERN = Pattern.compile("\\w+");
    /**
     * Used for each stored-data query to get a BandwidthDataMapper bound to DBConstant.DB_NAME.
     */
    @Autowired
    MapperManager mapperMgr;

    /**
     * Shared across calls: getAnalyseData overwrites it on every call and getServiceIds reads it.
     * It holds the timed-task default until getAnalyseData has run once.
     */
    private String triggerMode = TIMED_TASK_MODE;

    @Autowired
    private IAnalyseService service;

    @Override
    public AnalyseData getAnalyseData(String analyseType, String resIds, long queryTime, String realTime)
            throws ServiceException {
        AnalyseData analyseData = new AnalyseData();
        try {
            // Validation runs before the mode is read, so bad input fails with a ServiceException
            // no matter which mode is set.
            chkParam(analyseType, resIds, queryTime);
            triggerMode = getTriggerMode();
            // An empty mode means the properties file could not be opened or loaded; the caller
            // then receives null instead of data.
            if ("".equals(triggerMode)) {
                LOGGER.error("get TriggerMode failed.");
                return null;
            } else if (MANUAL_MODE.equals(triggerMode)) {
                LOGGER.warn("-----manual---------");
                analyseData = service.getAnalyseData(null, analyseType, resIds, queryTime);
                return analyseData;
            }

            LOGGER.warn("-------timedTask---------");

            // A queryTime of 0, or realTime equal to "1", asks for current values, so computation
            // is live and stored rows are skipped.
            if (queryTime == 0 || (realTime != null && "1".equals(realTime))) {
                LOGGER.info("-------start realtime analyse---------");
                analyseData = service.getAnalyseData(null, analyseType, resIds, queryTime);
                return analyseData;
            }

            // Past query time in timed-task mode: results are first looked up in the database.
            analyseData = getData(analyseType, resIds, queryTime);
            List<AnalyseService> analyseServices = analyseData.getAnalyseServices();
            // Nothing stored for this time and these ids, so the data is computed live as in
            // manual mode.
            if (analyseServices.isEmpty()) {
                LOGGER.warn("historical data recalculates.");
                analyseData = service.getAnalyseData(null, analyseType, resIds, queryTime);
            }
        } catch (ServiceException e) {
            LOGGER.error("getAnalyseData catch a ServiceException {}", e.getMessage());
            throw e;
        }
        return analyseData;
    }

    /**
     * Returns "timedTask" or "manual" for a recognised value, whatever its case, and "" when the
     * file cannot be read. When the key is absent, properties.get yields null, which
     * getAnalyseData then treats as timed-task mode.
     */
    private String getTriggerMode() {
        String mode = "";
        try (InputStream is = Files.newInputStream(Paths.get(CFG_PATH))) {
            Properties properties = new Properties();
            properties.load(is);
            mode = (String)properties.get("Trigger.mode");
            if (mode != null) {
                LOGGER.warn("[triggerMode] is {}", mode);
                if (mode.equalsIgnoreCase(TIMED_TASK_MODE)) {
                    mode = TIMED_TASK_MODE;
                } else if (mode.equalsIgnoreCase(MANUAL_MODE)) {
                    mode = MANUAL_MODE;
                } else {
                    // An unrecognised value jumps to the catch block, which only logs it; mode
                    // already holds the raw value at that point.
                    throw new IOException();
                }
            }
        } catch (IOException e) {
            LOGGER.error("Exception occured in getScenes {}", e.getMessage());
        }
        return mode;
    }

    /**
     * The rows come back in database order; the nested loop rebuilds the list in the order of the
     * requested ids. A repeated id adds its row again. Ids are split without trimming, so an id
     * with spaces matches no uuid and is dropped.
     */
    private AnalyseData getData(String analyseType, String resIds, long queryTime) {
        AnalyseData analyseData = new AnalyseData();
        BandwidthDataMapper bandwidthDataMapper = mapperMgr.getMapper(BandwidthDataMapper.class, DBConstant.DB_NAME);
        String[] resId = resIds.split(",");
        List<String> list = Arrays.asList(resId);
        List<AnalyseService> analyseServices = bandwidthDataMapper.queryAnalyseService(list, queryTime, analyseType);

        List<AnalyseService> analyseServiceList = new ArrayList<AnalyseService>();
        for (String s : list) {
            for (AnalyseService as : analyseServices) {
                if (s.equals(as.getUuid())) {
                    // getThresholdRule is cast to int before it is compared with the threshold
                    // constants.
                    analyseServiceList.add(resetOverDays(as, (int)as.getThresholdRule()));
                }
            }
        }
        LOGGER.info("analyseServiceList is {}", analyseServiceList.size());
        analyseData.setAnalyseServices(analyseServiceList);
        return analyseData;
    }

    /**
     * Picks the over-days count shown for a service. When neither CIR nor PIR was adjusted, the
     * smaller count is used: CIR 3 and PIR 5 give 3. Otherwise rule 0 takes PIR, rule 1 takes CIR,
     * and rule 2 takes CIR if CIR was adjusted, else PIR. Any other rule takes the smaller count.
     * The object is changed in place and returned.
     */
    private AnalyseService resetOverDays(AnalyseService analyseService, int threshold) {
        if (analyseService.getCirAdjust() == 0 && analyseService.getPirAdjust() == 0) {
            analyseService.setOverDays(
                    Math.min(analyseService.getCirOverDays(), analyseService.getPirOverDays()));
        } else if (threshold == THRESHOLD_ZERO_DAY) {
            analyseService.setOverDays(analyseService.getPirOverDays());
        } else if (threshold == THRESHOLD_ONE_DAY) {
            analyseService.setOverDays(analyseService.getCirOverDays());
        } else if (threshold == THRESHOLD_TWO_DAY) {
            if (analyseService.getCirAdjust() != 0) {
                analyseService.setOverDays(analyseService.getCirOverDays());
            } else {
                analyseService.setOverDays(analyseService.getPirOverDays());
            }
        } else {
            analyseService.setOverDays(
                    Math.min(analyseService.getCirOverDays(), analyseService.getPirOverDays()));
        }
        return analyseService;
    }

    @Override
    public BandwidthAnalyseServiceIds getServiceIds(long queryTime, String resIds, HttpContext httpContext)
            throws ServiceException {
        try {
            // A reset is requested only when no ids are given and the mode last read by
            // getAnalyseData was manual.
            boolean needReset =
                    (resIds == null || resIds.length() == 0) && triggerMode.equals(MANUAL_MODE);
            return service.getServiceIds(null, queryTime, resIds, needReset);
        } catch (ServiceException e) {
            LOGGER.error("getServiceIds catch a ServiceException {}", e.getMessage());
            throw new ServiceException(e);
        }
    }

    @Override
    public EarliestTime getEarliestTime(String modelId, int period, HttpContext httpContext) throws ServiceException {
        EarliestTime druidStartTime = new EarliestTime();
        // An invalid modelId returns an EarliestTime with no start time set and runs no query.
        if (modelId == null || !MODEL_ID_PATTERN.matcher(modelId).matches()) {
            LOGGER.error("getEarliestTime invalid modelId");
            return druidStartTime;
        }
        // Picks the earliest __time among rows whose res_ins_id is not empty, so a single row is
        // enough.
        String tql = "select __time from tbl_data_res_" + modelId + "_" + period
                + " where res_ins_id != '' order by __time limit 1";
        String response = QueryEngineerProxy.query(tql);
        LOGGER.warn("tql: {}, getEarliestTime response {}", tql, response);
        if (StringUtils.isBlank(response)) {
            return druidStartTime;
        }
        // StringRecordsReference carries the generic Map type so JSON parsing yields a map of
        // string keys.
        Map<String, Object> map = JsonUtil.fromJson(response, new StringRecordsReference());
        if (!MapUtils.isEmpty(map) && map.get("data") != null) {
            List<Object> dataList = CommonUtil.castObjectToList(map.get("data"), Object.class);
            long earliestTime = 0;
            // The first record in "data" is skipped and the timestamp is read from the first value
            // of the second record, so a response with one record or none leaves the time at 0.
            if (dataList.size() > 1) {
                List<String> tempList = CommonUtil.castObjectTOString(dataList.get(1));
                // Replacing "T" with a space and removing the ".000Z" suffix turns the ISO-style
                // text into the yyyy-MM-dd HH:mm:ss form parsed below. SimpleDateFormat then reads
                // it in the JVM's default time zone.
                String timestamp = tempList.get(0).replace("T", " ").replace(".000Z", "");
                Date parseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault(Locale.Category.FORMAT))
                        .parse(timestamp, new ParsePosition(0));
                // Parsing with a ParsePosition returns null instead of throwing on bad text, and
                // the time then stays 0.
                if (Objects.nonNull(parseDate)) {
                    earliestTime = parseDate.getTime();
                }
            }
            druidStartTime.setDruidStartTime(earliestTime);
            return druidStartTime;
        }
        return druidStartTime;
    }

    /**
     * Rules: analyseType must be pwtrail or tunneltrail, resIds may hold at most 200 distinct
     * non-blank ids, and queryTime must not be negative. Each failed rule is logged and thrown as
     * a ServiceException.
     */
    private void chkParam(String analyseType, String resIds, long queryTime) throws ServiceException {
        if (analyseType == null) {
            LOGGER.error("analyseType : {}, resIds: {}", analyseType, resIds);
            throw new ServiceException("analyseType error!");
        } else if (!(analyseType.equals(PWTRAIL) || analyseType.equals(TUNNELTRAIL))) {
            LOGGER.error("analyseType : {}, resIds: {}", analyseType, resIds);
            throw new ServiceException("analyseType error!");
        }
        if (convertIds(resIds).size() > MAX_SERVICE_COUNT) {
            LOGGER.error("service count out of range : {}", resIds);
            throw new ServiceException("service count out of range {}!", MAX_SERVICE_COUNT);
        }

        if (queryTime < 0) {
            LOGGER.error("queryTime < 0 : {}", queryTime);
            throw new ServiceException("queryTime error!");
        }
    }

    /**
     * Splits on commas, skips blank pieces and adds each trimmed id once: "a,b,,a" gives [a, b],
     * size 2. The duplicate check compares the untrimmed piece with the trimmed entries already
     * stored.
     */
    private List<String> convertIds(String convertIdStr) throws ServiceException {
        try {
            List<String> convertIds = new ArrayList<>();
            String[] tmpIds = convertIdStr.split(COMMA);
            for (String tmpId : tmpIds) {
                if (StringUtils.isNotBlank(tmpId) && !convertIds.contains(tmpId)) {
                    convertIds.add(tmpId.trim());
                }
            }
            return convertIds;
        } catch (NumberFormatException e) {
            LOGGER.error("convertIds failed, input param is {}", convertIdStr);
            throw new ServiceException(e);
        }
    }

    @Override
    public AnalyseData computeAnalyseData(AnalyseData analyseData, HttpContext httpContext)
            throws ServiceException {
        // The checks apply to the JSON form of the data, not to its fields one by one.
        String jsonInfo = JsonUtil.toJson(analyseData);
        if (checkParamInvalide(jsonInfo)) {
            LOGGER.error("param invalid {}", jsonInfo);
            // Each rejection writes a failure operation log entry for the request before throwing.
            writeLog(httpContext, LogResult.FAILURE);
            throw new ServiceException("param invalid.");
        } else if (jsonInfo.length() > MAX_INFO_LENGTH) {
            LOGGER.error("analyseData too long");
            writeLog(httpContext, LogResult.FAILURE);
            throw new ServiceException("param invalid.");
        }
        return service.computeAnalyseData(httpContext, analyseData);
    }

    /**
     * 检查参数是否合法，空参数视为非法
     *
     */
    public boolean checkParamInvalide(String strPara) {
        // Returns true for blank input. Otherwise the text is first NFKC-normalised, so
        // compatibility forms such as full-width characters become their plain forms, and then
        // checked with find() for a match of the pattern.
        if (StringUtils.isBlank(strPara)) {
            return true;
        }
        Pattern pattern = Pattern.compile("\\r\\n><\\\\&\\\"\\'()");
        Matcher matcher = pattern.matcher(Normalizer.normalize(strPara, Normalizer.Form.NFKC));
        return matcher.find();
    }

    /**
     * Builds the operation log entry from localised resource messages for the current system
     * locale and records it at MINOR level against the request, with the given result.
     */
    private void writeLog(HttpContext httpContext, LogResult ret) {
        Locale loc = SysEnvironment.getLocale();
        String targetObj = ResourceUtil.getMessage("BANDWIDTH.ADJUST.TARGET", loc);
        String sourceName = ResourceUtil.getMessage("BANDWIDTH.ADJUST.SOURCE", loc);
        String operationName =
                ResourceUtil.getMessage("BANDWIDTH.ADJUST.OPERATION.INDI_CONFIG", loc);
        String detailInfo =
                ResourceUtil.getMessage("BANDWIDTH.ADJUST.DETAIL.INDI_CONFIG", loc);
        LOGGER.info("locale is {}", loc.toString());
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(), LogLevel.MINOR, targetObj, sourceName,
                operationName, detailInfo, ret);
    }

    /**
     * A named TypeReference subclass, so Jackson keeps the Map<String, Object> generic type when
     * JsonUtil parses the query response.
     */
    private static class StringRecordsReference extends TypeReference<Map<String, Object>> {
    }
}
