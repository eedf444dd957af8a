/*
 * Holds the shared constants of the event monitor: REST paths, config file locations, config key
 * names with their defaults, SQL text fragments, column names, time spans, and resource
 * specification IDs with their property ID lists. A static block puts four of those lists into a
 * read-only map keyed by specification ID. getIEMResTypeOrder returns the specification IDs to
 * handle for a domain, in order. The class also owns one shared mutable set of table names,
 * reached through getTblNameCache.
 */
package com.misara.srv.event.monitor.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class is final and its constructor is private, so it is neither subclassed nor instantiated
 * and every member is used statically.
 */
public final class EventConstantUtils {

    public static final String NCE_GET_INVENTORY = "/rest/perfinvolapanlyservice/v1/inventory";

    /**
     * Interface fields are implicitly public static final, so this interface only groups string
     * constants.
     */
    public interface SqmNetworkUrl {
        String EVENTMONITOR_ALARMTIMESARRAY = "/rest/svc/sqm_network/v1/eventmonitor/alarmTimesArray/";
        String EVENTMONITOR_TOPNINDICATORINFO = "/rest/svc/sqm_network/v1/eventmonitor/topNIndicatorInfoy/";
    }

    /**
     * PTN NE level resource specification ID
     */

    public static final int RES_SPED_ID_PTN_NE = 5011;
    public static final int RES_SPED_ID_NE = 1010;

    /**
     * Collections.unmodifiableList wraps a fixed-size Arrays.asList, so add, remove and set all
     * throw UnsupportedOperationException; the same holds for every property ID list below.
     */
    public static final List<Integer> R_5011_PROP_ID_LIST = Collections.unmodifiableList(
        Arrays.asList(1001, 1002, 1003, 1004, 1005, 1012, 1017, 1019, 1024, 1027, 1034, 1101));

    /**
     * Ring resource specification ID
     */

    public static final int RES_SPED_ID_RING = 1050;

    public static final List<Integer> R_1050_PROP_ID_LIST = Collections.unmodifiableList(
        Arrays.asList(1001, 1002, 1003, 1004, 1005, 1011, 1014, 1101));

    /**
     * PTN L2Link resource specification ID
     */

    public static final int RES_SPED_ID_L2LINK = 2020;
    /**
     * The list keeps the order written here, which is not sorted (1101 comes before 1019), and
     * contains checks on it are linear scans.
     */
    public static final List<Integer> RES_2020_L2LINK_ATTR = Collections.unmodifiableList(Arrays.asList(
            1001, 1002, 1003, 1004, 1005, 1011, 1012, 1015, 1016, 1101, 1019, 1018, 1217, 1007, 1017, 1100, 1216, 1010));

    /**
     * PTN PWTrail resource specification ID
     */

    public static final int RES_SPED_ID_PWTRAIL = 2030;
    public static final List<Integer> RES_2030_PWTRAIL_ATTR = Collections.unmodifiableList(Arrays.asList(
            1001, 1002, 1003, 1004, 1005, 1008, 1009, 1101, 1019, 1023, 1015, 1016, 1018, 1102, 1027, 1028, 1029, 1044, 1047 ));
    /**
     * IPRAN reqType PrimaryResSpecType
     */

    public static final int RES_SPED_ID_IPLINK = 2010;

    /**
     * PTN ETHERNETPORT NE level resource specification ID
     */

    public static final int RES_SPED_ID_PTN_ETHERNETPORT = 5005;
    public static final List<Integer> RES_5005_ETHERNETPORT_ATTR = Collections.unmodifiableList(
        Arrays.asList(1001, 1002, 1003, 1004, 1005, 1022, 1011, 1101, 1019, 1032, 1103, 1102, 1024, 1100, 1014, 1017, 1010, 1012));


    /**
     * IPRAN IPINTERFACE NE level resource specification ID
     */

    public static final int RES_SPED_ID_IPINTERFACE = 2080;
    /**
     * Declared final without an initializer and assigned once in the static block; it maps 2020,
     * 5005, 2030 and 2080 to their lists, so get with RES_SPED_ID_RING, RES_SPED_ID_PTN_NE or any
     * other ID returns null.
     */
    public static final Map<Integer, List<Integer>> RES_SPED_ID_ATTR_MAP;

    public static final List<Integer> RES_2080_IPINTERFACE_ATTR = Collections.unmodifiableList(
        Arrays.asList(1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014,
            1015, 1016, 1017, 1018, 1019, 1020, 1021, 1022, 1023, 1024, 1026, 1027, 1028, 1029, 1030, 1031, 1032,
            1033, 1034, 1035, 1036, 1038, 1039, 1040, 1041, 1042, 1045, 1046,
            1047, 1048, 1049, 1050, 1056, 1060, 1100, 1101, 1102, 1103, 1104, 1105, 1211, 1212, 1213, 1214,
            1218, 1219, 1222, 1223, 1226, 1227, 1228, 1229, 1230, 1233, 1901));

    public static final String SINGLENODE_URL_CREATE_EVENT_MONITOR_INSTANCE = "/rest/misara/svc-inventory/v1/instance/config";

    public static final int REST_OPTIONS_TIMEOUT_MAXTIMEOUT = 1800_000; //rest请求timeout时间为30分钟

    public static final String SINGLENODE_URL_GET_SESSION_STATUS = "/rest/misara/svc-inventory/v1/instance/status";

    /**
     * Its {solutionTypeID} and {resSpecName} placeholders match the names in
     * UrlPlaceholderParameter; substituting "2" and "L2Link" gives
     * .../solutiontype/2/resspec/L2Link.
     */
    public static final String GP_QUERY_INV_URL = "/rest/perfinvolapanlyservice/v1/invdata/solutiontype/{solutionTypeID}/resspec/{resSpecName}";

    public static final String GP_QUERY_INV_REL_URL = "/rest/perfinvolapanlyservice/v1/reldata/resspec/{resSpecName}";

    public static final String IPRAN_SOLUTIONTYPEID = "2";

    public static final String PURE_INV_L2LINK_TYPE = "L2Link";
    public static final String PURE_INV_RING_TYPE = "Ring";
    public static final String PURE_INV_PWTRAIL_TYPE = "PWTrail";
    public static final String PURE_INV_PTN_ETHERNETPORT_TYPE = "PTN_Ethernetport";
    public static final String PURE_INV_IPINTERFACE_TYPE = "IPInterface";

    public static final  String PROPERTYLIST = "propertyList";
    public static final  String DSRCIDLIST = "dsrcIDList";

    public static final  String SIZEPERPAGE = "sizePerPage";
    /**
     * SIZEPERPAGE holds only the key name, and this int is the page length of 60 that goes with
     * it.
     */
    public static final  int PAGE_SIZE = 60;

    public static final  String DSTRESTYPE = "dstResType";
    public static final  String DSTIDLIST = "dstIDList";

    /**
     * The fields are implicitly public static final and give the placeholder names used inside the
     * braces of GP_QUERY_INV_URL.
     */
    public interface UrlPlaceholderParameter {
        String SOLUTION_TYPE_ID = "solutionTypeID";

        String RES_SPEC_NAME = "resSpecName";
    }

    static {
        // The map is filled as a local HashMap and only then wrapped, so no reader sees it half
        // built; the block reads the lists by simple name, which Java allows only after their
        // declarations, so it has to stay below them.
        final Map<Integer, List<Integer>> resSpedIdAttr = new HashMap<>();
        resSpedIdAttr.put(RES_SPED_ID_L2LINK, RES_2020_L2LINK_ATTR);
        resSpedIdAttr.put(RES_SPED_ID_PTN_ETHERNETPORT, RES_5005_ETHERNETPORT_ATTR);
        resSpedIdAttr.put(RES_SPED_ID_PWTRAIL, RES_2030_PWTRAIL_ATTR);
        resSpedIdAttr.put(RES_SPED_ID_IPINTERFACE, RES_2080_IPINTERFACE_ATTR);

        // The wrapper rejects put and remove, and the lists inside are themselves unmodifiable, so
        // nothing in the map can be changed.
        RES_SPED_ID_ATTR_MAP = Collections.unmodifiableMap(resSpedIdAttr);
    }

    private EventConstantUtils() {
    }

    /**
     *
     * @param nResSpecID
     *            Input ResSpecID
     * @return the ResSpecID unchanged
     */
    public static int convertResourceSpec(int nResSpecID) {
        // Identity mapping: every input, including zero and negatives, comes back as is, e.g. 2020
        // returns 2020.
        return nResSpecID;
    }

    /**
     * Renaming a constant changes the strings that name() returns and that valueOf accepts.
     */
    public enum ThreadType {
        GEN_EVNET, HISDTA
    }

    public static final String EMPTY_STRING = "";
    /**
     * Folder location
     */

    public static final String EVENT_MONITOR_RESOURCE_FILE_PATH =
        "/module/event_monitor/com.misara.srv.event.monitor/config/eventmonitor.properties";

    /**
     * These paths start at /module and carry no install root; EventMonitorResourceMgr builds its
     * full path by prepending DefaultEnvUtil.getAppRoot() to EVENT_MONITOR_RESOURCE_FILE_PATH.
     */
    public static final String UPGRADE_STATUS_FILE_PATH = "/module/event_monitor/com.misara.srv.event.monitor/config/eventSpliting.properties";

    /**
     * File name for PROPERTY file.
     */

    public static final String RESOURCE_SPEC_PROPERTY_FILE_PATH =
        "/module/event_monitor/com.misara.srv.event.monitor/config/resspecprop.xml";
    public static final String INVFILTERS_FILE_PATH =
        "/module/event_monitor/com.misara.srv.event.monitor/config/InventoryFilters.xml";

    /**
     * This parameter is used to calculate the resource information has no history
     * data of the retry interval
     *
     */

    public static final String HISTORY_NO_DATA_RETRY_TIMES = "HISTORY_NO_DATA_RETRY_TIMES";
    public static final String HISTORY_NO_DATA_RETRY_SLEEP = "HISTORY_NO_DATA_RETRY_SLEEP";
    public static final String NODATA_JOB_TIME_INTERVAL = "NODATA_JOB_TIME_INTERVAL";

    /**
     * Parameter name to hold the resource information size
     *
     */

    public static final String INVENTORY_BATCH_SIZE = "INVENTORY_BATCH_SIZE";
    /**
     * A key name paired with a default like this fits EventMonitorResourceMgr.getValueInt(key,
     * default), which returns the default when the key is absent or not an integer.
     */
    public static final int INVENTORY_BATCH_SIZE_DEFAULT = 50000;
    public static final int ZERO = 0;

    /**
     * Different constants used in Inventory Read Flow
     *
     */

    public static final String FILTER_CRITERIA = "CONDITION_";

    /**
     * IN, AND, OR, EQUALS, IS_NULL, IS_NOT, NULL and LAGER_EQUAL carry their own surrounding
     * spaces, so they can be concatenated directly between operands, e.g. "A" + IN + "(1,2)" gives
     * "A IN (1,2)".
     */
    public static final String IN = " IN ";

    public static final String COMMA = ",";

    public static final String UNDERSCOR = "_";

    /**
     * Hold the event information to be stored
     *
     */

    public static final int STORE_EVENT_BATCH_SIZE = 50;

    public static final int EXCEED_ALARM_LEVEL = 1;

    public static final int NO_EXCEED_ALARM_LEVEL = 0;

    public static final String PROVINCE_NODE_ID = "ProvinceNodeID";
    public static final long INITIAL_VIEW_ID = 1000;
    public static final String VIEW_ID_TYPE = "VIEWID";
    public static final String RESCOUNT = "RESCOUNT";
    public static final long STATUS_UPDATER_WAIT_TIME = 10;

    public static final String RES_INS_ID = "RES_INS_ID";
    public static final String RES_INS_ID_LOWER = "res_ins_id";

    public static final int ISTOPN = 1;

    public static final String RESINSIDCON ="resInsIDCon" ;

    public static final String ARCHIVE_KEEP_DAYS="ARCHIVE_KEEP_DAYS";

    public static final int ARCHIVE_KEEP_DAYS_DEF=7;

    public static final String NE_ID_PRE_STRING = "NE=";

    public static final int RETRY_TIMES = 10;

    public static final String CLIENT_SERVER_DELAY_TIME="CLIENT_SERVER_DELAY_TIME";

    public static final int CLIENT_SERVER_DELAY_TIME_DEFAULT=10;

    public static final long INITIAL_STATUS_UPDATER_WAIT_TIME = 1;

    /**
     * Unlike the other SQL fragments, this one has no surrounding spaces, so callers must add
     * them.
     */
    public static final String LIKE = "LIKE";

    public static final String TOPN_DATA_COUNT="TOPN_DATA_COUNT";

    public static final int TOPN_DATA_COUNT_DEF=5;

    public static final String NODE_NE_LIMIT="NODE_NE_LIMIT";

    public static final int NODE_NE_LIMI_DEF=500;
    /**
     * Each display ring name is followed by its *_INNER code (Aggregation Ring/ASG, Access
     * Ring/CSG, Core Ring/RSG, and Access Chain/CHAIN below), so edit both members of a pair
     * together.
     */
    public static final String AGG_RING = "Aggregation Ring";
    public static final String AGG_RING_INNER = "ASG";
    public static final String ACCESS_RING = "Access Ring";
    public static final String ACCESS_RING_INNER = "CSG";
    public static final String CORE_RING = "Core Ring";
    public static final String CORE_RING_INNER = "RSG";
    public static final String NOT_FOUND = "Not Found";
    public static final String EVENT_THREAD_NAME_PATTERN = "EVENT_THEARD";
    public static final int DELETE_VIEW_INTERVAL = 15;
    public static final int TOPOLOGY_NE_TYPE = 1;
    public static final int TOPOLOGY_GROUPS_TYPE = 2;
    public static final String ACCESS_CHHAIN = "Access Chain";

    public static final String ACCESS_CHHAIN_INNER = "CHAIN";

    /**
     * This constant and NODE_NE_LIMI_DEF both equal 500 but are separate, so changing one leaves
     * the other unchanged.
     */
    public static final int MAX_NODE_NE_LIMIT = 500;
    public static final String IS_NULL = " is null ";
    public static final String IS_NOT = " is not ";
    public static final String NULL = " null ";
    public static final int MINUS_ONE = -1;
    public static final String DETAIL_LOG = "DETAIL_LOG";
    public static final int DETAIL_LOG_DEFAULT = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final String TAKE_INTERVAL="EVENT_TAKE_MSG_INTERVAL";
    public static final int PWTRAILID=1032;
    public static final int RES_UUID=1004;
    public static final int MONITOR_RESOURCE_LIMIT=2000;
    public static final String AND = " and ";
    public static final String OR = " or ";
    public static final String EQUALS = " = ";
    public static final String MONITOR_PWTRAIL_BY="MONITOR_PWTRAIL_BY";
    public static final int MONITOR_PWTRAIL_BY_RING=1;
    public static final int MONITOR_PWTRAIL_BY_DEVICE_TYPE=2;
    public static final String MONITOR_PWTRAIL_BY_DEVICE_TYPE_NAME="MONITOR_PWTRAIL_BY_DEVICE_TYPE_NAME";
    public static final long NE_RESOURCE_LIMIT=100000;
    public static final int EVENT_GENERATION_BATCH=1000;
    public static final int TOPN_GENERATION_BATCH=3000;
    public static final String EVENT_GEN_THREAD_NAME_PATTERN = "GEN_EVEN_THREAD";
    public static final String RES_INS_ID_EVENT_COUNT = "EVENTCOUNT";
    public static final String ARCHIVE_TOPN_DELAY_TIME = "ARCHIVE_TOPN_DELAY_TIME";
    /**
     * 300,000 ms equals 5 * 60 * 1000, five minutes.
     */
    public static final int TIME_OUT_5MIN = 300000;
    public static final int TIME_OUT_0 = 0;
    public static final String SUCCESS = "Success";

    public static final long EVENT_INFO_TIME_DEFAULT = 30000000;

    public static final int ARCHIVE_TOPN_DELAY_TIME_DEF = 0;

    public static final int START_ROW_NO = 0;

    public static final int INV_BATCH_SIZE = 1000;

    public static final String FINISH_LEVEL = "FINISH_LEVEL_FACTOR";

    public static final String DB_COLUMN_MAX_TIME = "MAXTIME";

    public static final String DB_COLUMN_MIN_TIME = "MINTIME";

    public static final String PTN_DOMAIN = "ptn";
    public static final String IPRAN_DOMAIN = "ip";

    /**
     * The product is computed in int arithmetic and widened to long: 60 * 60 * 1000 = 3,600,000
     * ms.
     */
    public static final long HOUR = 60 * 60 * 1000;
    public static final long THOUSAND = 1000;

    /**
     * 36 * 100 = 3600.
     */
    public static final int THREE_THOUSAND_SIX_HUNDRED = 36 * 100;

    public static final String DB_COLUMN_LASTUPDATETIME = "LASTUPDATETIME";

    public static final String STATUS = "status";
    public static final String DATA_FORMATE = "dd/MM/yyyy";

    /**
     * 24*60*60*1000 = 86,400,000 is computed as an int before widening; it stays below
     * Integer.MAX_VALUE, but a larger product written the same way would overflow.
     */
    public static final long TWENTY_FOUR_HOURS = 24*60*60*1000;

    public static final String UPGARDE_STATUS = "UPGRADE_STATUS";

    public static final int UPGARDE_STATUS_DEFAULT = 0;

    public static final int UPGARDE_BATCH_SIZE_DEFAULT = 500;

    /**
     * This default is a boxed Integer rather than an int like the others, so it is unboxed
     * wherever it meets int arithmetic.
     */
    public static final Integer UPGARDE_TOTAL_RECORD_BATCH_SIZE_DEFAULT = 200000;

    public static final String CITY_NODE = "citynode";

    public static final String NE_NAME = "neName";

    public static final String DOMAIN_TYPE = "domainType";

    /**
     * These strings hold a backslash before the brace, so used as regex patterns, as with
     * String.replaceAll, they match a literal '{' or '}' such as those around the URL placeholders
     * above.
     */
    public static final String LEFT_PARENTHES = "\\{";

    public static final String RIGHT_PARENTHES = "\\}";

    public static final String START_ROW = "startRow";
    public static final String BATCH_SIZE = "batchSize";

    public static final String PERFINVENTORY = "perfInventory";
    public static final String LINKINV = "linkInv";

    public static final String EVENTRESOURCE =  "eventResource";
    public static final String RESOURCEINFO = "resourceInfo";

    public static final int INVALID_CODE = -1;

    public static final String SORT_ASC = "ASC";
    public static final String SORT_DESC = "DESC";

    public static final String CRITERIA_PREFIX = "condition_";

    public static final String LAGER_EQUAL = " >= ";
    public static final String LEFT_SMALL_PARENTHES = " ( ";
    public static final String RIGHT_SMALL_PARENTHES = " ) ";
    public static final String APOSTROPHE = "'";

    public static final String URL_CURRENT_ALARMS = "/rest/fault/v1/current-alarms?";

    public static final String URL_CURRENT_ALARMS_CSNS =  "/rest/fault/v1/current-alarms/csns";

    public static final String DB_COLUMN_STATUS = "STATUS";

    public static final String RES_TYPE_NE = "NE";

    /**
     * INDEX_RING_UNIQUEID and INDEX_UNIQUEID are distinct constants that share the value 5, so
     * either can change without affecting the other.
     */
    public static final int INDEX_NE_RESID = 0;

    public static final int INDEX_RING_UNIQUEID = 5;

    public static final int INDEX_RING_TYPE = 3;
    public static final String RES_TYPE_RING = "Ring";

    public static final int INDEX_UNIQUEID = 5;

    public static final int INDEX_DEV_LIST = 2;

    public static final int INDEX_RING_INNERTYPE = 6;

    /**
     * The L on 86400 makes the product long; 86400*91*1000 = 7,862,400,000 would overflow int.
     */
    public static final long THREE_MONTH = 86400L * 91 * 1000;
    /**
     * 15 * 60 * 1000 = 900,000 ms.
     */
    public static final long TIME_15_MINUTE = 15 * 60 * 1000;
    public static final String CORE_THREAD_NUM = "CORE_THREAD_NUM";
    public static final String MAX_THREAD_NUM = "MAX_THREAD_NUM";

    /**
     * One HashSet is created at class load and shared by every caller; it starts empty, and
     * nothing in this class adds to it.
     */
    private static final Set<String> TBL_NAME_CACHE = new HashSet<>();

    public static final String QUERY_SUPPORT_DOMAIN_TYPE_URL =
        "/rest/misaRa/svc-sysconfig/v1/license/domain/query";

    /**
     * Returns the set itself, not a copy, so additions and removals by one caller are seen by all;
     * HashSet does no locking of its own.
     */
    public static Set<String> getTblNameCache() {
        return TBL_NAME_CACHE;
    }

    /**
     * Builds a new mutable list on each call by exact, case-sensitive match: "ptn" gives [5005,
     * 2020, 2030] in that order, "ip" gives [2080], and anything else, such as "PTN", gives an
     * empty list.
     */
    public static List<Integer> getIEMResTypeOrder(String domainType) {
        List<Integer> resOrders = new ArrayList<Integer>();
        // domainType is the receiver of equals, so a null argument throws NullPointerException.
        if (domainType.equals(PTN_DOMAIN)) {
            resOrders.add(RES_SPED_ID_PTN_ETHERNETPORT);
            resOrders.add(RES_SPED_ID_L2LINK);
            resOrders.add(RES_SPED_ID_PWTRAIL);
        } else if (domainType.equals(IPRAN_DOMAIN)) {
            resOrders.add(RES_SPED_ID_IPINTERFACE);
        }
        return resOrders;
    }

}
