/*
 * Renders wenda answer cells inside a feed list. setCellListener must run first: it copies the
 * context, item list and category values out of the AdapterContext, creates the shared pause flag,
 * and works out the column width and image height for a three-column image row. getCellView then
 * bounds-checks the position and hands type-36 cells to bindAnswerView. That method reuses a
 * recycled view whose tag is a WendaItemHolder or inflates a new one, then binds the data and
 * reports an impression. Each holder is built with the same AtomicBoolean, which setNightMode
 * later writes.
 */
package com.ss.android.wenda.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.feed.FeedHeaderController;
import com.ss.android.article.base.feature.feed.FeedRefreshListener;
import com.ss.android.article.base.feature.feedlist.FeedCell;
import com.ss.android.article.base.feature.feedlist.AdapterContext;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.image.loader.LoadImagePolicy;
import com.ss.android.resource.values.DimenRes;
import com.ss.android.resource.values.IdRes;
import com.ss.android.resource.values.LayoutRes;
import com.ss.android.wenda.answercell.WendaItemHolder;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WendaAnswerAdapter implements FeedCell {
    Context mContext;
    LayoutInflater mInflater;
    Resources mResources;
    AppData mAppData;
    private AdapterContext mParams;
    List<CellRef> mItems;
    String mCategoryName;
    long mCategoryId;
    int mDisplayMode;
    int mListType;
    /**
     * Replaced by a new instance on every setCellListener call; holders created earlier keep the
     * instance they were given, so later setNightMode calls no longer reach them.
     */
    AtomicBoolean mPaused;
    NetworkStatusMonitor mImageHelper;
    /**
     * Both sizes are computed only in setCellListener and are passed into each new
     * WendaItemHolder.
     */
    int mColumnWidth;
    int mImageHeight;

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public int getItemType(CellRef ref) {
        // only cells carrying flag 0x80 map to a wenda item type
        if ((ref.cellFlag & 0x80) != 0) {
            // Only cell types 36, 43 and 44 get item types here (16, 18 and 17); e.g. cellFlag
            // 0x81 with cellType 43 gives 17, while cellType 36 without bit 0x80 falls through to
            // 0.
            int cellType = ref.cellType;
            if (cellType == 36) {
                return 16;
            } else if (cellType == 44) {
                return 18;
            } else if (cellType == 43) {
                return 17;
            }
        }
        return 0;
    }

    @Override
    public View getCellView(int position, View convertView, ViewGroup parent, boolean isDragging, boolean isBehind) {
        // An empty list or an out-of-range position yields null instead of an exception from
        // mItems.get.
        if (CollectionUtils.isEmpty(mItems) || position < 0 || position >= mItems.size()) {
            return null;
        }
        android.view.View answerCell = null;
        final CellRef cellRef = mItems.get(position);
        // Only cellType 36 is built here; types 43 and 44 are given item types by getItemType but
        // still get null from this method.
        if (cellRef.cellType == 36) {
            answerCell = bindAnswerView(position, cellRef, convertView, parent);
        }
        if (answerCell != null) {
            // isCellEnabled always returns true, so every view built here carries item_flag false.
            if (isCellEnabled()) {
                answerCell.setTag(IdRes.item_flag, false);
            }
        }
        return answerCell;
    }

    private boolean isCellEnabled() {
        return true;
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener mOnItemViewClickListener) {

    }

    @Override
    public void clearCells() {

    }

    @Override
    public void setCellListener(final AdapterContext params) {
        // A null context leaves every field from an earlier call unchanged.
        if (params == null) {
            return;
        }
        mParams = params;
        mContext = mParams.context;
        // mContext must be set before the resources and the inflater are taken from it.
        mResources = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
        mAppData = AppData.getInstance();
        mItems = mParams.items;
        mCategoryName = mParams.categoryId;
        mDisplayMode = mParams.flags;
        mListType = mParams.listType;
        mCategoryId = mParams.concernId;
        mImageHelper = mParams.networkMonitor;
        mPaused = new AtomicBoolean(false);

        int patternHeight = mResources.getDimensionPixelSize(DimenRes.image_pattern_height);
        int patternWidth = mResources.getDimensionPixelSize(DimenRes.image_pattern_width);
        int margin = mResources.getDimensionPixelOffset(DimenRes.image_row_padding);
        int screenWidth = MediaUtils.getScreenWidth(mContext);

        // Three columns share the screen minus one row padding, and the image keeps the pattern's
        // height-to-width ratio; e.g. screen 1080, padding 30 and a pattern 200 high by 300 wide
        // give a column of (1080 - 30) / 3 = 350 and a height of 200 * 350 / 300 = 233 after
        // integer division. Multiplying before dividing leaves the rounding loss to the last step.
        mColumnWidth = (screenWidth - margin) / 3;
        mImageHeight = patternHeight * mColumnWidth / patternWidth;
    }

    @Override
    public void removeCellListener(AdapterContext params) {
        // Only the concern id is taken from params, and params must be non-null because it is
        // dereferenced without a check.
        this.mCategoryId = params.concernId;
    }

    @Override
    public void setHeaderView(View headerView) {
        // A header is refreshed and then hidden only when its tag is a FeedHeaderController that
        // reports itself shown; other headers are left alone.
        if (headerView != null) {
            Object holder = headerView.getTag();
            if (holder instanceof FeedHeaderController) {
                if (((FeedHeaderController)holder).isHeaderShown()) {
                    ((FeedHeaderController)holder).refreshHeader();
                    ((FeedHeaderController)holder).setHeaderVisible(false);
                }
            }
        }
    }

    @Override
    public void setImageLoadPolicy(LoadImagePolicy loadImagePolicy) {

    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void setFooterView(View footerView) {
        if (footerView != null) {
            Object holder = footerView.getTag();
            if (holder instanceof FeedRefreshListener) {
                // A failing refresh listener is logged rather than thrown back to the caller that
                // set the footer.
                try {
                    ((FeedRefreshListener)holder).onRefreshRequested();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
    }

    @Override
    public void setShowDivider(boolean showDivider) {

    }

    @Override
    public void setEmptyState(boolean isEmpty) {

    }

    @Override
    public void setNightMode(boolean isNight) {
        // The night-mode value is stored in the flag shared with the holders; mPaused exists only
        // after setCellListener has run.
        if (mPaused.get() != isNight) {
            mPaused.set(isNight);
        }
    }

    @Override
    public boolean isItemVisible(CellRef cellRef) {
        return false;
    }

    @Override
    public int getColumnCount() {
        // Matches the divisor used for mColumnWidth in setCellListener.
        return 3;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    private View bindAnswerView(int position, CellRef cellRef, View convertView, ViewGroup parent) {
        View answerView = null;
        // A recycled view is reused only when its tag is a WendaItemHolder; any other view is
        // dropped and a fresh one inflated.
        if (convertView != null) {
            Object holder = convertView.getTag();
            if (!(holder instanceof WendaItemHolder)) {
                answerView = null;
            } else {
                answerView = convertView;
            }
        }
        if (answerView == null) {
            answerView = mInflater.inflate(LayoutRes.wenda_answer_item,
                    parent, false);
            WendaItemHolder holder = new WendaItemHolder(mContext,
                    mPaused, mColumnWidth, mImageHeight);
            holder.bindViews(answerView);
            answerView.setTag(holder);
        } else {
            Object holder = answerView.getTag();
            if (!(holder instanceof WendaItemHolder)) {
                WendaItemHolder wendaHolder = new WendaItemHolder(
                        mContext, mPaused, mColumnWidth, mImageHeight);
                wendaHolder.copyStateFrom((WendaItemHolder) holder);
                answerView.setTag(wendaHolder);
            }
        }
        // The position tag is rewritten on each bind because a recycled view may now sit at a
        // different row.
        answerView.setTag(IdRes.item_position, position);
        WendaItemHolder holder = (WendaItemHolder) answerView.getTag();
        // A failed bind is logged, and the view is still returned and its impression still
        // reported.
        try {
            holder.bindData(cellRef, position, mItems.size());
        } catch (Exception e1) {
            Logger.logException(e1);
        }
        // Impressions are reported only for cells that have a wenda entity, keyed by that entity's
        // id as a string.
        if (cellRef != null && cellRef.wendaEntity != null) {
            holder.reportImpression(1, "" + cellRef.wendaEntity.id,
                    "", cellRef.logExtra);
        }
        return answerView;
    }
}
