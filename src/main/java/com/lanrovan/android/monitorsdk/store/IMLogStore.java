/*
 * Storage contract for MLog entries: batch insert and delete, loading a bounded number, counting,
 * and removing entries by a field cutoff or by oldest count.
 */
package com.lanrovan.android.monitorsdk.store;

import com.lanrovan.android.monitorsdk.model.MLog;

import java.util.List;

public interface IMLogStore {

    void deleteBefore(String field, String value);

    boolean insertLogs(List<MLog> logs);

    int deleteLogs(List<MLog> logs);

    void deleteOldest(int count);

    List<MLog> loadLogs(int count);

    int count();
}
