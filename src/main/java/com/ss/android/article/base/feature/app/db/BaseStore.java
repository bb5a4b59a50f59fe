/*
 * Abstract ItemStore base whose package-private constructor restricts subclasses to this package.
 */
package com.ss.android.article.base.feature.app.db;

import android.content.Context;

import com.ss.android.db.ItemStore;

public abstract class BaseStore extends ItemStore {

    BaseStore(Context ctx) {
        super(ctx);
    }
}
