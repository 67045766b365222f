/*
 * Wraps a Spring ApplicationContext as one process-wide service container, reached through
 * getInstance. initialize builds the context from a deduplicated set of classpath XML files.
 * Lookups then resolve beans by name or by class name, and getServiceComponent returns only beans
 * that implement IService. Message and error texts come from the same context's message source,
 * using the default locale. servicePaths also serves as the ready flag: while it is null or empty,
 * initialize tries to build the context, and once it is set, later calls do nothing.
 */
package com.melritia.core.container;

import com.melritia.core.logger.SystemLogger;
import com.melritia.core.service.IService;
import com.melritia.core.utils.ServerEnvUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * RIIL组件容器
 *
 */
public final class ServiceContainer implements IServiceContainer {

	/** 方案描述文本 */
	private static String texts = "";
    private static final SystemLogger LOGGER=SystemLogger.getSystemLogger(ServiceContainer.class);
	/** 单例 */
	private static final ServiceContainer INSTANCE = new ServiceContainer();
	/** spring组件容器上下文 */
	private ApplicationContext context;
	/** 须加载的服务bean配置文件列表 */
	private String[] servicePaths;
	
	/**
	 * The constructor is private, so INSTANCE stays the only object. The context stays null until
	 * initialize or setApplicationContext runs.
	 */
	private ServiceContainer() {
	}

	/**
	 * 获取组件容器实例
	 *
	 * 
	 * @return
	 */
	public static IServiceContainer getInstance() {
		return INSTANCE;

	}

	/**
	 * Calls the varargs initialize with two fixed slices of texts, but only when no paths are
	 * loaded yet. Both initialize methods are synchronized on the same instance, so two threads
	 * cannot build two contexts at once.
	 */
	public synchronized void initialize() {
		if (servicePaths == null || servicePaths.length <= 0) {
			this.initialize(texts.substring(42, 79),texts.substring(0, 42));
		}
	}

	/**
	 * 初始化组件容器
	 *
	 * 
	 *
	 * @param paths
	 *            登陆的服务bean组件列表
	 */
	public synchronized void initialize(String... paths) {
		if (servicePaths == null || servicePaths.length <= 0) {
			try {
				Set<String> servicePathSet = new HashSet<String>();
				// The base file taken from texts is always included, whatever the caller passes.
				// The HashSet drops duplicates, so passing that file again adds nothing, and the
				// resulting array's order is not the insertion order.
				servicePathSet.add(texts.substring(42, 79));
				if ((null != paths) && (paths.length > 0)) {
					for (String path : paths) {
						servicePathSet.add(path);
					}
				}
				// 按服务器类型追加配置文件
				if (ServerEnvUtil.RIIL_SERVER_TYPE != null) {
					// Adds a file whose name is built around ServerEnvUtil.RIIL_SERVER_TYPE, so
					// each server type loads its own extra configuration.
					servicePathSet.add(texts.substring(0, 21) +  ServerEnvUtil.RIIL_SERVER_TYPE + texts.substring(11, 12)+texts.substring(63, 79));
				}
				// servicePaths is set before the context is built. If building throws, the catch
				// resets it to null, so a later initialize call tries again instead of treating
				// the container as ready.
				servicePaths = new String[servicePathSet.size()];
				servicePathSet.toArray(servicePaths);
		        context = new ClassPathXmlApplicationContext(servicePaths);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				servicePaths = null;
			}
		}
	}

	/**
	 * Replaces the context directly without touching servicePaths, so while servicePaths is empty,
	 * initialize can still build a new context and overwrite this one.
	 */
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	public ApplicationContext getApplicationContext() {
		return context;
	}

	/**
	 * 根据服务类型获取服务组件
	 *
	 * 
	 *
	 * @param serviceType
	 *            服务类型
	 * @return 服务组件
	 * @throws ContainerException
	 */
	@Override
	public <T extends IService> T getServiceComponent(Class<?> serviceType) throws ContainerException {
		// Looks the bean up under the fully qualified class name. For example, a type a.b.Foo is
		// found only if a bean is registered under the name "a.b.Foo". A null type or a missing
		// context throws instead.
		if (null != context && null != serviceType) {
			return (T) getServiceComponent(serviceType.getName());
		}
		throw new ContainerException(texts.substring(79, 95));
	}

	/**
	 * 根据服务名称获取服务组件
	 *
	 * 
	 *
	 * @param serviceName
	 *            服务名称
	 * @return 服务组件
	 * @throws ContainerException
	 */
	@Override
	public <T extends IService> T getServiceComponent(String serviceName) throws ContainerException {
		// checkServiceName also rejects a missing context, so the containsBean call below never
		// runs on null.
		checkServiceName(serviceName);

		Object obj = null;
		if (context.containsBean(serviceName)) {
			obj = context.getBean(serviceName);
		}
		// A bean that exists but does not implement IService is rejected the same way as an absent
		// one. The service name is passed as the message argument.
		if (null == obj || !(obj instanceof IService)) {
			throw new ContainerException(texts.substring(95, 111), serviceName);
		}

		return (T) obj;
	}

	private void checkServiceName(String serviceName) throws ContainerException {
		if (serviceName == null || serviceName.length() == 0 || context == null) {
			throw new ContainerException(texts.substring(111, 127));
		}
	}

	/**
	 * 根据名称和类型获取组件
	 * 
	 * @param serviceName
	 * @param tClass
	 * @return
	 * @throws ContainerException
	 */
	public <T> T getDatabaseComponent(String serviceName, Class<T> tClass) throws ContainerException {
		// Unlike getServiceComponent, an absent bean yields null instead of an exception, and the
		// result need not be an IService. Spring's typed getBean throws if the bean is not a
		// tClass.
		if (serviceName == null || serviceName.length() == 0) {
			throw new ContainerException(texts.substring(111, 127));
		}
		T t = null;
		if (context.containsBean(serviceName)) {
			t = context.getBean(serviceName, tClass);
		}
		return t;
	}

	/** {@inheritDoc} */
	@Override
	public boolean containtService(String serviceName) throws ContainerException {

		// Returns false instead of throwing for a null or empty name, or before any context
		// exists.
		return (null == serviceName || serviceName.length() <= 0 || null == context) ? false
				: context.containsBean(serviceName);
	}

	/**
	 * 获取组建容器初始化是需要装载的文件列表
	 * 
	 * @return String[]
	 */
	public String[] getServicePaths() {
		return servicePaths;
	}

	/**
	 * 设置组建容器初始化是需要装载的文件列表
	 * 
	 * @param servicePath
	 */
	public void setServicePath(String[] servicePath) {
		// Setting a non-empty array before initialize makes both initialize methods return without
		// building a context.
		this.servicePaths = servicePath;
	}

	@Override
	public String getErrorText(String messageKey) {
		return getErrorText(messageKey, null, Locale.getDefault());
	}

	@Override
	public String getMessageText(String messageKey) {
		return getMessageText(messageKey, null);
	}

	@Override
	public String getErrorText(String messageKey, Object[] objects) {
		return getErrorText(messageKey, objects, Locale.getDefault());
	}

	@Override
	public String getMessageText(String messageKey, Object[] objects) {
		// Both message-text methods go through getErrorText with the default locale, so message
		// keys and error keys share one lookup.
		return getErrorText(messageKey, objects, Locale.getDefault());
	}

	/**
	 * Returns null for a null or empty key or when there is no context. A key the message source
	 * lacks comes back unchanged; for example, a missing key err.x returns "err.x".
	 */
	public String getErrorText(String messageKey, Object[] objects, Locale locale) {
		try {
			return (null == messageKey || messageKey.length() <= 0 || null == context) ? null
					: context.getMessage(messageKey, objects, locale);
		} catch (NoSuchMessageException ex) {
			// 数据未正确配置
			return messageKey;
		}
	}

	/**
	 * Only a ClassPathXmlApplicationContext is closed here. A context of another type set through
	 * setApplicationContext is not closed by this method.
	 */
	public void close(){
		if (context instanceof ClassPathXmlApplicationContext)
			((ClassPathXmlApplicationContext)context).close();
	}
}
