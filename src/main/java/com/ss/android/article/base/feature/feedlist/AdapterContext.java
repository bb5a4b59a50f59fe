/*
 * Plain holder of public mutable fields, with no logic of its own. Every section given the same
 * instance reads the same values, so a change made through one section is seen by all. Only extras
 * is final and starts as an empty map; every other field is null, 0 or false until something sets
 * it.
 */
package com.ss.android.article.base.feature.feedlist;

import android.content.Context;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.share.ShareHelper;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.newmedia.adbrowser.ToastDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What FeedListAdapter shares with each of its sections (FeedCell): the host, the items and the
 * helpers the cells act through.
 */
public class AdapterContext {
    public Context context;
    public FeedAdapterCallback callback;
    public WeakHandler recycleHelper;
    /**
     * Shared by reference, so changing this list changes what every section sees.
     */
    public List<CellRef> items;
    // the category name
    public String categoryId;
    public int listType;
    public int flags;
    public int referType;
    public long concernId;
    public NetworkStatusMonitor networkMonitor;
    public ScaleBadgeImageView badgeView;
    public ActionListener actionListener;
    public ShareHelper shareHelper;
    public DetailActionHelper detailHelper;
    public ToastDialog toastDialog;
    /**
     * Free-form values keyed by string; the map itself can't be replaced, only filled.
     */
    public final Map<String, Object> extras = new HashMap<>();
}
