package com.huawei.nce.anly.inv.cbb.anlyinv;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;

import java.util.List;

/**
 * Replacement of the NCE inventory SDK relation query: the relations from srcResType to dstResType whose source is
 * in srcUuids or whose destination is in dstUuids, over GET /rest/perfinvolapanlyservice/v1/reldata/resspec/{src}.
 */
public final class PerfInvRelService {
    private PerfInvRelService() {
    }

    public static PerfInvRelDatas queryInvRel(String srcResType, List<String> srcUuids, List<String> dstUuids,
            String dstResType, Object options) throws ServiceException {
        RestfulParametes parametes = new RestfulParametes();
        parametes.put("dstResType", dstResType);
        if (srcUuids != null) {
            parametes.put("srcUuids", String.join(",", srcUuids));
        }
        if (dstUuids != null) {
            parametes.put("dstUuids", String.join(",", dstUuids));
        }
        RestfulResponse response = RestfulProxy.get(
                "/rest/perfinvolapanlyservice/v1/reldata/resspec/" + srcResType, parametes);
        PerfInvUtil.checkResponse(response);
        return JsonUtil.fromJson(response.getResponseContent(), PerfInvRelDatas.class);
    }
}
