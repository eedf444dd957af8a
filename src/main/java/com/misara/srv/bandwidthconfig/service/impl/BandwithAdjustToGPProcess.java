/*
 * Pushes one service type's bandwidth tuning settings into the PWE3Service records of the GP
 * inventory. modifyInvRequestParams reads matching inventory rows page by page through
 * getDataFromDB. It writes the settings into each row that CommonUtil.compareValue reports as
 * different, then sends every row of the page back through UpdateInventory in batches.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;
import com.misara.srv.bandwidthanalyse.setting.ServiceType;
import com.misara.srv.bandwidthconfig.service.utils.CommonUtil;
import com.misara.srv.bandwidthconfig.service.utils.UpdateInventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BandwithAdjustToGPProcess {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigService.class);
    
    private static final int BATCH_SIZE = 2000; 

    private UpdateInventory updateInventory = new UpdateInventory();

    /**
     * Entry point run by ConfigService's scheduled task; ServiceExceptions from the update are
     * logged inside and not rethrown.
     */
    public void modifyBandwithAdjustParam(BandwidthAnalyseConfig bandwidthInfo) throws ServiceException {
        modifyInvRequestParams(bandwidthInfo);
    }

    /*
     * 更新清单
     */
    private void modifyInvRequestParams(BandwidthAnalyseConfig bandwidthInfo) {
        try {
            // Pages hold 3000 rows, and the loop continues only while a page comes back full: 3000
            // rows fetch page 2, while 2999 end the loop.
            int sizePerPage = 3000;
            int pageNumber = 1;
            int getNumber = 0;
            do {
                Map<String, Map<String, Object>> dataMap = getDataFromDB(bandwidthInfo.getServiceType(), sizePerPage,
                        pageNumber);
                getNumber = dataMap.size();
                pageNumber++;
                LOGGER.warn("[commoninfo]dataMap from db is :{}", getNumber);
                for (Map.Entry<String, Map<String, Object>> uuidSet : dataMap.entrySet()) {
                    Map<String, Object> dataRow = uuidSet.getValue();
                    // Rows already matching the settings are left as they are but are still sent
                    // below with the rest of the page.
                    if (!CommonUtil.compareValue(dataRow, bandwidthInfo)) {
                        CommonUtil.putBandwithConfInMap(dataRow, bandwidthInfo);
                        dataMap.put(uuidSet.getKey(), dataRow);
                    }
                }
                LOGGER.warn("[commoninfo]dataMap is :{}", dataMap.size());
                Map<String, Map<String, Object>> dataMapTmp = new HashMap<String, Map<String, Object>>();
                int count = 0;
                // When the counter reaches BATCH_SIZE, the pending map is sent and emptied before
                // the current entry is added, and the counter restarts from zero.
                for (Map.Entry<String, Map<String, Object>> uuidSet : dataMap.entrySet()) {
                    count++;
                    if(count == BATCH_SIZE){
                        // 更新2000条，执行一次
                        updateInventory.updateInventory("PWE3Service", dataMapTmp, null);
                        count = 0;
                        dataMapTmp.clear();                     
                    }
                    dataMapTmp.put(uuidSet.getKey(), uuidSet.getValue());
                }
                
                LOGGER.warn("[commoninfo]dataMapTmp is :{}", dataMapTmp.size());
                // Sends the rows left after the last full batch; this call runs even when the map
                // is empty.
                updateInventory.updateInventory("PWE3Service", dataMapTmp, null);
            } while (getNumber == sizePerPage);
        } catch (ServiceException e) {
            LOGGER.error("[modifyDB]modify gp inventory failed.", e);
        }
    }

    /*
     * 从GP中获取清单中serviceType为指定值的数据
     */
    private Map<String, Map<String, Object>> getDataFromDB(String serviceType, int sizePerPage, int pageNumber)
            throws ServiceException {
        List<String> propertyList = new ArrayList<>();
        CommonUtil.fillProperties(propertyList);
        Map<String, Object> filterMap = new HashMap<String, Object>();
        LOGGER.warn("[commoninfo]query Pwe3service serviceType: {}", serviceType);
        List<String> serviceTypeList = new ArrayList<>();
        // The filter lists every customerServiceType value that ServiceType.getValues gives for
        // the configured type.
        serviceTypeList.addAll(ServiceType.getValues(serviceType));
        filterMap.put("customerServiceType", serviceTypeList);
        return CommonUtil.queryGPInventory("PWE3Service", sizePerPage, pageNumber,
                propertyList, filterMap);

    }

}
