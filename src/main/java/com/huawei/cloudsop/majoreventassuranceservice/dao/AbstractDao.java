/*
 * Base for DAOs: holds a MapperManager set from outside through setMapperMgr and hands out mappers
 * bound to the majoreventassurancedb data source.
 */
package com.huawei.cloudsop.majoreventassuranceservice.dao;

import com.huawei.bsp.mybatis.session.MapperManager;

public abstract class AbstractDao {
    protected MapperManager mapperMgr;

    public AbstractDao() {
    }

    /**
     * Returns null instead of throwing until setMapperMgr has supplied a manager, and the data
     * source name is fixed here.
     */
    public <T> T getMapper(Class<T> tClass) {
        return this.mapperMgr != null ? (T) this.mapperMgr.getMapper(tClass, "majoreventassurancedb") : null;
    }

    public MapperManager getMapperMgr() {
        return this.mapperMgr;
    }

    public void setMapperMgr(MapperManager mapperMgr) {
        this.mapperMgr = mapperMgr;
    }
}
