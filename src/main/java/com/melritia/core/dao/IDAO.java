/*
 * Marker interface that ties a DAO to an IPojo type; it declares no methods.
 */
package com.melritia.core.dao;

import com.melritia.core.pojo.IPojo;

public interface IDAO <T extends IPojo>{
}
