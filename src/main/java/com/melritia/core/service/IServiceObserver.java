package com.melritia.core.service;

/**
 * 服务观察者.
 * 
 *
 */
public interface IServiceObserver {

	/** 服务保存到持久化储存，通常为数据库. */
	public static final int TYPE_ON_SAVE = 1;
	
	/** 服务更新到持久化储存，通常为数据库. */
	public static final int TYPE_ON_UPDATE = 2;
	
	/** 服务从持久化储存，通常为数据库删除. */
	public static final int TYPE_ON_DELETE = 3;
	
	/**
	 * 当观察者观察的服务发生变化后，调用此方法.
	 * @param service 产生变化的服务
	 * @param arg 附加参数
	 * @param actionType 操作类型. 可为TYPE_ON_SAVE TYPE_ON_DELETE TYPE_ON_UPDATE
	 */
	public abstract void update(IService service,Object arg,int actionType);
	
}
