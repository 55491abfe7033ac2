/*
 * Buffers MLog entries in memory and writes them to the SQLite store in batches, through a single
 * process-wide instance. addLog schedules a flush on the TaskExecutor: at once when 5 or more
 * entries are pending, otherwise after 5 seconds if no flush is already waiting. Creating the
 * instance also starts UploadEngine and queues a cleanup that drops logs older than three days and
 * trims the table when it holds more than 3000 rows. Loading and deleting go straight to the
 * store.
 */
package com.lanrovan.android.monitorsdk.store;

import android.content.Context;

import com.lanrovan.android.monitorsdk.model.MLog;
import com.lanrovan.android.monitorsdk.upload.UploadEngine;
import com.lanrovan.android.monitorsdk.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MLogStoreMgr {

    /**
     * Entries not yet written; flushPending takes them out while holding the lock on this list.
     */
    private List<MLog> pendingLogs = new CopyOnWriteArrayList<MLog>();
    private static MLogStoreMgr instance;
    private IMLogStore store;

    synchronized public static MLogStoreMgr getInstance(Context context) {
        if (null == instance) {
            instance = new MLogStoreMgr(context);
        }
        return instance;
    }

    private MLogStoreMgr(Context context) {

        store = new MLogSqliteStore(context);
        UploadEngine.getInstance().start();
        //初始化
        TaskExecutor.getInstance().execute(new CleanDbTask());
    }

    /**
     * Example: with 3500 rows left after expiry, the count exceeds 3000, so the 1000 oldest rows
     * go and 2500 remain. At exactly 3000 nothing is trimmed.
     */
    class CleanDbTask implements Runnable {
        @Override
        public void run() {
            //删除过期日志
            deleteExpiredLogs();

            int count = store.count();
            if (count > 3000) {
                trimDatabase();
            }
        }
    }

    public void addLog(MLog log) {
        synchronized (pendingLogs) {
            pendingLogs.add(log);
        }
        // Reaching 5 pending entries replaces any delayed flush with one that runs at once. Below
        // 5, a 5000 ms flush is armed only when task 0 has none pending, so later adds don't push
        // it back.
        if (pendingLogs.size() >= 5) {
            //5条或以上立即入库操作
            TaskExecutor.getInstance().cancel(0);
            TaskExecutor.getInstance().schedule(0, flushTask, 0L);
        } else {
            if(!TaskExecutor.getInstance().hasPending(0)){
                TaskExecutor.getInstance().schedule(0, flushTask, 5000L);
            }
        }
    }

    public int deleteLogs(List<MLog> logList) {
        return store.deleteLogs(logList);
    }

    public List<MLog> loadLogs(int count) {
        List<MLog> logs = store.loadLogs(count);
        return logs;
    }

    //立刻入库
    public synchronized void flushPending() {
        try {
            List<MLog> tmpList = null;
            // Copy and clear happen in one locked step, so entries added during the database write
            // stay for the next flush and none is written twice.
            synchronized (pendingLogs) {
                int count = pendingLogs.size();
                if (count > 0) {
                    tmpList = new ArrayList<MLog>(pendingLogs);
                    pendingLogs.clear();
                }
            }
            if (null != tmpList && tmpList.size() > 0) {
                store.insertLogs(tmpList);
            }
        } catch (Throwable e) {
        }
    }

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flushPending();
        }
    };

    //删除过期的日志
    private void deleteExpiredLogs() {
        // The cutoff is now minus three calendar days in epoch milliseconds, compared with the
        // time text stamped on each log.
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -3);
        long cutoff = calendar.getTimeInMillis();
        store.deleteBefore("time", String.valueOf(cutoff));
    }

    private void trimDatabase() {
        // deleteOldest removes by lowest id, so the earliest inserted rows go first.
        final int TRIM_COUNT = 1000;
        store.deleteOldest(TRIM_COUNT);
    }
}
