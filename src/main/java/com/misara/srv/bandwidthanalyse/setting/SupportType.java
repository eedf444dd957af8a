/*
 * Lists the feasibility outcomes of a bandwidth adjustment. Each outcome carries a priority and
 * the result code sent to the front end, and getResultStr gives that code as decimal text.
 */
package com.misara.srv.bandwidthanalyse.setting;

///可实现性判断结果 SupportType
public enum SupportType {
    SUPPORT(0, 0),//0 支持
    NO_ENOUGH_REST_BANDWIDTH(2, 1),//2 不支持(剩余带宽不足)
    SERVICE_TYPE_NOT_SUPPORT(3, 2),//3 不支持(此业务类型不支持带宽调整)
    SERVICE_CONFIG_NOT_SUPPORT(4, 3),//4 不支持(带宽配置不合理)
    DEV_NOT_SUPPORT(5, 4),//5 不支持(设备类型不支持带宽调整)
    SERVICE_NOT_TENNEL(6, 6),//6 不支持(此业务类型不挂载隧道)
    /**
     * Priority and result are independent: this constant has priority 1 but result 5. Priorities 2
     * and 4 are shared by several constants, while every result code is distinct.
     */
    MULTI_SERVCIE_CAUSE_NO_SUPPORT(1, 5),//1 多业务导致不支持
    ADJUST_VALUE_VALID_RANGE_NO_SUPPORT(7, 7),//7 不支持(存在超出设备带宽配置范围情况)
    SERVICE_BAND_CONFIG_NOT_SUPPORT(4, 8), //业务带宽配置检查不支持
    RELATIVE_TRAILS_CONFIG_NOT_SUPPORT(4, 9),
    CIR_NO_ENOUGH_REST_BANDWIDTH(2, 10),
    PIR_NO_ENOUGH_REST_BANDWIDTH(2, 11),
    CIR_PIR_NO_ENOUGH_REST_BANDWIDTH(2, 12);

    private int priority; // 不支持项优先级
    private int result; // 返回前台的不支持值

    public String getResultStr() {
        return Integer.toString(result);
    }

    SupportType(int priority, int result) {
        this.priority = priority;
        this.result = result;
    }

    public int getPriority() {
        return priority;
    }

    public int getResult() {
        return result;
    }
}
