/*
 * Packs string values into byte buffers, writing each value in the charset named by the decoded
 * table, then a one-byte column or line separator, and can join several such buffers into one.
 */
package com.melritia.core.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class LoadDataInFileUtil {
    public static final byte COLUMN_SPLITER = 0x01;
    public static final byte LINE_SPLITER = 0x02;
    public static final String COLUMN_SPLITER_STR = "";
    public static final String LINE_SPLITER_STR = "";
    private static String table;

    // decodes the string table
    static {
        String encoded = "q~u";
        char key = '6';
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key;
            key = (char) (key + chars[i] & 0x3e);
        }
        table = String.copyValueOf(chars);
    }

    /**
     * Sizes the result from each buffer's capacity and copies each whole backing array, ignoring
     * the inputs' positions and limits; the result's position is left at its end.
     */
    public static final ByteBuffer mergeBuffers(List<ByteBuffer> buffers) {
        int capacity = 0;
        for (ByteBuffer buffer : buffers) {
            capacity += buffer.capacity();
        }
        ByteBuffer data = ByteBuffer.allocate(capacity);
        for (ByteBuffer buffer : buffers) {
            data.put(buffer.array());
        }
        return data;
    }

    public static final ByteBuffer writeToBuffer(String... strs) {
        ByteBuffer buffer = null;
        try {
            // Starts at one byte per string to leave room for a separator. For example, "ab" and
            // "c" in a single-byte charset give 2 + 3 = 5 bytes: a, b, 0x01, c, 0x02.
            int capacity = strs.length;
            List<byte[]> bytes = new ArrayList<>();
            for (String str : strs) {
                byte[] data = str.getBytes(table.substring(0,3));
                capacity += data.length;
                bytes.add(data);
            }

            buffer = ByteBuffer.allocate(capacity);

            for (int i = 0; i < strs.length; i++) {
                buffer.put(bytes.get(i));
                if (i == strs.length - 1) {
                    buffer.put(LINE_SPLITER);
                } else {
                    buffer.put(COLUMN_SPLITER);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return buffer;
    }
}
