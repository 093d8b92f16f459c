/*
 * Static logging front end: a call is dropped unless its level is at or above the current minimum,
 * otherwise it is formatted once and sent to the Android log under the given tag. If a
 * LogFileWriter has been set, the same message also goes to that file writer. The minimum starts
 * at ERROR, so debug output stays suppressed until setLevel lowers it.
 */
package com.dradaria.infra.logging;

import android.util.Log;

public class Logger {

    private static LogFileWriter fileWriter;
    private static LogLevel level = LogLevel.ERROR;

    public static LogFileWriter getFileWriter() {
        return fileWriter;
    }

    public static void setFileWriter(LogFileWriter fileWriter) {
        Logger.fileWriter = fileWriter;
    }

    public static void setLevel(LogLevel level) {
        Logger.level = level;
    }

    private static void log(LogLevel targetLevel, String className, Throwable throwable, String format, Object... args) {
        // Compares the declaration order of LogLevel constants, the same test isLoggable uses.
        if (targetLevel.ordinal() < level.ordinal()) return;

        // Formatting comes after the level check, so suppressed calls do no formatting.
        String msg = String.format(format, args);
        switch (targetLevel) {
            case VERBOSE:
                Log.v(className, msg, throwable);
                break;
            case DEBUG:
                Log.d(className, msg, throwable);
                break;
            case INFO:
                Log.i(className, msg, throwable);
                break;
            case WARN:
                Log.w(className, msg, throwable);
                break;
            case ERROR:
                Log.e(className, msg, throwable);
                break;
        }

        // Runs for every level that passed the check, including one that none of the cases above
        // handles.
        if (fileWriter != null) fileWriter.writeEntry(targetLevel, className, msg, throwable);
    }

    public static void debug(String className, String format, Object... args) {
        log(LogLevel.DEBUG, className, null, format, args);
    }

    public static void errorThrowable(String className, Throwable throwable, String format, Object... args) {
        log(LogLevel.ERROR, className, throwable, format, args);
    }

    public static void error(String className, String format, Object... args) {
        log(LogLevel.ERROR, className, null, format, args);
    }

    public static boolean isLoggable(LogLevel logLevel) {
        return logLevel.ordinal() >= level.ordinal();
    }
}
