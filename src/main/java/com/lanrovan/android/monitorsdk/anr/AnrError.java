/*
 * Builds an Error that stands for an ANR. The error's cause carries a snapshot of the main
 * thread's stack. createAnrError reads the main looper's thread and stores its description and
 * trace in an ErrorInfo. It then creates an inner _Thread, which copies that trace into itself
 * while it is being constructed. The AnrError gives itself an empty trace, so the report shows
 * only the main thread's frames. A comparator is also provided that sorts the main thread after
 * every other thread.
 */
package com.lanrovan.android.monitorsdk.anr;

import android.os.Looper;

import java.io.Serializable;
import java.util.Comparator;

/**
 * <p>Wrapper for ANR error.</p>
 * <p>仅作ANR捕获使用</p>
 */
public class AnrError extends Error {

    private AnrError(ErrorInfo._Thread trace) {
        super("Application Not Responding", trace);
    }

    /**
     * <p>删除StackTrace</p>
     */
    @Override
    public Throwable fillInStackTrace() {
        // Throwable's constructor calls this, so the error carries an empty trace instead of the
        // frames of the code that detected the ANR.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    public static AnrError createAnrError(){
        final Thread mainWorker = Looper.getMainLooper().getThread();
        StackTraceElement[] trace = mainWorker.getStackTrace();
        // ErrorInfo must exist before _Thread is created, because _Thread is an inner class that
        // reads name and stackTrace from its enclosing instance.
        ErrorInfo errorInfo = new ErrorInfo(describeThread(mainWorker), trace);

        // A null cause ends the chain, so the main thread's snapshot is the only cause.
        return new AnrError(errorInfo.new _Thread(null));
    }


    /**
     * <p>生成线程状态信息</p>
     */
    private static String describeThread(Thread thread) {
        return thread.getName() + " (state = " + thread.getState() + ")";
    }
    private static class ErrorInfo implements Serializable {

        private final String name;

        private final StackTraceElement[] stackTrace;

        private ErrorInfo(String name, StackTraceElement[] stackTrace) {
            this.name = name;
            this.stackTrace = stackTrace;
        }

        /**
         * <p>构建线程栈信息</p>
         */
        private class _Thread extends Throwable {

            private _Thread(_Thread e) {
                // The thread description becomes the message, for example "main (state =
                // RUNNABLE)".
                super(name, e);
            }

            @Override
            public Throwable fillInStackTrace() {
                // This runs inside Throwable's constructor; the enclosing ErrorInfo's fields are
                // already set by then, so the captured main-thread frames replace the current
                // ones.
                setStackTrace(stackTrace);
                return this;
            }
        }
    }

    static final class MainThreadLastComparator implements Comparator<Thread> {
        Thread mainThread;

        @Override
        public int compare(Thread lhs, Thread rhs) {
            return compareThreads(lhs, rhs);
        }

        /**
         * Returns 0 for the same thread and sorts mainThread last. Any other threads are ordered
         * by name in descending order: "a" against "b" gives "b".compareTo("a") > 0, so "b" comes
         * first. While mainThread is null, non-null threads use only name order.
         */
        public int compareThreads(Thread lhs, Thread rhs) {
            if (lhs == rhs) {
                return 0;
            } else if (lhs == mainThread) {
                return 1;
            } else if (rhs == mainThread) {
                return -1;
            } else {
                return rhs.getName().compareTo(lhs.getName());
            }
        }
    }
}
