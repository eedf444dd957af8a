/*
 * Turns bandwidth analysis rows into CSV text and writes it either to a caller-supplied export
 * file or to a shared druid CSV, then hands the druid file to a dataset connection and posts an
 * ingestion task built from a config template. The druid path depends on call order:
 * delAndCreateFile must run first to set druidFile and reset emptyDruidCsv, syncWrite with a null
 * file then appends batches, and csvPerfDataSync uploads the file and triggers hdfsToDruid. Export
 * files get a BOM and localized header row from writeCsvHeader, then rows from writeData. HEADERS
 * and OLAP_DATA are fixed once in the static initializer.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.cloudsop.odaehelper.api.conn.DatasetConnHelper;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.srv.bandwidthconfig.service.utils.CommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BandwidthDataToCSV {

    private static final Logger LOGGER = LoggerFactory.getLogger(BandwidthStartComputeData.class);

    /**
     * Two decimals with at least one integer digit, so 0.5 becomes "0.50" and 3.14159 becomes
     * "3.14".
     */
    private static DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Day offsets from now passed to CommonUtil.getBeforeOrAfterDate when building the ingestion
     * interval.
     */
    private static final int BEFOREZERO_DAY = 0;

    private static final int BEFOREONE_DAY = -1;

    private static final int BEFORETWO_DAY = -2;

    /**
     * Written at the start of both the export file and the druid file so readers detect UTF-8.
     */
    private static final byte[] UTF8_BOM = {(byte)0xEF, (byte)0xBB, (byte)0xBF};

    /**
     * Column order of export rows; it must stay aligned with the 21 entries of HEADERS, which
     * share this count and order.
     */
    private static final List<String> EXPORT_FIELDS =
            Arrays.asList("r2050_p1101", "r2050_p1002", "r2050_p1033", "r2050_p1019", "r2050_p1020",
                    "r2050_p1017", "r2050_i10049", "citToBe", "cirAdjust", "r2050_i10027", "r2050_i10025",
                    "cirTrafficUtilizationAfterAdjust", "r2050_p1018", "r2050_i10050", "pirToBe", "pirAdjust",
                    "r2050_i10030", "r2050_i10028", "pirTrafficUtilizationAfterAdjust",
                    "analyseResult", "r2050_i10051");


    private static final String DATASET_NAME = "csv_data_res_5101_1440";

    private static final String DRUID_FILE_NAME = DefaultEnvUtil.getAppShareDir() + "/" + DATASET_NAME + ".csv";

    /**
     * Column order of druid rows; formatData writes the first 15 (time_id to r2050_p1101) quoted
     * and formatted, and r2050_i10025 onward raw.
     */
    private static final List<String> EXPORT_DRUID_FIELDS =
            Arrays.asList("time_id", "resInsId", "row_id", "r2050_p1000", "r2050_p1001", "r2050_p1002", "r2050_p1004",
                    "r2050_p1005", "r2050_p1011", "r2050_p1017", "r2050_p1018", "r2050_p1019", "r2050_p1020",
                    "r2050_p1033", "r2050_p1101", "r2050_i10025", "r2050_i10027", "r2050_i10028", "r2050_i10030",
                    "r5101_i10049", "r5101_i10050", "r2050_i10051", "citToBe", "cirAdjust",
                    "cirTrafficUtilizationAfterAdjust", "pirToBe", "pirAdjust", "pirTrafficUtilizationAfterAdjust",
                    "analyseResultNum", "thresholdRule");

    /**
     * Double values equal to one of these are written as the empty default instead of a number,
     * but only in generateDataWithNoDruid.
     */
    private static final List<Double> INVALID_VALUE = Arrays.asList(-1879048191.0,
            -1879048190.0, -1879048189.0, -1879048188.0, -1879048187.0, -1879048192.0);

    private static List<String> HEADERS;

    private static final String OLAP_AGENT_URL = "/rest/odae/v1/druid/proxy/overlord";

    /**
     * True right after delAndCreateFile recreates the druid file, so the first druid batch is
     * written without a leading line separator.
     */
    private static volatile boolean emptyDruidCsv = true;

    private static final String OLAP_CFG_PATH =
            new StringBuilder().append(DefaultEnvUtil.getAppRoot()).append(File.separator).append("etc")
                    .append(File.separator).append("conf").append(File.separator)
                    .append(DATASET_NAME).append("_druid_config.json").toString();
    private static final String OLAP_DATA;

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Set only by delAndCreateFile; until then syncWrite with a null export file has no file to
     * lock or open.
     */
    private static File druidFile;

    private static final String EMPTY_VALUE = "--";

    private static final String NON_DRUID_EMPTY_VALUE = "\"" + EMPTY_VALUE + "\"";

    private static final byte[] LINE_SEPARATOR_BYTES = System.lineSeparator().getBytes(StandardCharsets.UTF_8);

    private BandwidthDataToCSV() {}

    /**
     * A null exportFile selects the druid file. Locking on the File instance serializes writers
     * that share that object. APPEND without CREATE means the file must already exist, otherwise
     * an IOException is logged and the batch is dropped.
     */
    public static void syncWrite(File exportFile, List<Map<String, Object>> bandwidthDataList) {
        boolean isDruidFile = exportFile == null;        //是否druid文件
        File file = isDruidFile ? druidFile : exportFile;
        synchronized (file) {
            try (OutputStream fos = Files.newOutputStream(Paths.get(file.getPath()), StandardOpenOption.APPEND)){
               writeData(bandwidthDataList, fos, isDruidFile);
            } catch (FileNotFoundException e) {
                LOGGER.error("write date failed! Due to file not found!");
            } catch (IOException e) {
                LOGGER.error("write date failed! Due to IO exception!");
            }
        }
    }

    /**
     * Rows are joined by the line separator with none after the last row; a separator is written
     * before the batch so it starts on a new line after the header or the previous batch. For
     * example, two batches of two rows into a fresh druid file give BOM, r1, newline, r2, then
     * newline, r3, newline, r4.
     */
    public static void writeData(List<Map<String, Object>> dataList, OutputStream fos, boolean isDruidFile) throws IOException {
        if (CollectionUtils.isEmpty(dataList)) {
            LOGGER.warn("dataList is empty! Don't need write data!");
            return;
        }
        //表示跟随druid第一次写入
        if (emptyDruidCsv && isDruidFile) {
            emptyDruidCsv = false;
        } else {
            //写入换行符
            fos.write(LINE_SEPARATOR_BYTES);
        }
        int index = 1;
        int size = dataList.size();
        for (Map<String, Object> data : dataList) {
            String formatString = formatData(data,isDruidFile);
            fos.write(formatString.getBytes(StandardCharsets.UTF_8));
            if (index < size) {
                //写入换行符
                fos.write(LINE_SEPARATOR_BYTES);
            }
            index++;
        }
    }

    private static String formatData(Map<String, Object> data, boolean isDruidFile) {
        // An empty map yields an empty string, which still becomes a blank line in the file.
        if (MapUtils.isEmpty(data)) {
            return "";
        }
        List<String> configFields = isDruidFile ?
                EXPORT_DRUID_FIELDS : EXPORT_FIELDS;
        // Druid output leaves missing values empty, while export output writes a quoted "--".
        String defaultVal = isDruidFile ? "" : NON_DRUID_EMPTY_VALUE;
        StringBuilder sb = new StringBuilder();
        int index = 1;
        int size = configFields.size();
        // indexOf is zero-based while index counts from 1, so index > 15 starts exactly at
        // r2050_i10025 (position 15), and the 15 descriptive columns before it take the quoted
        // path.
        final int firstIndicatorIndex = configFields.indexOf("r2050_i10025");
        for (String fieldName : configFields) {
            Object value = data.get(fieldName);
            if (isDruidFile && index > firstIndicatorIndex) {
                generateDataWithDruid(value, defaultVal, sb);
            } else {
                generateDataWithNoDruid(value, defaultVal, sb, isDruidFile);
            }
            //当非最后一项时，追加分隔符
            if (index < size) {
                // Commas go only between columns, so each row has exactly as many fields as
                // configFields.
                sb.append(',');
            }
            index++;
        }
        return sb.toString();
    }

    /**
     * Null or "--" becomes the default; anything else is appended unquoted via toString.
     */
    private static void generateDataWithDruid(Object value, String defaultVal, StringBuilder sb) {
        if (value == null || EMPTY_VALUE.equals(value)) {
            sb.append(defaultVal);
        } else {
            sb.append(value);
        }
    }

    /**
     * Numbers are quoted with two decimals, so 12.5 becomes "12.50". Other objects are quoted as
     * text, and only druid output is escaped by CommonUtil.escapeCsvColumnData.
     */
    private static void generateDataWithNoDruid(Object value, String defaultVal, StringBuilder sb, boolean isDruid) {
        if (value == null) {
            sb.append(defaultVal);
        } else if (value instanceof Double || value instanceof Float) {
            if (INVALID_VALUE.contains(value)) {
                sb.append(defaultVal);
            } else {
                sb.append('"').append(df.format(value)).append('"');
            }
        } else {
            sb.append('"').append(isDruid ? CommonUtil.escapeCsvColumnData(value.toString()) : value.toString())
                    .append('"');
        }
    }

    /**
     * Writes the BOM, then the headers back to back; each header carries its own trailing comma
     * except the last, and no line ends here because writeData starts each batch with a separator.
     */
    public static void writeCsvHeader(OutputStream fos) throws IOException {
        if (fos == null) {
            LOGGER.warn("write header failed! FileOutputStream object is null!");
            return;
        }
        //写入UTF8 BOM
        fos.write(UTF8_BOM);
        for (String header : HEADERS) {
            fos.write(header.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns true and keeps the old file if it exists but cannot be deleted; in that case
     * emptyDruidCsv is not reset. If the file is absent or deleted, it is recreated with just the
     * BOM and the flag is reset. It returns false only when creation fails or throws, and returns
     * true even if the BOM write fails, which is only logged.
     */
    public static boolean delAndCreateFile() {
        druidFile = new File(DRUID_FILE_NAME);
        try {
            // Absent file gives false and creation proceeds; deleted file gives false and creation
            // proceeds; existing file that could not be deleted gives true and returns early.
            if ((!druidFile.exists() || !druidFile.delete()) && druidFile.exists()) {
                return true;
            }
            LOGGER.warn("create druid file start");
            if (druidFile.createNewFile()) {
                emptyDruidCsv = true;
                try (OutputStream fos = Files.newOutputStream(Paths.get(druidFile.getPath()))){
                    fos.write(UTF8_BOM);
                } catch (IOException e) {
                    LOGGER.error("write date failed! Due to file not found!");
                }
            } else {
                LOGGER.warn("create failed!");
                return false;
            }
        } catch (IOException e) {
            LOGGER.error("create file failed! Due to IO exception!");
            return false;
        }
        return true;
    }

    /**
     * Sends the druid CSV as a file event under the "time_1d" policy; only state 0 triggers
     * hdfsToDruid, other states do nothing further, and exceptions are logged.
     */
    public static void csvPerfDataSync() {
        Map<String, Object> params = new HashMap<>();
        DatasetConnHelper helper = DatasetConnHelper.getInstance();
        IFileDatasetConn fileDataSetConn;
        try {
            fileDataSetConn = helper.createFileConn(DATASET_NAME, params);
            String policyName = "time_1d";
            FileEvent fileEvent = new FileEvent(DRUID_FILE_NAME, policyName);
            int state = fileDataSetConn.sendEvent(fileEvent, false, false);
            if (state == 0) {
                LOGGER.warn("upload resource file[{}] success.", DRUID_FILE_NAME);
                hdfsToDruid();
            }
        } catch (DatasetNotFoundException | ServerException | IOException e) {
            LOGGER.error("perfDataSync error : {}", e.getMessage());
        }
    }

    /**
     * Fills the template with two days ago and today as yyyy-MM-dd interval bounds, and yesterday
     * and today as yyyyMMdd with the dashes removed. It wraps the result as the data of a POST to
     * /druid/indexer/v1/task sent through the proxy URL. The response is only logged, and
     * ServiceException is logged rather than rethrown.
     */
    public static void hdfsToDruid() {
        Date nowDate = new Date();
        String intervalStart = CommonUtil.getBeforeOrAfterDate(nowDate, DATE_FORMAT, BEFORETWO_DAY);
        String yesterday = CommonUtil.getBeforeOrAfterDate(nowDate, DATE_FORMAT, BEFOREONE_DAY).replaceAll("-", "");
        String intervalEnd = CommonUtil.getBeforeOrAfterDate(nowDate, DATE_FORMAT, BEFOREZERO_DAY);
        String today = intervalEnd.replaceAll("-", "");
        // replaceAll treats its first argument as a regex; these placeholders and the
        // digit-and-dash dates contain no regex or replacement metacharacters.
        String data = OLAP_DATA
                .replaceAll("@intervalStart@", intervalStart)
                .replaceAll("@intervalEnd@", intervalEnd)
                .replaceAll("@yesterday@", yesterday)
                .replaceAll("@today@", today);
        JSONObject json = new JSONObject();
        json.put("url", "/druid/indexer/v1/task");
        json.put("methodType", "post");
        json.put("data", data);
        RestfulParametes restfulParametes = new RestfulParametes();
        LOGGER.warn("request json: {}", json.toString());
        restfulParametes.setRawData(json.toString());
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        try {
                RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).post(OLAP_AGENT_URL, restfulParametes);
                LOGGER.warn("hdfsToDruid response : {}", response.getResponseContent());
        } catch (ServiceException e) {
                LOGGER.error("hdfsToDruid fail error : {}", e.getMessage());
        }
    }

    static {
        // Only an exact "zh_CN" locale string selects the Chinese headers; every other locale gets
        // English.
        if ("zh_CN".equals(SysEnvironment.getLocale().toString())) {
            HEADERS =         Arrays.asList("\"地市\",",
                    "\"PWE3业务名称\",",
                    "\"客户业务类型\",",
                    "\"源网元名称\",",
                    "\"宿网元名称\",",
                    "\"CIR带宽(kb/s)\",",
                    "\"CIR调整建议\",",
                    "\"CIR建议调整带宽(kb/s)\",",
                    "\"CIR调整带宽值(kb/s)\",",
                    "\"CIR带宽利用率忙时平均值(%)\",",
                    "\"CIR带宽利用率峰值(%)\",",
                    "\"CIR调整后带宽利用率(%)\",",
                    "\"PIR带宽(kb/s)\",",
                    "\"PIR调整建议\",",
                    "\"PIR建议调整带宽(kb/s)\",",
                    "\"PIR调整带宽值(kb/s)\",",
                    "\"PIR带宽利用率忙时平均值(%)\",",
                    "\"PIR带宽利用率峰值(%)\",",
                    "\"PIR调整后带宽利用率(%)\",",
                    "\"带宽分析结果\",",
                    "\"越限天数(天)\"");
        } else {
            HEADERS =         Arrays.asList("\"city\",",
                    "\"PWE3 Service Name\",",
                    "\"customerServiceType\",",
                    "\"Source NE Name\",",
                    "\"Sink NE name\",",
                    "\"CIR Bandwidth(kb/s)\",",
                    "\"CIR Adjustment Proposal\",",
                    "\"Recommended CIR Adjustment Bandwidth(kb/s)\",",
                    "\"CIR Adjustment Bandwidth(kb/s)\",",
                    "\"Avg. Busy CIR Bandwidth Utilization(%)\",",
                    "\"Peak CIR Bandwidth Utilization (%)\",",
                    "\"CIR Bandwidth Utilization After Adjustment (%)\",",
                    "\"PIR Bandwidth(kb/s)\",",
                    "\"PIR Adjustment Proposal\",",
                    "\"Recommended PIR Adjustment Bandwidth(kb/s)\",",
                    "\"PIR Adjustment Bandwidth(kb/s)\",",
                    "\"Avg. Busy PIR Bandwidth Utilization(%)\",",
                    "\"Peak PIR Bandwidth Utilization (%)\",",
                    "\"PIR Bandwidth Utilization After Adjustment (%)\",",
                    "\"Bandwidth Analysis Result\",",
                    "\"Limit Exceeded Days(Day)\"");
        }
        // Read once at class load, so later edits to the config file take effect only after a
        // restart.
        OLAP_DATA = CommonUtil.readConfig(OLAP_CFG_PATH, true);
    }
}
