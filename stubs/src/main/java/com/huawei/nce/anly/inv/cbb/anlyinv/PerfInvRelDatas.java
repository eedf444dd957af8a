package com.huawei.nce.anly.inv.cbb.anlyinv;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;

/**
 * Replacement of the NCE inventory SDK relation answer: relations ({src_uuid, dst_uuid}) by key.
 */
@Data
public class PerfInvRelDatas {
    private Map<String, Map<String, Object>> datas = new LinkedHashMap<>();
}
