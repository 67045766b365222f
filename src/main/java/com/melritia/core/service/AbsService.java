/*
 * Gives IService implementations empty start and destroy methods, so subclasses override only what
 * they need.
 */
package com.melritia.core.service;

/**
 * 抽象类，用于实现IService.
 * 
 *
 */
public abstract class AbsService implements IService {

	@Override
	public void destroy() throws ServiceException {
	}

	@Override
	public void start() throws ServiceException {
	}

}
