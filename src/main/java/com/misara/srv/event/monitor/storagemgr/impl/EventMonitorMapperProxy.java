/*
 * Assembles a MapperManager from bean properties: the app name, data source and mapper file
 * directories come in through setters, and injecting the manager loads the mapper files and
 * selects the data source right away. start sets the data source again only when an app name and a
 * manager are present. getMapper looks up a mapper for the stored data source. setMapperMgr reads
 * appName, mapperFileDirs and dataSource when it runs, so those setters must run before it.
 */
package com.misara.srv.event.monitor.storagemgr.impl;

import com.huawei.bsp.mybatis.session.MapperManager;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件监控MapManager装配类
 *
 * 
 */
public class EventMonitorMapperProxy {
    private static final MisaRaLogger LOGGER =
        MisaRaLoggerFactory.getLogger(EventMonitorMapperProxy.class);
    private MapperManager mapperMgr;

    private String dataSource;

    private String appName;

    /**
     * Starts as an empty list, so loading before setMapperFileDirs passes no directories rather
     * than null.
     */
    private List<String> mapperFileDirs = new ArrayList<>();

    /**
     * 启动时为MapperManager设置数据源
     *
     */
    public void start() {
        // If the app name is null or empty, or no manager was injected, start only logs a warning;
        // dataSource is not checked here.
        if (appName != null && !appName.isEmpty() && mapperMgr != null) {
            LOGGER.warn("[Begin], appName is not null, Start");
            mapperMgr.setDatasource(dataSource);
            LOGGER.info("[Commoninfo]: Mapper appName:{} loaded : directory List : {}", appName,
                mapperFileDirs);
        } else {
            LOGGER.warn("[Commoninfo]: MapperMgr or  appName is empty ");
        }

    }

    public void stop() {

    }

    /**
     * 按数据源获取Mapper
     *
     * @param mapperInterface Mapper接口
     * @param <T> Mapper类型
     * @return T Mapper实例
     */
    public <T> T getMapper(Class<T> mapperInterface) {
        // The stored data source is passed with each call, so the result does not depend on the
        // data source last set on the manager.
        return mapperMgr.getMapper(mapperInterface, dataSource);
    }

    /**
     * 设置MapperManager并加载Mapper文件
     *
     * @param mapperMgr 参数
     */
    public void setMapperMgr(MapperManager mapperMgr) {
        LOGGER.warn("[Commoninfo]: setMapperMgr");
        this.mapperMgr = mapperMgr;
        // Uses the appName and mapperFileDirs stored at this moment, so later changes to them do
        // not reload files.
        mapperMgr.loadMapperFile(appName, mapperFileDirs);
        mapperMgr.setDatasource(dataSource);
        LOGGER.warn("[Commoninfo]: Mapper appName:{} loaded : directory List : {}", appName,
            mapperFileDirs);
    }

    /**
     * 设置数据源
     *
     * @param dataSource 参数
     */
    public void setDataSource(String dataSource){
        LOGGER.warn("[Commoninfo]: setDataSource : {}",dataSource);
        this.dataSource = dataSource;
    }

    /**
     * 设置应用名
     *
     * @param appName 参数
     */
    public void setAppName(String appName) {
        LOGGER.warn("[Commoninfo]: setAppName");
        this.appName = appName;
    }

    /**
     * 设置Mapper文件目录
     *
     * @param mapperFileDirs 参数
     */
    public void setMapperFileDirs(List<String> mapperFileDirs) {
        LOGGER.warn("[Commoninfo]: setMapperFileDirs");
        // Keeps the caller's list itself, so later changes to that list show up in this proxy.
        this.mapperFileDirs = mapperFileDirs;
    }

    public MapperManager getMapperMgr() {
        return mapperMgr;
    }

    public String getAppName() {
        return appName;
    }

    public List<String> getMapperFileDirs() {
        return mapperFileDirs;
    }
}
