package com.ss.android.common.dialog;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of a ThemedDialog's items.
 */
public class RecycleListView extends ListView {
    public RecycleListView(Context context) {
        super(context);
    }
}
