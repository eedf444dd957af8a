/*
 * Holds one instance, built when the class initializes, that fetches the mapper proxy bean from
 * the bean factory, takes its MapperManager and gives that manager a fixed data source name.
 * Callers reach the event-monitor mapper or the manager through this instance, and getMapper turns
 * any failure into an EventMonitorException. waitForDBConnected polls for a connection from a
 * Spring-managed session up to 600 times, sleeping 5 seconds between tries.
 */
package com.misara.srv.event.monitor.storagemgr.impl;

import com.huawei.bsp.mybatis.session.MapperManager;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.event.monitor.storagemgr.inf.IEventMonitorDBMapper;
import com.misara.srv.event.monitor.util.EventMonitorException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Objects;

import org.apache.ibatis.session.SqlSession;
import org.mybatis.spring.SqlSessionUtils;
import org.springframework.jdbc.CannotGetJdbcConnectionException;

/**
 * 数据库资源获取工具类
 *
 * 
 */
public final class DAOProxyUtil {

    private static final MisaRaLogger LOGGER =
        MisaRaLoggerFactory.getLogger(DAOProxyUtil.class);
    private static final String ERROR_MSG = "Failed to get the session";

    private static final String BEAN_ID = "mapperMgrProxyBean";
    /**
     * Built during class initialization, so the proxy bean must already be in the bean factory
     * when this class is first used.
     */
    private static final DAOProxyUtil INSTANCE = new DAOProxyUtil();
    /**
     * 600 attempts with a 5000 ms sleep after each failure means waiting at most about 3000
     * seconds, or 50 minutes.
     */
    private static final int RETRY_TIMES = 600;
    private static final int THREAD_SLEEP_TIME = 5000;

    private MapperManager mapperMgr;

    /**
     * 构造函数
     */
    private DAOProxyUtil() {
        // The manager comes from the proxy, and the fixed name set next replaces whatever data
        // source the proxy gave it.
        mapperMgr = getProxy().getMapperMgr();
        mapperMgr.setDatasource("majoreventassurancedb");
    }

    public static DAOProxyUtil getInstance() {
        return INSTANCE;
    }

    private EventMonitorMapperProxy getProxy() {
        return (EventMonitorMapperProxy) ResourceFactory.getBeanFactory().getBean(BEAN_ID);
    }

    /**
     * 获取由Spring管理的SqlSession
     *
     * @return SqlSession
     */
    public SqlSession getSqlSession() {

        // Asks Spring for a session built from the current session's factory, executor type and
        // exception translator, so a session bound to an active transaction is reused.
        return SqlSessionUtils.getSqlSession(mapperMgr.getSqlSession().getSqlSessionFactory(),
            mapperMgr.getSqlSession().getExecutorType(),
            mapperMgr.getSqlSession().getPersistenceExceptionTranslator());

    }

    /**
     * 获取事件监控数据库Mapper
     *
     * @return IEventMonitorDBMapper
     * @throws EventMonitorException 异常
     */
    public IEventMonitorDBMapper getMapper() throws EventMonitorException {

        try {
            if (null == mapperMgr.getSqlSession()) {
                getSqlSession();
            }
            return mapperMgr.getMapper(IEventMonitorDBMapper.class);
        } catch (Exception e) {
            // Every exception, runtime ones included, is wrapped with the same fixed message.
            throw new EventMonitorException(ERROR_MSG, e);
        }

    }

    public MapperManager getMapperMgr() {
        if (mapperMgr.getSqlSession() == null) {
            getSqlSession();
        }
        return mapperMgr;
    }

    /**
     * Method description：等待数据库连接成功
     *
     */
    public void waitForDBConnected() {
        int count = 0;
        while (count < RETRY_TIMES) {
            // try-with-resources closes the connection after each check, so a successful test does
            // not hold it open.
            try (Connection con = this.getSqlSession().getConnection()) {

                // A null connection counts as a failed attempt and falls through to the sleep.
                if (!Objects.isNull(con)) {
                    LOGGER.warn("succeed to connect DB");
                    return;
                }
            } catch (SQLException | CannotGetJdbcConnectionException e) {
                LOGGER.error("failed to connect DB due to exception");

            }
            count++;
            try {
                Thread.sleep(THREAD_SLEEP_TIME);
            } catch (InterruptedException e) {
                LOGGER.error("sleep error");
            }

        }

        // The method returns normally after all attempts, so the outcome shows only in the log.
        LOGGER.error("failed to connect DB");
    }

    public void setMapperMgr(MapperManager mapperMgr) {
        this.mapperMgr = mapperMgr;
    }

}
