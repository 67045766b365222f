/*
 * Holds one sample: datasource key, time in milliseconds as RRDUtils builds it, and value, which
 * may be NaN when unknown.
 */
package com.melritia.core.utils.io;

public class TSData {
    private String keyId;
    private long time;
    private double value;

    public TSData(String keyId, long time, double value) {
        this.keyId = keyId;
        this.time = time;
        this.value = value;
    }

    public String getKeyId() {
        return this.keyId;
    }

    public long getTime() {
        return this.time;
    }

    public double getValue() {
        return this.value;
    }
}
