/*
 * Gates android.util.Log calls behind static flags that can be changed at runtime. A level method
 * logs when debug mode is on or when its own release flag is set, and otherwise returns 0 without
 * calling Log. The setters and the level methods share these flags, so a change applies to every
 * later call in the process.
 */
package com.qualevio.appbase.utils;

import android.util.Log;

/**
 * 功能说明：封装android.util.Log类
 */
public final class DLog {
    /**
     * Master switch: when true, every level logs regardless of the per-level release flags.
     */
    private static boolean mbDebugMode = false;
    /**
     * The per-level flags are read only when debug mode is off; by default debug and verbose stay
     * silent while info, warning and error still log.
     */
    private static boolean mbLogDInRelease = false;
    private static boolean mbLogVInRelease = false;
    private static boolean mbLogIInRelease = true;
    private static boolean mbLogWInRelease = true;
    private static boolean mbLogEInRelease = true;

    public static void setInDebugMode(boolean bDebug) {
        mbDebugMode = bDebug;
    }

    public static void setLogDInRelease(boolean bLog) {
        mbLogDInRelease = bLog;
    }

    public static void setLogVInRelease(boolean bLog) {
        mbLogVInRelease = bLog;
    }

    public static void setLogIInRelease(boolean bLog) {
        mbLogIInRelease = bLog;
    }

    public static void setLogWInRelease(boolean bLog) {
        mbLogWInRelease = bLog;
    }

    public static void setLogEInRelease(boolean bLog) {
        mbLogEInRelease = bLog;
    }

    public static boolean isInDebugMode() {
        return mbDebugMode;
    }

    /**
     * Example: with the defaults, d returns 0 and writes nothing; after setInDebugMode(true) or
     * setLogDInRelease(true), it forwards to Log.d and passes back that call's return value.
     */
    public static int d(String tag, String msg) {

        return ((mbDebugMode||mbLogDInRelease) ? Log.d(tag, msg) : 0);
    }

    public static int d(String tag, int msg) {

        return ((mbDebugMode||mbLogDInRelease) ? Log.d(tag, "" + msg) : 0);
    }

    public static int d(String tag, String msg, Throwable tr) {

        return ((mbDebugMode||mbLogDInRelease) ? Log.d(tag, msg, tr) : 0);
    }

    public static int i(String tag, String msg) {

        return ((mbDebugMode||mbLogIInRelease) ? Log.i(tag, msg) : 0);
    }

    public static int i(String tag, int msg) {

        return ((mbDebugMode||mbLogIInRelease) ? Log.i(tag, Integer.toString(msg)) : 0);
    }

    public static int i(String tag, String msg, Throwable tr) {

        return ((mbDebugMode||mbLogIInRelease) ? Log.i(tag, msg, tr) : 0);
    }

    public static int v(String tag, String msg) {

        return ((mbDebugMode||mbLogVInRelease) ? Log.v(tag, msg) : 0);
    }

    public static int v(String tag, int msg) {

        return ((mbDebugMode||mbLogVInRelease) ? Log.v(tag, Integer.toString(msg)) : 0);
    }

    public static int v(String tag, String msg, Throwable tr) {

        return ((mbDebugMode||mbLogVInRelease) ? Log.v(tag, msg, tr) : 0);
    }

    public static int w(String tag, String msg) {

        return ((mbDebugMode||mbLogWInRelease) ? Log.w(tag, msg) : 0);
    }

    public static int w(String tag, int msg) {

        return ((mbDebugMode||mbLogWInRelease) ? Log.w(tag, Integer.toString(msg)) : 0);
    }

    public static int w(String tag, String msg, Throwable tr) {

        return ((mbDebugMode||mbLogWInRelease) ? Log.w(tag, msg, tr) : 0);
    }

    /**
     * Error output is on by default, so this logs unless setLogEInRelease(false) was called while
     * debug mode is off.
     */
    public static int e(String tag, String msg) {

        return ((mbDebugMode||mbLogEInRelease) ? Log.e(tag, msg) : 0);
    }

    public static int e(String tag, int msg) {

        return ((mbDebugMode||mbLogEInRelease) ? Log.e(tag, Integer.toString(msg)) : 0);
    }

    public static int e(String tag, String msg, Throwable tr) {

        return ((mbDebugMode||mbLogEInRelease) ? Log.e(tag, msg, tr) : 0);
    }

}
