/*
 * Decides for each analysed service whether bandwidth adjustment can be applied, recording the
 * reason on its support type. compute runs the checks in a fixed order: device, service type in
 * configMap, configured CIR with trail resources, then tunnel binding. The first failing check
 * sets the support type and ends that service's checks. A service passing all checks keeps
 * whatever support type it arrived with. The rest-bandwidth map is built once and shared by every
 * trail resource check.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseTrail;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;
import com.huawei.clouddragon.bandwidthoptimaservice.model.RestBandwidth;
import com.misara.srv.bandwidthanalyse.service.inf.IComputeSupportService;
import com.misara.srv.bandwidthanalyse.setting.ServiceType;
import com.misara.srv.bandwidthanalyse.setting.SupportType;
import com.misara.srv.bandwidthanalyse.utils.BandwidthUtil;

import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("computeSupportService")
public class ComputeSupportService implements IComputeSupportService
{

    private static final Logger LOGGER = LoggerFactory.getLogger(ComputeSupportService.class);

    @Override
    public void compute(AnalyseData analyseData, Map<Integer, BandwidthAnalyseConfig> configMap) throws ServiceException
    {
        LOGGER.info("computeSupport analyseData start");
        Map<String, RestBandwidth> restBandwidthMap = BandwidthUtil.formRestBandwidthMap(analyseData.getRestBandwidths());
        for(AnalyseService analyseService : analyseData.getAnalyseServices())
        {
            if (!judgeIfDevSupport(analyseService))
            {
                analyseService.setSupportType(SupportType.DEV_NOT_SUPPORT.getResult());
                continue;
            }
            // The flag must be a key in configMap; ComputeCirpirTobeService looks configurations
            // up by this same flag.
            int serviceType = ServiceType.getFlagByValue(analyseService.getCustomServiceType());
            
            if(!configMap.containsKey(serviceType))
            {
                analyseService.setSupportType(SupportType.SERVICE_TYPE_NOT_SUPPORT.getResult());
                continue;
            }
            // judgeIfConfigSupport sets its own support type on failure, so nothing is set here.
            if (!judgeIfConfigSupport(analyseService, restBandwidthMap))
            {
                continue;
            }
            // Reached only after the config check passed; a service with no trails passes that
            // check and is flagged here instead.
            if(!judgeIfBindTunnel(analyseService))
            {
                LOGGER.info("SupportType is {}", SupportType.SERVICE_NOT_TENNEL.getResult());
                analyseService.setSupportType(SupportType.SERVICE_NOT_TENNEL.getResult());
            }
        }
    }

    private boolean judgeIfBindTunnel(AnalyseService analyseService)
    {
        if(analyseService.getRelativeTrails().isEmpty())
        {
            LOGGER.info("judgeIfBindTunnel not bind tunnel.");
            return false;
        }
        return true;
    }
    
    private boolean judgeIfConfigSupport(AnalyseService analyseService, Map<String, RestBandwidth> restBandwidthMap) throws ServiceException
    {
        // A CIR of -1 marks an unconfigured service and fails before any trail is inspected.
        if(analyseService.getCir() == -1)
        {
            LOGGER.info("judgeIfConfigSupport service cir not config");
            analyseService.setSupportType(SupportType.SERVICE_BAND_CONFIG_NOT_SUPPORT.getResult());
            return false;
        }
        boolean serviceSupport = true;
        // The loop does not stop at the first failing trail, so every trail gets an analysis
        // result string.
        for (AnalyseTrail analyseTrail : analyseService.getRelativeTrails())
        {
            boolean trailSupport = false;
            // A trail is supported if any one of its CIR resource ids is valid against the
            // rest-bandwidth map; a trail with no ids fails.
            for(String relativeResId : analyseTrail.getCirResIds())
            {
                if (BandwidthUtil.isValidRetiveRes(relativeResId, restBandwidthMap))
                {
                    trailSupport = true;
                    break;
                }
            }
            if(!trailSupport)
            {
                analyseService.setSupportType(SupportType.RELATIVE_TRAILS_CONFIG_NOT_SUPPORT.getResult());
                analyseTrail.setAnalyseResult(SupportType.RELATIVE_TRAILS_CONFIG_NOT_SUPPORT.getResultStr());
                serviceSupport = false;
            }
            else
            {
                analyseTrail.setAnalyseResult(SupportType.SUPPORT.getResultStr());
            }
        }
        return serviceSupport;
    }

    private boolean judgeIfDevSupport(AnalyseService analyseService)
    {
        // A null device type counts as supported; Locale.ENGLISH keeps the lower-casing
        // independent of the default locale.
        if (analyseService.getDevTypeInfo() != null ? analyseService.getDevTypeInfo().toLowerCase(Locale.ENGLISH).contains("ptn 6900") : false)
        {
            LOGGER.info("Dev not support! {}", analyseService.getDevTypeInfo());
            return false;
        }
        return true;
    }
}
