/*
 * Base class for DAOs that fetch MyBatis mappers from an injected MapperManager, always bound to
 * the service database named in DBConstant.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.dao;

import com.huawei.bsp.mybatis.session.MapperManager;

/**
 * DAO 基类，从服务数据库获取 Mapper
 *
 */
public class AbstractDao {

    protected MapperManager mapperMgr;

    public <T> T getMapper(Class<T> objectType) {
        // Returns null instead of throwing while no manager has been set, so callers must handle a
        // null mapper.
        return mapperMgr != null ? mapperMgr.getMapper(objectType, DBConstant.DB_NAME) : null;
    }

    public MapperManager getMapperMgr() {
        return mapperMgr;
    }

    public void setMapperMgr(MapperManager mapperMgr) {
        this.mapperMgr = mapperMgr;
    }
}
