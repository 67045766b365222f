/*
 * Stores id and name in plain fields with no checks, so either may be null.
 */
package com.melritia.core.pojo;

/**
 * 实体对象的基类，id 即缓存对象的 key
 */
public abstract class AbsPojo implements IPojo {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

}
