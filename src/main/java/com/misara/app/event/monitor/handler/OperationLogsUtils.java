/*
 * Writes localized operation-log entries for event monitor task actions. Every public method loads
 * the service's zh_CN and en_US resource files, then resolves message keys in the system locale.
 * Six of them pass the event-monitor name, the manager name, an operation name and a detail text,
 * with the caller's result, to OperationLogUtils.writeLogString along with the HTTP request.
 * logCreateTaskPartSuccess has no request, so it builds an OperLogInfo itself, with a fixed
 * terminal and user and a partial-success result. The private interface at the end holds the
 * shared message keys.
 */
package com.misara.app.event.monitor.handler;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceMgr;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.OperLogInfo;
import com.misara.cbb.common.log.OperationLogUtils;
import com.misara.cbb.common.util.SysEnvironment;

import java.util.List;
import java.util.Locale;

/**
 * 操作日志工具类
 *
 */
public final class OperationLogsUtils {

    /**
     * Resource set name passed to loadOthersResFile; every method loads this set for both locales
     * below.
     */
    private static final String SERVICE_NAME = "MajorEventAssuranceService";

    private static final String ZH_CN = "zh_CN";

    private static final String EN_US = "en_US";

    /**
     * SEPARATOR, CONCAT_L and CONCAT_R join the detail text to a single view name, so a view "v1"
     * appears as "<detail>:[v1]".
     */
    private static final String SEPARATOR = ":";

    private static final String CONCAT_L = "[";

    private static final String CONCAT_R = "]";

    /**
     * Private constructor: the class is only used through its static methods.
     */
    private OperationLogsUtils() {

    }

    /**
     * 记录创建任务的操作日志
     *
     * @param httpContext ROA的httpContext对象
     * @param ret         操作结果 LogResult.SUCCESS为ui封装的成功枚举值 LogResult.FAIL为ui封装的失败枚举值
     * @param viewName    视图名称
     */
    public static void logCreate(HttpContext httpContext, LogResult ret, String viewName) {
        // The locale comes from the system environment, not from the request, so every message in
        // the entry uses that one language.
        Locale loc = SysEnvironment.getLocale();
        // Both resource files are loaded on each call, before any getMessage lookup below.
        ResourceMgr.loadOthersResFile(SERVICE_NAME, ZH_CN);
        ResourceMgr.loadOthersResFile(SERVICE_NAME, EN_US);
        // The detail joins the localized detail text, a colon and the bracketed view name; for
        // viewName "v1" it ends in ":[v1]", and a null name gives ":[null]".
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(), LogLevel.MINOR,
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR_MANAGER, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.CREATE, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.CREATE_DETAIL, loc) + SEPARATOR
                        + CONCAT_L + viewName + CONCAT_R, ret);
    }

    /**
     * 记录创建任务后轮询查询状态部分成功的操作日志
     *
     * @param errorDetail 错误详情
     */
    public static void logCreateTaskPartSuccess(String errorDetail) {
        Locale loc = SysEnvironment.getLocale();
        ResourceMgr.loadOthersResFile(SERVICE_NAME, ZH_CN);
        ResourceMgr.loadOthersResFile(SERVICE_NAME, EN_US);
        // With no HttpContext to take request data from, the record is filled in field by field
        // and written with writeLog.
        OperLogInfo log = new OperLogInfo();
        // The timestamp is taken when this method runs, in epoch milliseconds.
        log.setDateTime(System.currentTimeMillis());
        log.setLevel(LogLevel.MINOR.getValue());
        // The result is always PARTIAL_SUCCESS; this method takes no result argument.
        log.setResult(LogResult.PARTIAL_SUCCESS.getValue());
        log.setTargetObj(
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR, loc));
        log.setSource(ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR_MANAGER, 
        loc));
        // These two keys are built inline here instead of being listed in EventMonitorMessageKey.
        log.setOperation(ResourceUtil.getMessage("com.misara.ui.eventmonitor."
                + "afterCreateLoopQueryStatus", loc));
        // errorDetail is appended with no separator, and Java string concatenation turns a null
        // errorDetail into the text "null".
        log.setDetail(ResourceUtil.getMessage("com.misara.ui.eventmonitor."
        + "afterCreateLoopQueryStatusDetail", loc) + errorDetail);
        // Terminal and user are fixed values because no request is available to supply the client
        // address or the logged-in user.
        log.setTerminal("127.0.0.1");
        log.setUserId("system");
        OperationLogUtils.writeLog(log);
    }

    /**
     * 记录删除任务的操作日志
     *
     * @param httpContext ROA的httpContext对象
     * @param ret         操作结果 LogResult.SUCCESS为ui封装的成功枚举值 LogResult.FAIL为ui封装的失败枚举值
     * @param viewNames    视图名称列表
     */
    public static void logDel(HttpContext httpContext, LogResult ret, List<String> viewNames) {
        Locale loc = SysEnvironment.getLocale();
        ResourceMgr.loadOthersResFile(SERVICE_NAME, ZH_CN);
        ResourceMgr.loadOthersResFile(SERVICE_NAME, EN_US);
        // viewNames goes through List.toString, so ["a", "b"] yields "<detail>:[a, b]". The
        // brackets come from the list format, not from CONCAT_L and CONCAT_R, and a null list
        // gives ":null".
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(), LogLevel.MINOR,
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR_MANAGER, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.DELETE, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.DELETE_DETAIL, loc) + SEPARATOR
                        + viewNames, ret);
    }

    /**
     * 记录暂停任务的操作日志
     *
     * @param httpContext ROA的httpContext对象
     * @param ret         操作结果 LogResult.SUCCESS为ui封装的成功枚举值 LogResult.FAIL为ui封装的失败枚举值
     * @param viewNames    视图名称列表
     */
    public static void logSuspend(HttpContext httpContext, LogResult ret, List<String> viewNames) {
        Locale loc = SysEnvironment.getLocale();
        ResourceMgr.loadOthersResFile(SERVICE_NAME, ZH_CN);
        ResourceMgr.loadOthersResFile(SERVICE_NAME, EN_US);
        // Same layout as logDel; only the operation and detail keys differ.
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(), LogLevel.MINOR,
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR_MANAGER, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.SUSPEND, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.SUSPEND_DETAIL, loc) + SEPARATOR
                        + viewNames, ret);
    }

    /**
     * 记录恢复任务的操作日志
     *
     * @param httpContext ROA的httpContext对象
     * @param ret         操作结果 LogResult.SUCCESS为ui封装的成功枚举值 LogResult.FAIL为ui封装的失败枚举值
     * @param viewNames    视图名称列表
     */
    public static void logResume(HttpContext httpContext, LogResult ret, List<String> viewNames) {
        Locale loc = SysEnvironment.getLocale();
        ResourceMgr.loadOthersResFile(SERVICE_NAME, ZH_CN);
        ResourceMgr.loadOthersResFile(SERVICE_NAME, EN_US);
        // Same layout as logDel, using the resume keys.
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(), LogLevel.MINOR,
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR_MANAGER, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.RESUME, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.RESUME_DETAIL, loc) + SEPARATOR
                        + viewNames, ret);
    }

    /**
     * 记录自定义配置的操作日志
     *
     * @param httpContext ROA的httpContext对象
     * @param ret         操作结果 LogResult.SUCCESS为ui封装的成功枚举值 LogResult.FAIL为ui封装的失败枚举值
     * @param viewName    视图名称
     */
    public static void logCustomize(HttpContext httpContext, LogResult ret, String viewName) {
        Locale loc = SysEnvironment.getLocale();
        ResourceMgr.loadOthersResFile(SERVICE_NAME, ZH_CN);
        ResourceMgr.loadOthersResFile(SERVICE_NAME, EN_US);
        // Same single-name layout as logCreate, with the name wrapped in brackets, using the
        // customize keys.
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(), LogLevel.MINOR,
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR_MANAGER, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.CUSTOMIZE, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.CUSTOMIZE_DETAIL, loc) + SEPARATOR
                        + CONCAT_L + viewName + CONCAT_R, ret);
    }

    /**
     * 记录保存位置的操作日志
     *
     * @param httpContext ROA的httpContext对象
     * @param ret         操作结果 LogResult.SUCCESS为ui封装的成功枚举值 LogResult.FAIL为ui封装的失败枚举值
     * @param viewName    视图名称
     */
    public static void logSaveLocation(HttpContext httpContext, LogResult ret, String viewName) {
        Locale loc = SysEnvironment.getLocale();
        ResourceMgr.loadOthersResFile(SERVICE_NAME, ZH_CN);
        ResourceMgr.loadOthersResFile(SERVICE_NAME, EN_US);
        // Same single-name layout as logCreate, using the save-location keys.
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(), LogLevel.MINOR,
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.EVENTMONITOR_MANAGER, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.SAVE_LOCATION, loc),
                ResourceUtil.getMessage(EventMonitorMessageKey.SAVELOCATION_DETAIL, loc)
                        + SEPARATOR + CONCAT_L + viewName + CONCAT_R, ret);
    }

    /**
     * Resource keys resolved by ResourceUtil.getMessage. EVENTMONITOR and EVENTMONITOR_MANAGER
     * appear in every entry, and each action has one key for its operation name and one for its
     * detail text.
     */
    private interface EventMonitorMessageKey {
        String EVENTMONITOR = "com.misara.ui.eventmonitor.eventmonitor";
        String EVENTMONITOR_MANAGER = "com.misara.ui.eventmonitor."
                + "eventmonitorManage";
        String CREATE = "com.misara.ui.eventmonitor.create";
        String CREATE_DETAIL = "com.misara.ui.eventmonitor.createDetail";
        String DELETE = "com.misara.ui.eventmonitor.delete";
        String DELETE_DETAIL = "com.misara.ui.eventmonitor.deleteDetail";
        String SUSPEND = "com.misara.ui.eventmonitor.suspend";
        String SUSPEND_DETAIL = "com.misara.ui.eventmonitor.suspendDetail";
        String RESUME = "com.misara.ui.eventmonitor.resume";
        String RESUME_DETAIL = "com.misara.ui.eventmonitor.resumeDetail";
        String CUSTOMIZE = "com.misara.ui.eventmonitor.customize";
        String CUSTOMIZE_DETAIL = "com.misara.ui.eventmonitor.customizeDetail";
        String SAVE_LOCATION = "com.misara.ui.eventmonitor.saveLocation";
        String SAVELOCATION_DETAIL = ("com.misara.ui.eventmonitor.saveLocationDetail");
    }
}
