/*
 * Stores queued events and log records in two SQLite tables, event and mon_log, where each row
 * gets an autoincrementing _id that follows insertion order. Callers insert rows and read the
 * oldest batch with queryEvents or queryMonLogs. After an accepted upload, they pass the largest
 * _id they sent to deleteEvents or deleteMonLogs. Every data method is synchronized, so calls on
 * one instance run one at a time.
 */
package com.ss.android.common.applog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AppLog's queue on disk: events and log records wait here, oldest first, until an upload that
 * the server accepted removes them.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ss_app_log.db";
    private static volatile DBHelper instance;
    private final Context context;

    private DBHelper(Context context) {
        // This is schema version 1, and onUpgrade does nothing, so raising this number leaves the
        // existing tables as they are.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * The queue of the application that context belongs to.
     */
    public static DBHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DBHelper helper = instance;
        // A new helper is built only when none exists or when the given context resolves to a
        // different application context object than the cached one. The contexts are compared by
        // identity.
        if (helper == null || helper.context != app) {
            synchronized (DBHelper.class) {
                if (instance == null || instance.context != app) {
                    instance = new DBHelper(app);
                }
                helper = instance;
            }
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, tag TEXT, label TEXT, "
                + "value INTEGER, ext_value INTEGER, ext_json TEXT, timestamp INTEGER, session_id TEXT)");
        db.execSQL("CREATE TABLE mon_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, value TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insertEvent(String category, String tag, String label, long value, long extValue,
            JSONObject extJson, long timestamp, String sessionId) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("tag", tag);
        values.put("label", label);
        values.put("value", value);
        values.put("ext_value", extValue);
        // ext_json is stored as its string form, or as SQL NULL when absent, and queryEvents later
        // merges its keys back into the row.
        values.put("ext_json", extJson != null ? extJson.toString() : null);
        values.put("timestamp", timestamp);
        values.put("session_id", sessionId);
        return getWritableDatabase().insert("event", null, values);
    }

    public synchronized long insertMonLog(String type, String log) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("value", log);
        values.put("timestamp", System.currentTimeMillis());
        return getWritableDatabase().insert("mon_log", null, values);
    }

    /**
     * The oldest events, at most limit, as the JSON the upload carries; "_id" is the row.
     */
    public synchronized List<JSONObject> queryEvents(int limit) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        // Ordering by _id returns the oldest rows first, and limit becomes the LIMIT clause. For
        // example, a limit of 50 with 120 queued rows yields the 50 lowest ids.
        Cursor c = getReadableDatabase().query("event", null, null, null, null, null, "_id", String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                JSONObject o = new JSONObject();
                o.put("_id", c.getLong(c.getColumnIndex("_id")));
                o.put("category", c.getString(c.getColumnIndex("category")));
                o.put("tag", c.getString(c.getColumnIndex("tag")));
                o.put("label", c.getString(c.getColumnIndex("label")));
                o.put("value", c.getLong(c.getColumnIndex("value")));
                o.put("ext_value", c.getLong(c.getColumnIndex("ext_value")));
                // The stored timestamp column is sent under the key datetime.
                o.put("datetime", c.getLong(c.getColumnIndex("timestamp")));
                o.put("session_id", c.getString(c.getColumnIndex("session_id")));
                String ext = c.getString(c.getColumnIndex("ext_json"));
                if (ext != null) {
                    JSONObject extJson = new JSONObject(ext);
                    Iterator<String> keys = extJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Keys from ext_json never override the fixed fields. An extra key named
                        // tag is dropped, while one named foo is added.
                        if (!o.has(key)) {
                            o.put(key, extJson.get(key));
                        }
                    }
                }
                list.add(o);
            }
        } catch (JSONException e) {
            // a row that does not convert stops the batch here
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized List<JSONObject> queryMonLogs(int limit) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        Cursor c = getReadableDatabase().query("mon_log", null, null, null, null, null, "_id", String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                JSONObject o;
                String value = c.getString(c.getColumnIndex("value"));
                try {
                    // A log whose text parses as a JSON object becomes the row object itself, and
                    // any other text is wrapped as {"value": text}. After that, _id, log_type and
                    // timestamp are set, replacing any keys of the same name inside the log.
                    o = new JSONObject(value);
                } catch (JSONException e) {
                    o = new JSONObject();
                    o.put("value", value);
                }
                o.put("_id", c.getLong(c.getColumnIndex("_id")));
                o.put("log_type", c.getString(c.getColumnIndex("type")));
                o.put("timestamp", c.getLong(c.getColumnIndex("timestamp")));
                list.add(o);
            }
        } catch (JSONException e) {
            // a row that does not convert stops the batch here
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Removes the events up to and including row maxId.
     */
    public synchronized void deleteEvents(long maxId) {
        // Deleting by _id <= maxId removes exactly the batch that was read, provided maxId is the
        // largest _id in it. Rows inserted after the read get larger ids, so they stay queued.
        getWritableDatabase().delete("event", "_id <= ?", new String[]{String.valueOf(maxId)});
    }

    public synchronized void deleteMonLogs(long maxId) {
        // mon_log rows follow the same rule, so pass the largest _id from the batch returned by
        // queryMonLogs.
        getWritableDatabase().delete("mon_log", "_id <= ?", new String[]{String.valueOf(maxId)});
    }

    public synchronized int countEvents() {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM event", null);
        try {
            // COUNT(*) yields one row even when the table is empty, and in that case it reads 0.
            // The fallback covers a cursor that has no row at all.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
