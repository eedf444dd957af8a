/*
 * Builds bandwidth analysis data for a comma-separated list of resource IDs and runs computations
 * on it. getAnalyseData queries PWE3 services, fills in PW trail or tunnel trail details, then
 * runs the support, to-be CIR/PIR and analysis computations in that order before returning the
 * output of a filter step. computeAnalyseData reruns only the to-be and analysis steps on data the
 * caller supplies. Each step receives the same AnalyseData instance, so its state carries over
 * from one step to the next. Adjustment settings are reread from the config service for every
 * compute call.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseServiceIds;
import com.misara.srv.bandwidthanalyse.service.inf.IAnalyseService;
import com.misara.srv.bandwidthanalyse.service.inf.IComputeAnalyseService;
import com.misara.srv.bandwidthanalyse.service.inf.IComputeCirpirTobeService;
import com.misara.srv.bandwidthanalyse.service.inf.IComputeSupportService;
import com.misara.srv.bandwidthanalyse.service.inf.IFilterAnalyseDataService;
import com.misara.srv.bandwidthanalyse.service.inf.IPwE3ServiceAnalyseService;
import com.misara.srv.bandwidthanalyse.service.inf.IPwTrailAnalyseService;
import com.misara.srv.bandwidthanalyse.service.inf.ITunnelTrailAnalyseService;
import com.misara.srv.bandwidthanalyse.utils.ConfigUtil;
import com.misara.srv.bandwidthconfig.service.inf.IConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SuppressWarnings("unchecked")
public class AnalyseServiceImpl implements IAnalyseService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AnalyseServiceImpl.class);

    @Autowired
    private IPwE3ServiceAnalyseService pwE3ServiceAnalyseService;

    @Autowired
    private IPwTrailAnalyseService pwTrailAnalyseService;

    @Autowired
    private ITunnelTrailAnalyseService tunnelTrailAnalyseService;

    @Autowired
    private IComputeSupportService computeSupportService;

    @Autowired
    private IComputeCirpirTobeService computeToBeService;

    @Autowired
    private IComputeAnalyseService computeAnalyseService;

    @Autowired
    private IConfigService configService;

    @Autowired
    private IFilterAnalyseDataService filterAnalyseDataService;

    /**
     * A ServiceException from the query, raised when no PWE3 service matches, stops the request
     * before any computation runs.
     */
    @Override
    public AnalyseData getAnalyseData(HttpContext context, final String analyseType, final String resIds, final long queryTime) throws ServiceException
    {
        LOGGER.info("getAnalyseData : analyseType {}, resIds {}, queryTime {}", analyseType, resIds, queryTime);
        AnalyseData analyseData = queryAnalyseData(analyseType, resIds, queryTime);
        LOGGER.info("after queryAnalyseData : analyseType {}, AnalyseData size: {}", analyseType, analyseData.getAnalyseServices().size());
        // The config map is rebuilt for each compute call. The flag true passed to the to-be and
        // analysis steps marks this full query path, while computeAnalyseData passes false.
        computeSupportService.compute(analyseData, ConfigUtil.formConfigMap(configService.getBandwithAdjustData()));
        LOGGER.info("after computeSupportService : analyseType {}, AnalyseData size: {}", analyseType, analyseData.getAnalyseServices().size());
        computeToBeService.compute(analyseData, ConfigUtil.formConfigMap(configService.getBandwithAdjustData()), true);
        LOGGER.info("after computeToBeService : analyseType {}, AnalyseData size: {}", analyseType, analyseData.getAnalyseServices().size());
        computeAnalyseService.compute(analyseData, true);
        LOGGER.info("after computeAnalyseService : analyseType {}, AnalyseData size: {}", analyseType, analyseData.getAnalyseServices().size());
        // Only the filter step's result is logged and returned, not analyseData itself.
        AnalyseData res = filterAnalyseDataService.getFilteredAnalyseData(analyseData);
        LOGGER.info("getAnalyseData : analyseType {}, return AnalyseData size: {}", analyseType, res.getAnalyseServices().size());
        return res;
    }

    /**
     * Skips the query, trail filling, the support step and filtering. The caller's data goes
     * through the to-be and analysis steps with flag false, and the same object is returned.
     */
    @Override
    public AnalyseData computeAnalyseData(HttpContext context, AnalyseData analyseData) throws ServiceException
    {
        LOGGER.warn("computeAnalyseData : analyseData");
        computeToBeService.compute(analyseData, ConfigUtil.formConfigMap(configService.getBandwithAdjustData()), false);
        computeAnalyseService.compute(analyseData, false);
        return analyseData;
    }

    /**
     * The deduplicated IDs and the raw string are both passed to the PWE3 query. Any analyseType
     * other than exactly "pwtrail", including a different letter case, takes the tunnel trail
     * branch. A null analyseType throws NullPointerException at the equals call.
     */
    private AnalyseData queryAnalyseData(String analyseType, final String resIds, final long queryTime) throws ServiceException
    {
        List<String> inputIds = convertID(resIds);
        Map<String, AnalyseService> resultMap = pwE3ServiceAnalyseService.queryPwe3service(inputIds, resIds, queryTime);
        LOGGER.info("queryPwe3service {}", resultMap.size());

        // An empty result ends the request here, so later steps never receive empty data.
        if(resultMap.isEmpty())
        {
            LOGGER.warn("Query queryAnalyseData empty by resIds=[{}] and queryTime=[{}]", resIds, queryTime);
            throw new ServiceException("Query queryAnalyseData empty");
        }

        AnalyseData analyseData = pwE3ServiceAnalyseService.formAnalyseData(inputIds, resultMap);
        LOGGER.info("after formAnalyseData : analyseType {}, AnalyseData size: {}", analyseType, analyseData.getAnalyseServices().size());
        if(analyseType.equals("pwtrail"))
        {
            pwTrailAnalyseService.fillAnalyseData(analyseData);
            LOGGER.info("after pwTrailAnalyseService : analyseType {}, AnalyseData size: {}", analyseType, analyseData.getAnalyseServices().size());
        }
        else
        {
            tunnelTrailAnalyseService.fillAnalyseData(analyseData);
        }

        return analyseData;
    }

    /**
     * Splits on commas, trims each part, drops blank parts and keeps only the first occurrence of
     * each ID in input order; for example " a, b,,a " becomes [a, b]. A null string throws
     * NullPointerException.
     */
    private List<String> convertID(String convertIdStr) throws ServiceException
    {
        List<String> convertIds = new ArrayList<>();
        String[] tmpIds = convertIdStr.split(",");
        for(String tmpId : tmpIds)
        {
            String id = tmpId.trim();
            // The list contains check is linear, so deduplication takes quadratic time in the
            // number of IDs.
            if(StringUtils.isNotBlank(id) && !convertIds.contains(id))
            {
                convertIds.add(id);
            }
        }
        return convertIds;
    }

    /**
     * Logs under the getAnalyseData label and hands all three arguments unchanged to the PWE3
     * service, including needReset.
     */
    @Override
    public BandwidthAnalyseServiceIds getServiceIds(HttpContext context, long queryTime, String resIds, boolean needReset) throws ServiceException
    {
        LOGGER.info("getAnalyseData : queryTime {}, resIds {}", queryTime, resIds);
        return pwE3ServiceAnalyseService.queryOverPwe3service(queryTime, resIds, needReset);
    }
}
