/*
 * Collects the shared constants of the event monitor code: alarm presence flags, query result
 * codes, topology object keys, colour keys and hex values, REST parameter keys, resource spec IDs
 * with their indicator IDs, and numeric scale factors. Indicator IDs are unique only within one
 * resource spec, so a check must pair them with the spec ID, as VerifyDataUtils does when it
 * decides which indicators take percentage thresholds. The class holds no state and cannot be
 * instantiated.
 */
package com.misara.app.event.monitor.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ConstantsHelper {

    /**
     * Alarm代码
     */
    public static final int RES_ALARM_CODE_ALARM = 1; // 有告警
    /**
     * Together with RES_ALARM_CODE_ALARM this forms a 0/1 flag for whether a resource carries
     * alarms.
     */
    public static final int RES_ALARM_CODE_NORMAL = 0; // 无告警

    /**
     * 查询操作
     */
    public static final int ERRORCODE_SUCCESS = 0; // 查询操作ErrorCode---成功

    /**
     * 通过cbb查询资源数据
     */
    public static final String TOPO_CBB_NODE = "networkElements"; // 查询的网络元素
    public static final String TOPO_CBB_GROUP_NODE = "groups"; // 查询的group
    public static final String TOPO_CBB_LINK = "connections"; // 查询的连接
    public static final String TOPO_CBB_ALARM = "alarms"; // 查询的告警
    public static final String TOPO_CBB_RATIO = "ratio"; // 查询的端口利用率
    public static final String TOPO_CBB_EVENTINFO = "eventinfo"; // 查询的事件告警
    public static final String TOPO_ALARM_TYPE_NODE = "DEVICE"; // 类型是网元
    public static final String TOPO_ALARM_TYPE_LINK = "LINK"; // 类型是链路
    /**
     * TOPO_ALARM_TYPE_NODE and this constant share the value DEVICE, so a comparison against
     * either matches the same strings.
     */
    public static final String TOPO_ALARM_DEVICE = "DEVICE"; // 一些判断条件

    /**
     * 进入网络结构视图选中网元标记
     */
    public static final int CHOICE_SELECTED = 1; // 选中状态
    /**
     * CHOICE_SELECTED (1) is the value VerifyDataUtils.checkIndThreshold compares with an
     * indicator's selected flag; a selected indicator with a blank threshold fails validation.
     */
    public static final int CHOICE_DISABLED = 2; // 联动视图状态

    /**
     * topo描述
     */
    public static final String TOPO_NODE = "TopoNode"; // topoNode
    public static final String TOPO_LINK = "TopoLink"; // topoLink
    public static final String NODE_CLASS_NE = "NetworkElement"; // 网元

    /**
     * In seconds, unlike MINUTE and FIVE_MINUTES below, which are in milliseconds.
     */
    public static final int HISTORY_DATA_REQ_PERIOD_SEC = 60; // 历史数据请求时间间隔

    /**
     * 选中/联动标识
     */
    public static final int ISRINGNESELECTED_MONITOR = 2;

    /**
     * 颜色标识
     */
    public static final String COLOR_RED = "color.red";
    public static final String COLOR_GREEN = "color.green";
    public static final String COLOR_BLUE = "color.blue";

    /**
     * Hex colour strings, kept apart from the colour keys above, which are lookup names and not
     * colour values.
     */
    public static final String COLOR_RED_BANDWIDTH = "#f21414";
    public static final String COLOR_GREEN_BANDWIDTH = "#1fbe5c";
    public static final String COLOR_BLUE_VALUE = "#295e90";

    /**
     * Top N待排序数据结构体
     */
    public static final String ORDER_TYPE_DESC = "desc";
    public static final String COLUMN_TYPE_DATA = "data";

    /**
     * 当前查看的物理拓扑的拓扑视图ID
     */
    public static final String PHY_VIEW_ID = "101";

    /**
     * trail type
     */
    public static final int UNI_PWTRAILS = 1032;

    /**
     * 查询TopN指标配置信息
     */
    public static final String REST_PARAM_KEY_VIEW_ID = "viewid";

    public static final String REST_PARAM_AREA = "area";

    /**
     * CBB传递数据
     */
    public static final String REST_PARAM_VALUE_HISDATA_TOPN = "1"; // topn查询
    public static final int REST_PARAM_VALUE_HISDATA_NOMAL = 0; // 历史数据查询

    /**
     * 请求CBB返回标志
     */
    public static final int STATE_FAILED = 1;
    /**
     * STATE codes use 1 for failure and 0 for success, the same zero as ERRORCODE_SUCCESS.
     */
    public static final int STATE_SUCCESS = 0;

    /**
     * 物理拓扑
     */
    public static final String PUER_SERVER_TOPO_URL = "puer/service/topo/views/";
    /**
     * Concatenated at compile time from the base path and PHY_VIEW_ID, giving
     * puer/service/topo/views/101/objects; changing PHY_VIEW_ID changes this URL as well.
     */
    public static final String URL_GET_PHY_TOPO_OBJ = PUER_SERVER_TOPO_URL + PHY_VIEW_ID + "/objects";
    public static final String PROPERTY_ID_SHOWNAME = "1002";
    public static final String PROPERTY_ID_UUID = "1004";
    public static final String KEY_RESSPECID = "resSpecId";
    public static final String KEY_SHOWNAME = "showname";
    public static final String KEY_UUID = "uuid";

    /**
     *  indicator info key
     */
    public static final String KEY_INDICATOR_ID = "indicatorID";
    public static final String KEY_INDICATOR_VALUE = "value";
    public static final String KEY_THRESHOLD_VALUE = "gStr";
    public static final String KEY_THRESHOLD_INFO = "throldValue";
    public static final String KEY_TOPNDATA_INFO = "indiData";

    /**
     * 网管类型：IPRAN和PTN
     */
    public static final String IPRAN_DOMAIN = "ip";
    public static final String PTN_DOMAIN = "ptn";

    /**
     * 资源SPECID
     */
    public static final int RES_SPECID_PTN_ETHPORT = 5005;
    /**
     * These spec IDs choose the branch in VerifyDataUtils.isPercentIndicator; a spec ID not listed
     * there falls to the default, and its indicators are checked with the scaled non-percent rule.
     */
    public static final int RES_SPECID_PWTRAIL = 2030;
    public static final int RES_SPECID_L2LINK = 2020;
    public static final int RES_SPECID_IPINTERFACE = 2080;

    /**
     * L2LINK指标ID
     */
    public static final int INDI_ID_L2LINK_TRAFFIC_IN_AVR = 10001; // 入向流量平均值
    public static final int INDI_ID_L2LINK_TRAFFIC_OUT_AVR = 10002; // 出向流量平均值
    public static final int INDI_ID_L2LINK_TRAFFIC_OUT_MAX = 10003;
    public static final int INDI_ID_L2LINK_TRAFFIC_IN_MAX = 10004;
    /**
     * Utilisation IDs 10005 to 10008 are the L2 link indicators treated as percentages; the
     * traffic and packet IDs use the scaled non-percent threshold rule.
     */
    public static final int INDI_ID_L2LINK_TRAFFIC_UTL_IN_AVR = 10005; // 入向带宽利用率平均值
    public static final int INDI_ID_L2LINK_TRAFFIC_UTL_OUT_AVR = 10006; // 出向带宽利用率平均值
    public static final int INDI_ID_L2LINK_TRAFFIC_UTL_IN_MAX = 10007; // 入向带宽利用率最大值
    public static final int INDI_ID_L2LINK_TRAFFIC_UTL_OUT_MAX = 10008; // 出向带宽利用率最大值
    public static final int INDI_ID_L2LINK_TRAFFIC_IN = 10009; // 入向报文数平均值
    public static final int INDI_ID_L2LINK_TRAFFIC_OUT = 10010; // 出向报文数平均值

    /**
     * IPINTERFACE指标ID
     */
    public static final int INDI_ID_IPINTERFACE_IN_BANDWIDTH_UTILIZATION_AVR = 10008; // 入方向带宽利用率
    /**
     * 10008 and 10006 also appear in the L2 link block with other meanings, so these IDs are only
     * meaningful together with RES_SPECID_IPINTERFACE.
     */
    public static final int INDI_ID_IPINTERFACE_OUT_BANDWIDTH_UTILIZATION_AVR = 10006; // 出方向带宽利用率
    public static final int INDI_ID_IPINTERFACE_TRAFFIC_IN_AVR = 10012; // 入包数平均值
    public static final int INDI_ID_IPINTERFACE_TRAFFIC_OUT_AVR = 10010; // 出包数平均值

    /**
     * 性能指标ID
     */

    public static final int INDI_ID_PTN_ETHPORT_TRAFFIC_IN_AVRSPEED = 10001; // 流量（入）平均值
    public static final int INDI_ID_PTN_ETHPORT_TRAFFIC_OUT_AVRSPEED = 10002; // 流量（出）平均值
    public static final int INDI_ID_PTN_ETHPORT_TRAFFIC_IN_SUM = 10027; // 流量（入）总和
    public static final int INDI_ID_PTN_ETHPORT_TRAFFIC_OUT_SUM = 10028; // 流量（出）总和
    public static final int INDI_ID_PTN_ETHPORT_TRAFFIC_IN_MAXSPEED = 10007; // 流量（入）峰值
    public static final int INDI_ID_PTN_ETHPORT_TRAFFIC_OUT_MAXSPEED = 10009; // 流量（出）峰值
    /**
     * The four bandwidth utilisation IDs 10014, 10016, 10018 and 10019 are the Ethernet port
     * indicators checked as 0 to 100 percentages.
     */
    public static final int INDI_ID_PTN_ETHPORT_OUT_BWU_MAX = 10014; // 出方向带宽利用率峰值
    public static final int INDI_ID_PTN_ETHPORT_IN_BWU_MAX = 10016; // 入方向带宽利用率峰值
    public static final int INDI_ID_PTN_ETHPORT_IN_BWU_AVR = 10018; // 入方向平均带宽利用率
    public static final int INDI_ID_PTN_ETHPORT_OUT_BWU_AVR = 10019; // 出方向平均带宽利用率
    /**
     * 10043, 10044, 10059 and 10060 are the PW trail IDs treated as percentages; 10018 below names
     * a PW receive indicator and also an Ethernet port utilisation indicator, which only the spec
     * ID separates.
     */
    public static final int INDI_ID_PWTRAIL_CIR_IN_BWU_AVR = 10043; // PW方向CIR入向带宽利用率（平均）
    public static final int INDI_ID_PWTRAIL_CIR_OUT_BWU_AVR = 10044; // PW方向CIR出向带宽利用率（平均）
    public static final int INDI_ID_PWTRAIL_TRAFFIC_IN_AVR = 10034; // 入PW流量 --平均值
    public static final int INDI_ID_PWTRAIL_TRAFFIC_OUT_AVR = 10032; // 出PW流量 --平均值
    public static final int INDI_ID_PWTRAIL_TRAFFIC_PW_SEND = 10017; // PW方向发送流量
    public static final int INDI_ID_PWTRAIL_TRAFFIC_PW_RCV = 10018; // PW方向接收流量
    public static final int INDI_ID_PWTRAIL_CIR_IN_BWU_MAX = 10059; // PW方向CIR入向带宽利用率峰值
    public static final int INDI_ID_PWTRAIL_CIR_OUT_BWU_MAX = 10060; // PW方向CIR出向带宽利用率峰值

    /**
     * 链路小类标识
     */
    public static final String LINKTYPE_PWTRAILLINK = "PWTRAILLINK"; // PWTRAIL下PWTrailLink
    public static final String LINKTYPE_IPINTERFACE = "IPINTERFACE";

    public static final String PRODUCTTYPE_PWTRAIL = "PWTRAIL";
    public static final String PRODUCTTYPE_OTHER = "OTHER";
    public static final String PRODUCTTYPE_PWGROUP = "PWGROUP";
    public static final String REDIS_CACHE_KEY_RINGNEINFO = "IEM_RING_NE_INFO_CACHE";
    public static final String PRODUCTTYPE_UM = "UM";

    /**
     * String forms of spec IDs: 5005 and 2080 equal RES_SPECID_PTN_ETHPORT and
     * RES_SPECID_IPINTERFACE, for comparisons against text values.
     */
    public static final String PTN_ETHERNETPORT_ID_STR = "5005";
    public static final String PTN_ETH_DEVICE_ID = "1010";

    public static final String IPRAN_IPINTERFACE_ID_STR = "2080";
    public static final String IPRAN_IPINTERFACE_DEVICE_ID = "1022";

    /**
     * 查询入参
     **/
    public static final List<Integer> INDI_IDS_ETHPORT = Collections.unmodifiableList(
            Arrays.asList(INDI_ID_PTN_ETHPORT_TRAFFIC_IN_AVRSPEED, INDI_ID_PTN_ETHPORT_TRAFFIC_OUT_AVRSPEED
                    , INDI_ID_PTN_ETHPORT_TRAFFIC_IN_SUM, INDI_ID_PTN_ETHPORT_TRAFFIC_OUT_SUM
                    , INDI_ID_PTN_ETHPORT_TRAFFIC_IN_MAXSPEED, INDI_ID_PTN_ETHPORT_TRAFFIC_OUT_MAXSPEED
                    , INDI_ID_PTN_ETHPORT_OUT_BWU_MAX, INDI_ID_PTN_ETHPORT_IN_BWU_MAX
                    , INDI_ID_PTN_ETHPORT_IN_BWU_AVR, INDI_ID_PTN_ETHPORT_OUT_BWU_AVR));
    /**
     * Each list is a read-only view over boxed IDs; add or remove throws
     * UnsupportedOperationException, so a caller that needs to change one must copy it first.
     */
    public static final List<Integer> INDI_IDS_PWTRAIL = Collections.unmodifiableList(
            Arrays.asList(INDI_ID_PWTRAIL_CIR_IN_BWU_AVR, INDI_ID_PWTRAIL_CIR_OUT_BWU_AVR
                    , INDI_ID_PWTRAIL_TRAFFIC_IN_AVR, INDI_ID_PWTRAIL_TRAFFIC_OUT_AVR
                    , INDI_ID_PWTRAIL_TRAFFIC_PW_SEND, INDI_ID_PWTRAIL_TRAFFIC_PW_RCV
                    , INDI_ID_PWTRAIL_CIR_IN_BWU_MAX, INDI_ID_PWTRAIL_CIR_OUT_BWU_MAX));
    public static final List<Integer> INDI_IDS_L2LINK = Collections.unmodifiableList(
            Arrays.asList(INDI_ID_L2LINK_TRAFFIC_IN_AVR, INDI_ID_L2LINK_TRAFFIC_OUT_AVR
                    , INDI_ID_L2LINK_TRAFFIC_OUT_MAX, INDI_ID_L2LINK_TRAFFIC_IN_MAX
                    , INDI_ID_L2LINK_TRAFFIC_UTL_IN_AVR, INDI_ID_L2LINK_TRAFFIC_UTL_OUT_AVR
                    , INDI_ID_L2LINK_TRAFFIC_UTL_IN_MAX, INDI_ID_L2LINK_TRAFFIC_UTL_OUT_MAX
                    , INDI_ID_L2LINK_TRAFFIC_IN, INDI_ID_L2LINK_TRAFFIC_OUT));
    /**
     * Holds only the four IP interface indicators; the two utilisation IDs among them are the
     * percent-checked ones.
     */
    public static final List<Integer> INDI_IDS_IPINTERFACE = Collections.unmodifiableList(
            Arrays.asList(INDI_ID_IPINTERFACE_IN_BANDWIDTH_UTILIZATION_AVR, INDI_ID_IPINTERFACE_OUT_BANDWIDTH_UTILIZATION_AVR
                    , INDI_ID_IPINTERFACE_TRAFFIC_IN_AVR, INDI_ID_IPINTERFACE_TRAFFIC_OUT_AVR));

    /**
     * LangUtils.isValidThreshold divides a raw threshold by this before checking it, so 1500000 is
     * read as 1.5 and the accepted upper bound of 100000 corresponds to a raw 100000000000.
     */
    public static final int DENOMINATOR = 1000000;
    /**
     * Upper bound for percentage thresholds in LangUtils.isPercentIntNumber.
     */
    public static final int HUNDRED = 100;
    public static final int THOUSAND = 1000;

    /** 定义的时间单位 **/
    public static final int MINUTE = 1000 * 60;
    /**
     * Milliseconds: MINUTE is 60000 and FIVE_MINUTES is 300000.
     */
    public static final int FIVE_MINUTES = 1000 * 60 * 5;

    /**
     * The private constructor keeps this a holder of constants only.
     */
    private ConstantsHelper() {
    }
}
