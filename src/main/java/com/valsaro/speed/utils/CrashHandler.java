/*
 * Process-wide crash logger installed through the singleton's init. It keeps the handler that was
 * in place before it, so uncaughtException can log the trace, write it with saveCrashInfo and then
 * pass the same thread and exception on. saveCrashInfo needs the context stored by init, so init
 * must run before any crash.
 */
package com.valsaro.speed.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Writes an uncaught exception's stack trace to <files>/crash/<time>.txt, then hands it to the
 * previous handler (which ends the process as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the handler once; later calls do nothing.
     */
    public synchronized void init(Context context) {
        // Being the default already means init ran. Returning here keeps defaultHandler from
        // pointing at this handler, which would make uncaughtException call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        // The application context is kept so no activity is held for the life of the process.
        this.context = context.getApplicationContext();
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Log.e(TAG, "uncaught exception in " + thread.getName() + "\n" + trace);
        saveCrashInfo(trace.toString());
        if (defaultHandler != null) {
            // Without a previous handler, the chain stops here.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(String trace) {
        File dir = new File(context.getFilesDir(), "crash");
        // The result of mkdirs is not checked; if the folder is still missing, the open below
        // fails into the catch.
        dir.mkdirs();
        String name = TimeUtils.dateToString(new Date(), "yyyyMMdd_HHmmss") + ".txt";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            out.write(trace.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "cannot save crash info", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
