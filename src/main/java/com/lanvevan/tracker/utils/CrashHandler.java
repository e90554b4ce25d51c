/*
 * One shared instance installs itself as the thread default in init and chains to whatever default
 * it replaced, so the platform's own crash handling still runs after the file is written.
 */
package com.lanvevan.tracker.utils;

import android.content.Context;

import com.lanvevan.tracker.common.GpsApplication;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to a file in the log folder, then hands the
 * exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Makes a second init harmless: without the check the handler would record itself as the
        // previous one and call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The millisecond timestamp in the name keeps separate crashes from overwriting one file.
        String path = GpsApplication.getLogFilePath() + "crash-" + System.currentTimeMillis() + ".log";
        // Any failure while writing is swallowed so the delegation below still happens.
        try (PrintWriter writer = new PrintWriter(new FileWriter(path))) {
            ex.printStackTrace(writer);
        } catch (Exception ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
