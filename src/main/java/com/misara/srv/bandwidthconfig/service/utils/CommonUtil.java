/*
 * Static helpers for the bandwidth configuration code: a paged inventory query, and comparing or
 * copying the ten CIR/PIR threshold fields between an inventory row map and a
 * BandwidthAnalyseConfig. fillProperties, compareValue and putBandwithConfInMap all use the same
 * InventoryConfigField keys. A row fetched with those properties can therefore be compared against
 * a config and then overwritten from it. Other helpers read a text file into one string, shift a
 * date by whole days, stringify list elements and escape backslashes and quotes for CSV. Besides
 * constants and the logger, the one shared object is a class-wide two-decimal DecimalFormat used
 * when stringifying Double values.
 */
package com.misara.srv.bandwidthconfig.service.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService;
import com.misara.cbb.common.util.JsonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommonUtil {

    /**
     * 空字符串
     */
    public static final String EMPTY_STRING = "";

    /**
     * 逗号
     */
    public static final char COMMA = ',';

    /**
     * 引号
     */
    public static final char QUOTE_MARK = '"';

    /**
     * 反斜杠
     */
    public static final char BACK_SLASH = '\\';

    private static final Logger LOGGER = LoggerFactory.getLogger(CommonUtil.class);

    /**
     * 统一定义编码为UTF-8
     */
    private static final String UTF_8 = "UTF-8";

    /**
     * 十进制数字型串
     */
    private static DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Private constructor so the class is used only through its static members.
     */
    private CommonUtil() {

    }

    /**
     * 获取库存数据
     * 
     * @param propertyList
     * @param filterMap
     * @return 库存返回数据
     * @throws ServiceException
     */
    public static Map<String, Map<String, Object>> queryGPInventory(String resType, int sizePerPage, int pageNumber,
            List<String> propertyList, Map<String, Object> filterMap) throws ServiceException {
        // Asks PerfInvService for one page of resType records, limited to propertyList and
        // filtered by filterMap, and returns the map from getDatas unchanged. A ServiceException
        // is logged and rethrown wrapped, with the original as its cause.
        try {
            LOGGER.warn("[commoninfo]resType: {}, propertyList:{}, filterMap:{}", resType,
                    JsonUtil.toJson(propertyList), JsonUtil.toJson(filterMap));
            PerfInvDatas perfInvDatas = PerfInvService.queryInventory(resType, sizePerPage, pageNumber, filterMap,
                    propertyList, null, null);
            LOGGER.warn("[commoninfo]perfInvDatas total count: {}", perfInvDatas.getTotalCount());
            Map<String, Map<String, Object>> resultMap = perfInvDatas.getDatas();
            return resultMap;
        } catch (ServiceException e) {
            LOGGER.error("[queryDB]getGPInv error {}", e.getMessage());
            throw new ServiceException("queryGPInventory failed", e);
        }
    }

    /**
     * 比对从库存里取出的值和自动分析输入的值是否一致
     * 
     * @param dataRow
     * @param bandwidthInfo
     * @return 比对结果
     */
    public static boolean compareValue(Map<String, Object> dataRow, BandwidthAnalyseConfig bandwidthInfo) {
        // Returns true only when all ten thresholds in the row equal the config values. Each row
        // value is parsed through convertToInt, and the && chains stop at the first mismatch, so
        // later fields are not parsed. A missing key becomes the text "null", fails parsing and
        // yields false instead of an exception.
        try {
            boolean cirFlag = bandwidthInfo.getCirPeakTop() == convertToInt(
                    dataRow.get(InventoryConfigField.CIR_PEAK_TOP))
                    && bandwidthInfo.getCirPeakLow() == convertToInt(dataRow.get(InventoryConfigField.CIR_PEAK_LOW))
                    && bandwidthInfo.getCirDays() == convertToInt(dataRow.get(InventoryConfigField.CIR_OVER_DAYS));

            boolean cirValidFlag = cirFlag && bandwidthInfo.getCirBusyAverageTop() == convertToInt(
                    dataRow.get(InventoryConfigField.CIR_BUSY_AVG_TOP))
                    && bandwidthInfo.getCirBusyAveragelow() == convertToInt(
                            dataRow.get(InventoryConfigField.CIR_BUSY_AVG_LOW));

            boolean pirFlag = bandwidthInfo.getPirPeakTop() == convertToInt(
                    dataRow.get(InventoryConfigField.PIR_PEAK_TOP))
                    && bandwidthInfo.getPirPeakLow() == convertToInt(dataRow.get(InventoryConfigField.PIR_PEAK_LOW))
                    && bandwidthInfo.getPirDays() == convertToInt(dataRow.get(InventoryConfigField.PIR_OVER_DAYS));

            boolean pirValidFlag = pirFlag && bandwidthInfo.getPirBusyAverageTop() == convertToInt(
                    dataRow.get(InventoryConfigField.PIR_BUSY_AVG_TOP))
                    && bandwidthInfo.getPirBusyAveragelow() == convertToInt(
                            dataRow.get(InventoryConfigField.PIR_BUSY_AVG_LOW));
            return (cirValidFlag && pirValidFlag);
        } catch (NumberFormatException e) {
            LOGGER.error("[queryDB]compare error.{}", e.getMessage());
            return false;
        }
    }

    /**
     * Works for any object whose string form is a plain decimal integer, so Integer 5 and the
     * string "5" both give 5. Inputs such as "5.0", " 5" or null throw NumberFormatException.
     */
    private static int convertToInt(Object o) throws NumberFormatException {
        return Integer.parseInt(String.valueOf(o));
    }

    /**
     * 将带宽输入的配置都存到map里
     * 
     * @param bandwidthInfo
     */
    public static void putBandwithConfInMap(Map<String, Object> dataRow, BandwidthAnalyseConfig bandwidthInfo) {
        // Writes the ten thresholds under the same keys compareValue reads and replaces any
        // existing values. For integer settings, compareValue on the updated row then returns true
        // for the same config.
        dataRow.put(InventoryConfigField.CIR_PEAK_TOP, bandwidthInfo.getCirPeakTop());
        dataRow.put(InventoryConfigField.CIR_PEAK_LOW, bandwidthInfo.getCirPeakLow());
        dataRow.put(InventoryConfigField.CIR_BUSY_AVG_TOP, bandwidthInfo.getCirBusyAverageTop());
        dataRow.put(InventoryConfigField.CIR_BUSY_AVG_LOW, bandwidthInfo.getCirBusyAveragelow());
        dataRow.put(InventoryConfigField.PIR_PEAK_TOP, bandwidthInfo.getPirPeakTop());
        dataRow.put(InventoryConfigField.PIR_PEAK_LOW, bandwidthInfo.getPirPeakLow());
        dataRow.put(InventoryConfigField.PIR_BUSY_AVG_TOP, bandwidthInfo.getPirBusyAverageTop());
        dataRow.put(InventoryConfigField.PIR_BUSY_AVG_LOW, bandwidthInfo.getPirBusyAveragelow());
        dataRow.put(InventoryConfigField.CIR_OVER_DAYS, bandwidthInfo.getCirDays());
        dataRow.put(InventoryConfigField.PIR_OVER_DAYS, bandwidthInfo.getPirDays());
    }

    /**
     * Appends customerServiceType plus the ten threshold keys without checking what the list
     * already holds, so calling this twice on one list duplicates every name.
     */
    public static void fillProperties(List<String> propertyList) {
        propertyList.add("customerServiceType");
        propertyList.add(InventoryConfigField.CIR_PEAK_TOP);
        propertyList.add(InventoryConfigField.CIR_PEAK_LOW);
        propertyList.add(InventoryConfigField.CIR_BUSY_AVG_TOP);
        propertyList.add(InventoryConfigField.CIR_BUSY_AVG_LOW);
        propertyList.add(InventoryConfigField.PIR_PEAK_TOP);
        propertyList.add(InventoryConfigField.PIR_PEAK_LOW);
        propertyList.add(InventoryConfigField.PIR_BUSY_AVG_TOP);
        propertyList.add(InventoryConfigField.PIR_BUSY_AVG_LOW);
        propertyList.add(InventoryConfigField.CIR_OVER_DAYS);
        propertyList.add(InventoryConfigField.PIR_OVER_DAYS);
    }

    /**
     * 根据指定的文件路径读取文件
     * 
     * @param filePath 需要读取的文件路径
     * @param isConnect 读文件后是否去掉空格
     * @return 文件信息字符串
     */
    public static String readConfig(String filePath, boolean isConnect) {
        // A missing file gives an empty string. An IOException part way through is only logged,
        // and the method returns whatever lines were appended before it.
        File file = new File(filePath);
        if (!file.exists()) {
            LOGGER.error("Can't Find File");
            return EMPTY_STRING;
        }

        StringBuffer stringBuffer = new StringBuffer();
        // 按UTF-8编码读取文件，防止中文乱码
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(Files.newInputStream(Paths.get(filePath)), UTF_8))) {
            String str = in.readLine();
            while (str != null) {
                if (isConnect) {
                    str = str.trim();
                }
                // Lines are joined with no separator, so the lines " a " and " b " become "ab"
                // when isConnect is true. When it is false the result is " a  b ", with the spaces
                // kept but the line breaks still dropped.
                stringBuffer.append(str);
                str = in.readLine();
            }
        } catch (IOException e) {
            LOGGER.error("readConfig failed");
        }

        return stringBuffer.toString();
    }

    /**
     * 将输入时间串进行加减天数
     * 
     * @param date 输入时间串
     * @param df 格式化
     * @param dayNum 加减天数
     * @return 修改后的时间串
     */
    public static String getBeforeOrAfterDate(Date date, String df, int dayNum) {
        // Uses the default time zone and locale. Calendar.add rolls across month and year ends, so
        // adding 1 to the last day of a month gives the first of the next, and a negative dayNum
        // moves back. The df parameter here is a SimpleDateFormat pattern that shadows the class's
        // DecimalFormat field.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, dayNum);
        Date calDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(df, Locale.getDefault(Locale.Category.FORMAT));
        return sdf.format(calDate);
    }

    /**
     * object类型转变为List<T>
     * @param obj
     * @return List<T>
     */
    public static <T> List<T> castObjectToList(T obj, Class<T> clazz) {
        // Input that is not a List, including null, gives an empty list. Every element goes
        // through clazz.cast, so an element of another type throws ClassCastException.
        List<T> result = new ArrayList<T>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
        }
        return result;

    }

    /**
     * Converts each list element to text, and input that is not a List gives an empty list. Nulls
     * stay null and Doubles get exactly two decimals through the shared DecimalFormat, so 2.5
     * becomes "2.50" and 10.0 becomes "10.00". Every other value uses its own string form.
     */
    public static <T> List<String> castObjectTOString(T obj) {
        List<String> result = new ArrayList<String>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                if (o == null) {
                    result.add(null);
                } else if (o instanceof String) {
                    result.add(o.toString());
                } else if (o instanceof Double) {
                    result.add(df.format(o));
                } else if (o instanceof Long) {
                    result.add(String.valueOf(o));
                } else if (o instanceof Integer) {
                    result.add(String.valueOf(o));
                } else {
                    result.add(o.toString());
                }

            }
        }
        return result;
    }

    /**
     * 字符串转换
     * @param data
     * @return
     */
    public static String escapeCsvColumnData(String data) {
        // A null input becomes the empty string.
        if (null == data) {
            return EMPTY_STRING;
        }
        //如果没有反斜杠和引号，直接返回
        if (data.indexOf(BACK_SLASH) < 0 && data.indexOf(QUOTE_MARK) < 0) {
            return data;
        }
        int length = data.length();
        StringBuilder sb = new StringBuilder(data);

        //从后往前处理，在每个反斜杠和双引号前插入反斜杠
        for (int i = length - 1; i >= 0; i--) {
            char aChar = sb.charAt(i);
            if (aChar == BACK_SLASH || aChar == QUOTE_MARK) {
                sb.insert(i, BACK_SLASH);
            }
        }
        return sb.toString();
    }

}
