package com.misara.srv.bandwidthconfig.service.utils;

/**
 * 库存里的带宽拥塞配置字段
 *
 */
public class InventoryConfigField {
    /**
     * CIR时一周繁忙时峰值拥塞阈值（上）
     */
    public static final String CIR_PEAK_TOP = "CirPeakTopThreshold";

    /**
     * CIR时一周繁忙时峰值拥塞阈值（下）
     */
    public static final String CIR_PEAK_LOW = "CirPeakLowThreshold";

    /**
     * CIR时一周繁忙时平均利用率拥塞阈值（上）
     */
    public static final String CIR_BUSY_AVG_TOP = "CirBusyAvgTopThreshold";

    /**
     * CIR时一周繁忙时平均利用率拥塞阈值（下）
     */
    public static final String CIR_BUSY_AVG_LOW = "CirBusyAvgLowThreshold";

    /**
     * PIR时一周繁忙时峰值拥塞阈值（上）
     */
    public static final String PIR_PEAK_TOP = "PirPeakTopThreshold";

    /**
     * PIR时一周繁忙时峰值拥塞阈值（下）
     */
    public static final String PIR_PEAK_LOW = "PirPeakLowThreshold";

    /**
     * PIR时一周繁忙时平均利用率拥塞阈值（上）
     */
    public static final String PIR_BUSY_AVG_TOP = "PirBusyAvgTopThreshold";

    /**
     * PIR时一周繁忙时平均利用率拥塞阈值（下）
     */
    public static final String PIR_BUSY_AVG_LOW = "PirBusyAvgLowThreshold";
    
    /**
     * CIR时持续满足拥塞阈值天数拥塞规则阈值
     */
    public static final String CIR_OVER_DAYS = "CirOverReachDays";
    
    /**
     * PIR时持续满足拥塞阈值天数拥塞规则阈值
     */
    public static final String PIR_OVER_DAYS = "PirOverReachDays";

    /**
     * GP库存每次查询的条数
     */
    public static final int SIZE_PER_PAGE = 3000;
}
