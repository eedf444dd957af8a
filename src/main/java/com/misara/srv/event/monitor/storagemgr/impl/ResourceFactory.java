/*
 * Keeps the Spring application context in a static field so code outside Spring can fetch beans,
 * such as the MyBatis session factory registered as "sqlSessionFactory". Spring must call
 * setApplicationContext first; before that, getBeanFactory returns null and getSqlSesionFactory
 * throws NullPointerException.
 */
package com.misara.srv.event.monitor.storagemgr.impl;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 用于解析Spring上下文信息
 *
 */
public class ResourceFactory implements ApplicationContextAware {

	private static ApplicationContext act = null;

	public static ApplicationContext getBeanFactory()
	{
		// Locking on the class object, the same monitor the setter holds, makes each reader see
		// the context once it has been stored.
		synchronized(ResourceFactory.class)
		{
			return act;
		}
	}

	public static SqlSessionFactory getSqlSesionFactory()
	{
		synchronized(ResourceFactory.class)
		{
			SqlSessionFactory factory = (SqlSessionFactory) act.getBean("sqlSessionFactory");
			return factory;
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		synchronized(ResourceFactory.class)
		{
			ResourceFactory.setAct(applicationContext);
		}
	}

	private static void setAct(ApplicationContext act)
	{
		ResourceFactory.act = act;
	}
}
