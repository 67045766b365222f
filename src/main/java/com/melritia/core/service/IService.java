package com.melritia.core.service;

/**
 * 服务接口.
 * 
 *
 */
public interface IService {

	/**
	 * 服务初始化.
	 * 
	 * @throws ServiceException 服务异常
	 */
	public abstract void start() throws ServiceException;

	/**
	 * 服务销毁.
	 * 
	 * @throws ServiceException 服务异常
	 */
	public abstract void destroy() throws ServiceException;
}
