/*
 * Works out target CIR and PIR values for each analysed service and its trails. compute unescapes
 * every service's custom type and passes each service with a support type of zero or less to
 * fillServiceToBe. fillServiceToBe derives a CIR and PIR change, writes range-checked service
 * targets and each trail's PIR target, and adds the CIR change to a per-resource total in a map
 * shared across services. Only after all services are filled does setTrailToBe subtract those
 * totals, so trails sharing a resource see the change from every service using it.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseTrail;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;
import com.misara.srv.bandwidthanalyse.service.inf.IComputeCirpirTobeService;
import com.misara.srv.bandwidthanalyse.setting.ServiceType;
import com.misara.srv.bandwidthanalyse.setting.SupportType;
import com.misara.srv.bandwidthanalyse.utils.BandwidthUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("computeCirpirTobeService")
public class ComputeCirpirTobeService implements IComputeCirpirTobeService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ComputeCirpirTobeService.class);
    /**
     * Bounds applied by validateToBe: a positive target below the minimum is raised to it, one
     * above the maximum is lowered to it.
     */
    private static final long BAND_WIDTH_MIN = 64;
    private static final long BAND_WIDTH_MAX = 10000000;

    @Override
    public void compute(AnalyseData analyseData, Map<Integer, BandwidthAnalyseConfig> configMap, boolean ifNeedSet)
        throws ServiceException
    {
        // Keyed by trail resource id, holding the summed CIR change of every filled service
        // referencing it; it must be complete before setTrailToBe reads it.
        Map<String, Long> subResCirAdjustMap = new HashMap<String, Long>();
        for(AnalyseService analyseService : analyseData.getAnalyseServices())
        {
            // Unescaped for every service, skipped ones included, and fillServiceToBe maps this
            // plain value to a configuration key.
            analyseService.setCustomServiceType(StringEscapeUtils.unescapeHtml3(analyseService.getCustomServiceType()));
            if (analyseService.getSupportType() > 0) {
                continue;
            }
            fillServiceToBe(analyseService, configMap, ifNeedSet, subResCirAdjustMap);
        }
        setTrailToBe(analyseData, subResCirAdjustMap);
    }

    private void fillServiceToBe(AnalyseService analyseService, Map<Integer, BandwidthAnalyseConfig> configMap,
        boolean ifNeedSet, Map<String, Long> subResCirAdjustMap) throws ServiceException
    {
        int serviceType = ServiceType.getFlagByValue(analyseService.getCustomServiceType());
        long chgCirValue = 0;
        long chgPirValue = 0;
        // When ifNeedSet is true, configMap must hold an entry for this flag, since every lookup
        // below dereferences the result.
        if(ifNeedSet)
        {
            LOGGER.info("Cir {} CirAdjust(): {} CirIncreaseCoefficient(): {} CirReduceCoefficient(): {} ",
                analyseService.getCir(), analyseService.getCirAdjust(),
                configMap.get(serviceType).getCirIncreaseCoefficient(), configMap.get(serviceType).getCirReduceCoefficient());
            LOGGER.info("Pir {} PirAdjust(): {} PirIncreaseCoefficient(): {} PirReduceCoefficient(): {} ",
                analyseService.getPir(), analyseService.getPirAdjust(),
                configMap.get(serviceType).getPirIncreaseCoefficient(), configMap.get(serviceType).getPirReduceCoefficient());

            // The coefficient is the increase one for adjust 2, the reduce one for adjust 1,
            // otherwise 1, which makes the change zero; e.g. CIR 1000 with increase coefficient
            // 1.2 gives rint(1000 × -0.2) = -200 and a target of 1200, while reduce coefficient
            // 0.8 gives 200 and a target of 800.
            chgCirValue = (long)Math.rint(analyseService.getCir() * (1 - (analyseService.getCirAdjust() == 2 ? configMap
                .get(serviceType).getCirIncreaseCoefficient()
                : analyseService.getCirAdjust() == 1 ? configMap.get(serviceType).getCirReduceCoefficient() : 1)));
            
            chgPirValue = (long)Math.rint(analyseService.getPir() * (1 - (analyseService.getPirAdjust() == 2 ? configMap
                .get(serviceType).getPirIncreaseCoefficient()
                : analyseService.getPirAdjust() == 1 ? configMap.get(serviceType).getPirReduceCoefficient() : 1)));
            // 校验服务CIR，PIR调整后的数值是否合理
            validateToBe(analyseService, BandwidthUtil.moreThanZero(analyseService.getCir() - chgCirValue), "cir");
            // validateToBe may change the support type, but this service's changes still feed the
            // trail values below.
            validateToBe(analyseService, BandwidthUtil.moreThanZero(analyseService.getPir() - chgPirValue), "pir");
        }
        else
        {
            // Without ifNeedSet the service's existing targets are taken as given and the changes
            // are measured from them.
            chgCirValue = analyseService.getCir() - analyseService.getCitToBe();
            chgPirValue = analyseService.getPir() - analyseService.getPirToBe();
        }
        LOGGER.info("chgCirValue: {} chgPirValue: {}", chgCirValue, chgPirValue);
        
        for(AnalyseTrail analyseTrail : analyseService.getRelativeTrails())
        {
            // Changes add up across services: two services each reducing CIR by 200 on resource R
            // leave 400 here.
            long origCir = subResCirAdjustMap.containsKey(analyseTrail.getResId()) ? subResCirAdjustMap.get(analyseTrail
                .getResId()) : 0;
            subResCirAdjustMap.put(analyseTrail.getResId(), origCir + chgCirValue);
            // Trail PIR is per trail, not summed: trail PIR minus this change, or the existing
            // trail target without ifNeedSet, floored at 0.
            long origPir = (ifNeedSet?analyseTrail.getPir() - chgPirValue:analyseTrail.getPirToBe());
            analyseTrail.setPirToBe(origPir > 0 ? origPir : 0);
            LOGGER.info("pirTobe: {}", analyseTrail.getPirToBe());
        }
    }

    private void setTrailToBe(AnalyseData analyseData, Map<String, Long> subResCirAdjustMap) throws ServiceException
    {
        for(AnalyseService analyseService : analyseData.getAnalyseServices())
        {
            // Only support type exactly 0 is handled, read after validateToBe may have changed it;
            // such services were all filled, so each trail resource id is in the map.
            if(analyseService.getSupportType() == 0)
            {
                for(AnalyseTrail analyseTrail : analyseService.getRelativeTrails())
                {
                    // E.g. trail CIR 1000 with a resource total of 400 gives moreThanZero(600).
                    analyseTrail.setCitToBe(BandwidthUtil.moreThanZero(analyseTrail.getCir() - subResCirAdjustMap.get(analyseTrail.getResId())));
                }
            }
        }
    }
    
    private void validateToBe(AnalyseService analyseService,long oldToBeValue,String type)throws ServiceException
    {
        long toBeValue = oldToBeValue;
        // Zero and negative values pass unchanged; 1 to 63 become 64 and values above 10000000
        // become 10000000, each also setting the range support type.
        if(oldToBeValue > 0 && oldToBeValue < BAND_WIDTH_MIN)
        {
            analyseService.setSupportType(SupportType.ADJUST_VALUE_VALID_RANGE_NO_SUPPORT.getResult());
            toBeValue = BAND_WIDTH_MIN;
        }
        else if(oldToBeValue > BAND_WIDTH_MAX)
        {
            analyseService.setSupportType(SupportType.ADJUST_VALUE_VALID_RANGE_NO_SUPPORT.getResult());
            toBeValue = BAND_WIDTH_MAX;
        }
        if("cir".equals(type))
        {
            analyseService.setCitToBe(toBeValue);
        }
        else
        {
            analyseService.setPirToBe(toBeValue);
        }
    }
}
