/*
 * Collects written bytes into a string that toString returns and clear empties.
 */
package com.melritia.core.utils.io;

import java.io.IOException;
import java.io.OutputStream;

public class StrOutputStream extends OutputStream {
    private StringBuffer buffer = new StringBuffer();

    public StrOutputStream() {
    }

    public void write(int r) throws IOException {
        // Each byte becomes one char of the same value, so multi-byte UTF-8 is not decoded.
        this.buffer.append((char)r);
    }

    public String toString() {
        return this.buffer.toString();
    }

    public void clear() {
        this.buffer.delete(0, this.buffer.length());
    }
}
