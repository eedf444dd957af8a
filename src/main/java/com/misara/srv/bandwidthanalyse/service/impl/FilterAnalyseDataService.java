/*
 * Builds a filtered copy of analyse data in which each service's adjustment is either kept or
 * cleared according to the threshold rule of its service-type configuration. For every service,
 * getFilteredAnalyseData looks up the configuration, converts the stored utilization by the
 * adjustment coefficient and copies the threshold rule onto the service. The four rule predicates
 * then choose between resetByThreshold, which only picks the over-day count, and
 * resetAnalyseService, which clears all adjustment values. Each helper mutates and returns its
 * argument, so the result holds the input's service objects changed in place and shares its
 * rest-bandwidth list.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;
import com.misara.srv.bandwidthanalyse.service.inf.IFilterAnalyseDataService;
import com.misara.srv.bandwidthanalyse.setting.ServiceType;
import com.misara.srv.bandwidthconfig.service.inf.IConfigService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FilterAnalyseDataService implements IFilterAnalyseDataService
{

    private static final Logger LOGGER = LoggerFactory.getLogger(FilterAnalyseDataService.class);
    private static final Float HIGH_COEFFICIENT = 1.1f;
    private static final Float LOW_COEFFICIENT = 0.9f;

    @Autowired
    private IConfigService configService;  

    @Override
    public AnalyseData getFilteredAnalyseData(AnalyseData analyseData) throws ServiceException
    {
        LOGGER.error("getFilteredAnalyseData");
        AnalyseData analyseDataResolve = new AnalyseData();
        analyseDataResolve.setRestBandwidths(analyseData.getRestBandwidths());
        List<AnalyseService> analyseServices = new ArrayList<>(analyseData.getAnalyseServices().size());

        for(AnalyseService analyseService : analyseData.getAnalyseServices())
        {
            // Turned into a string because configurations are matched on their string service
            // type.
            String serviceType = String.valueOf(ServiceType.getFlagByValue(analyseService.getCustomServiceType()));
            // Configurations are fetched from configService again for every service.
            BandwidthAnalyseConfig bandwidthAnalyseConfig = getConfigByServiceType(serviceType);

            analyseService = setTrafficUltizationAfterAdjust(analyseService, bandwidthAnalyseConfig);
            int threshold = bandwidthAnalyseConfig.getThresholdRule();
            // Same reference as analyseService, so both arguments of
            // resetAnalyseServiceByThresholdRule below are one object.
            AnalyseService analyseServiceSave = analyseService;
            analyseServiceSave.setThresholdRule(bandwidthAnalyseConfig.getThresholdRule());

            analyseServiceSave = resetAnalyseServiceByThresholdRule(analyseService, analyseServiceSave, threshold);

            analyseServices.add(analyseServiceSave);
        }
        analyseDataResolve.setAnalyseServices(analyseServices);

        return analyseDataResolve;
    }

    private boolean isOnlyPirReset(int threshold, AnalyseService analyseService)
    {
        // True means the service is cleared: with rule 0 it is kept only when PIR is adjusted and
        // CIR is not.
        return threshold == 0 && (analyseService.getPirAdjust() == 0 || analyseService.getCirAdjust() != 0);
    }

    private boolean isOnlyCirReset(int threshold, AnalyseService analyseService)
    {
        // With rule 1 a service is kept only when CIR is adjusted and PIR is not.
        return threshold == 1 && (analyseService.getCirAdjust() == 0 || analyseService.getPirAdjust() != 0);
    }

    private boolean isPirAndCirReset(int threshold, AnalyseService analyseService)
    {
        // With rule 3 a service is kept only when both CIR and PIR are adjusted.
        return (analyseService.getCirAdjust() == 0 || analyseService.getPirAdjust() == 0) && threshold == 3;
    }

    private boolean isPirOrCirReset(int threshold, AnalyseService analyseService)
    {
        // Both conditions hold when neither or both are adjusted, so with rule 2 a service is kept
        // only when exactly one is; e.g. CIR adjust 1 and PIR adjust 0 make condition2 false, so
        // it is kept.
        boolean condition1 = analyseService.getPirAdjust() == 0 || analyseService.getCirAdjust() != 0;
        boolean condition2 = analyseService.getCirAdjust() == 0 || analyseService.getPirAdjust() != 0;
        return threshold == 2 && condition1 && condition2;
    }

    private AnalyseService resetAnalyseServiceByThresholdRule(AnalyseService analyseService, AnalyseService analyseServiceSave, int threshold)
    {
        boolean isOnlyPirReset = isOnlyPirReset(threshold, analyseService);
        boolean isOnlyCirReset = isOnlyCirReset(threshold, analyseService);
        boolean isPirAndCirReset = isPirAndCirReset(threshold, analyseService);
        boolean isPirOrCirReset = isPirOrCirReset(threshold, analyseService);

        AnalyseService analyseServiceToSave;
        // Each predicate needs a different rule value, so at most one is true; a rule outside 0 to
        // 3 makes all false and keeps the service.
        if(!isOnlyPirReset && !isOnlyCirReset && !isPirOrCirReset && !isPirAndCirReset)
        {
            analyseServiceToSave = resetByThreshold(analyseServiceSave, threshold);
        }
        else
        {
            analyseServiceToSave = resetAnalyseService(analyseServiceSave);
        }
        return analyseServiceToSave;
    }

    private AnalyseService resetByThreshold(AnalyseService analyseService, int threshold)
    {        
        if (threshold == 0)
        {
            analyseService.setOverDays(analyseService.getPirOverDays());
        }
        else if (threshold == 1)
        {
            analyseService.setOverDays(analyseService.getCirOverDays());
        }
        else if (threshold == 2)
        {
            // Under rule 2 exactly one adjustment is set here, so the over-day count follows that
            // one.
            if(analyseService.getCirAdjust() != 0)
            {
                analyseService.setOverDays(analyseService.getCirOverDays());
            }
            else
            {
                analyseService.setOverDays(analyseService.getPirOverDays());
            }
        }
        else
        {
            // Rule 3 and any rule outside 0 to 2 take the smaller of the two counts.
            analyseService.setOverDays(Math.min(analyseService.getCirOverDays(), analyseService.getPirOverDays()));
        }
        return analyseService;
    }

    private AnalyseService resetAnalyseService(AnalyseService analyseService)
    {
        analyseService.setCirAdjust(0);
        analyseService.setPirAdjust(0);
        analyseService.setCitToBe(0);
        analyseService.setPirToBe(0);
        analyseService.setCirTrafficUtilizationAfterAdjust(0);
        analyseService.setPirTrafficUtilizationAfterAdjust(0);
        // A cleared service still gets an over-day count, the smaller of its CIR and PIR counts.
        analyseService.setOverDays(Math.min(analyseService.getCirOverDays(), analyseService.getPirOverDays()));

        return analyseService;
    }

    private AnalyseService setTrafficUltizationAfterAdjust(AnalyseService analyseService, BandwidthAnalyseConfig bandwidthAnalyseConfig)
    {
        // The stored after-adjust utilization is read as the value before adjustment and
        // overwritten below.
        double cirUtilizationBeforeAdjust = analyseService.getCirTrafficUtilizationAfterAdjust();
        double pirUtilizationBeforeAdjust = analyseService.getPirTrafficUtilizationAfterAdjust();

        long cirAdjust = analyseService.getCirAdjust();
        long pirAdjust = analyseService.getPirAdjust();
        double cirUtilizationAfterAdjust;
        // Adjust 2 divides by the increase coefficient, adjust 1 by the reduce coefficient,
        // otherwise 0; e.g. 0.6 becomes 0.5 with increase coefficient 1.2 and 0.75 with reduce
        // coefficient 0.8.
        if (cirAdjust == 2)
        {
            cirUtilizationAfterAdjust = cirUtilizationBeforeAdjust / bandwidthAnalyseConfig.getCirIncreaseCoefficient();
        }
        else if (cirAdjust == 1)
        {
            cirUtilizationAfterAdjust = cirUtilizationBeforeAdjust / bandwidthAnalyseConfig.getCirReduceCoefficient();
        }
        else
        {
            cirUtilizationAfterAdjust = 0;
        }
        double pirUtilizationAfterAdjust;
        if (pirAdjust == 2)
        {
            pirUtilizationAfterAdjust = pirUtilizationBeforeAdjust / bandwidthAnalyseConfig.getPirIncreaseCoefficient();
        }
        else if (pirAdjust == 1)
        {
            pirUtilizationAfterAdjust = pirUtilizationBeforeAdjust / bandwidthAnalyseConfig.getPirReduceCoefficient();
        }
        else
        {
            pirUtilizationAfterAdjust = 0;
        }
        analyseService.setCirTrafficUtilizationAfterAdjust(cirUtilizationAfterAdjust);
        analyseService.setPirTrafficUtilizationAfterAdjust(pirUtilizationAfterAdjust);
        return analyseService;
    }

    @Override
    public BandwidthAnalyseConfig getConfigByServiceType(String serviceType) throws ServiceException
    {
        List<BandwidthAnalyseConfig> configs = configService.getBandwithAdjustData();
        BandwidthAnalyseConfig defaultConfig = new BandwidthAnalyseConfig();
        // An exact service-type match returns at once; otherwise the last SERVICE_OTHERS entry
        // seen is used, and with neither the result is a newly constructed config.
        for (BandwidthAnalyseConfig bandwidthAnalyseConfig : configs)
        {
            if (bandwidthAnalyseConfig.getServiceType().equals(serviceType))
            {
                return bandwidthAnalyseConfig;
            }
            if (bandwidthAnalyseConfig.getServiceType().equals(String.valueOf(ServiceType.SERVICE_OTHERS.getFlag())))
            {
                defaultConfig = bandwidthAnalyseConfig;
            }
        }
        return defaultConfig;
    }


}
