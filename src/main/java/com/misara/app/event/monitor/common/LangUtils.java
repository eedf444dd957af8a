/*
 * Provides static helpers for combining hashes, null-tolerant equality and defaults, JSON
 * conversion that first rejects single-key objects with empty values, and regex checks on numeric
 * strings for indicator thresholds. VerifyDataUtils calls the threshold checks, choosing
 * isPercentIntNumber or isValidThreshold for each indicator.
 */
package com.misara.app.event.monitor.common;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LangUtils {

    /**
     * A starting seed for chained getHashCode calls; HASH_OFFSET is the multiplier applied at each
     * step.
     */
    public static final int HASH_SEED = 67;
    public static final int HASH_OFFSET = 71;

    /**
     * Matches a one-key object whose key is letters only and whose value is null, the text null,
     * nothing, or only newlines, carriage returns or tabs, bare or quoted; for example {"name":""}
     * and {"id":null} match.
     */
    private static final String UN_VALID_JSON = "\\{\"[a-zA-Z]+\":(null|\"null\"|\n*|\r*|\r\n*|\n\r*|\t*|\"\n*\"|\"\r*\"|\"\r\n*\"|\"\n\r*\"|\"\t*\"|\"\\s*\")}";
    private static final String BAD_REQUEST_KEY = "1000006";

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(LangUtils.class);

    private LangUtils() {
    }

    /**
     * Folds one hash into a running value: seed 67 with hash 5 gives 67 * 71 + 5 = 4762. Int
     * arithmetic wraps on overflow without error.
     */
    public static int getHashCode(int seed, int hashcode) {
        return seed * HASH_OFFSET + hashcode;
    }

    /**
     * A null object contributes 0, the same as false in the boolean overload.
     */
    public static int getHashCode(int seed, Object obj) {
        return getHashCode(seed, obj == null ? 0 : obj.hashCode());
    }

    public static int getHashCode(int seed, boolean booleanHash) {
        return getHashCode(seed, booleanHash ? 1 : 0);
    }

    public static <T> boolean isEqual(T obj1, T obj2) {
        return obj1 != null ? obj1.equals(obj2) : obj2 == null;
    }

    public static String convertObjectToJsonString(Object obj) {
        return JsonUtil.toJson(obj);
    }

    /**
     * Validation runs before parsing, so input the pattern rejects never reaches the parser and
     * surfaces as a ServiceException with status 400.
     */
    public static <T> T convertJsonStringToObject(String jsonStr, Class<T> objClass) throws ServiceException {
        checkUnValidJson(jsonStr);
        return JsonUtil.fromJson(jsonStr, objClass);
    }

    public static <T> T convertJsonStringToObject(String jsonStr, TypeReference<T> typeRef) throws ServiceException {
        checkUnValidJson(jsonStr);
        return JsonUtil.fromJson(jsonStr, typeRef);
    }

    /**
     * Compiles the pattern on every call, and matches requires the whole string to fit, not a
     * substring.
     */
    public static boolean match(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 自然数
     * @param str 字符串
     * @return boolean数值
     */
    public static boolean isNaturalNumber(String str) {
        String regex = "^\\d+$";
        return match(regex, str);
    }

    /**
     * 自然数1-10万，保留2位小数，或0
     * @param str 字符串
     * @return boolean数值
     */
    public static boolean isValidThreshold(String str) {
        if (null == str || !isNaturalNumber(str)) {
            return false;
        }
        // 除以10的6次方后再校验
        BigDecimal  thresholdBig = new BigDecimal(str);
        LOGGER.warn("[Commoninfo] : isValidThreshold str = {}", str);
        // Dividing by 10^6 always terminates, so divide without a MathContext does not throw;
        // 1500000 becomes 1.5 and 1234 becomes 0.001234.
        thresholdBig = thresholdBig.divide(new BigDecimal(ConstantsHelper.DENOMINATOR));
        // toPlainString avoids exponent notation so the regex sees plain digits; it accepts 0 to
        // 100000 with at most two decimals, so 1234 (0.001234) and 100000010000 (100000.01) are
        // rejected.
        String thresholdString = thresholdBig.toPlainString();
        LOGGER.warn("[Commoninfo] : isValidThreshold thresholdString = {}", thresholdString);
        String regex =
                "^([1-9][0-9]{0,4}(\\.\\d{1,2})?|100000(\\.0{1,2})?|0(\\.\\d{1,2})?)$";
        // 允许0-100000之间，自然数或最多2位小数的值
        return match(regex, thresholdString);
    }

    /**
     * 是否是数值百分比带整数
     * @param str 字符串
     * @return boolean数值
     */
    public static boolean isPercentIntNumber(String str) {
        if (null == str || !isNaturalNumber(str)) {
            return false;
        }
        // Accepts 0 to 100 without leading zeros, so 05 and 101 fail even though both are natural
        // numbers.
        String regex = "^([1-9][0-9]{0,1}|100|0)$";
        if (match(regex, str)) {
            int i = Integer.parseInt(str);
            return i >= 0 && i <= ConstantsHelper.HUNDRED;
        } else {
            return false;
        }
    }

    /**
     * 当请求资源指标配置，输入非常规字符“空字符串” “非法字符，\n \r 空格，tab”时抛出异常
     * @param json json字符串
     * @throws ServiceException error
     */
    public static void checkUnValidJson(String json) throws ServiceException {
        // find is used, so the pattern also matches inside a larger document, such as the inner
        // {"b":null} of {"a":{"b":null}}.
        Pattern p = Pattern.compile(UN_VALID_JSON, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher m = p.matcher(json);
        if (m.find()){
            throw new ServiceException(BAD_REQUEST_KEY, 400);
        }
    }

    /**
     * 返回默认值，当src为null时返回defaultValue
     * @param src 输入值
     * @param defaultValue 默认值
     * @param <T> 类型
     * @return 原值或它的默认值
     */
    public static <T> T getDefaultValue(T src, T defaultValue) {
        if (!Objects.isNull(src)) {
            return src;
        }
        return defaultValue;
    }

    /**
     * 将字符串尝试解析为int类型
     *
     * @param source 数字字符串
     * @return 是否可以解析为int类型
     */
    public static boolean isInteger(String source) {
        // A null or empty source makes parseInt throw NumberFormatException, so the method returns
        // false.
        try {
            Integer.parseInt(source);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 将字符串尝试解析为long类型
     *
     * @param source 数字字符串
     * @return 是否可以解析为long类型
     */
    public static boolean isLong(String source) {
        try {
            Long.parseLong(source);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
