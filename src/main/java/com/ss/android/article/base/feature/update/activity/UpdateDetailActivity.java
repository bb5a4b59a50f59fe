/*
 * Shows one update item in detail, opened either by update id or, when the source is 5, by comment
 * id. The static launchers put the caller's holder into the shared UpdateDataFactory singleton and
 * then start this activity with an intent. init runs initData, which reads the extras and reuses a
 * matching cached item, then initViews, which starts an async load and attaches
 * UpdateDetailFragment. The factory reports back through the listener callbacks. View changes that
 * arrive while the activity is inactive are kept in pendingUpdate/pendingDeleted and applied in
 * onResume.
 */
package com.ss.android.article.base.feature.update.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.update.presenter.UpdateDataFactory;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.article.base.feature.update.model.UpdateItem;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.SwipeBackActivity;

import java.lang.ref.WeakReference;
import java.util.Set;

import org.json.JSONObject;

/**
 * Registers itself as both a detail listener and a change listener on the factory singleton in
 * initData, and removes both in onDestroy, so callbacks stop once the activity is destroyed.
 */
public class UpdateDetailActivity extends SwipeBackActivity implements UpdateDataFactory.DetailListener, UpdateDataFactory.ChangeListener {
    private Context activityContext;
    private UpdateDataFactory updateDataFactory;
    private long updateId;
    private long updateCommentId;
    private String updateUserStr;
    private long commentId;
    private int itemType;
    /**
     * Holder handed over by the launcher through the factory; kept only while its item id equals
     * updateId, otherwise set to null in initData.
     */
    private UpdateItemHolder<UpdateItem> currentUpdate;
    private boolean viewComments;
    private boolean showCommentDialog;
    private long adId;
    private UpdateItem updateItem;
    private View loadingView;
    private View retryView;
    /**
     * Weak reference to the attached fragment; every use checks get() for null, and
     * addFragmentIfNeeded builds a new fragment once the reference is cleared.
     */
    private WeakReference<UpdateDetailFragment> fragmentRef;
    private String gdExtJson;
    private String explicitDesc;
    private boolean fromU11;
    private long itemId;
    private boolean replyZzComment;
    private NoDataView noDataView;
    /**
     * Set together by updateViewsWhenActive and consumed once by onResume; a later deferred call
     * overwrites the earlier deleted flag.
     */
    private boolean pendingUpdate = false;
    private boolean pendingDeleted = false;
    /**
     * Defaults to 4 when the extra is absent; 5 means the launch id is a comment id, and 3 changes
     * the entry event logged in init.
     */
    int source = 4;
    /**
     * Zero until the first onResume, so an onPause before any resume reports no stay time.
     */
    private long resumeTime = 0;

    /**
     * Leaves out non-positive or empty optional values so the reader's defaults apply; for
     * example, launch passes source -1, no update_item_source extra is written, and initData reads
     * 4. The key spellings must match the reads in initData exactly.
     */
    private static Intent buildIntent(Context context, long id, long createTime, boolean viewComments, int itemType, int source, String explicitDesc, long updateCommentId, String updateUserStr, boolean showCommentDialog, long adId) {
        Intent intent = new Intent(context, UpdateDetailActivity.class);
        if (createTime > 0) {
            intent.putExtra("create_time", createTime);
        }
        if (source > 0) {
            intent.putExtra("update_item_source", source);
        }
        // Source 5 opens the detail by comment id.
        if (source == 5) {
            intent.putExtra("comment_id", id);
        } else {
            intent.putExtra("id", id);
        }
        if (!StringUtils.isEmpty(explicitDesc)) {
            intent.putExtra("explict_desc", explicitDesc);
        }
        intent.putExtra("view_comments", viewComments);
        intent.putExtra("item_type", itemType);
        if (updateCommentId > 0) {
            intent.putExtra("update_comment_id", updateCommentId);
        }
        if (!StringUtils.isEmpty(updateUserStr)) {
            intent.putExtra("update_user_str", updateUserStr);
        }
        // These two extras are always written, even when they are 0 or false.
        intent.putExtra("ad_id", adId);
        intent.putExtra("show_comment_dialog", showCommentDialog);
        return intent;
    }

    /**
     * Uses commentId for source 5 and updateId otherwise. A non-positive id sends no request and
     * leaves the views unchanged. The result arrives later through onItemLoaded.
     */
    private void loadDetail(int source) {
        long detailId = 0;
        if (source == 5) {
            detailId = this.commentId;
        } else {
            detailId = this.updateId;
        }
        if (detailId > 0) {
            if (Logger.debug()) {
                Logger.d("UpdateDetailActivity", "load update item detail async " + this.updateId);
            }
            if (this.updateDataFactory != null) {
                this.updateDataFactory.loadUpdateDetail(detailId, source);
            }
            // The loading view is shown only when the source is not 5 and the view exists; the
            // retry view is hidden on every request.
            if (!(source == 5 || this.loadingView == null)) {
                ToastUtils.setViewVisibility(this.loadingView, View.VISIBLE);
            }
            if (this.retryView != null) {
                ToastUtils.setViewVisibility(this.retryView, View.GONE);
            }
        }
    }

    /**
     * Passes source -1, so the activity falls back to source 4, with no create time and comments
     * not expanded.
     */
    public static void launchSimple(Context context, long id, UpdateItemHolder<UpdateItem> update, int itemType, boolean showCommentDialog) {
        launchWithCommentFlag(context, id, 0, false, update, itemType, -1, showCommentDialog);
    }

    /**
     * Also passes source -1, which yields the default source 4.
     */
    public static void launch(Context context, long id, long createTime, UpdateItemHolder<UpdateItem> update, int itemType, long updateCommentId, String updateUserStr, boolean showCommentDialog) {
        launchWithSource(context, id, createTime, false, update, itemType, -1, null, updateCommentId, updateUserStr, showCommentDialog);
    }

    public static void launchWithSource(Context context, long id, long createTime, boolean viewComments, UpdateItemHolder<UpdateItem> update, int itemType, int source, String explicitDesc, long updateCommentId, String updateUserStr, boolean showCommentDialog) {
        launchWithAd(context, id, createTime, viewComments, update, itemType, source, explicitDesc, updateCommentId, updateUserStr, showCommentDialog, 0);
    }

    /**
     * Forwards to launchWithSource with no explicit description, update comment id or user string.
     */
    public static void launchWithCommentFlag(Context context, long id, long createTime, boolean viewComments, UpdateItemHolder<UpdateItem> update, int itemType, int source, boolean showCommentDialog) {
        launchWithSource(context, id, 0, false, update, itemType, source, null, 0, null, showCommentDialog);
    }

    /**
     * Every launcher except launchFromFragment ends here. It ignores a non-positive id or a null
     * context. setCurrentUpdate must run before startActivity so the new activity's initData can
     * read the holder through getCurrentUpdate.
     */
    public static void launchWithAd(Context context, long id, long createTime, boolean viewComments, UpdateItemHolder<UpdateItem> update, int itemType, int source, String explicitDesc, long updateCommentId, String updateUserStr, boolean showCommentDialog, long adId) {
        if (id > 0 && context != null) {
            UpdateDataFactory.getInstance(context).setCurrentUpdate(update);
            context.startActivity(buildIntent(context, id, createTime, viewComments, itemType, source, explicitDesc, updateCommentId, updateUserStr, showCommentDialog, adId));
        }
    }

    /**
     * Starting through the fragment with request code 100 returns the result set in finish to that
     * fragment. Without a fragment it falls back to a plain start, which delivers no result. Also
     * adds the replay_zz_comment flag.
     */
    public static void launchFromFragment(Context context, Fragment fragment, long id, UpdateItemHolder<UpdateItem> update, int itemType, int source, String explicitDesc, boolean showCommentDialog, long adId, boolean replyZzComment) {
        if (id > 0 && context != null) {
            UpdateDataFactory.getInstance(context).setCurrentUpdate(update);
            Intent intent = buildIntent(context, id, 0, false, itemType, source, explicitDesc, 0, null, showCommentDialog, adId);
            intent.putExtra("replay_zz_comment", replyZzComment);
            if (fragment != null) {
                fragment.startActivityForResult(intent, 100);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Lets another class trigger the private loadDetail with a chosen source.
     */
    static void access$1500(UpdateDetailActivity activity, int source) {
        activity.loadDetail(source);
    }

    /**
     * hideNoData runs first so an earlier deleted state is cleared. A deleted item removes the
     * fragment and shows the placeholder. Otherwise it refreshes the live fragment, or adds one if
     * none exists.
     */
    private void updateViews(boolean deleted) {
        hideNoData();
        UpdateDetailFragment updateDetailFragment = null;
        if (this.fragmentRef != null) {
            updateDetailFragment = this.fragmentRef.get();
        }
        if (updateDetailFragment != null) {
            if (deleted) {
                // commitAllowingStateLoss lets the removal go through even after the activity
                // state has been saved.
                getSupportFragmentManager().beginTransaction().remove(updateDetailFragment).commitAllowingStateLoss();
                showNoData();
                return;
            }
            updateDetailFragment.refreshUpdate();
        } else if (deleted) {
            showNoData();
        } else {
            addFragmentIfNeeded();
        }
    }

    // Defers the view update until the activity is active again.
    private void updateViewsWhenActive(boolean deleted) {
        if (isActive()) {
            updateViews(deleted);
            return;
        }
        // Only the latest flag is kept; for example, a load (false) followed by a delete (true)
        // while paused leaves pendingDeleted true, and onResume then shows the placeholder.
        this.pendingUpdate = true;
        this.pendingDeleted = deleted;
    }

    /**
     * Must run after initData, which sets the ids and the factory. When the source is not 5, a
     * non-positive updateId finishes the activity right away.
     */
    private void initViews() {
        if (this.source != 5) {
            if (this.updateId <= 0) {
                finish();
                return;
            }
        }
        this.loadingView = findViewById(ResourceIds.id.loading_view);
        this.retryView = findViewById(ResourceIds.id.retry_view);
        // With no cached item, or when the source is 5, it does a full load with the spinner. A
        // cached item is shown immediately and then refreshed in the background with source 4,
        // without showing the loading view.
        if (this.updateItem == null || this.source == 5) {
            loadDetail(this.source);
        } else {
            updateViews(false);
            this.updateDataFactory.loadUpdateDetail(this.updateId, 4);
        }
        this.mBackBtn.setOnClickListener(new BackClickListener(this));
        ToastUtils.setViewVisibility(this.mRightBtn, View.GONE);
        this.mTitleView.setText(getResources().getString(ResourceIds.string.update_detail_title));
        // Harmless after updateViews has already added a fragment, because addFragmentIfNeeded
        // checks the live reference first.
        addFragmentIfNeeded();
    }

    private void initData() {
        // The local starts true and is cleared when the is_from_u11 extra is 0 or less; for
        // example, a missing extra reads as 0, so the flag becomes false. With no intent at all,
        // the field keeps its default of false.
        boolean fromU11 = true;
        this.activityContext = this;
        this.updateDataFactory = UpdateDataFactory.getInstance(this.activityContext);
        this.updateDataFactory.addDetailListener((UpdateDataFactory.DetailListener) this);
        this.updateDataFactory.addChangeListener((UpdateDataFactory.ChangeListener) this);
        this.currentUpdate = this.updateDataFactory.getCurrentUpdate();
        Intent intent = getIntent();
        if (intent != null) {
            this.updateId = intent.getLongExtra("id", 0);
            this.updateCommentId = intent.getLongExtra("update_comment_id", 0);
            this.updateUserStr = intent.getStringExtra("update_user_str");
            this.commentId = intent.getLongExtra("comment_id", 0);
            this.viewComments = intent.getBooleanExtra("view_comments", false);
            this.itemType = intent.getIntExtra("item_type", -1);
            this.source = intent.getIntExtra("update_item_source", 4);
            this.gdExtJson = intent.getStringExtra("gd_ext_json");
            this.explicitDesc = intent.getStringExtra("explict_desc");
            this.showCommentDialog = intent.getBooleanExtra("show_comment_dialog", false);
            this.adId = intent.getLongExtra("ad_id", 0);
            this.replyZzComment = intent.getBooleanExtra("replay_zz_comment", false);
            if (intent.getIntExtra("is_from_u11", 0) <= 0) {
                fromU11 = false;
            }
            this.fromU11 = fromU11;
            this.itemId = intent.getLongExtra("item_id", 0);
        }
        // Drops a stale holder whose item id differs. For source 5 the id extra is absent, so
        // updateId is 0 and a holder survives only if its item id is also 0.
        if (this.currentUpdate == null || this.currentUpdate.item == null || this.currentUpdate.item.id != this.updateId) {
            this.currentUpdate = null;
        } else {
            this.updateItem = this.currentUpdate.item;
        }
        // Falls back to the factory's cache lookup by id when no matching holder was handed over.
        if (this.updateId > 0 && this.updateItem == null) {
            this.updateItem = this.updateDataFactory.getUpdate(this.updateId);
        }
        // Pushes the digg state and counts into AppData so other screens see the same numbers.
        if (this.fromU11 && this.updateItem != null) {
            AppData.getInstance().syncItemState(this.updateId, this.updateItem.userDigg, this.updateItem.diggCount, this.updateItem.commentCount);
        }
    }

    /**
     * Builds the fragment only when none is alive, passing the same keys as the intent extras.
     * replace swaps out anything already in fragment_container.
     */
    private void addFragmentIfNeeded() {
        if (this.fragmentRef == null || this.fragmentRef.get() == null) {
            UpdateDetailFragment updateDetailFragment = new UpdateDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id", this.updateId);
            bundle.putLong("update_comment_id", this.updateCommentId);
            bundle.putString("update_user_str", this.updateUserStr);
            bundle.putLong("comment_id", this.commentId);
            bundle.putBoolean("view_comments", this.viewComments);
            bundle.putInt("item_type", this.itemType);
            bundle.putInt("update_item_source", this.source);
            bundle.putString("explict_desc", this.explicitDesc);
            bundle.putBoolean("show_comment_dialog", this.showCommentDialog);
            bundle.putLong("ad_id", this.adId);
            bundle.putBoolean("replay_zz_comment", this.replyZzComment);
            updateDetailFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.id.fragment_container, updateDetailFragment).commitAllowingStateLoss();
            this.fragmentRef = new WeakReference<>(updateDetailFragment);
        }
    }

    public void hideNoData() {
        if (this.noDataView != null) {
            this.noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores other ids and invalid views. It refreshes the fragment directly and retries comments
     * if they are not loaded yet. updateViewsWhenActive then refreshes again, or adds a fragment
     * if none exists.
     */
    @Override
    public void onItemUpdated(long id) {
        if (isViewValid()) {
            if (id == this.updateId) {
                UpdateDetailFragment updateDetailFragment = null;
                if (this.fragmentRef != null) {
                    updateDetailFragment = this.fragmentRef.get();
                }
                if (updateDetailFragment != null) {
                    updateDetailFragment.refreshUpdate();
                    if (!updateDetailFragment.isCommentsLoaded()) {
                        updateDetailFragment.tryLoadComments();
                    }
                }
                updateViewsWhenActive(false);
            }
        }
    }

    @Override
    public void onItemLoaded(long id, UpdateItemHolder<UpdateItem> update) {
        if (isViewValid()) {
            if (this.source == 5) {
                if (update != null && update.item != null) {
                    this.updateId = update.item.id;
                }
                this.currentUpdate = update;
            } else if (id != this.updateId) {
                return;
            }
            ToastUtils.setViewVisibility(this.loadingView, View.GONE);
            // A null result shows the retry view, whose listener can request the load again.
            if (update == null) {
                this.retryView.setVisibility(View.VISIBLE);
                this.retryView.setOnClickListener(new DetailClickListener(this));
                return;
            }
            // Storing the holder back in the factory keeps the shared current update in step with
            // what this screen shows.
            this.updateDataFactory.setCurrentUpdate(update);
            this.updateItem = update.item;
            if (this.fromU11 && this.updateItem != null) {
                AppData.getInstance().syncItemState(this.updateId, this.updateItem.userDigg, this.updateItem.diggCount, this.updateItem.commentCount);
            }
            this.currentUpdate = update;
            // The loaded event is sent only when the screen was opened with a comment id.
            if (this.commentId > 0) {
                StatTracker.notifyEvent(BaseAppData.UPDATE_DETAIL_LOADED, BaseAppData.UPDATE_DETAIL_LOADED, Long.valueOf(this.commentId), Integer.valueOf(this.updateItem.commentCount), Integer.valueOf(this.updateItem.diggCount), Boolean.valueOf(this.updateItem.userDigg));
            }
            updateViewsWhenActive(false);
            UpdateDetailFragment updateDetailFragment = null;
            if (this.fragmentRef != null) {
                updateDetailFragment = this.fragmentRef.get();
            }
            if (updateDetailFragment != null) {
                // Passes the fragment the updateId learned from the load, which for source 5 was 0
                // when the fragment was created.
                updateDetailFragment.setUpdateId(this.updateId);
                updateDetailFragment.refreshUpdate();
                updateDetailFragment.tryLoadComments();
            }
        }
    }

    @Override
    public void onRelatedIdsChanged(long id, Set<Long> ids) {
        if (!isViewValid()) {
        }
    }

    @Override
    public void onCommentRemoved(long id) {
        if (id > 0 && this.fragmentRef != null) {
            UpdateDetailFragment updateDetailFragment = this.fragmentRef.get();
            if (updateDetailFragment != null) {
                updateDetailFragment.removeComment(id);
                updateDetailFragment.refreshUpdate();
            }
        }
    }

    @Override
    public void onItemDeleted(long id) {
        // For source 5 a deletion can also match commentId, because updateId may still be 0 before
        // the item has loaded.
        if (isViewValid() && (id == this.updateId || (this.source == 5 && id == this.commentId))) {
            ToastUtils.setViewVisibility(this.loadingView, View.GONE);
            updateViewsWhenActive(true);
        }
    }

    /**
     * The placeholder is created once and reused; applyTheme runs on each show so it matches the
     * current day or night theme.
     */
    public void showNoData() {
        if (this.noDataView == null) {
            this.noDataView = NoDataViewFactory.createView(this, this.mSwipeOverlay, NoDataViewFactory.ImgOption.build(NoDataViewFactory.ImgType.DELETE_ARTICLE), NoDataViewFactory.TextOption.build(getString(ResourceIds.string.update_deleted_hint)), null);
        }
        this.noDataView.applyTheme();
        this.noDataView.setVisibility(View.VISIBLE);
        if (this.fromU11) {
            StatTracker.notifyEvent(BaseAppData.UPDATE_ITEM_DELETED, Long.valueOf(this.updateId));
        }
    }

    public boolean isFromU11() {
        return this.fromU11;
    }

    /**
     * Reports only when fromU11 is set. Any exception while building or sending the event is
     * printed and the event is skipped.
     */
    protected void reportStayTime(long stayTime) {
        if (isFromU11()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("item_id", this.itemId);
                jsonObject.put("update_item_id", this.updateItem.getUpdateItemId());
                jsonObject.put("gtype", 49);
                AdEventTracker.onEvent(this, "stay_page", "click_headline", 0, stayTime, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        if (this.updateItem == null || !this.updateItem.modified) {
            setResult(0);
        } else {
            Intent intent = new Intent();
            intent.putExtra("comment_id", this.commentId);
            setResult(-1, intent);
        }
        super.finish();
    }

    @Override
    protected int getDayBackgroundRes() {
        return ResourceIds.color.update_detail_bg_day;
    }

    @Override
    protected int getLayout() {
        return ResourceIds.layout.update_detail_activity;
    }

    @Override
    protected int getNightBackgroundRes() {
        return ResourceIds.color.update_detail_bg_night;
    }

    @Override
    protected void init() {
        super.init();
        initData();
        initViews();
        JSONObject extJson = null;
        if (!StringUtils.isEmpty(this.gdExtJson)) {
            try {
                extJson = new JSONObject(this.gdExtJson);
            } catch (Exception e) {
            }
        }
        // Source 5 logs enter_detail with the comment id and then, because 5 is not 3, also the
        // update_detail enter event with updateId, which is 0 at this point.
        if (this.source == 5) {
            AdEventTracker.onEvent(this, "update_detail", "enter_detail", this.commentId, 0, extJson);
        }
        if (this.source == 3) {
            AdEventTracker.onEvent(this, "topic_detail", "enter", this.updateId, 0, extJson);
        } else {
            AdEventTracker.onEvent(this, "update_detail", "enter", this.updateId, 0, extJson);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            Intent intent = null;
            if (isTaskRoot()) {
                intent = IntentUtils.getLaunchIntent(this, getPackageName());
            }
            finish();
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listeners added in initData so the singleton drops its reference to this
        // activity.
        this.updateDataFactory.removeDetailListener((UpdateDataFactory.DetailListener) this);
        this.updateDataFactory.removeChangeListener((UpdateDataFactory.ChangeListener) this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.resumeTime > 0) {
            reportStayTime(System.currentTimeMillis() - this.resumeTime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumeTime = System.currentTimeMillis();
        if (this.pendingUpdate) {
            this.pendingUpdate = false;
            updateViews(this.pendingDeleted);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.noDataView != null) {
            this.noDataView.clearBackground();
        }
    }
}
