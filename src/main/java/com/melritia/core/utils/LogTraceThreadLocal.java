/*
 * Stores one trace object per thread behind static set, get and remove calls, so code on the same
 * thread shares it without passing it along.
 */
package com.melritia.core.utils;

/**
 * A threadLocal helper for logger.
 * 
 */
public class LogTraceThreadLocal {

    public static final String S_THREAD_ID_KEY = "ThreadId";

    public static final String S_START_TIME_KEY = "startTime";

    public static final String S_MODULE_KEY = "module";

    public static final ThreadLocal<Object> S_THREAD_LOCAL = new ThreadLocal<Object>();

    public static final void set (Object traceData) {
        S_THREAD_LOCAL.set(traceData);
    }

    public static final Object get () {
        return S_THREAD_LOCAL.get();
    }

    /**
     * Clears this thread's value; a reused thread would otherwise still see the previous trace
     * data.
     */
    public static final void remove () {
        S_THREAD_LOCAL.remove();
    }
}
