/*
 * Periodically copies bandwidth configuration records onto PWE3Service inventory rows. run
 * schedules a repeating task that sets a shared ThreadPoolManager sync flag and calls synData.
 * synData loads every config and passes the list to modifyInvRequestParams. That method pages
 * through inventory via getDataFromDB, rewrites rows whose values differ from the config matched
 * by service type, and sends changed rows back in batches.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.srv.bandwidthanalyse.setting.ServiceType;
import com.misara.srv.bandwidthconfig.mapper.BandwidthConfigMapper;
import com.misara.srv.bandwidthconfig.service.utils.CommonUtil;
import com.misara.srv.bandwidthconfig.service.utils.UpdateInventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 带宽配置接口更新与查询类
 * 库存更新线程
 * </p>
 */
public class BandwidthToGPSync {

    private static final Logger LOGGER = LoggerFactory.getLogger(BandwidthToGPSync.class);

    /**
     * 7,200,000 ms, passed to the scheduler as the fixed delay between runs.
     */
    private static final long TWO_HOUR = 2 * 60 * 60 * 1000L;

    /**
     * 1,800,000 ms, passed to the scheduler as the delay before the first run.
     */
    private static final long THIRTY_MINUTE = 30 * 60 * 1000L;

    /**
     * Threshold on the per-batch counter in modifyInvRequestParams, not an exact batch size.
     */
    private static final int UPDATE_INV_SIZE = 2000;

    public void run(final BandwidthConfigMapper bandwithInfoMapper) {

        // When the shared flag is already set, nothing is scheduled.
        if (ThreadPoolManager.isSync()) {
            LOGGER.error("[commoninfo]thread has run!");
            return;
        }
        LOGGER.warn("[start]thread start to run!");
        try {
            ThreadPoolManager.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // Each execution sets the flag again before syncing.
                    ThreadPoolManager.setIsSync(true);
                    synData(bandwithInfoMapper);
                }
            }, THIRTY_MINUTE, TWO_HOUR, TimeUnit.MILLISECONDS);
        } finally {
            // This runs as soon as the scheduling call returns, not after any execution, so the
            // flag is cleared at that point.
            ThreadPoolManager.setIsSync(false);
            LOGGER.warn("[end]sync data task!");
        }
    }

    /**
     * <p>
     * 将带宽配置同步到库存
     * </p>
     */
    private void synData(final BandwidthConfigMapper bandwithInfoMapper) {
        try {
            LOGGER.warn("[start]thread start to sync!");

            List<BandwidthAnalyseConfig> configs = bandwithInfoMapper.queryAll();

            LOGGER.warn("[commoninfo]configs:{}", JsonUtil.toJson(configs));

            // Only null stops here; an empty list still goes on, and every inventory page is read
            // with every row skipped.
            if (null == configs) {
                LOGGER.warn("[end]get bandwidth empty!");
                return;
            } else {
                modifyInvRequestParams(configs);
            }
            LOGGER.warn("[end] thread end sync!");
        } catch (ServiceException | RuntimeException e) {
            // Errors are logged by message only and not rethrown, so run itself ends normally.
            LOGGER.error("[exception]task failed. {}", e.getMessage());
        }
    }

    private void modifyInvRequestParams(List<BandwidthAnalyseConfig> bandwidthInfos)
            throws ServiceException {
        Map<String, BandwidthAnalyseConfig> bandwidthInfoMap = new HashMap<>();
        List<String> serviceTypeList = new ArrayList<>();

        UpdateInventory updateInventory = new UpdateInventory();


        for (BandwidthAnalyseConfig bandwidthInfo : bandwidthInfos) {
            // serviceTypeList is only logged afterwards.
            serviceTypeList.addAll(ServiceType.getValues(bandwidthInfo.getServiceType()));
            // If two configs share a service type, the later one in the list replaces the earlier.
            bandwidthInfoMap.put(bandwidthInfo.getServiceType(), bandwidthInfo);
        }
        LOGGER.warn("[commoninfo]BandwidthAnalyseConfig:{}", JsonUtil.toJson(bandwidthInfoMap));
        LOGGER.warn("[commoninfo]serviceTypeStr:{}", JsonUtil.toJson(serviceTypeList));

        int sizePerPage = 3000;
        int pageNumber = 1;
        int getNumber = 0;

        // Paging continues while a page returns exactly 3000 entries. When the total is a multiple
        // of 3000, one extra empty page is fetched.
        do {

            Map<String, Map<String, Object>> dataMap = getDataFromDB(sizePerPage, pageNumber);
            Map<String, Map<String, Object>> updateDataMap = new HashMap<>();
            // Counts entries in the returned map, so this is the size of the map rather than the
            // number of rows requested.
            getNumber = dataMap.size();
            pageNumber++;


            LOGGER.warn("[commoninfo]dataMap size :{}", getNumber);
            for (Map.Entry<String, Map<String, Object>> uuidSet : dataMap.entrySet()) {
                Map<String, Object> dataRow = uuidSet.getValue();
                // A missing value becomes the string "null".
                String serviceType = String.valueOf(uuidSet.getValue().get("customerServiceType"));
                BandwidthAnalyseConfig bandwidthInfo = bandwidthInfoMap
                        .get(String.valueOf(ServiceType.getFlagByValue(serviceType)));

                if (bandwidthInfo == null) {
                    continue;
                }

                // Rows for which compareValue returns true are left unchanged.
                if (CommonUtil.compareValue(dataRow, bandwidthInfo)) {
                    continue;
                }
                // Mutates dataRow in place, and that same row object is queued for update.
                CommonUtil.putBandwithConfInMap(dataRow, bandwidthInfo);
                updateDataMap.put(uuidSet.getKey(), dataRow);
            }

            LOGGER.warn("[commoninfo]updateDataMap size is :{}", updateDataMap.size());
            Map<String, Map<String, Object>> dataMapTmp = new HashMap<>();
            int count = 0;
            for (Map.Entry<String, Map<String, Object>> uuidSet : updateDataMap.entrySet()) {
                // The counter is bumped before the put, so the first batch holds 1999 rows and
                // later ones 2000. With 4500 updates, the batches are 1999, 2000, then 501 sent by
                // the final call.
                if (++count == UPDATE_INV_SIZE) {
                    updateInventory.updateInventory("PWE3Service", dataMapTmp, null);
                    count = 0;
                    dataMapTmp.clear();
                }
                dataMapTmp.put(uuidSet.getKey(), uuidSet.getValue());
            }

            LOGGER.warn("[commoninfo]dataMapTmp is :{}", dataMapTmp.size());
            // This call sends the remainder, even when it is empty.
            updateInventory.updateInventory("PWE3Service", dataMapTmp, null);
        } while (getNumber == sizePerPage);

    }

    private Map<String, Map<String, Object>> getDataFromDB(int sizePerPage, int pageNumber)
            throws ServiceException {

        // The property list and filter map are rebuilt for every page, and the filter map is
        // passed empty.
        List<String> propertyList = new ArrayList<>();
        CommonUtil.fillProperties(propertyList);
        Map<String, Object> filterMap = new HashMap<>();
        return CommonUtil.queryGPInventory("PWE3Service", sizePerPage, pageNumber,
                propertyList, filterMap);
    }

}
