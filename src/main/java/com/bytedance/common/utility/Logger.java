/*
 * Routes every log call through one private write, which drops messages below a static level,
 * fills in a default tag and an empty message, appends any stack trace and hands the text to
 * android.util.Log.println. The many public names are thin wrappers mapped onto the verbose,
 * debug, info, warn and error priorities. The debug() checks report whether debug output would
 * currently pass the level.
 */
package com.bytedance.common.utility;

import android.util.Log;

/**
 * Log facade of the app. Messages below the current level are dropped; the level starts at
 * {@link Log#WARN} and debug builds lower it with {@link #setLevel(int)}. The short and the long
 * method names are the same calls.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    /**
     * Compared against Android's ascending priorities (VERBOSE < DEBUG < INFO < WARN < ERROR); a
     * message passes when its priority is at least this value, so setLevel(Log.DEBUG) lets d, i, w
     * and e through but still drops v.
     */
    private static int sLevel = Log.WARN;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static int getLevel() {
        return sLevel;
    }

    /** True when debug messages are written (the level is DEBUG or lower). */
    public static boolean debug() {
        return sLevel <= Log.DEBUG;
    }

    public static boolean isDebug() {
        return debug();
    }

    public static boolean isDebugEnabled() {
        return debug();
    }

    public static boolean isEnabled() {
        return debug();
    }

    private static void write(int priority, String tag, String msg, Throwable t) {
        // Filtering comes before any string work, so a dropped message never formats a stack
        // trace.
        if (priority < sLevel) {
            return;
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (msg == null) {
            msg = "";
        }
        if (t != null) {
            // The trace follows a newline, so it appears under the message in the same log entry.
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, msg);
    }

    public static void v(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * The one-argument forms log under the tag "Logger".
     */
    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * Unlike i, this overload keeps the throwable and appends its trace.
     */
    public static void info(String tag, String msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void info(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void logWarn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void error(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void errorMessage(String msg) {
        e(DEFAULT_TAG, msg);
    }

    /** Writes a caught exception with its stack trace at WARN. */
    public static void logException(Throwable t) {
        // A null message becomes empty, so the entry starts with a newline and then the trace; a
        // null throwable writes an empty WARN entry.
        write(Log.WARN, DEFAULT_TAG, null, t);
    }

    public static void printThrowable(Throwable t) {
        logException(t);
    }

    public static void printStackTrace(Throwable t) {
        logException(t);
    }
}
