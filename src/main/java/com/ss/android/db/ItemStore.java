package com.ss.android.db;

import android.content.Context;
import android.database.Cursor;

import com.ss.android.model.BaseItem;

/** Base of the local item stores; a store describes each of its tables with a {@link TableInfo}. */
public abstract class ItemStore {

    /** How one table of items is named, read and kept. */
    public interface TableInfo {
        String getTableName();

        /** The item of the cursor's current row. */
        BaseItem fromCursor(Cursor cursor);

        String[] getColumns();

        /** True for a table that is emptied when the app starts again. */
        boolean isTemporary();

        /** True for a table keyed by item ids. */
        boolean isItemTable();
    }

    protected final Context mContext;

    protected ItemStore(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
