package com.misara.srv.bandwidthconfig.mapper;

import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * BandwidthConfigMapper
 *
 */
public interface BandwidthConfigMapper {

    /**
     * 获取所有带宽阈值配置
     *
     * @return List<BandwidthAnalyseConfig>
     **/
    List<BandwidthAnalyseConfig> queryAll();

    /**
     * 通过ServiceType获取单个带宽阈值配置
     *
     * @param serviceType String
     * @return BandwidthAnalyseConfig
     **/
    BandwidthAnalyseConfig query(@Param("serviceType") String serviceType);

    /**
     * 更新带宽阈值配置
     *
     * @param map paramMap
     */
    void update(Map<String, Object> map);

}
