package com.melritia.core.cache;

import com.melritia.core.dao.DAOException;
import com.melritia.core.pojo.AbsPojo;

import java.util.List;

/**
 * Interface ICacheObjectLoader. 定义ICacheObject对象加载器接口
 */
public interface ICacheObjectLoader<T extends AbsPojo> {

	/**
	 * Method loadAllCacheObject: 加载所有的缓存对象
	 */
	@SuppressWarnings("rawtypes")
	List<T> loadAllCacheObject() throws DAOException;

	/**
	 * Method loadCacheObject: 加载指定key的缓存对象
	 */
	T loadCacheObject(String key) throws DAOException;

}
