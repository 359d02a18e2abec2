/*
 * Static logging front end that filters by a minimum level and prints each accepted message to the
 * Android log. When file logging is enabled, it also hands the message to one shared
 * LogFileWriter. init sets the level but creates the writer only once; later calls just change its
 * directory. If a message arrives before any writer exists, log calls SdkEnvironment.initLogger
 * and writes to the file only if a writer exists afterwards.
 */
package com.qiyukf.nimlib.log;

import android.text.TextUtils;
import android.util.Log;

import com.qiyukf.nimlib.SdkEnvironment;
import com.qiyukf.unicorn.common.LogConfig;

public final class Logger {
    /**
     * Minimum priority kept; Log priorities rise from VERBOSE to ERROR, so the default drops only
     * VERBOSE.
     */
    private static int level = Log.DEBUG;
    private static LogFileWriter writer;

    public static void init(String logDir, int logLevel, boolean isCleanOnStart) {
        level = logLevel;
        if (LogConfig.isFileLogEnabled() && !TextUtils.isEmpty(logDir)) {
            if (writer == null) {
                writer = new LogFileWriter(logDir, isCleanOnStart);
            }
            else {
                // Keeps the running writer thread and only swaps the static directory; this call's
                // clean flag is not used.
                LogFileWriter.logDir = logDir;
            }
        }
    }

    public static void verbose(String TAG, String msg) {
        log(Log.VERBOSE, TAG, msg, null);
    }

    public static void debug(String TAG, String msg) {
        log(Log.DEBUG, TAG, msg, null);
    }

    public static void debug(String TAG, String msg, Throwable e) {
        log(Log.DEBUG, TAG, msg, e);
    }

    public static void info(String TAG, String msg) {
        log(Log.INFO, TAG, msg, null);
    }

    public static void info(String TAG, String msg, Throwable e) {
        log(Log.INFO, TAG, msg, e);
    }

    public static void warn(String TAG, String msg) {
        log(Log.WARN, TAG, msg, null);
    }

    public static void warn(String TAG, String msg, Throwable e) {
        log(Log.WARN, TAG, msg, e);
    }

    public static void error(String TAG, String msg) {
        error(TAG, msg, null);
    }

    public static void error(String TAG, String msg, Throwable e) {
        log(Log.ERROR, TAG, msg, e);
    }

    private static void log(int logLevel, String TAG, String msg, Throwable e) {
        // Example: with level WARN, a debug call returns here and reaches neither logcat nor the
        // file.
        if (logLevel < level) {
            return;
        }

        long curTime = System.currentTimeMillis();
        // Prefixes the calling thread id; getStackTraceString returns an empty string for a null
        // throwable, so plain messages end with just the newline.
        Log.println(logLevel, TAG, Thread.currentThread().getId() + "/" + msg + '\n' + Log.getStackTraceString(e));
        try {
            if (LogConfig.isFileLogEnabled()) {
                if (writer == null) {
                    // The writer field is checked again below because this call may leave it null.
                    SdkEnvironment.initLogger(level == Log.ERROR);
                }

                if (writer != null) {
                    writer.write(TAG, curTime, msg, e);
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
