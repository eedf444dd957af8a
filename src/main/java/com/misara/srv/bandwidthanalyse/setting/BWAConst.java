/*
 * Groups the constants shared by the bandwidth analysis code into nested interfaces: analysis
 * types, threshold rules, time units, attribute keys for each inventory type, relation keys,
 * filter expression parts, inventory type names, adjustment results and query paths. Fields of an
 * interface are implicitly public static final, so callers use them as BWAConst.Group.NAME. Keys
 * with the same meaning are spelled differently for different inventory types, so the nested group
 * must match the resource being read.
 */
package com.misara.srv.bandwidthanalyse.setting;

public interface BWAConst {

    /**
     * 分析的类型
     */
    interface AnalyseType {
        /**
         * 分析PWTrail的过负荷情况
         */
        String PWTRAIL = "pwtrail";

        /**
         * 分析Tunneltrail的过负荷情况
         */
        String TUNNELTRAIL = "tunneltrail";
    }

    /**
     * Config的阈值规则
     */
    interface ThresholdRule {
        /**
         * 仅以三级阈值判断过载，当PIR超过阈值，算该时段过载，不用管CIR
         */
        int THREDHOLD_ONLY_PIR = 0;
        /**
         * 仅以三级阈值判断过载问题，当CIR超过阈值，算该时段过载，不用管PIR
         */
        int THREDHOLD_ONLY_CIR = 1;
        /**
         * 以三级阈值判断过载，逻辑或，算CIR，PIR其中之一
         */
        int THREDHOLD_PIR_OR_CIR = 2;
        /**
         * 以三级阈值判断过载，逻辑与，算CIR，PIR同时超过
         */
        int THREDHOLD_PIR_AND_CIR = 3;
    }


    /**
     * 一些常用的时间
     */
    interface TimeDefine {
        /**
         * 天数转换为秒数的基值
         */
        int DAY_SECONDS = 24 * 3600;
    }

    /**
     * 业务模型的一些定义
     */
    interface ServiceDefine {
        /**
         * PWE3业务类型
         */
        String PWE3_SERVICE_TYPE = "2050";
    }

    /**
     * uuid的字符串
     */
    String UUID_STR = "uuid";

    /**
     * PwTrail的字段定义，主要用来做资源的属性输出
     */
    interface PwTrailField {
        /**
         * PWTrail attribute keys; they are exact, case-sensitive property names.
         */
        String SHOW_NAME = "showName";
        String PROTECT_ROLE = "protectRole";
        String SRC_NENAME = "aEndDevName";
        String SINK_NENAME = "zEndDevName";
        String CIR = "cir";
        String PIR = "pir";
        String DSRC_RESID = "dsrcResID";
    }

    /**
     * Tunneltrail的字段定义 ，主要用来做资源的属性输出
     */
    interface TunnelTrailField {
        String SHOW_NAME = "showName";
        /**
         * Spelled in lower case, and the device name keys also differ from PwTrailField, so the
         * two groups cannot be swapped even where the constant names match.
         */
        String PROTECT_ROLE = "protectrole";
        String SRC_NENAME = "aEndDeviceName";
        String SINK_NENAME = "zEndDeviceName";
        String CIR = "cir";
        String PIR = "pir";
        String DSRC_RESID = "dsrcResID";
    }


    /**
     * Pwe3service的字段定义，主要用来做资源的属性输出
     */
    interface Pwe3serviceField {
        /**
         * PWE3 service attributes use numeric strings, not readable names, as keys, so a lookup
         * must use these constants exactly as written.
         */
        String DSRC_RESID = "1001";
        String SERVICE_NAME = "1002";
        String UUID = "1004";
        String IS_MONITOR = "1005";

        /**
         * 业务CIR
         */
        String CIR = "1017";

        /**
         * 业务PIR
         */
        String PIR = "1018";
        /**
         * 业务类型
         */
        String SERVICE_TYPE = "1033";
        /**
         * 设备的类型
         */
        String DEV_TYPE_INFO = "1036";
        /**
         * 网络区域， 作为数据域的冗余存储，用于判断 动环
         */
        String DOMAIN_TYPE = "1104";
        /**
         * CIR带宽利用率的均值
         */
        String CIR_TRAFFIC_UTILIZATION_AVERAGE = "10027";
        /**
         * PIR带宽利用率的均值
         */
        String PIR_TRAFFIC_UTILIZATION_AVERAGE = "10030";
        /**
         * CIR峰值上限超限
         */
        String CIR_PEAK_TOP_OVER_DAYS = "10041";
        /**
         * CIR峰值下限超限
         */
        String CIR_PEAK_LOW_OVER_DAYS = "10042";
        /**
         * CIR忙均值上限超限
         */
        String CIR_BUSY_AVG_TOP_OVER_DAYS = "10043";
        /**
         * CIR忙均值下限超限
         */
        String CIR_BUSY_AVG_LOW_OVER_DAYS = "10044";
        /**
         * PIR峰值上限超限
         */
        String PIR_PEAK_TOP_OVER_DAYS = "10045";
        /**
         * PIR峰值下限超限
         */
        String PIR_PEAK_LOW_OVER_DAYS = "10046";
        /**
         * PIR忙均值上限超限
         */
        String PIR_BUSY_AVG_TOP_OVER_DAYS = "10047";
        /**
         * PIR忙均值下限超限
         */
        String PIR_BUSY_AVG_LOW_OVER_DAYS = "10048";
        /**
         * CIR调整
         */
        String CIR_ADJUST = "10049";
        /**
         * PIR调整
         */
        String PIR_ADJUST = "10050";
        /**
         * 超限天数
         */
        String OVER_DAYS = "10051";
    }

    interface RelationField {
        String SRC_UUID = "src_uuid";
        String DST_UUID = "dst_uuid";
    }

    interface PtnTunnelHopField {
        String INGRESS = "ingress";
        String EGRESS = "egress";
    }

    /**
     * Ethernet port keys: cir and pir are spelled as in the trail groups, and ifSpeed holds the
     * port rate.
     */
    interface PtnEthernetPort {
        String CIR = "cir";
        String PIR = "pir";
        /**
         * 端口速率
         */
        String IFSPEED = "ifSpeed";
    }

    /**
     * 资源过滤的定义
     */
    interface InvFilteDefine {
        /**
         * Pieces for building inventory filter expressions. The *_EXP_ID values and
         * FILTE_CONDITION are expression ids. Quoted values such as 'ptn' and '1' already include
         * their single quotes, so they can be joined into an expression without extra quoting.
         */
        String FILTE_CONDITION = "res_ins_id_m";
        String RES_INS_ID = "res_ins_id";
        String IN = "in";
        String LEFT_BRACKETS = "(";
        String RIGHT_BRACKETS = ")";
        String GREATER_SIGN = ">";
        String EQUAL_SIGN = "=";
        String AND = "and";
        String MONITORED = "'1'";
        String DOMAIN_PTN = "'ptn'";
        String CIR_EXP_ID = "cir_m";
        String PIR_EXP_ID = "pir_m";
        /**
         * Joins the cir and pir expression ids with a logical or inside brackets.
         */
        String CIR_OR_PIR = "(cir_m or pir_m)";
        /**
         * The zero bound is a string, "0", not the int 0.
         */
        String PIR_CIR_ZERO = "0";
        String DOMAIN_EXP_ID = "domain_m";
        String MONITORED_EXP_ID = "monitored_m";
    }

    /***
     * 资源名称定义
     */
    interface InventoryType {
        /**
         * Inventory type names are case-sensitive and mixed in style (PTN_TunnelHop against
         * PTN_Ethernetport), so they must be copied exactly.
         */
        String PWE3SERVICE = "PWE3Service";
        String PWTRAIL = "PWTrail";
        String TUNNELTRAIL = "TunnelTrail";
        String PTN_TUNNELHOP = "PTN_TunnelHop";
        String PTN_ETHERNETPORT = "PTN_Ethernetport";
    }

    /**
     * 做过滤处理时用的标志值
     */
    interface DevType {
        /**
         * Lower case with a space; any device type text compared with it must have the same form.
         */
        String DEV_6900 = "ptn 6900";
    }


    /**
     * 业务带宽调整请求定义
     */
    interface AdjustResult {
        /**
         * Result codes for an adjustment request: no change, lower or higher, as distinct small
         * ints.
         */
        int NO_ADJUST = 0;
        int ADJUST_LOW = 1;
        int ADJUST_HIGH = 2;
    }


    /**
     * QueryUrls
     */
    interface QueryUrls {
        /**
         * Relative REST paths: two history query endpoints (report and olap) and one for EMS
         * system config.
         */
        String QUERY_PWE3_URL = "/rest/misara/svc-history/v1/datas/report";
        String QUERY_PWE3_URL_NEW = "/rest/misara/svc-history/v1/datas/olap";
        String QUERY_EMS_URL = "/rest/misara/svc-sysconfig/v1/ems/emssrv";
    }
}
