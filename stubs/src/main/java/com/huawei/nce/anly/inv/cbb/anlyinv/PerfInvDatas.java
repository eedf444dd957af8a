package com.huawei.nce.anly.inv.cbb.anlyinv;

import java.util.Map;

import lombok.Data;

/**
 * Replacement of the NCE inventory SDK page: total count and the records by uuid.
 */
@Data
public class PerfInvDatas {
    private long totalCount;

    private Map<String, Map<String, Object>> datas;
}
