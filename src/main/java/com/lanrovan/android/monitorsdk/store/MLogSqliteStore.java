/*
 * Stores MLog entries in a SQLite table with id, type, content and time columns, backing the
 * IMLogStore operations MLogStoreMgr uses. The inner helper counts database opens so overlapping
 * operations share one connection. It opens the database on the first getWritableDatabase and
 * closes it when the matching release calls bring the count back to zero. Each operation pairs one
 * getWritableDatabase with one release in a finally block and treats a null database as
 * unavailable. Most operations catch errors and return defaults such as false, 0 or an empty list.
 */
package com.lanrovan.android.monitorsdk.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrovan.android.monitorsdk.model.MLog;
import com.lanrovan.android.monitorsdk.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MLogSqliteStore implements IMLogStore {
    
    private SqliteHelper helper;

    class SqliteHelper extends SQLiteOpenHelper {

        private SQLiteDatabase database;

        /**
         * Number of callers holding the shared database: the first holder opens it and the last
         * release closes it.
         */
        private AtomicInteger openCount = new AtomicInteger();

        SqliteHelper(Context context) {
            super(context, "monitor.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created at version 1.
            db.execSQL("CREATE TABLE IF NOT EXISTS montor_log (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT,content TEXT, time TEXT)");
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("PRAGMA journal_mode=DELETE", null);
                cursor.moveToFirst();
            } catch (Throwable e) {

            } finally {
                closeCursor(cursor);
            }
            super.onOpen(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        synchronized public SQLiteDatabase getWritableDatabase() {
            try {
                // Only the call that raises the count from 0 to 1 opens the database; later
                // callers reuse the same instance until it is closed.
                if (openCount.incrementAndGet() == 1) {
                    //第一次打开数据库
                    database = super.getWritableDatabase();
                }
            } catch (Throwable e) {
                // A failed open holds nothing, so the next call tries to open again.
                openCount.decrementAndGet();
            }
            // Null when no open has succeeded; callers check for null before use.
            return database;
        }

        synchronized public void release(SQLiteDatabase db) {
            try {
                // Callers release only a database they actually got, keeping the count matched.
                // With two overlapping operations the count goes 1, 2, then back to 1, and the
                // connection closes and is cleared only at 0, so the next get reopens it.
                if (null != db && openCount.decrementAndGet() == 0) {
                    //不再有查询者
                    if (null != database) {
                        database.close();
                        database = null;
                    }
                }
            } catch (Throwable ex) {
            }
        }
    }

    protected MLogSqliteStore(Context context) {
        helper = new SqliteHelper(context);
    }

    /**
     * selectSql takes table, ordering column and row limit. deleteSql removes the given number of
     * rows with the lowest ids, which are the earliest inserted, since ids autoincrement.
     */
    private String selectSql = "SELECT * FROM %s ORDER BY %s ASC LIMIT %d";
    private String countSql = "SELECT count(*) FROM %s";
    private String deleteSql = "DELETE FROM montor_log where id in ( select id from montor_log  ORDER BY id ASC LIMIT %d )";

    @Override
    synchronized public boolean insertLogs(List<MLog> logList) {
        boolean bRet = false;
        SQLiteDatabase db = null;
        // An empty or null batch counts as success without opening the database.
        if (null == logList || logList.size() == 0) {
            return true;
        }
        try {
            db = helper.getWritableDatabase();
            if (null == db) {
                Log.debug("MLogSqliteStore","db is null");
                return bRet;
            } else {
                db.beginTransaction();
            }

            // Set before the loop so a batch made only of null entries still reports success.
            bRet = true;

            for (int i = 0; i < logList.size(); i++) {
                MLog log = logList.get(i);
                if (null == log) {
                    continue;
                }

                ContentValues values = new ContentValues();
                values.put("type", log.getType());

                String c = log.getContent();
                values.put("content",c);

                values.put("time", log.getTime());
                long id = db.insert("montor_log", "", values);
                // insert returns -1 on failure; the loop stops at the first failed row and the
                // method returns false.
                if (id == -1) {
                    //可以针对其中写入不成功的进行一些修复和标记
                    bRet = false;
                    break;
                }
            }
        } catch (Throwable t) {
        } finally {
            if (null != db) {
                try {
                    db.setTransactionSuccessful();
                } catch (Throwable ex) {
                }
                try {
                    db.endTransaction();
                } catch (Throwable ex) {
                }
                helper.release(db);
                db = null;
            }
        }
        return bRet;
    }

    @Override
    synchronized public int deleteLogs(List<MLog> logList) {
        int deletedCount = 0;
        SQLiteDatabase database = null;
        if (null == logList || logList.size() == 0) {
            return 0;
        }
        database = helper.getWritableDatabase();
        if (null != database) {
            try {
                database.beginTransaction();
                for (int i = 0; i < logList.size(); i++) {
                    long deleted = database.delete("montor_log",
                            "id=?",
                            new String[]{("" + logList.get(i).getId())});
                    if (deleted > 0) {
                        deletedCount++;
                    }
                }
            } finally {
                if (null != database) {
                    try {
                        database.setTransactionSuccessful();
                    } catch (Throwable ex) {
                    }
                    try {
                        database.endTransaction();
                    } catch (Throwable ex) {
                    }
                    helper.release(database);
                }
            }
        }
        return deletedCount;
    }

    @Override
    public List<MLog> loadLogs(int num) {
        return queryLogs(num);
    }

    /**
     * Returns up to num logs, earliest time first. A num of 0 or less gives an empty list, and if
     * reading fails partway the rows read so far are returned.
     */
    public synchronized ArrayList<MLog> queryLogs(int num) {
        ArrayList<MLog> retList = null;
        SQLiteDatabase db = null;
        try {
            if (num <= 0) {
                return new ArrayList<MLog>();
            }
            retList = new ArrayList<MLog>(num);
            db = helper.getWritableDatabase();
            if (db != null) {
                // time is a TEXT column, so ordering is by characters; millisecond stamps with the
                // same number of digits sort as their numeric values would.
                String sql = String.format(selectSql, "montor_log", "time", num);
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, null);
                    while (cursor != null && cursor.moveToNext()) {
                        MLog exceptionLog = new MLog();
                        // Columns are looked up by name, so the mapping does not depend on the
                        // column order of SELECT *.
                        exceptionLog.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        exceptionLog.setType(cursor.getString(cursor.getColumnIndex("type")));
                        String c = cursor.getString(cursor.getColumnIndex("content"));
                        exceptionLog.setContent(c);
                        exceptionLog.setTime(cursor.getString(cursor.getColumnIndex("time")));
                        retList.add(exceptionLog);
                    }
                } finally {
                    closeCursor(cursor);
                    helper.release(db);
                }
            }
        } catch (Throwable e) {

        }
        return retList;
    }

    private void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public synchronized int count() {
        int count = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                String sql = String.format(countSql, "montor_log");
                cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
            } catch (Throwable e) {
            } finally {
                closeCursor(cursor);
                helper.release(db);
            }
        }
        return count;
    }

    @Override
    synchronized public void deleteBefore(String logField, String time) {
        SQLiteDatabase database = helper.getWritableDatabase();
        if (null != database) {
            try {
                // logField is placed into the WHERE clause as a column name, while the cutoff is
                // bound as a parameter. MLogStoreMgr passes time with an epoch-millisecond string.
                database.delete("montor_log",
                        logField + " < ?",
                        new String[]{String.valueOf(time)});
            } catch (Throwable e) {

            } finally {
                helper.release(database);
            }
        }
    }

    @Override
    public void deleteOldest(int count) {
        // A count of 0 or less does nothing. For 1000, the statement removes the 1000 lowest-id
        // rows, or every row if fewer exist.
        if (count > 0) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null) {
                try {
                    String sql = String.format(deleteSql, count);
                    db.execSQL(sql);
                } catch (Throwable e) {

                } finally {
                    helper.release(db);
                }
            }
        }
    }
}
