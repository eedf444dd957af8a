/*
 * Turns inventory query responses, request filters and stored view data into the event-monitor
 * model objects. populateNodeNEInfo picks a resource spec id from the domain type and fetches that
 * spec's property ids from ResourceSpecPropMgr. It then optionally filters rows by NE name and
 * builds one NEInfo per kept row through buildNeInfo. buildNeInfo fills ring inner types from
 * NeInfoCache, and updateRingType can later overwrite them from a supplied ring list.
 * Filter-building helpers produce Filter and Condition objects, either copied from request-side
 * filter models or assembled from id lists.
 */
package com.misara.srv.event.monitor.util;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.model.CityNodeNeInfo;
import com.misara.cbb.eventmonitor.model.EventInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.RingInfo;
import com.misara.cbb.eventmonitor.model.ViewEventInfo;
import com.misara.cbb.perfinventory.model.inv.PerfInventoryFilterResp;
import com.misara.cbb.perfinventory.model.inv.PerformanceInventory;
import com.misara.cbb.perfinventory.model.sql.Condition;
import com.misara.cbb.perfinventory.model.sql.Filter;
import com.misara.srv.event.monitor.manager.ManagerUtil;
import com.misara.srv.event.monitor.manager.NeInfoCache;
import com.misara.srv.event.monitor.manager.ResourceSpecPropMgr;
import com.misara.srv.event.monitor.model.Property;
import com.misara.srv.event.monitor.model.ViewEventModel;
import com.misara.srv.event.monitor.model.ViewIndicatorInfo;
import com.misara.srv.event.monitor.model.filters.InvCondition;
import com.misara.srv.event.monitor.model.filters.InvFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public final class EventMonitorServicePopulateHelper {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(
        EventMonitorServicePopulateHelper.class);

    /**
     * Created eagerly, so getInstance always returns this one object, even though every method
     * here is static.
     */
    private static EventMonitorServicePopulateHelper instance
        = new EventMonitorServicePopulateHelper();

    private EventMonitorServicePopulateHelper() {

    }

    public static EventMonitorServicePopulateHelper getInstance() {
        return instance;
    }

    /**
     * Thin wrappers over ManagerUtil that let callers build filters through this helper alone.
     */
    public static void addAreaFilter(String area, Filter filter, int neResSpecId) {
        ManagerUtil.addAreaFilter(area, filter, neResSpecId);
    }

    public static void addFilterCondition(Filter filter, String strLogicalOpr, Condition condition) {
        ManagerUtil.addFilterCondition(filter, strLogicalOpr, condition);
    }

    /**
     * Returns null, not an empty Filter, when there is no filter or it has no conditions.
     * Otherwise it copies the criteria and each condition field by field into a new list in the
     * same order.
     */
    public static Filter buildFilter(InvFilter invFilter) {
        Filter filter = null;
        if (Objects.isNull(invFilter) || CollectionUtils.isEmpty(invFilter.getConditions())){
            return filter;
        }

        filter = new Filter();
        filter.setCriteria(invFilter.getCriteria());

        List<Condition> lstCondition = new ArrayList<>(invFilter.getConditions().size());
        for (InvCondition invCondition : invFilter.getConditions()) {
            Condition condition = new Condition();
            condition.setResSpecId(invCondition.getResSpecId());
            condition.setId(invCondition.getId());
            condition.setOperator(invCondition.getOperator());
            condition.setPropertyId(invCondition.getPropertyId());
            condition.setValue(invCondition.getValue());
            lstCondition.add(condition);
        }

        filter.setConditionList(lstCondition);

        return filter;
    }

    /**
     * Keeps only indicators whose resource spec id equals restypeID, keyed by indicator id. If two
     * entries share an id, the later one in the list wins. Null or empty input yields an empty
     * mutable map.
     */
    public static Map<Integer, ViewIndicatorInfo> populateIndicatorMap(
        List<ViewIndicatorInfo> viewIndicators, int restypeID) {
        final Map<Integer, ViewIndicatorInfo> mapIndiIDIndiInfo = new HashMap<>();

        if (null == viewIndicators || viewIndicators.isEmpty()) {
            LOGGER.warn("[NULL], Indicator Info from DB is null or Empty  {}", viewIndicators);
            return mapIndiIDIndiInfo;
        }

        viewIndicators.stream().filter(item -> restypeID == item.getResSpecId())
            .forEach(item -> {
                ViewIndicatorInfo info = mapIndiIDIndiInfo.put(item.getIndicatorId(), item);
            });

        return mapIndiIDIndiInfo;
    }

    /**
     * Returns null when the response has no rows. The total and end row are copied from the
     * response as is, so they describe the unfiltered query, not the NEs kept after name
     * filtering.
     */
    public static CityNodeNeInfo populateNodeNEInfo(PerfInventoryFilterResp neList, String nodeId,
        String strNEName, String domainType) {
        CityNodeNeInfo nodeNeInfo = null;
        if (EventMonitorServiceCheckHelper.isAddedInventoryDataEmpty(neList)) {
            LOGGER.error(
                "[Commonerror][NULL]: NE List got from Node is null NodeID : {}",
                nodeId);
            return nodeNeInfo;
        }
        // The spec id selects which property ids are used to read columns from each inventory row.
        int neResSpecId = getNEResSpedId(domainType);

        nodeNeInfo = new CityNodeNeInfo();
        List<PerformanceInventory> inventoryData = neList.getAddedInventoryData();
        nodeNeInfo.setNodeId(nodeId);
        nodeNeInfo.setTotalNum(neList.getTotalRecords());
        nodeNeInfo.setEndRow(neList.getEndRow());

        NEInfo neInfo = null;
        final Property prop = ResourceSpecPropMgr.getInstance().getPropertyByResSpecID(neResSpecId);
        for (PerformanceInventory perfInventory : inventoryData) {
            // Name filtering is a case-insensitive substring test using English locale rules, and
            // an empty name keeps every row. For example, "Ne-A" keeps a row named "ne-a01".
            if (StringUtils.isNotEmpty(strNEName)) {
                String strtnpNEname = perfInventory.propertyValueByID(prop.getResName());
                strtnpNEname = strtnpNEname.toLowerCase(Locale.ENGLISH);
                String tmpNeName = strNEName.toLowerCase(Locale.ENGLISH);
                if (!strtnpNEname.contains(tmpNeName)) {
                    continue;
                }
            }
            neInfo = buildNeInfo(perfInventory, prop);
            nodeNeInfo.addNeInfo(neInfo);
        }

        return nodeNeInfo;
    }

    /**
     * Reads each NEInfo field from the row through the property ids of the chosen spec. The NE id
     * is derived from the resource id by EventViewCommonUtil, while the raw resource id is also
     * stored.
     */
    private static NEInfo buildNeInfo(PerformanceInventory perfInventory, Property prop) {
        NEInfo neInfo = new NEInfo();
        neInfo.setNeUniqueId(String.valueOf(perfInventory.getUniqueid()));
        neInfo.setNeIP(perfInventory.propertyValueByID(prop.getDevIP()));
        neInfo.setNeName(perfInventory.propertyValueByID(prop.getResName()));
        neInfo.setEmsId(perfInventory.propertyValueByID(prop.getDsrcID()));
        neInfo.setArea(perfInventory.propertyValueByID(prop.getMibindex()));
        neInfo.setNeId(EventViewCommonUtil
            .getNeIDFromResID(perfInventory.propertyValueByID(prop.getResID())));
        neInfo.setNeResId(perfInventory.propertyValueByID(prop.getResID()));
        neInfo.setNeType(perfInventory.propertyValueByID(prop.getDevType()));

        String strRingID = perfInventory.propertyValueByID(prop.getRingID());
        // Ring fields are set only when the row has a ring id; the inner type is also taken from
        // the ring cache when that cache knows the ring.
        if (StringUtils.isNotEmpty(strRingID)) {
            neInfo.setRingUniqueId(strRingID);
            RingInfo ringInfo = NeInfoCache.getInstance().getRingInfoBYID(strRingID);
            if (null != ringInfo) {
                neInfo.setRingInnerType(ringInfo.getRingInnerType());
            }
        }

        // The NE type id stays 0 when the column is null or not a valid integer; the bad value is
        // logged rather than failing the whole list.
        int neTypeID = 0;
        try {
            if (null != perfInventory.propertyValueByID(prop.getDevTypeID())) {
                neTypeID = Integer.parseInt(perfInventory.propertyValueByID(prop.getDevTypeID()));
            }
        } catch (NumberFormatException exp) {
            LOGGER.error(
                "[ServiceException]: NE Ring is wrong ne ID : {}, ringID :{}, netypeid: {}, exp:{}",
                new Object[]{neInfo.getNeUniqueId(), perfInventory.propertyValueByID(prop.getRingID()),
                    perfInventory.propertyValueByID(prop.getDevTypeID()), exp.getMessage()});
        }
        neInfo.setNeTypeId(neTypeID);
        neInfo.setUuid(perfInventory.propertyValueByID(prop.getUuid()));
        return neInfo;
    }

    /**
     * "ptn" maps to 5011 and "ip" to 1010, and any other value also gets 5011. The comparison is
     * case-sensitive and calls equals on domainType, so it must not be null.
     */
    public static int getNEResSpedId(String domainType) {
        int result = 5011;

        if (domainType.equals("ptn")) {
            result = 5011;
        } else if (domainType.equals("ip")) {
            result = 1010;
        }

        return result;
    }

    /**
     * With a non-empty list, builds an IN condition over the list values. With a null or empty
     * list, isNullID chooses between the " is null " and " is not  null " operators, and the value
     * is cleared.
     */
    public static Condition getListFilterCond(List<String> lsts, int resSpecId, String strCond,
        int propertyId, boolean isNullID) {
        Condition condition = new Condition();
        condition.setResSpecId(resSpecId);
        condition.setId(strCond);
        condition.setPropertyId(propertyId);
        if (CollectionUtils.isNotEmpty(lsts)) {
            condition.setOperator(" IN ");
            condition.setLstValues(lsts);
        } else {
            if (isNullID) {
                condition.setOperator(" is null ");
            } else {
                condition.setOperator(" is not  null ");
            }
            condition.setValue(null);
        }
        return condition;
    }

    /**
     * Gives each event its own model stamped with the parent view id. The threshold level enum is
     * stored as its int value. viewEventInfo must be non-null, while a null or empty event list
     * yields an empty list.
     */
    public static List<ViewEventModel> populateViewEventModelInfo(ViewEventInfo viewEventInfo) {
        List<ViewEventModel> eventList = new ArrayList<>();
        List<EventInfo> lstEventinfo = viewEventInfo.getLstEventInfo();
        if (null == lstEventinfo || lstEventinfo.isEmpty()) {
            return eventList;
        }

        for (EventInfo eventInfo : lstEventinfo) {
            ViewEventModel eventModel = new ViewEventModel();
            eventModel.setViewId(viewEventInfo.getViewId());
            eventModel.setUniqueId(eventInfo.getUniqueId());
            eventModel.setIndiId(eventInfo.getIndiId());
            eventModel.setTime(eventInfo.getTime());
            eventModel.setThresholdLevel(eventInfo.getThresholdLevel().getiValue());
            eventModel.setThresholdValue(eventInfo.getThresholdValue());
            eventModel.setIndiValue(eventInfo.getIndiValue());
            eventList.add(eventModel);
        }

        return eventList;
    }

    /**
     * Removes duplicates in place through a HashSet, so the resulting order follows the set's
     * iteration, not the input. For example, [3, 1, 3] becomes the two ids 1 and 3.
     */
    public static void makeIDsUnique(List<Long> ringIDList) {
        if (null == ringIDList || ringIDList.isEmpty()) {
            return;
        }

        final Set<Long> uniqueRingIDs = new HashSet<>(ringIDList);
        ringIDList.clear();
        ringIDList.addAll(uniqueRingIDs);
    }

    /**
     * Returns the EventConstantUtils list itself for spec ids 2020, 5005 and 2030, so callers
     * share that object. Any other id gets an immutable empty list.
     */
    public static List<Integer> getAttrIdsBySpectId(int specId) {
        if (2020 == specId) {
            return EventConstantUtils.RES_2020_L2LINK_ATTR;
        } else if (5005 == specId) {
            return EventConstantUtils.RES_5005_ETHERNETPORT_ATTR;
        } else if (2030 == specId) {
            return EventConstantUtils.RES_2030_PWTRAIL_ATTR;
        }
        return Collections.emptyList();
    }

    /**
     * Indexes rings by unique id, with later duplicates winning, then copies inner type and
     * selection onto each NE whose ring id is found. NEs without a matching ring keep their
     * earlier values. nodeNeList itself must be non-null.
     */
    public static void updateRingType(CityNodeNeInfo nodeNeList, List<RingInfo> lstRingInfo) {
        final Map<String, RingInfo> mapRingInfo = new HashMap<>();

        if (null != lstRingInfo && !lstRingInfo.isEmpty()) {
            lstRingInfo.forEach(item -> {
                RingInfo info = mapRingInfo.put(item.getUniqueId(), item);
            });
        }

        if (null != nodeNeList.getNeList() && !nodeNeList.getNeList().isEmpty()) {
            for (NEInfo neInfo : nodeNeList.getNeList()) {
                RingInfo ringInfo = mapRingInfo.get(neInfo.getRingUniqueId());
                if (null != ringInfo) {
                    neInfo.setRingInnerType(ringInfo.getRingInnerType());
                    neInfo.setIsSelected(ringInfo.getIsSelected());
                }
            }
        }
    }
}
