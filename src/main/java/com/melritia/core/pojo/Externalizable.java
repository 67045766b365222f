/*
 * A serializable object with a byte-array key that writes and reads its own state through byte
 * streams.
 */
package com.melritia.core.pojo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public interface Externalizable extends Serializable {
	byte [] getKey();

	void writeExternal(OutputStream os) throws IOException;

	void readExternal(InputStream is) throws IOException;
}
