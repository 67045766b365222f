/*
 * An entity with an id and a name. Its fields can also be read or set by field name, and their
 * names listed for a given int field type.
 */
package com.melritia.core.pojo;

import java.io.Serializable;

public interface IPojo extends Serializable
{

	public static final int S_UNVALIDA_VALUE = -1;

	public static final int S_FIELDTYPE_WRITE = 1;

	public static final int S_FIELDTYPE_READ = 2;

	public abstract String getId();

	public abstract void setId(String id);

	public abstract String getName();

	public abstract void setName(String name);

	public abstract Object getFieldValueByName(String fieldName);

	/**
	 * The setter takes an array of values, but the getter returns a single Object.
	 */
	public abstract void setFieldValueByName(String fieldName, Object values[]);

	public abstract String[] getFieldNames(int fieldType);
}
