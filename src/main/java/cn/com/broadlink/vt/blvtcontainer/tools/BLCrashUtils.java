/*
 * Installs a process-wide default uncaught-exception handler that builds a timestamped report with
 * the thread name and stack trace, hands it to a listener, then passes the exception on to the
 * handler found at install time. init reads the current default handler, unwraps one of its own,
 * and installs a new CrashHandler around the result.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash hook: an uncaught exception goes to the listener first, then to the handler that was set
 * before (which ends the process), so the listener runs before the app dies.
 */
public final class BLCrashUtils {

    public interface OnCrashListener {
        void onCrash(String crashInfo, Throwable e);
    }

    private BLCrashUtils() {
    }

    public static void init(OnCrashListener listener) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A second init replaces the first hook instead of chaining both.
        if (previous instanceof CrashHandler) {
            previous = ((CrashHandler) previous).mPrevious;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(listener, previous));
    }

    /**
     * Holds the listener and the handler to forward to, both fixed when it is built.
     */
    private static class CrashHandler implements Thread.UncaughtExceptionHandler {

        private final OnCrashListener                 mListener;
        private final Thread.UncaughtExceptionHandler mPrevious;

        CrashHandler(OnCrashListener listener, Thread.UncaughtExceptionHandler previous) {
            mListener = listener;
            mPrevious = previous;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // The finally forwards the exception even when building the report or the listener
            // throws, so a failing listener never swallows the crash.
            try {
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                mListener.onCrash(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                        + " thread " + t.getName() + "\n" + writer, e);
            } finally {
                // When there was no earlier handler, nothing runs after the listener.
                if (mPrevious != null) {
                    mPrevious.uncaughtException(t, e);
                }
            }
        }
    }
}
