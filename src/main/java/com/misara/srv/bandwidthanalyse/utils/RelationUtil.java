package com.misara.srv.bandwidthanalyse.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RelationUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(RelationUtil.class);

    private RelationUtil() {

    }


    /**
     * getfilterMapFromRelationMap 从relation map中获得id list
     *
     * @param filterType  字段名称
     * @param relationMap rest返回结果中relation项
     * @return Map<String, Object> 返回结果:
     * 字段名称: id list
     * @throws ServiceException ServiceException
     */
    public static Map<String, Object> getfilterMapFromRelationMap(String filterType
            , Map<String, List<String>> relationMap)
            throws ServiceException {
        Map<String, Object> filterMap = new HashMap<String, Object>();
        List<String> idList = getSubIdsFromRelationMap(relationMap);
        if (!idList.isEmpty()) {
            filterMap.put(filterType, idList);
        }
        return filterMap;
    }

    /**
     * getSubIdsFromRelationMap 从relation map中获得id list
     *
     * @param relationMap rest返回结果中relation项
     * @return List<String> 返回结果: id list
     * @throws ServiceException ServiceException
     */
    public static List<String> getSubIdsFromRelationMap(Map<String, List<String>> relationMap)
            throws ServiceException {
        Set<String> dstIDs = new HashSet<String>();
        for (Map.Entry<String, List<String>> entry : relationMap.entrySet()) {
            for (String dstID : entry.getValue()) {
                if (!dstIDs.contains(dstID)) {
                    dstIDs.add(dstID);
                }
            }
        }
        return new ArrayList<String>(dstIDs);
    }

}
