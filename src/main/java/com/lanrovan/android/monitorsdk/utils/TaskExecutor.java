/*
 * Splits work into timing and execution. Delayed jobs are posted as messages on a dedicated
 * handler thread, keyed by an int type stored in the message's what field. When a message comes
 * due, its Runnable is handed to a shared low-priority thread pool. The type lets callers test and
 * cancel pending jobs by category. The pool is built on first use with 2 core threads, up to 10, a
 * 60-second idle timeout and a 500-slot queue. execute() skips the handler and submits at once.
 */
package com.lanrovan.android.monitorsdk.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @function 任务调度与执行
 */
public class TaskExecutor {

    /**
     * Thread names come from one class-wide counter, so they read Monitor:0, Monitor:1 and so on
     * across every pool this class creates.
     */
    static class MThreadFactory implements ThreadFactory {
        private int priority;

        public MThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            int num = threadCounter.getAndIncrement();
            Thread thread = new Thread(r, "Monitor:" + num);
            thread.setPriority(priority);
            return thread;
        }
    }

    private static int priority = Thread.MIN_PRIORITY;
    private static int coreThreads = 2;
    private static int maxThreads = 10;
    private static int keepAliveSeconds = 60;
    private static final AtomicInteger threadCounter = new AtomicInteger();
    /**
     * Created on first use by getThreadPool under the class lock, so no pool threads exist until
     * the first task is submitted.
     */
    private static ThreadPoolExecutor threadPool;
    private HandlerThread handlerThread;
    private Handler handler;
    public static TaskExecutor instance;

    /**
     * A positive queueCapacity bounds the queue. Threads beyond the core count start only once the
     * queue is full. When the queue is full and maxThreadCount threads are busy, the oldest queued
     * task is dropped silently.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static ThreadPoolExecutor createPool(int threadPriority,
                                                 int coreThreadCount, int maxThreadCount, int keepAliveSeconds,
                                                 int queueCapacity) {
        BlockingQueue<Runnable> queue = null;
        if (queueCapacity > 0) {
            queue = new LinkedBlockingQueue<Runnable>(queueCapacity);
        } else {
            queue = new LinkedBlockingQueue<Runnable>();
        }


        ThreadFactory factory = new MThreadFactory(threadPriority);


        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreThreadCount,
                maxThreadCount, keepAliveSeconds, TimeUnit.SECONDS, queue,
                factory, new ThreadPoolExecutor.DiscardOldestPolicy());
        return executor;
    }

    private static synchronized ThreadPoolExecutor getThreadPool() {
        if (threadPool == null) {
            threadPool = createPool(priority, coreThreads,
                    maxThreads, keepAliveSeconds, 500);
        }

        return threadPool;
    }

    /**
     * Synchronized so concurrent first calls build one instance and start one handler thread.
     */
    public static synchronized TaskExecutor getInstance(){
        if(instance == null) {
            instance = new TaskExecutor();
        }

        return instance;
    }

    private TaskExecutor() {
        this.handlerThread = new HandlerThread("Monitor");
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Exceptions from submit are swallowed so a failure cannot stop the handler
                // thread's message loop.
                try {
                    if (msg.obj != null && msg.obj instanceof Runnable) {
                        // Only obj is used here; what serves just as the key for cancel and
                        // hasPending, and a message without a Runnable is dropped.
                        getThreadPool().submit((Runnable) msg.obj);
                    }
                } catch (Throwable e) {

                }
            }
        };
    }

    public final void schedule(int type,Runnable r, long delayMillis) {
        try {
            // Message.obtain sets what to type; Handler treats a negative delay as zero, so the
            // task is due at once.
            Message msg = Message.obtain(this.handler,type);
            msg.obj = r;

            this.handler.sendMessageDelayed(msg, delayMillis);
        } catch (Exception e) {
        }
    }

    public final void cancel(int type) {
        // Removes every pending message of this type, whatever Runnable it holds; a task already
        // passed to the pool keeps running.
        this.handler.removeMessages(type);
    }

    public final boolean hasPending(int type) {
        return this.handler.hasMessages(type);
    }

    public void execute(Runnable task) {
        try {
            // submit wraps the task in a Future that is discarded, so an exception thrown by the
            // task ends up in that Future and is not reported.
            getThreadPool().submit(task);
        } catch (Throwable e) {
        }
    }
}
