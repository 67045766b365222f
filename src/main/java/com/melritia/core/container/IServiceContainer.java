package com.melritia.core.container;

import com.melritia.core.service.IService;

/**
 * 组件容器定义
 * 
 * 
 *
 */
public interface IServiceContainer {

	public <T extends IService> T getServiceComponent(Class<?> serviceType) throws ContainerException;

	public <T extends IService> T getServiceComponent(String serviceName) throws ContainerException;

	public boolean containtService(String serviceName) throws ContainerException;

	/**
	 * 获取描述文本
	 * 
	 * @param messageKey
	 * @return
	 */
	public String getMessageText(String messageKey);

	/**
	 * 获取描述文本
	 * 
	 * @param messageKey
	 * @param objects
	 * @return
	 */
	public String getMessageText(String messageKey, Object[] objects);

	/**
	 * 获取错误文本
	 * 
	 * @param messageKey
	 * @return
	 */
	public String getErrorText(String messageKey);

	/**
	 * 获取错误文本
	 * 
	 * @param messageKey
	 * @param objects
	 * @return
	 */
	public String getErrorText(String messageKey, Object[] objects);
}
