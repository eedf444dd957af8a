/*
 * Works out, for each analysed service, whether its committed-rate change fits the rest bandwidth
 * of the resources along its trails, and books the accepted changes into a shared map of rest
 * bandwidth keyed by resource id. compute is the entry point: on a first run it records each
 * trail's minimum rest bandwidth before any change, then handles services that free bandwidth
 * before those that consume it, and finally refreshes per-trail figures from the updated map.
 * Every step reads and mutates the same restBandwidthMap and the same AnalyseService/AnalyseTrail
 * objects. Lists longer than 5000 entries are split into five slices run on a static pool of five
 * threads.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseTrail;
import com.huawei.clouddragon.bandwidthoptimaservice.model.RestBandwidth;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.srv.bandwidthanalyse.service.inf.IComputeAnalyseService;
import com.misara.srv.bandwidthanalyse.setting.SupportType;
import com.misara.srv.bandwidthanalyse.utils.BandwidthUtil;
import com.misara.srv.bandwidthconfig.service.impl.MultiThreadAdjustRestBandwidthTask;
import com.misara.srv.bandwidthconfig.service.impl.MultiThreadComputeRestBandwidthTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * service的分析计算处理器
 *
 */
@Service("computeAnalyseService")
@SuppressWarnings("unchecked")
public class ComputeAnalyseService implements IComputeAnalyseService
{

    // 线程池
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(5);

    private static final Logger LOGGER = LoggerFactory.getLogger(ComputeAnalyseService.class);

    // 多线程的判断阈值
    private static final int SIZE_5000 = 5000;

    // 多线程的多线程数量
    private static final int THREAD_HANDLE_SIZE = 5;

    /**
     * Stops the pool when the container destroys this bean; the pool is static, so every instance
     * shares it.
     */
    @PreDestroy
    private void destroy()
    {
        EXECUTOR_SERVICE.shutdown();
    }

    @Override
    public void compute(AnalyseData analyseData, boolean ifFirstCompute) throws ServiceException
    {
        // One map is built per call, and every later step both reads and updates it, so the order
        // of evaluation decides what each service sees.
        Map<String, RestBandwidth> restBandwidthMap = BandwidthUtil.formRestBandwidthMap(analyseData.getRestBandwidths());
        //第一次计算（根据所有CTP分段扣减的始终端上剩余带宽）
        if (ifFirstCompute)
        {
            // Runs before any adjustment, so each trail's maxRestBandwidth holds the pre-change
            // minimum that computeTrailSupportType later uses to tell a shortfall caused by other
            // services from one the trail has alone.
            computeTrailMaxRestBandwidth(analyseData.getAnalyseServices(), restBandwidthMap);
        }

        //增量处理
        List<AnalyseService> increaseServices = new ArrayList<>();
        for(AnalyseService analyseService : analyseData.getAnalyseServices())
        {
            //该情况无需重新计算
            if(analyseService.getSupportType() > 0)
            {
                // A positive preset support type is copied as the result string and the service is
                // neither evaluated nor allowed to change the map.
                analyseService.setAnalyseResult(Long.toString(analyseService.getSupportType()));
            }
            else
            {
                // Clears any earlier result first, so a service that is deferred still carries a
                // defined value until it is evaluated.
                analyseService.setAnalyseResult("");

                //本次调整时，在其中端口获取的diff值大于0，本次调整中涉及此端口的其他业务需要优先进行计算
                if (computeServiceChg(analyseService) > 0)
                {
                    // A positive change (cir above citToBe, e.g. 100 vs 60 gives +40) releases
                    // bandwidth, so these services are applied at once and the freed capacity is
                    // in the map before the increases below are checked.
                    computeAnalyseService(analyseService, restBandwidthMap);

                }
                else
                {
                    increaseServices.add(analyseService);
                }
            }
        }

        // Services whose change is zero or negative are checked second, against rest bandwidth
        // that already includes the releases from the first loop.
        for(AnalyseService analyseService : increaseServices)
        {
            computeAnalyseService(analyseService, restBandwidthMap);
        }

        // Runs after all adjustments, so the trail figures reflect the final state of the map.
        computeTrailRestBandwidth(analyseData.getAnalyseServices(), restBandwidthMap);
    }

    /**
     * 计算一个业务支撑情况并调整剩余带宽
     * @param analyseService 业务
     * @param restBandwidthMap 带宽
     */
    private void computeAnalyseService(AnalyseService analyseService, Map<String, RestBandwidth> restBandwidthMap) throws ServiceException
    {
        SupportType supportType = computeServiceSupportType(analyseService, restBandwidthMap);
        // The result string is stored whatever the outcome, but only a SUPPORT outcome changes the
        // map; a rejected service consumes no bandwidth.
        analyseService.setAnalyseResult(supportType.getResultStr());
        if(supportType.getResult() == SupportType.SUPPORT.getResult())
        {
            adjustRestBandwidth(analyseService, restBandwidthMap);
        }
    }

    /**
     * Starts from ADJUST_VALUE_VALID_RANGE_NO_SUPPORT when the service's preset type equals that
     * result, otherwise from SUPPORT, and keeps whichever trail outcome has the highest priority;
     * every trail is visited, with no early exit, so each one gets its own analyseResult.
     */
    @SuppressWarnings("AlibabaUndefineMagicConstant")
    private SupportType computeServiceSupportType(AnalyseService analyseService, Map<String, RestBandwidth> restBandwidthMap) throws ServiceException
    {
        long chgValue = computeServiceChg(analyseService);
        SupportType serviceSupport = analyseService.getSupportType() == SupportType.ADJUST_VALUE_VALID_RANGE_NO_SUPPORT.getResult() ?
                SupportType.ADJUST_VALUE_VALID_RANGE_NO_SUPPORT : SupportType.SUPPORT;
        for(AnalyseTrail analyseTrail : analyseService.getRelativeTrails())
        {
            SupportType tailSupport = computeTrailSupportType(analyseTrail, chgValue, restBandwidthMap);
            if(tailSupport.getPriority() > serviceSupport.getPriority())
            {
                serviceSupport = tailSupport;
            }
        }
        return serviceSupport;
    }

    /**
     * Checks each valid resource on the trail: a pirToBe above the resource's original bandwidth
     * gives the PIR shortfall, and rest plus change below zero gives a CIR shortfall, whose kind
     * depends on the trail's recorded maximum and on the outcome reached so far.
     */
    @SuppressWarnings("AlibabaUndefineMagicConstant")
    private SupportType computeTrailSupportType(AnalyseTrail analyseTrail, long chgValue, Map<String, RestBandwidth> restBandwidthMap) throws ServiceException
    {
        SupportType trailSupport = SupportType.SUPPORT;
        for(String relativeResId : analyseTrail.getCirResIds())
        {
            // 满足四个条件则进行计算： 1)在标准配置中 2)不为ctp 3)非L1router 4)非E1
            if(BandwidthUtil.isValidRetiveRes(relativeResId, restBandwidthMap))
            {
                // 调整后小于0不满足带宽需求
                LOGGER.info("rest bandwidth not enough. analyseTrail {}, relativeRes {}, trailSupport {}", JsonUtil.toJson(analyseTrail),
                        JsonUtil.toJson(restBandwidthMap.get(relativeResId)), trailSupport.getResultStr());

                if (analyseTrail.getPirToBe() > restBandwidthMap.get(relativeResId).getOriginalBandwidth())
                {
                    trailSupport = SupportType.PIR_NO_ENOUGH_REST_BANDWIDTH;
                }

                // Example: rest 30 with change -50 gives -20, a shortfall.
                if (restBandwidthMap.get(relativeResId).getRestBandwidth()  + chgValue < 0)
                {
                    // 该区间的最大减少值也大于0, 判定成其他业务导致的不满足
                    if (analyseTrail.getMaxRestBandwidth() + chgValue >= 0
                        && trailSupport.getPriority() < SupportType.MULTI_SERVCIE_CAUSE_NO_SUPPORT.getPriority())
                    {
                        trailSupport = SupportType.MULTI_SERVCIE_CAUSE_NO_SUPPORT;
                    }
                    else if(trailSupport == SupportType.PIR_NO_ENOUGH_REST_BANDWIDTH)
                    {
                        trailSupport = SupportType.CIR_PIR_NO_ENOUGH_REST_BANDWIDTH;
                    }
                    else
                    {
                        trailSupport = SupportType.CIR_NO_ENOUGH_REST_BANDWIDTH;
                    }
                }
            }
        }
        // The trail keeps the last outcome string, which computeTrailRestBandwidth later compares
        // with "0".
        analyseTrail.setAnalyseResult(trailSupport.getResultStr());

        return trailSupport;
    }

    /**
     * 调整tail上的带宽
     * @param analyseService 业务
     * @param restBandwidthMap 调整前剩余带宽
     */
    private void adjustRestBandwidth(AnalyseService analyseService, Map<String, RestBandwidth> restBandwidthMap) throws ServiceException
    {
        // The sign of the change decides the direction: positive adds free bandwidth back,
        // negative takes it away.
        long chgValue = computeServiceChg(analyseService);
        // Trails of one service can share resources; the set makes sure each resource is adjusted
        // once per service rather than once per trail.
        Set<String> adjustRelativeSet = new HashSet<>();
        List<String> relaResId = new ArrayList<>();
        for(AnalyseTrail analyseTrail : analyseService.getRelativeTrails())
        {
            relaResId.addAll(analyseTrail.getCirResIds());
        }
        // 如果list的size大于5000, 则采用多线程
        if (relaResId.size() > SIZE_5000)
        {
            // On the threaded path the tasks get one synchronized set between them, in place of
            // adjustRelativeSet, so the deduplication holds across slices.
            multiThreadAdjustRestBandwidth(relaResId, chgValue, restBandwidthMap);
        }
        else
        {
            for(String relativeResId : relaResId)
            {
                // 满足四个条件则进行带宽调整： 1)在import带宽数据中 2)不为ctp 3)非L1router 4)非E1
                if(BandwidthUtil.isValidRetiveRes(relativeResId, restBandwidthMap) && !adjustRelativeSet.contains(relativeResId))
                {
                    restBandwidthMap.get(relativeResId).setRestBandwidth(restBandwidthMap.get(relativeResId).getRestBandwidth() + chgValue);
                    adjustRelativeSet.add(relativeResId);
                }
            }
        }
    }

    private void multiThreadAdjustRestBandwidth(List<String> relaResId, long chgValue, Map<String, RestBandwidth> restBandwidthMap)
    {
        // Each of the first four slices holds size elements and the last takes the remainder; e.g.
        // 5003 ids give size 1000, and the last slice is [4000,5003).
        int size = relaResId.size()/THREAD_HANDLE_SIZE;
        Set<String> adjustedSet = Collections.synchronizedSet(new HashSet<String>());

        List<Future<Integer>> futures = new ArrayList<>(THREAD_HANDLE_SIZE);
        for (int i = 0; i < THREAD_HANDLE_SIZE; i++)
        {
            if (i != THREAD_HANDLE_SIZE - 1)
            {
                futures.add(EXECUTOR_SERVICE.submit(new MultiThreadAdjustRestBandwidthTask(relaResId.subList(size * i, size * (i + 1)),
                    chgValue, restBandwidthMap, adjustedSet)));
            }
            else
            {
                futures.add(EXECUTOR_SERVICE.submit(new MultiThreadAdjustRestBandwidthTask(relaResId.subList(size * i, relaResId.size()),
                    chgValue, restBandwidthMap, adjustedSet)));
            }
        }
        try {

            // Waiting on every future makes the method return only after all slices have been
            // handled, so the callers read a map that is no longer being changed.
            for (Future<Integer> future : futures)
            {
                future.get();
            }
        } catch (InterruptedException | ExecutionException e)
        {
            LOGGER.info("AdjustRestBandwidth {}", "Failed Adjust Rest Bandwidth");
        }
    }

    private long computeServiceChg(AnalyseService analyseService) throws ServiceException
    {
        // Positive when the target committed rate is below the current one, i.e. bandwidth is
        // released.
        return analyseService.getCir() - analyseService.getCitToBe();
    }

    /**
     * 计算区间最大带宽
     * @param analyseServices 待分析业务
     * @param restBandwidthMap 剩余带宽
     * @throws ServiceException
     */
    private void computeTrailMaxRestBandwidth(List<AnalyseService> analyseServices, Map<String, RestBandwidth> restBandwidthMap) throws ServiceException
    {
        // All trails of all services are flattened into one list, so a trail shared by several
        // services is computed as often as it appears.
        List<AnalyseTrail> trailList= new ArrayList<>();
        for(AnalyseService analyseService : analyseServices)
        {
            trailList.addAll(analyseService.getRelativeTrails());
        }
        if (trailList.size() > SIZE_5000)
        {
            multiThreadComputeRestBandwidth(trailList, restBandwidthMap, false);
        }
        else
        {
            for (AnalyseTrail trail : trailList)
            {
                // Uses the current rest bandwidth, not the original, because this runs before any
                // service has been applied.
                trail.setMaxRestBandwidth(computeRestBandwidth(trail.getCirResIds(), restBandwidthMap));
            }
        }
    }

    /**
     * 计算区间最小带宽
     * @param analyseServices 待分析业务
     * @param restBandwidthMap 剩余带宽
     * @throws ServiceException
     */
    private void computeTrailRestBandwidth(List<AnalyseService> analyseServices, Map<String, RestBandwidth> restBandwidthMap) throws ServiceException
    {
        List<AnalyseTrail> trailList= new ArrayList<>();
        for(AnalyseService analyseService : analyseServices)
        {
            trailList.addAll(analyseService.getRelativeTrails());
        }
        if (trailList.size() > SIZE_5000)
        {
            multiThreadComputeRestBandwidth(trailList, restBandwidthMap, true);
        }
        else
        {
            for (AnalyseTrail trail : trailList)
            {
                if (trail != null)
                {
                    // After the adjustments maxRestBandwidth is overwritten with the smallest
                    // original bandwidth, so the field no longer holds the pre-change minimum set
                    // on the first run.
                    trail.setMaxRestBandwidth(computeMaxRestBandwidth(trail.getCirResIds(), restBandwidthMap));
                    // 不支持无需计算
                    if (trail.getAnalyseResult() != null && "0".equals(trail.getAnalyseResult()))
                    {
                        // Only trails whose result string is "0" get a rest figure from the map;
                        // every other trail is set to 0.
                        trail.setRestBandwidth(computeRestBandwidth(trail.getCirResIds(), restBandwidthMap));
                    }
                    else
                    {
                        trail.setRestBandwidth(0L);
                    }
                }
            }
        }
    }

    /**
     * 查询区间最小原始带宽
     * @param relativeResIds 区间关联相关带宽
     * @param restBandwidthMap 剩余带宽
     * @return 区间最小原始带宽
     */
    public long computeMaxRestBandwidth(List<String> relativeResIds, Map<String, RestBandwidth> restBandwidthMap)
    {
        long bandwidth = 0;
        for(String relativeResId : relativeResIds)
        {
            // 满足四个条件则参与计算： 1)在import带宽数据中 2)不为ctp 3)非L1router 4)非E1
            if(BandwidthUtil.isValidRetiveRes(relativeResId, restBandwidthMap))
            {
                long originalBandwidth = restBandwidthMap.get(relativeResId).getOriginalBandwidth();
                // Zero stands for "not yet set", so the first valid resource seeds the minimum;
                // e.g. originals 100, 40, 70 give 40.
                bandwidth = bandwidth == 0 ? originalBandwidth : (originalBandwidth < bandwidth ? originalBandwidth : bandwidth);
            }
        }
        // When no resource is valid, or the minimum is not positive, the result is 0.
        return bandwidth > 0 ? bandwidth : 0;
    }

    /**
     * 查询区间CIR小剩余带宽
     * @param relativeResIds 区间关联相关带宽
     * @param restBandwidthMap 剩余带宽
     * @return 区间CIR小剩余带宽
     */
    public long computeRestBandwidth(List<String> relativeResIds, Map<String, RestBandwidth> restBandwidthMap)
    {
        // MAX_VALUE marks that no valid resource has been seen, which is why the return maps it to
        // 0.
        long restBandwidth = Long.MAX_VALUE;
        for(String relativeResId : relativeResIds)
        {
            // 满足四个条件则参与计算： 1)在import带宽数据中 2)不为ctp 3)非L1router 4)非E1
            if(BandwidthUtil.isValidRetiveRes(relativeResId, restBandwidthMap))
            {
                long relativeBandwidth = restBandwidthMap.get(relativeResId).getRestBandwidth();
                restBandwidth = relativeBandwidth < restBandwidth ? relativeBandwidth : restBandwidth;
            }
        }
        // Negative minima clamp to 0, e.g. rests 50 and -10 give -10 and return 0.
        return restBandwidth > 0L && restBandwidth != Long.MAX_VALUE ? restBandwidth : 0L;
    }

    /**
     * 多线程计算区间带宽
     * @param trailList 区间
     * @param restBandwidthMap 剩余带宽
     * @param computeRest true: 计算区间最小原始带宽及剩余带宽
     */
    private void multiThreadComputeRestBandwidth(List<AnalyseTrail> trailList, Map<String, RestBandwidth> restBandwidthMap,
        boolean computeRest)
    {
        // Slices follow the same rule as multiThreadAdjustRestBandwidth; the tasks get this
        // instance so they can call the two public compute methods above.
        int size = trailList.size()/THREAD_HANDLE_SIZE;

        List<Future<Integer>> futures = new ArrayList<>(THREAD_HANDLE_SIZE);
        for (int i = 0; i < THREAD_HANDLE_SIZE; i++)
        {
            if (i != THREAD_HANDLE_SIZE - 1)
            {
                futures.add(EXECUTOR_SERVICE.submit(new MultiThreadComputeRestBandwidthTask(trailList.subList(size * i,
                    size * (i + 1)), this, restBandwidthMap, computeRest)));
            }
            else
            {
                futures.add(EXECUTOR_SERVICE.submit(new MultiThreadComputeRestBandwidthTask(trailList.subList(size * i,
                    trailList.size()), this, restBandwidthMap, computeRest)));
            }
        }
        try {

            for (Future<Integer> future : futures)
            {
                // All futures are awaited before returning; a failed or interrupted slice is only
                // logged, and the trails in that slice keep whatever values they held.
                future.get();
            }
        } catch (InterruptedException | ExecutionException e)
        {
            LOGGER.info("analyseTrail {}", "Failed analyseTrail");
        }
    }
}
