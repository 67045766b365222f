/*
 * AbsPojo with only an id and a name, both set by the constructor; the field-by-name methods
 * return null, ignore their input, or give an empty name list.
 */
package com.melritia.core.pojo;

/** Test pojo: an id and a name. */
public class NamedPojo extends AbsPojo {

	private static final long serialVersionUID = 1L;

	public NamedPojo(String id, String name) {
		setId(id);
		setName(name);
	}

	public Object getFieldValueByName(String fieldName) {
		return null;
	}

	public void setFieldValueByName(String fieldName, Object[] values) {
	}

	public String[] getFieldNames(int fieldType) {
		return new String[0];
	}
}
