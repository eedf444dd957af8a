package com.huawei.nce.anly.inv.cbb.anlyinv;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;

import java.util.List;
import java.util.Map;

/**
 * Replacement of the NCE inventory SDK query: one page of the records of a resource type, over
 * GET /rest/perfinvolapanlyservice/v1/invdata/solutiontype/2/resspec/{resType}.
 */
public final class PerfInvService {
    private PerfInvService() {
    }

    public static PerfInvDatas queryInventory(String resType, int sizePerPage, int pageNo,
            Map<String, Object> filterMap, List<String> properties, String orderBy, String orderType)
            throws ServiceException {
        return queryInventory(resType, sizePerPage, pageNo, filterMap, properties, orderBy, orderType, null, null);
    }

    public static PerfInvDatas queryInventory(String resType, int sizePerPage, int pageNo,
            Map<String, Object> filterMap, List<String> properties, String orderBy, String orderType,
            List<String> dsrcIds, String dsrcType) throws ServiceException {
        RestfulParametes parametes = new RestfulParametes();
        parametes.put("sizePerPage", String.valueOf(sizePerPage));
        parametes.put("pageNo", String.valueOf(pageNo));
        parametes.put("filterMap", JsonUtil.toJson(filterMap));
        if (properties != null) {
            parametes.put("propertyList", String.join(",", properties));
        }
        if (dsrcIds != null) {
            parametes.put("dsrcIds", String.join(",", dsrcIds));
        }
        RestfulResponse response = RestfulProxy.get(
                "/rest/perfinvolapanlyservice/v1/invdata/solutiontype/2/resspec/" + resType, parametes);
        PerfInvUtil.checkResponse(response);
        Map<String, Object> page = JsonUtil.fromJson(response.getResponseContent(),
                new com.fasterxml.jackson.core.type.TypeReference<Map<String, Object>>() {
                });
        PerfInvDatas datas = new PerfInvDatas();
        datas.setTotalCount(((Number) page.get("totalCount")).longValue());
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> records = (Map<String, Map<String, Object>>) page.get("data");
        datas.setDatas(records);
        return datas;
    }
}
