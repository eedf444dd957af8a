/*
 * Mapper contract for reading, saving and clearing the ServiceInfo record, obtained through
 * AbstractDao.getMapper.
 */
package com.huawei.cloudsop.majoreventassuranceservice.dao.mapper;

import com.huawei.cloudsop.majoreventassuranceservice.model.ServiceInfo;

public interface ServiceInfoMapper {
    ServiceInfo getServiceInfo();

    void saveServiceInfo(ServiceInfo serviceInfo);

    void clearServiceInfo();
}
