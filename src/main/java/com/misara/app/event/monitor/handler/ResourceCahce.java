/*
 * Rebuilds a Redis cache of ring and network-element data for each city node plus one province
 * entry, and reads single entries back. Running the thread calls refreshCache, which gets its data
 * from getCityResourceInfo. That method deletes each node's old key, then buildNEInfoUnderRing
 * combines the ring list, a paged NE query from getNEInfoList and a per-ring NE query into one
 * RingAndNEInfo per node. refreshCache then stores each result as JSON. A static flag shared by
 * all instances keeps refreshes from overlapping, and the static domain type is appended to every
 * key.
 */
package com.misara.app.event.monitor.handler;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.app.event.monitor.model.NameValuePair;
import com.misara.app.event.monitor.model.RingAndNEInfo;
import com.misara.app.event.monitor.service.impl.EventMonitorWebsiteService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.model.CityNodeNEInfoListResp;
import com.misara.cbb.eventmonitor.model.CityNodeNeInfo;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.RingInfo;
import com.misara.cbb.sdk.json.JSONParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ResourceCahce extends Thread {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ResourceCahce.class);

    /**
     * Page size for NE queries; it is also the threshold above which getNEInfoList fetches more
     * pages.
     */
    private static final int QUERY_BATCH_SIZE = 2000;

    /**
     * Static, so every instance reports the outcome of the latest successful refresh; a failed
     * refresh leaves the earlier value in place.
     */
    private static boolean cacheSuccess;

    /**
     * Static, so one refresh guard covers all instances of this thread class.
     */
    private static AtomicBoolean cacheRefreshLock;

    private final RingInfoManager ringInfoManager;

    // 域标记
    private static String domainType = "ptn";

    static {
        // 开始的时候刷新缓存的锁状态为非加锁状态
        cacheRefreshLock = new AtomicBoolean(false);
    }

    /**
     * Must be set, by injection or by the setter at the end, before a refresh, because every NE
     * query goes through it.
     */
    @Autowired
    private CommunicateService communicateService;

    /**
     * Built in the constructor and set to null by releaseRedis, so each instance can serve only
     * one refresh or one lookup.
     */
    private RedisCacheManager<String> redisCacheManager;

    public static boolean isCacheSuccess() {
        return ResourceCahce.cacheSuccess;
    }

    public static void setCacheSuccess(boolean cacheSuccess) {
        ResourceCahce.cacheSuccess = cacheSuccess;
    }

    public static String getDomainType() {
        return domainType;
    }

    public static void setDomainType(String domainType) {
        ResourceCahce.domainType = domainType;
    }

    public ResourceCahce() {
        ringInfoManager = new RingInfoManager();
        redisCacheManager = new RedisCacheManager<>();
    }

    @Override
    public void run() {
        refreshCache();
    }

    private void releaseRedis() {
        redisCacheManager = null;
    }

    private void refreshCache() {
        // A second refresh that starts while one is running only logs a message and returns.
        if (!cacheRefreshLock.get()) {
            cacheRefreshLock.compareAndSet(false, true);
            try {
                LOGGER.warn("[Begin]: start refresh redis cache...");
                // Old keys are deleted while this list is built, and the new values are written
                // only after the whole list is complete.
                List<RingAndNEInfo> data = getCityResourceInfo();
                String key;
                for (final RingAndNEInfo info : data) {
                    // 刷新redis
                    key = getRedisCacheKey(info.getCityNodeId() + info.getDomainType());
                    redisCacheManager.set(key, JSONParser.toJSONString(info));
                }
                // This is reached only if every set succeeded; a ServiceException partway through
                // skips it and leaves the remaining nodes unwritten.
                setCacheSuccess(true);
                LOGGER.warn("[End]: finish refresh redis cache...");
            } catch (ServiceException e) {
                LOGGER.error("[ServiceException]: refresh redis cache failed:{}", e.getMessage());
            } finally {
                // Runs on success and on failure, so the manager is dropped and the guard is
                // cleared in either case.
                releaseRedis();
                cacheRefreshLock.compareAndSet(true, false);
            }
        } else {
            LOGGER.warn("[Commoninfo]: cache is refreshing,please wait...");
        }
    }

    public String getRedisCacheKey(final String nodeIDDomainType) {
        return "IEM_RING_NE_INFO_CACHE:" + nodeIDDomainType;
    }


    /**
     * The argument becomes the whole key suffix, so a match needs the node id followed by the
     * domain type, as written by refreshCache. A blank argument, a missing or empty entry, or a
     * ServiceException each return null.
     */
    public RingAndNEInfo getRingAndNEInfoByNodeID(final String nodeID) {
        if (StringUtils.isEmpty(nodeID)) {
            return null;
        }
        try {
            // 读取缓存
            String str = redisCacheManager.get("IEM_RING_NE_INFO_CACHE:" + nodeID, String.class);
            if (StringUtils.isEmpty(str)) {
                return null;
            }
            return JSONParser.parseObject(str, RingAndNEInfo.class);
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]; get cache data failed...city node ={}. ServiceException message:{}", nodeID,
                    e.getMessage());
            return null;
        } finally {
            releaseRedis();
        }
    }

    private List<NameValuePair> getCityNodes() {
        EventMonitorWebsiteService service = new EventMonitorWebsiteService();
        return service.getCityNodes(null);
    }

    /**
     * Counts the pages needed after the first one. For totalNum 4500: 2500 % 2000 is 500, so 2500
     * / 2000 + 1 gives 2, with pages at rows 2000 and 4000. For totalNum 4000 the remainder is 0,
     * so the result is 1. It is called only when totalNum exceeds 2000, so the result is at least
     * 1.
     */
    private int getQueryTimes(final int totalNum) {
        return ((totalNum - QUERY_BATCH_SIZE) % QUERY_BATCH_SIZE) == 0
                ? ((totalNum - QUERY_BATCH_SIZE) / QUERY_BATCH_SIZE)
                : (((totalNum - QUERY_BATCH_SIZE) / QUERY_BATCH_SIZE) + 1);
    }

    /**
     * Fetches the first page from row 0. Its first CityNodeNeInfo supplies totalNum and the list
     * that later pages are appended to. If the first response is empty, the default
     * CityNodeNeInfo's list is returned.
     */
    private List<NEInfo> getNEInfoList(final String cityNodeId, final String domainTypeParam) {

        // 默认反馈消息
        CityNodeNeInfo result = new CityNodeNeInfo();
        // 生成查询参数
        Map<String, String> params1 = new HashMap<>();
        params1.put("citynode", cityNodeId);
        params1.put("domainType", domainTypeParam);
        params1.put("batchSize", String.valueOf(QUERY_BATCH_SIZE));
        params1.put("startRow", String.valueOf(0));
        CityNodeNEInfoListResp rsp = communicateService.getNeInfoFromPerfInv(params1, null);
        // 处理批量分页查询的情况
        int totalNum = 0;
        if (rsp != null && CollectionUtils.isNotEmpty(rsp.getNeInfoList())) {
            result = rsp.getNeInfoList().get(0);
            totalNum = result.getTotalNum();
        }

        // With 2000 records or fewer, the first page already holds everything.
        if (totalNum > QUERY_BATCH_SIZE) {
            int queryTimes = getQueryTimes(totalNum);

            int start = QUERY_BATCH_SIZE;
            for (int i = 1; i <= queryTimes; i++) {
                Map<String, String> params2 = new HashMap<>();
                params2.put("citynode", cityNodeId);
                params2.put("domainType", domainTypeParam);
                params2.put("batchSize", String.valueOf(QUERY_BATCH_SIZE));
                params2.put("startRow", String.valueOf(start));
                CityNodeNEInfoListResp tmpRsp = communicateService.getNeInfoFromPerfInv(params2, null);
                if (tmpRsp == null || CollectionUtils.isEmpty(tmpRsp.getNeInfoList())) {
                    break;
                }
                CityNodeNeInfo tmpResult = tmpRsp.getNeInfoList().get(0);
                result.getNeList().addAll(tmpResult.getNeList());

                // Stops early on a short page. It also stops when start equals totalNum, which
                // ends the loop once the next start would pass the last row.
                if (tmpResult.getNeList().size() < QUERY_BATCH_SIZE || start == totalNum) {
                    break;
                }
                start += QUERY_BATCH_SIZE;
            }
        }

        return result.getNeList();
    }


    /**
     * The city list is copied so that adding the province entry does not change the list returned
     * by the service.
     */
    private List<RingAndNEInfo> getCityResourceInfo() {
        // 得到地市信息列表
        List<NameValuePair> citys = new ArrayList<>(getCityNodes());

        // The domain type is read once, so every node in this refresh uses the same type even if
        // setDomainType is called meanwhile.
        String domainTypeLocal = getDomainType();

        //添加省级一条数据
        final NameValuePair pair = new NameValuePair();
        pair.setName("ProvinceNodeID");
        pair.setValue("ProvinceNodeID");
        citys.add(pair);

        List<RingAndNEInfo> ringAndNEInfos = new ArrayList<>(citys.size());

        String key;

        for (NameValuePair city : citys) {
            // 首先清除缓存中的旧数据
            key = getRedisCacheKey(city.getValue() + domainTypeLocal);
            // A failed delete is only logged, and that node is still rebuilt.
            try {
                redisCacheManager.delete(key);
            } catch (ServiceException e) {
                LOGGER.error("[ServiceException]: delelte node failed: {}", e.getMessage());
            }
            buildNEInfoUnderRing(city, domainTypeLocal, ringAndNEInfos);
        }
        return ringAndNEInfos;
    }

    /**
     * Appends one RingAndNEInfo per node to the caller's list. Its NE list comes from the paged
     * query, and its ring-to-NE map comes from a separate query keyed by ring ids.
     */
    private void buildNEInfoUnderRing(NameValuePair city, String domainTypeLocal, List<RingAndNEInfo> ringAndNEInfos) {
        // 获取环信息
        CityNodeRingInfo ringInfo = ringInfoManager.getRingInfoList(city.getValue(), domainTypeLocal);

        // 获取节点下NE信息
        List<NEInfo> neInfoList = getNEInfoList(city.getValue(), domainTypeLocal);

        RingAndNEInfo ringAndNEInfo = new RingAndNEInfo();
        ringAndNEInfo.setCityNodeId(city.getValue());
        ringAndNEInfo.setNeInfoList(neInfoList);
        ringAndNEInfo.setDomainType(domainTypeLocal);

        List<RingInfo> ringInfoList = new ArrayList<>();
        HashMap<String, ArrayList<NEInfo>> map = new HashMap<>();

        if (!Objects.isNull(ringInfo)) {
            ringInfoList = ringInfo.getRingInfoList();
        }

        Map<String, List<NEInfo>> ringNEMap = new HashMap<>();

        // If there are no rings, the per-ring query is skipped and the map is stored empty.
        if (CollectionUtils.isNotEmpty(ringInfoList)) {
            List<String> list = getRingIds(ringInfo);

            CityNodeNEInfoListResp rsp =
                    communicateService.getNeInfoFromPerfInvByRingUniqueIDList(city.getValue(), domainTypeLocal, list,
                            null);

            if (!Objects.isNull(rsp) && CollectionUtils.isNotEmpty(rsp.getNeInfoList())) {

                for (CityNodeNeInfo cityNodeNeInfo : rsp.getNeInfoList()) {

                    List<NEInfo> nelist = cityNodeNeInfo.getNeList();

                    for (NEInfo ne : nelist) {

                        // Groups the returned NEs by ring unique id into one list per ring.
                        if (map.containsKey(ne.getRingUniqueId())) {
                            map.get(ne.getRingUniqueId()).add(ne);
                        } else {
                            ArrayList<NEInfo> nes = new ArrayList<>();
                            nes.add(ne);
                            map.put(ne.getRingUniqueId(), nes);
                        }

                    }
                }

                // Only rings in the ring list get entries, so NEs with other ring ids are dropped.
                // A ring with no NEs maps to null, not to an empty list.
                for (RingInfo ring : ringInfoList) {
                    ringNEMap.put(ring.getUniqueId(), map.get(ring.getUniqueId()));
                }
            }
        }

        ringAndNEInfo.setRingInfoList(ringInfoList);
        ringAndNEInfo.setRingNEMap(ringNEMap);

        ringAndNEInfos.add(ringAndNEInfo);
    }

    private List<String> getRingIds(CityNodeRingInfo info) {

        // A null ring info gives an empty list, and ring ids keep the order of the ring list.
        if (Objects.isNull(info)) {
            return Collections.emptyList();
        }

        List<String> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(info.getRingInfoList())) {
            info.getRingInfoList().forEach(item -> list.add(item.getUniqueId()));
        }
        return list;
    }

    public void setCommunicateService(CommunicateService communicateService) {
        this.communicateService = communicateService;
    }
}
