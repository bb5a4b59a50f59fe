/*
 * Declares the contract for a feed cell component: the adapter context, header and footer views,
 * click listener, image-loading policy, night mode and loading or empty state are pushed in
 * through setters, while getCellView and getItemType produce and classify views per position. It
 * extends LifecycleMonitor, so implementers meet that contract too.
 */
package com.ss.android.article.base.feature.feedlist;

import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.image.loader.LoadImagePolicy;

public interface FeedCell extends LifecycleMonitor {
    public void setShowDivider(boolean showDivider);
    public void setCellListener(AdapterContext cellListener);
    public void removeCellListener(AdapterContext cellListener);
    public void setFooterView(View footerView);
    public void setHeaderView(View headerView);
    public void setOnItemClickListener(View.OnClickListener mOnItemClickListener);
    public boolean isItemVisible(CellRef cellRef);
    public void setImageLoadPolicy(LoadImagePolicy imageLoadPolicy);
    public void setNightMode(boolean nightMode);
    /**
     * Follows the adapter getView shape, with convertView offered for reuse and night mode and
     * circle-layout choice passed on each call.
     */
    public View getCellView(int position, View convertView, ViewGroup parent, boolean isNightMode, boolean disableCircleLayout);
    public int getItemType(CellRef cellRef);
    public void clearCells();
    public void setLoading(boolean firstTimeToLoad);
    public void setEmptyState(boolean empty);
    public int getColumnCount();
    public int getPosition();
}
