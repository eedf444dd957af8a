/*
 * Validates event-monitor requests and, for history queries, fits their time ranges to a view
 * before use. Each check is a static predicate that logs why a request was rejected and stops at
 * the first failed rule. The domain-type rule reads its allowed values from
 * QueryUtil.queryDomainType() on every call. isValidTimeRange and the
 * validateStartTime/validateEndTime pair reconcile requested times with the stored view's own
 * window and status. isValidTimeRange changes the nested history request object in place.
 */
package com.misara.srv.event.monitor.util;

import com.misara.app.event.monitor.common.LangUtils;
import com.misara.app.event.monitor.handler.QueryUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.CityNodeNeInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.TopNIndicator;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataReq;
import com.misara.cbb.monitorinstance.model.CreateViewResponse;
import com.misara.cbb.perfinventory.model.inv.PerfInventoryFilterResp;
import com.misara.srv.event.monitor.model.ResourceRequest;

import java.text.Normalizer;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public final class EventMonitorServiceCheckHelper {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(
        EventMonitorServiceCheckHelper.class);

    /**
     * Upper bound on the trimmed view name length, checked before normalization in
     * isValidViewName.
     */
    private static final int MAXVIEWNAME_LENGTH = 128;

    /**
     * Holds only static helpers, so instances are never needed.
     */
    private EventMonitorServiceCheckHelper() {

    }

    /**
     * True when there is no response or the response carries no added inventory rows, so callers
     * treat both cases as nothing to process.
     */
    public static boolean isAddedInventoryDataEmpty(PerfInventoryFilterResp neList) {
        return Objects.isNull(neList)
            || CollectionUtils.isEmpty(neList.getAddedInventoryData());
    }

    /**
     * Rules are checked in order (null, name, scene type 0 to 7, domain type), and evaluation
     * stops at the first failure, so later getters are not called on a null request.
     */
    public static boolean isNotValidRequest(EventViewConfigInfo request) {
        return null == request ||
            !isValidViewName(request.getViewName()) ||
            !isValidSceneType(request.getSceneType()) ||
            !isValidDomainType(request.getDomainType());
    }

    public static boolean isNeListNotEmpty(CityNodeNeInfo cityNodeNeInfo) {
        return null != cityNodeNeInfo && CollectionUtils.isNotEmpty(cityNodeNeInfo.getNeList());
    }

    /**
     * Returns false at the first failed rule and logs only that rule, so a request with several
     * bad fields reports just one of them.
     */
    public static boolean isValidResourceRequest(ResourceRequest resourceRequest) {
        if (resourceRequest == null) {
            LOGGER.error("getResourceInfoById : request is null");
            return false;
        }
        int startIndex = resourceRequest.getStartIndex();
        int pageSize = resourceRequest.getPageSize();
        // A zero start index is allowed, but the page size must be at least one.
        if ((startIndex < 0) || (pageSize <= 0)) {
            LOGGER.error("getResourceInfoById : invalid param! startIndex is {}, pageSize is {}",
                startIndex, pageSize);
            return false;
        }

        String resSpecID = resourceRequest.getResSpecId();
        // The spec id arrives as a string and must parse as an integer, according to
        // LangUtils.isInteger.
        if (!LangUtils.isInteger(resSpecID)) {
            LOGGER.error("getResourceInfoById : invalid param! resSpecID is {}", resSpecID);
            return false;
        }

        String sortType = resourceRequest.getSortType();
        // An empty sort type means no sort is requested; otherwise only ASC or DESC in any letter
        // case is accepted.
        if (StringUtils.isNotEmpty(sortType)) {
            if (!"ASC".equalsIgnoreCase(sortType) && !"DESC".equalsIgnoreCase(sortType)) {
                LOGGER.error("getResourceInfoById : invalid param! sortType is {}", sortType);
                return false;
            }
        }

        // The allowed domain types are queried on each call instead of being cached here.
        List<String> domainTypeList = QueryUtil.queryDomainType();
        if (!domainTypeList.contains(resourceRequest.getDomainType())) {
            LOGGER.error("getResourceInfoById : invalid param! domainType is {}",
                resourceRequest.getDomainType());
            return false;
        }

        return true;
    }

    /**
     * Expects both arguments and the nested history request to be non-null, since they are
     * dereferenced without checks.
     */
    public static boolean isValidTimeRange(ViewHistoryDataReq historyDataReq,
        EventViewConfigInfo viewConfigInfo) {
        boolean isValid = true;
        // Both checks below always run and log, so one call can report an inverted request range
        // and a range that misses the view.
        if (historyDataReq.getHistoryDataReq().getStartTime() >
            historyDataReq.getHistoryDataReq().getEndTime()) {
            isValid = false;
            LOGGER.error("historyDataReq.starttime > historyDataReq.endtime");
        }

        // The request must overlap the view window. For example, with view 100–200 and request
        // 250–300, the view end 200 is before the request start 250, so the request is rejected.
        if (viewConfigInfo.getStartTime() > historyDataReq.getHistoryDataReq().getEndTime()
            || viewConfigInfo.getEndTime() < historyDataReq.getHistoryDataReq().getStartTime()) {
            isValid = false;
            LOGGER.error("[Commonerror]: viewConfigInfo.getStartTime > historyDataReq.getEndTime or viewConfigInfo"
                + ".getEndTime < historyDataReq.getStartTime");
        }

        // Only a valid request is clamped to the view window. For example, with view 100–200 and
        // request 50–150, the start becomes 100 and the end stays 150.
        if (isValid) {
            if (viewConfigInfo.getStartTime() > historyDataReq.getHistoryDataReq().getStartTime()) {
                historyDataReq.getHistoryDataReq().setStartTime(viewConfigInfo.getStartTime());
                LOGGER.warn("[Commoninfo]: viewConfigInfo.getStartTime > historyDataReq.getStartTime");
            }

            if (viewConfigInfo.getEndTime() < historyDataReq.getHistoryDataReq().getEndTime()) {
                historyDataReq.getHistoryDataReq().setEndTime(viewConfigInfo.getEndTime());
                LOGGER.warn("[Commoninfo]: viewConfigInfo.getEndTime > historyDataReq.getEndTime");
            }
        }

        return isValid;
    }

    /**
     * Scans the selected list linearly and stops at the first matching indicator id; it returns
     * false for a null indicator or an empty list.
     */
    public static boolean isSelectedIndicator(TopNIndicator indicatorInfo,
        List<IndicatorInfo> selectedIndilst) {
        boolean isSelectedIndi = false;
        if (CollectionUtils.isNotEmpty(selectedIndilst) && !Objects.isNull(indicatorInfo)) {
            for (IndicatorInfo indiInfo : selectedIndilst) {
                if (indicatorInfo.getIndicatorId() == indiInfo.getIndiId()) {
                    isSelectedIndi = true;
                    break;
                }
            }
        }

        return isSelectedIndi;
    }

    /**
     * For archived or archive-expired views, the view's own end time replaces the requested one. A
     * resulting zero then falls back to the current time, so an archived view with end 0 yields
     * now.
     */
    public static long validateEndTime(EventViewConfigInfo viewInfo, long endTime) {
        int viewStatus = viewInfo.getStatus();
        long endTimeLocal = endTime;

        if (EnumViewState.ARCHIVE.getValue() == viewStatus
            || EnumViewState.ARCHIVE_EXPIRE.getValue() == viewStatus) {
            LOGGER.warn("[Commoninfo]: validateEndTime: startTime and endTime set from view");
            endTimeLocal = viewInfo.getEndTime();
        }

        if (0L == endTimeLocal) {
            LOGGER.warn("[NULL]: EndTime is empty");
            endTimeLocal = Calendar.getInstance().getTimeInMillis();
        }

        return endTimeLocal;
    }

    /**
     * Mirrors validateEndTime, but a zero start falls back to the view's start time instead of the
     * clock. For a non-archived view, a requested start of 0 becomes the view's start.
     */
    public static long validateStartTime(EventViewConfigInfo viewInfo, long startTime) {
        int viewStatus = viewInfo.getStatus();
        long startTimeLocal = startTime;

        if (EnumViewState.ARCHIVE.getValue() == viewStatus
            || EnumViewState.ARCHIVE_EXPIRE.getValue() == viewStatus) {
            LOGGER.warn("[Commoninfo]: validateStartTime: startTime and endTime set from view");
            startTimeLocal = viewInfo.getStartTime();
        }

        if (0L == startTimeLocal) {
            LOGGER.warn("[NULL]:StartTime is empty");
            startTimeLocal = viewInfo.getStartTime();
        }

        return startTimeLocal;
    }

    public static boolean isValidViewName(String viewName) {
        // Length is measured after trimming, so surrounding whitespace does not count toward the
        // limit.
        if (StringUtils.isEmpty(viewName) || viewName.trim().length() > MAXVIEWNAME_LENGTH) {
            LOGGER.error("Invalid View Name : {}", viewName);
            return false;
        }
        boolean validFlag;
        String viewNameTmp = viewName;
        try {
            // NFKC normalization maps compatibility characters such as full-width letters to their
            // standard forms before matching.
            viewNameTmp = Normalizer.normalize(viewNameTmp, Normalizer.Form.NFKC);
            Pattern p = Pattern
                .compile("^[\\u4e00-\\u9fa5a-zA-Z0-9_\\s,~{}]{1," + viewNameTmp.length() + "}$");
            Matcher matcher = p.matcher(viewNameTmp);
            validFlag = matcher.find();
        } catch (final PatternSyntaxException exp) {
            validFlag = false;
            LOGGER.error("Error in finding View Name : {}", viewNameTmp);
        }
        return validFlag;
    }

    /**
     * Accepts scene types 0 through 7 inclusive.
     */
    public static boolean isValidSceneType(int sceneType) {
        return (sceneType < 0 || sceneType > 7) ? false : true;
    }

    private static boolean isValidDomainType(String domainType) {
        List<String> domainTypeList = QueryUtil.queryDomainType();
        return domainTypeList.contains(domainType);
    }

    /**
     * Delegates to CreateTaskReqCheckUtil so callers can reach all request checks through this
     * helper.
     */
    public static boolean validateCreateTaskReq(EventViewConfigInfo eventMonRequest, CreateViewResponse response) {
        return CreateTaskReqCheckUtil.validateCreateTaskReq(eventMonRequest, response);
    }

}
