/*
 * Bottom-sheet style dialog that shows share targets in up to three horizontal rows and hands each
 * click to a listener. onCreate sizes the window, binds the views, and creates the request helper
 * and the image loader. It then calls bindSections, which turns each area's model items into
 * display items, drops hidden ids and lets setupRow compute icon spacing from screenWidth. Last,
 * it applies the night-mode theme. Clicks come back through onItemClick, which delegates to
 * callback and dismisses unless markKeepOpen was called. dismiss reports a cancel event if nothing
 * was shared, then stops image loading and pending requests.
 */
package com.ss.android.article.share.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.display.DisplayUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.account.wechat.AccountUtils;
import com.ss.android.article.base.ui.ActivityDialog;
import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.adapter.ShareTargetAdapter;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.article.share.listener.ShareActionListener;
import com.ss.android.article.share.util.ShareImageLoader;
import com.ss.android.article.share.widget.ShareLayoutManager;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.image.ImageLoader;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareDialog extends ActivityDialog implements ShareActionListener
{
    private static boolean sInitialized = false;

	/** 是否已经点击过分享项*/
    protected boolean shareCompleted = false;

    /** 取消时是否上报事件*/
    private boolean trackCancel = true;
    /**
     * Passed to each row's adapter in setupRow, so it must be set before onCreate runs to affect
     * the rows.
     */
    protected int iconStyle;
    /**
     * Cancel tracking in dismiss runs only when this is non-empty; the two times are passed to the
     * tracker unchanged.
     */
    private String eventName;
    private long eventEndTime;
    private long eventStartTime;
    protected JSONObject eventExtra;

    /** false表示点击完之后dialog会消失，true表示点击完之后dialog不消失*/
    protected boolean keepOpen;
    /**
     * Pixel width the rows are laid out in: the display width, or the fixed dialog width when
     * onCreate centres the dialog. setupRow divides it into edge and icon gaps.
     */
    protected int screenWidth;
    //取消按钮，点击退出分享
    protected TextView cancelButton;
    //三个区域对应的recyclerView
    protected RecyclerView firstRow;
    protected RecyclerView secondRow;
    protected RecyclerView thirdRow;
    //三个区域的分隔线
    protected View firstDivider;
    protected View secondDivider;
    protected View thirdDivider;

    /**
     * Kept per row so setupRow can remove the previous spacing decoration before adding a new one;
     * without this, rebinding a row would stack offsets.
     */
    protected RecyclerView.ItemDecoration firstRowDecoration;
    protected RecyclerView.ItemDecoration secondRowDecoration;
    protected RecyclerView.ItemDecoration thirdRowDecoration;

    protected List<com.ss.android.article.share.model.ShareItem> topItems;//第一个area对应的元素
    protected List<com.ss.android.article.share.model.ShareItem> middleItems;//第二个area对应的元素
    protected List<com.ss.android.article.share.model.ShareItem> bottomItems;//第三个area对应的list列表
    /**
     * Shared with the image loader; dismiss cancels it.
     */
    protected TaskInfo requestHelper;
    protected ShareActionListener callback;
    /**
     * Theme last applied by applyTheme. It starts false, so the refreshNightMode call in onCreate
     * calls applyTheme only when night mode is on.
     */
    protected boolean nightMode;
    protected ImageLoader imageLoader;
    protected Resources resources;
    protected ShareItem shareContent;

    /**
     * Visibility switches read by isItemVisible for ids 3, 4, 18 and 19. The first two come from
     * account checks in the constructor, and the last two are only ever set false.
     */
    private boolean showItemType3;
    private boolean showItemType4;
    private boolean showItemType18;
    private boolean showItemType19;


    /**
     * Routes the cancel button through dismissIfShowing, so dismissal is skipped once the activity
     * is gone.
     */
    private final View.OnClickListener cancelClickListener = new ShareDialogClickListener(this);


    /**
     * Gives each item a right gap of spacing and the first item a left gap of edgeSpacing, while
     * the last item gets edgeSpacing on the right. For three items the offsets are item 0: left
     * edge, right spacing; item 1: right spacing; item 2: right edge. A single item gets
     * edgeSpacing on both sides.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration
    {
        private int edgeSpacing;
        private int spacing;

        public SpacingItemDecoration(int spacing, int edgeSpacing)
        {
            this.spacing = spacing;
            this.edgeSpacing = edgeSpacing;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state)
        {
            // Only views tagged with a ShareItemHolder get offsets; any other view keeps zero
            // offsets.
            Object tag = view.getTag();
            // 获取每一个holder中的位置并且设定对应的偏移量
            if(tag != null && (tag instanceof ShareTargetAdapter.ShareItemHolder))
            {
                int i = ((ShareTargetAdapter.ShareItemHolder) tag).getPosition();
                if (i == 0)
                    rect.left = this.edgeSpacing;
                /*不是最后一个时右边距为spacing，最后一个为边缘宽度*/
                if (i != state.getItemCount() - 1)
                    rect.right = this.spacing;
                else
                    rect.right = this.edgeSpacing;
            }
        }
    }

    public ShareDialog(Activity activity, int theme)
    {
        super(activity, theme);
        // Visibility of ids 3 and 4 is fixed here from the activity's account state, so later
        // changes are not picked up by this dialog.
        this.showItemType3 = AccountUtils.canShareToFriend(activity);
        this.showItemType4 = AccountUtils.canShareToTimeline(activity);
        this.showItemType18 = false;
        this.showItemType19 = false;
        this.activity = activity;
        this.resources = this.activity.getResources();
    }


    /**
     * 根据配置过滤不显示的分享项
     * */
    private boolean isItemVisible(int currentItemType)
    {
        // Each of the four ids is hidden only when its own flag is off; every other id passes.
        if (!this.showItemType3 && currentItemType == 3) {
            return false;
        }

        if (!this.showItemType4 && currentItemType == 4) {
            return false;
        }

        if (!this.showItemType18 && currentItemType == 18) {
            return false;
        }

        if (!this.showItemType19 && currentItemType == 19) {
            return false;
        }

        return true;
    }


    /**
     * 将分享项转换为列表中显示的ShareItem，并过滤掉不显示的项
     * @param items 某个区域的分享项
     * @return 为空时返回null
     */
    protected List<ShareItem> buildShareItems(List<com.ss.android.article.share.model.ShareItem> items)
    {
        // Null and empty input give null, but a non-empty list whose items are all filtered out
        // gives an empty list; bindSections and setupRow treat both as an empty area.
        if(items == null || items.isEmpty())
            return null;
        List<ShareItem> itemList = new ArrayList();
        ShareItem itemInternal;
        for(com.ss.android.article.share.model.ShareItem itemExternal: items)
        {
            int type = itemExternal.getItemId();

            if (!isItemVisible(type))
                continue;

            // Each visible model item is copied into a new display item, and source keeps a
            // reference to the model item itself.
            itemInternal = new ShareItem();
            itemInternal.id = type;
            itemInternal.iconId = itemExternal.getIconId();
            itemInternal.textId = itemExternal.getTextId();
            itemInternal.selected = itemExternal.getStatus();
            itemInternal.iconUrl = itemExternal.getIconUrl();
            itemInternal.source = itemExternal;
            itemInternal.extra = itemExternal.getExtra();

            itemList.add(itemInternal);
        }
        return itemList;
    }

    /**
     * 填充三个区域，相邻区域有一个为空时隐藏它们之间的分隔线
     */
    protected void bindSections()
    {
        // The top row gets no flags, so its spacing depends only on its own item count.
        List<ShareItem> itemList1 = buildShareItems(topItems);
        setupRow(firstRow, itemList1, false, false);

        List<ShareItem> itemList2 = buildShareItems(middleItems);
        // The middle row uses the scrolling spacing when the top row has more than four items. For
        // example, a top row of 5 makes a middle row of 3 use four-icon scroll gaps, so the
        // columns match.
        boolean item3FullRow = (itemList1 != null) && (itemList1.size() > 4);
        // previousEmpty centres the middle row when the top area has nothing to show.
        setupRow(secondRow, itemList2, item3FullRow, itemList1 == null || itemList1.isEmpty());

        List<ShareItem> items3 = buildShareItems(bottomItems);
        // The bottom row uses scroll spacing only when both the top and middle rows exceed four
        // items.
        item3FullRow = (itemList1 != null) && (itemList1.size() > 4) && (itemList2 != null)
                && (itemList2.size() > 4);
        // The bottom row is centred when either earlier area is empty.
        setupRow(thirdRow, items3, item3FullRow, itemList1 == null || itemList1.isEmpty()
                || itemList2 == null || itemList2.isEmpty());

         /*set divider*/

        if (itemList1 == null || itemList1.isEmpty() || itemList2 == null || itemList2.isEmpty()) {
            // The first divider goes only when a neighbouring area is empty; the third divider is
            // not touched here.
            ToastUtils.setViewVisibility(firstDivider, View.GONE);
        }

        if (itemList2 == null || itemList2.isEmpty() || items3 == null || items3.isEmpty()) {
            ToastUtils.setViewVisibility(secondDivider, View.GONE);
        }
    }

    /**
     * 填充一个区域并设置图标间距
     * previousFullRow表示前面的区域都超过四项，previousEmpty表示前面的区域有为空的
     */
    protected void setupRow(RecyclerView recyclerView, List<ShareItem> itemList,
                            boolean previousFullRow, boolean previousEmpty)
    {
        // A layout without this row id leaves the field null, and the row is simply skipped.
        if (recyclerView == null)
            return;

        /*横向展示*/
        recyclerView.setLayoutManager(new ShareLayoutManager(this.activity, 0, false));
        recyclerView.setHasFixedSize(true);
        // An empty area is hidden and gets no adapter or spacing decoration.
        if (itemList == null || itemList.isEmpty()) {
            ToastUtils.setViewVisibility(recyclerView, View.GONE);
            return;
        }

        // Passing this as the listener routes item clicks back to onItemClick.
        ShareTargetAdapter shareTargetAdapter = new ShareTargetAdapter(this.activity, itemList,
                this, this.imageLoader);
        shareTargetAdapter.setStyle(iconStyle);
        recyclerView.setAdapter(shareTargetAdapter);
        int itemSpace = 0;
        int edgeSpace = 0;
        if (previousEmpty) {
            /*前面的区域为空时居中显示*/
            itemSpace = this.resources.getDimensionPixelOffset(ShareConstants.Dimens.share_item_spacing);
            int itemCount = itemList.size();
            int iconsWidth = this.resources.getDimensionPixelOffset(ShareConstants.Dimens.share_item_icon_size)
                    * itemCount;
            int freeWidth = this.screenWidth - iconsWidth;
            edgeSpace = (freeWidth - (itemCount - 1) * itemSpace) / 2;
        }
        else
        {
            if (previousFullRow || itemList.size() > 4)
            {
                /*可横向滑动时按四项计算间距*/
                int overflowWidth = this.resources.getDimensionPixelOffset(ShareConstants.Dimens.share_row_overflow);
                edgeSpace = this.resources.getDimensionPixelOffset(ShareConstants.Dimens.share_row_padding);
                int iconsWidth = this.resources.getDimensionPixelOffset(ShareConstants.Dimens.share_item_icon_size)
                        * 4;
                itemSpace = (this.screenWidth - overflowWidth - edgeSpace - iconsWidth) / 4;
            }
            else
            {
                // Gaps are spread as if four icons sat between two paddings, so a shorter row
                // keeps the same columns as a full four-item row. Example: (1080 - 90 - 600) / 3 =
                // 130.
                edgeSpace = this.resources.getDimensionPixelOffset(ShareConstants.Dimens.share_row_padding);
                int paddingsWidth = this.resources.getDimensionPixelOffset(ShareConstants.Dimens.share_row_padding)
                        * 2;
                int iconsWidth = this.resources.getDimensionPixelOffset(ShareConstants.Dimens.share_item_icon_size)
                        * 4;
                itemSpace = (this.screenWidth - paddingsWidth - iconsWidth) / 3;
            }
        }


        /*替换该区域原有的itemDecoration*/
        if (itemSpace > 0 && edgeSpace >= 0)
        {
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(itemSpace, edgeSpace);
            // Rows are matched by identity to pick the stored decoration slot to replace.
            if (recyclerView == this.firstRow)
            {
                if (this.firstRowDecoration != null) {
                    this.firstRow.removeItemDecoration(this.firstRowDecoration);
                }

                this.firstRowDecoration = spacingItemDecoration;
            }
            else if (recyclerView == this.secondRow)
            {
                if (this.secondRowDecoration != null) {
                    this.secondRow.removeItemDecoration(this.secondRowDecoration);
                }

                this.secondRowDecoration = spacingItemDecoration;
            }
            else if (recyclerView == this.thirdRow)
            {
                if (this.thirdRowDecoration != null) {
                    this.thirdRow.removeItemDecoration(this.thirdRowDecoration);
                }

                this.thirdRowDecoration = spacingItemDecoration;
            }

            recyclerView.addItemDecoration(spacingItemDecoration);
        }
    }


    public void setShareContent(String content, boolean contentIsAll, String url)
    {
        // Each call builds a new content item, replacing any earlier one, and contentIsAll is
        // stored in extra.
        this.shareContent = new ShareItem();
        this.shareContent.content = content;
        this.shareContent.url = url;
        this.shareContent.extra = contentIsAll;
    }

    public void setEventExtra(JSONObject extra)
    {
        this.eventExtra = extra;
    }

    /*根据夜间模式 定义列表的颜色，icon，以及item*/
    protected void applyTheme(boolean nightMode)
    {
        // Needs the views bound by onCreate, since cancelButton is used without a null check. Each
        // resource is resolved to its day or night variant by ThemeResolver.
        int i = ShareConstants.Drawables.share_cancel_bg;
        this.nightMode = nightMode;
        ToastUtils.setBackgroundRes(findViewById(ShareConstants.Ids.share_panel), this.resources,
                ThemeResolver.resolve(ShareConstants.Colors.share_panel_bg, nightMode));

        this.cancelButton.setTextColor(this.resources.getColorStateList(ThemeResolver.resolve(
                ShareConstants.Colors.share_cancel_text, nightMode)));

        ToastUtils.setBackgroundRes(this.cancelButton, ThemeResolver.resolve(i, nightMode));

        ToastUtils.setBackgroundRes(this.firstDivider, this.resources,
                ThemeResolver.resolve(ShareConstants.Colors.share_divider, nightMode));

        ToastUtils.setBackgroundRes(this.secondDivider, this.resources,
                ThemeResolver.resolve(ShareConstants.Colors.share_divider, nightMode));

        ToastUtils.setBackgroundRes(this.thirdDivider, this.resources,
                ThemeResolver.resolve(ShareConstants.Colors.share_divider, nightMode));

        // Each existing row adapter that is a ShareTargetAdapter is told to refresh its night
        // mode; rows without an adapter are skipped.
        if (this.firstRow != null)
        {
            RecyclerView.Adapter adapter = this.firstRow.getAdapter();
            if ((adapter != null) && ((adapter instanceof ShareTargetAdapter)))
                ((ShareTargetAdapter) adapter).refreshNightMode();
        }

        if (this.secondRow != null)
        {
            RecyclerView.Adapter adapter = this.secondRow.getAdapter();
            if ((adapter != null) && ((adapter instanceof ShareTargetAdapter)))
                ((ShareTargetAdapter) adapter).refreshNightMode();
        }

        if (this.thirdRow != null)
        {
            RecyclerView.Adapter adapter = this.thirdRow.getAdapter();
            if ((adapter != null) && ((adapter instanceof ShareTargetAdapter)))
                ((ShareTargetAdapter) adapter).refreshNightMode();
        }
    }

	@Override
	public boolean onItemClick(ShareItem shareItem, View clickItem, ShareDialog dialog)
	{
		boolean handled;
        // With no live activity or no callback, the click is reported unhandled and the dialog is
        // left open. keepOpen is still cleared so a stale markKeepOpen does not carry over to the
        // next click.
        if(!isActivityAlive() || (callback == null) )
        {
            handled = false;
            this.keepOpen = false;
            return handled;
        }


		/*交给回调处理点击事件*/
		handled = this.callback.onItemClick(shareItem, clickItem, this);
		// Set before dismiss so that dismiss does not report a cancel event for a dialog that was
		// used to share.
		this.shareCompleted = true;
		// The callback may call markKeepOpen while handling the click to keep the dialog. The flag
		// is cleared right after, so it covers only that one click.
		if (!this.keepOpen)
			dismiss();
        this.keepOpen = false;
		return handled;
	}

	protected int getLayoutId()
	{
		// onCreate inflates whatever this returns, so any replacement layout must contain the ids
		// onCreate looks up; cancel_btn is dereferenced without a null check.
		return ShareConstants.Layouts.share_dialog;
	}

	/**
	 * 设置图标样式，在创建adapter时传递下去
	 */
	public void setIconStyle(int iconStyle) {
		this.iconStyle = iconStyle;
	}

	protected void dismissIfShowing() {
		// Skips dismissal once the activity is gone.
		if (isActivityAlive())
			dismiss();
	}

	protected void applyTextShareLabel() {
		// Writes to the shared ShareAction.text value, so every user of that action sees the new
		// label, not only this dialog.
		ShareAction.text.textId = ShareConstants.Strings.share_text_label;
	}

	@Override
	public void dismiss() {

        /*未分享就关闭dialog时上报cancel事件*/
        if((!this.shareCompleted) && (this.activity != null) && (!StringUtils.isEmpty(this.eventName)) && (trackCancel))
		{
			// Reported under the name share_cancel_button whenever the dialog closes unshared,
			// whether by the button, a touch outside or any other dismiss path, unless trackCancel
			// is false.
			AdEventTracker.trackEvent(this.activity, this.eventName, "share_cancel_button", this.eventStartTime, this.eventEndTime, this.eventExtra);
		}
		// Stops icon loading, and cancelling the shared request helper drops pending requests
		// before the window goes away.
		if (this.imageLoader != null)
			this.imageLoader.stop();

		if (this.requestHelper != null)
			this.requestHelper.cancel();

		super.dismiss();
	}

	public void markKeepOpen() {
		// Meant to be called from the callback during onItemClick; onItemClick then skips dismiss
		// and clears the flag.
		this.keepOpen = true;
	}

	public void refreshNightMode() {
		// Re-themes only when the global night mode differs from the one last applied.
		boolean newNightMode = DialogFactory.isNightMode();
		if (newNightMode != nightMode)
			applyTheme(newNightMode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());

		// Touching outside closes the dialog through dismiss, so it also reports the cancel event.
		setCanceledOnTouchOutside(true);

		int dialogWidth = resources.getDimensionPixelSize(ShareConstants.Dimens.share_dialog_width);
		int dialogHeight = resources.getDimensionPixelSize(ShareConstants.Dimens.share_dialog_height);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		DisplayUtils.getSize(display, size);


		screenWidth = size.x;
		Window window = getWindow();


		/*大屏幕时以固定宽度居中显示，否则铺满宽度显示在底部*/
		if ((size.x > dialogWidth) && (size.y > dialogHeight) && MediaUtils.isSizeAtLeastMin(activity, size.x, size.y)) {
			window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			screenWidth = dialogWidth;
		} else {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
		}

		// Gravity 80 is Gravity.BOTTOM, so the dialog animation is set only for the bottom-docked
		// case.
		if (window.getAttributes().gravity == 80)
			window.setWindowAnimations(ShareConstants.Styles.share_dialog_anim);

        /** bind ID*/
		this.cancelButton = ((TextView)findViewById(ShareConstants.Ids.cancel_btn));
		this.firstRow = ((RecyclerView)findViewById(ShareConstants.Ids.first_row));
		this.secondRow = ((RecyclerView)findViewById(ShareConstants.Ids.second_row));
		this.thirdRow = ((RecyclerView)findViewById(ShareConstants.Ids.third_row));

		this.firstDivider = findViewById(ShareConstants.Ids.first_divider);
		this.secondDivider = findViewById(ShareConstants.Ids.second_divider);
		this.thirdDivider = findViewById(ShareConstants.Ids.third_divider);

        this.cancelButton.setOnClickListener(cancelClickListener);


		// Must exist before the image loader that takes it, and dismiss cancels it later.
		this.requestHelper = new TaskInfo();

		int itemSize = resources.getDimensionPixelSize(ShareConstants.Dimens.share_item_icon_size);

		// The loader shows the default icon until a bitmap arrives, and the transform scales each
		// icon to the icon size. It is created before bindSections because every row adapter
		// receives it.
		imageLoader = new ImageLoader(ShareConstants.Drawables.share_icon_default,
				this.requestHelper, new ShareImageLoader(activity.getApplicationContext()), itemSize, false,
				new ShareDialogImageTransform(this, itemSize, true, itemSize));


		// Runs after views, screenWidth and the loader are ready, since setupRow needs all three.
		bindSections();

        /** 根据当前夜间模式刷新主题*/
		refreshNightMode();
	}
}
