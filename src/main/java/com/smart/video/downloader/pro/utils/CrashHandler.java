/*
 * A lazily built singleton; the handler it chains to is captured once, when getInstance first
 * constructs it.
 */
package com.smart.video.downloader.pro.utils;

/**
 * Logs an uncaught exception, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    /**
     * Read at construction, so a handler installed as default after getInstance is not seen here.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.log("CrashHandler", "uncaught in " + thread.getName());
        Logger.log(throwable);
        // A null previous ends the chain after logging, and the identity check keeps the handler
        // from calling itself.
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
