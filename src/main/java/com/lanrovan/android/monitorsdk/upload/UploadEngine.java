/*
 * Runs periodic log upload: start() marks the engine running and schedules an UploadTask with
 * TaskExecutor under message type 1. Each tick of that task recomputes the delay and reschedules
 * the same object, so one chain repeats while running stays true. Cancelling pending type-1
 * messages before scheduling keeps a second start() from adding a parallel chain.
 */
package com.lanrovan.android.monitorsdk.upload;

import android.net.NetworkInfo;

import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.android.monitorsdk.utils.TaskExecutor;

/**
 * @function 日志数据上传实现
 */
public class UploadEngine {


    private static UploadEngine instance = new UploadEngine();

    /**
     * 定时上传是否已启动
     */
    private boolean running = false;
    protected long interval;
    public boolean longInterval = false;

    public static UploadEngine getInstance() {
        return instance;
    }


    public synchronized void start() {
        running = true;
        // 1 为上传任务的消息类型
        if (TaskExecutor.getInstance().hasPending(1)) {
            TaskExecutor.getInstance().cancel(1);
        }
        updateInterval();
        // While an upload is in progress nothing is scheduled here; the running task's own tick
        // reschedules once it finishes.
        if (!UploadTask.isUploading()) {
            TaskExecutor.getInstance().schedule(1, new UploadTask() {
                @Override
                public void onUploadTick() {
                    if (running) {
                        updateInterval();
                        if (TaskExecutor.getInstance().hasPending(1)) {
                            TaskExecutor.getInstance().cancel(1);
                        }
                        if (!UploadTask.isUploading()) {
                            TaskExecutor.getInstance().schedule(1, this, interval);
                        }

                    }
                }

                @Override
                public void onUploadRetry() {

                }
            }, interval);
        }

    }

    /**
     * Example: Wi-Fi with longInterval false gives 60000 ms; mobile data, no active network, or
     * longInterval true gives 300000 ms.
     */
    private long updateInterval() {

        if (!longInterval) {
            NetworkInfo ni = MonitorUtils.getActiveNetworkInfo(MonitorSDK.appContext);
            if (ni != null && "WIFI".equals(ni.getTypeName())) {
                interval = 60000L;
            } else {
                interval = 5 * 60000L;
            }
        } else {
            interval = 5 * 60000L;
        }
        return interval;

    }




}
