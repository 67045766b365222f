/*
 * Standalone IServiceContainer that builds one Spring context from a set of XML paths. It looks up
 * IService beans by bean name and resolves message texts through that context. initialize builds
 * the context only once. setApplicationContext can swap the context later, and the stored config
 * path is used by ServerMocker.
 */
package com.melritia.core.test;

import com.melritia.core.container.ContainerException;
import com.melritia.core.container.IServiceContainer;
import com.melritia.core.service.IService;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Service拖拽类.
 * 
 *
 */
public final class ServiceContainerMocker implements IServiceContainer
{

	/** 配置的路径. */
	private String config;
	/** 默认的类路径. */
	private static final String S_DEFAULT_CLASS_PATH = "classpath*:/META-INF/";
	/** 配置文件. */
	@SuppressWarnings("unused")
	private static final String S_SERVICE_CONFIG_FILE = "riil_service.xml";
	/** 配置文件. */
	@SuppressWarnings("unused")
	private static final String S_DATABASE_CONFIG_FILE = "datasource_config.xml";
	/** 默认的服务路径. */
	private static final String S_DEFAULT_SERVICE_PATH = S_DEFAULT_CLASS_PATH + "riil_service.xml";
	/** 默认的数据库路径. */
	private static final String S_DEFAULT_DATABASE_PATH = S_DEFAULT_CLASS_PATH + "datasource_config.xml";
	/** Spring应用上下文，用于管理Bean实例的容器. */
	private ApplicationContext m_appContext;
	/** 装载服务的路径. */
	private String[] m_servicePaths;

	/**
	 * 容器初始化.
	 */
	public synchronized void initialize() 
	{
		// Once any paths are set, initialize returns at once. This happens after a first
		// initialize, and also after setServicePath with a non-empty array, in which case no
		// context is ever built.
		if (m_servicePaths != null && m_servicePaths.length > 0)
		{
			return;
		}
		// With no arguments, the default service and database XML files under META-INF are loaded.
		initialize(S_DEFAULT_SERVICE_PATH, S_DEFAULT_DATABASE_PATH);
	}

	/**
	 * 容器初始化.
	 * 
	 * @param servicePath 装载路径
	 */
	public synchronized void initialize(String... servicePath)
	{
		if (m_servicePaths != null && m_servicePaths.length > 0)
		{
			return;
		}
		// The HashSet removes duplicates and always adds the default service path. ServerMocker
		// passes three paths, one of which is the default, so three paths remain. The order Spring
		// receives them in is not fixed.
		Set<String> t_paths = new HashSet<String>();
		t_paths.add(S_DEFAULT_SERVICE_PATH);
		if (null != servicePath && servicePath.length > 0)
		{
			for(String path:servicePath)
			{
				t_paths.add(path);
			}
		}
		//根据Spring的配置文件创建一个长期驻留的Spring的应用上下文
		m_servicePaths = new String[t_paths.size()];
		t_paths.toArray(m_servicePaths);
		// ClassPathXmlApplicationContext loads and refreshes all beans here. Any bean definition
		// error is thrown out of initialize.
		m_appContext = new ClassPathXmlApplicationContext(m_servicePaths);
	}

	/**
	 * 设置应用上下文.
	 * 
	 * @param context 应用上下文
	 */
	public void setApplicationContext(ApplicationContext context)
	{
		// Only the context changes; m_servicePaths stays as it was, so a later initialize still
		// returns early.
		m_appContext = context;
	}
	
	/**
	 * 获取应用上下文.
	 * @return ApplicationContext
	 */
	public ApplicationContext getApplicationContext()
	{
		return m_appContext;
	}

	/**
	 * 返回指定类型的组件.
	 * 
	 * @param pServiceClass 组件类类型
	 * @param <T> CoreService
	 * @return 组件实例
	 * @throws ContainerException 容器异常
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends IService> T getServiceComponent(Class<?> pServiceClass)
			throws ContainerException 
	{
		T t_service = null;
		// The fully qualified class name is used as the bean id. For example, class a.b.FooService
		// is looked up as bean "a.b.FooService". A missing context or class gives
		// ERR_CORE_IOC_001.
		if (null != m_appContext && null != pServiceClass)
		{
			t_service = (T) getServiceComponent(pServiceClass.getName());
		}
		else
		{
			throw new ContainerException("ERR_CORE_IOC_001");
		}
		return t_service;
	}

	/**
	 * getComponent.
	 * 
	 * @param pServiceClass className
	 * @return 组件实例
	 * @throws ContainerException 容器异常
	 * @param <T> type
	 */
	@Override
	@SuppressWarnings({ "unchecked"})
	public <T extends IService> T getServiceComponent(String pServiceClass)
			throws ContainerException {
		checkContext(pServiceClass);
		T t_service = null;
		// A bean that exists but is not an IService gives ERR_CORE_IOC_002. A bean id with no bean
		// leaves t_service null and gives the same code below.
		if (m_appContext.containsBean(pServiceClass))
		{
			Object t_temp = m_appContext.getBean(pServiceClass);
			if (null != t_temp && t_temp instanceof IService)
			{
				t_service = (T) t_temp;
			}
			else
			{
				throw new ContainerException("ERR_CORE_IOC_002",pServiceClass);
			}
		}
		//未找到服务类定义，抛出异常
		if (t_service == null)
		{
			throw new ContainerException("ERR_CORE_IOC_002",pServiceClass);
		}
		return t_service;
	}
	
	private void checkContext(String pServiceClass) 
			throws ContainerException {

		// An empty name and a missing context both give ERR_CORE_IOC_004.
		if(pServiceClass == null || pServiceClass.length() == 0 ) {
			throw new ContainerException("ERR_CORE_IOC_004");
		}
		if (m_appContext == null) {
			throw new ContainerException("ERR_CORE_IOC_004");
		}
	}
	
	/**
	 * 返回指定类型的数据库资源.
	 * 
	 * @param pDatabaseClass 数据库名称
	 * @param <T> CoreService
	 * @return DataSource
	 * @throws ContainerException 容器异常
	 */
	public <T> T getDatabaseComponent(String pDatabaseClass,Class<T> pRequiredType)
			throws ContainerException {

		// Returns null when no bean has this name. Spring's typed getBean throws if the bean is
		// not of pRequiredType.
		if (pDatabaseClass == null || pDatabaseClass.length() == 0) {
			throw new ContainerException("ERR_CORE_IOC_004");
		}
		T t_ret = null;
		if (m_appContext.containsBean(pDatabaseClass)) {
			t_ret = m_appContext.getBean(pDatabaseClass, pRequiredType);
		}
		return t_ret;
	}

	/**
	 * 是否包含指定的服务.
	 * 
	 * @param pServiceClass className
	 * @return boolean
	 * @throws ContainerException 容器异常
	 */
	@Override
	public boolean containtService(final String pServiceClass)
			throws ContainerException {

		boolean bContains = false;
		// Unlike the lookups, an empty name or missing context gives false instead of an
		// exception.
		if (null != pServiceClass && pServiceClass.length() > 0 && null != m_appContext) {
			bContains = m_appContext.containsBean(pServiceClass);
		}
		return bContains;
	}

	/**
	 * 获取装载的服务路径.
	 * 
	 * @return String[]
	 */
	public String[] getServicePaths() {
		return m_servicePaths;
	}

	/**
	 * 设置装载的服务路径.
	 * 
	 * @param servicePaths 服务路径集合
	 */
	public void setServicePath(final String[] servicePaths) {
		m_servicePaths = servicePaths;
	}

	/**
	 * 获取错误文本.
	 * 
	 * @param pErrorCode 错误编码
	 * @return 错误文本
	 */
	@Override
	public String getErrorText(String pErrorCode)
	{
		// Message lookups without a locale use the JVM default locale.
		return getErrorText(pErrorCode, null, Locale.getDefault());
	}

	/**
	 * 获取消息文本.
	 * 
	 * @param pMessageCode 消息编码
	 * @return 消息文本
	 */
	@Override
	public String getMessageText(String pMessageCode)
	{
		return getMessageText(pMessageCode, null);
	}

	/**
	 * 获取错误文本.
	 * 
	 * @param pErrorCode 错误编码
	 * @param args 参数集合
	 * @return 错误文本
	 */
	@Override
	public String getErrorText(String pErrorCode, Object[] args)
	{
		return getErrorText(pErrorCode, args, Locale.getDefault());
	}

	/**
	 * 获取消息文本.
	 * 
	 * @param pMessageCode 消息编码
	 * @param args 参数集合
	 * @return 消息文本
	 */
	@Override
	public String getMessageText(String pMessageCode, Object[] args)
	{
		// Message text and error text use the same lookup in the Spring context.
		return getErrorText(pMessageCode, args, Locale.getDefault());
	}

	/**
	 * 获取错误文本.
	 * 
	 * @param pErrorCode 错误编码
	 * @param args 参数集合
	 * @param locale 本地语言信息
	 * @return 错误文本
	 */
	public String getErrorText(String pErrorCode, Object[] args, Locale locale)
	{
		String errorText = null;
		try
		{
			// Returns null for an empty code or when there is no context.
			if (null != pErrorCode && pErrorCode.length() > 0 && null != m_appContext)
			{
				errorText = m_appContext.getMessage(pErrorCode, args, locale);
			}
		}
		catch (NoSuchMessageException t_e)
		{
			// An unknown code comes back unchanged; for example, "ERR_X" returns "ERR_X".
			errorText = pErrorCode;
		}
		return errorText;
	}

	/**
	 * Set by ServerMocker.mockServer and read back by changeContext to re-initialize
	 * ServerEnvUtil.
	 */
	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}
}
