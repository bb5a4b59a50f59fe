/*
 * Shares string settings between the app's processes. Reader.getString() and Editor.apply() first
 * ask for a client of this provider; when there is one they query or insert through it, and the
 * hosting process reads or writes the "multi_process_config" preferences file. When none is
 * registered they use that file in the calling process instead. A null value in an edit removes
 * the key.
 */
package com.ss.android.common.util;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings that the app's processes share. Every read and write goes through this provider
 * (authority "&lt;package&gt;.MultiProcessSharedProvider"), which keeps them in one preferences
 * file of the process that hosts it. Where no provider is registered, the file is used directly.
 */
public class MultiProcessSharedProvider extends ContentProvider {

    private static final String PREFS_NAME = "multi_process_config";
    private static final String COLUMN_VALUE = "value";

    static Uri contentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".MultiProcessSharedProvider");
    }

    /** The provider, or null when none is registered (then the file is used directly). */
    private static ContentProviderClient provider(Context context) {
        try {
            return context.getContentResolver().acquireContentProviderClient(contentUri(context));
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Reads the shared settings. */
    public static class Reader {
        private final Context mContext;

        Reader(Context context) {
            // Keeps the application context when there is one, so a held Reader does not keep an
            // Activity alive.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public String getString(String key, String defValue) {
            ContentProviderClient client = provider(mContext);
            if (client == null) {
                return prefs(mContext).getString(key, defValue);
            }
            Cursor cursor = null;
            try {
                // The key travels as the last path segment, which query() below reads back with
                // getLastPathSegment().
                cursor = client.query(contentUri(mContext).buildUpon().appendPath(key).build(), null, null, null, null);
                // No row or a null cell (the key is not stored) gives the default value.
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
                return defValue;
            } catch (Exception e) {
                return defValue;
            } finally {
                // Closes the cursor and then the client on every path, including errors, because
                // each getString() acquires its own client.
                if (cursor != null) {
                    cursor.close();
                }
                client.close();
            }
        }

        public Editor edit() {
            return new Editor(mContext);
        }
    }

    /** Collects changes; apply() hands them to the provider. */
    public static class Editor {
        private final Context mContext;
        /**
         * Later putString() calls for the same key replace earlier ones; a null value marks the
         * key for removal in write().
         */
        private final Map<String, String> mValues = new HashMap<String, String>();

        Editor(Context context) {
            mContext = context;
        }

        public Editor putString(String key, String value) {
            mValues.put(key, value);
            return this;
        }

        public void apply() {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, String> e : mValues.entrySet()) {
                values.put(e.getKey(), e.getValue());
            }
            // Changes are collected locally and reach storage only here; nothing is written before
            // apply().
            ContentProviderClient client = provider(mContext);
            if (client == null) {
                write(prefs(mContext), values);
                return;
            }
            try {
                client.insert(contentUri(mContext), values);
            } catch (Exception e) {
                // the hosting process went away; the change is lost like any unsent write
            } finally {
                client.close();
            }
        }
    }

    private static void write(SharedPreferences prefs, ContentValues values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : values.keySet()) {
            String value = values.getAsString(key);
            // A null value deletes the key rather than storing null.
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, value);
            }
        }
        // SharedPreferences.apply() writes to disk in the background, so this returns before the
        // file is saved.
        editor.apply();
    }

    public static Reader getReader(Context context) {
        return new Reader(context);
    }

    public static Reader getSharedPref(Context context) {
        return getReader(context);
    }

    public static Reader getMultiprocessShared(Context context) {
        return getReader(context);
    }

    public static Editor edit(Context context) {
        // Builds the Editor through a Reader, so it also holds the application context.
        return getReader(context).edit();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = uri.getLastPathSegment();
        // Always one column; with no key segment the cursor has no rows, which Reader.getString()
        // reads as the default.
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_VALUE});
        if (key != null) {
            // A missing key puts a single null cell in the row.
            cursor.addRow(new Object[]{prefs(getContext()).getString(key, null)});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values != null) {
            write(prefs(getContext()), values);
        }
        // Returns the request uri unchanged; Editor.apply() ignores it.
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null) {
            return 0;
        }
        write(prefs(getContext()), values);
        // Reports the number of keys handled, removals included.
        return values.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Keys are removed by writing null values, not by deleting.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
