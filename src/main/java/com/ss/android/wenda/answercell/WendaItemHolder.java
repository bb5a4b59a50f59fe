/*
 * Holds the views of one question cell in a feed and binds a CellRef's question, optional answer
 * and images to them. Views come from bindViews on an item layout, or are shared from another
 * holder by copyViewsFrom. They must be set before bindData, since the theme and content steps use
 * them without null checks. bindData marks the holder dirty, sets the bottom divider, reapplies
 * colors only when night mode changed, then fills text, images and the click target;
 * onRefreshRequested clears that state again. Images are chosen in bindImages and parked in a view
 * tag, and refreshHeader moves them into their views, either at once or later when the shared
 * loading flag is set.
 */
package com.ss.android.wenda.answercell;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.constants.ScreenDimens;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.article.base.feature.feed.FeedCellStyleConfig;
import com.ss.android.article.base.feature.feed.FeedHeaderController;
import com.ss.android.article.base.feature.feed.FeedRefreshListener;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.utils.NightModeUtils;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.common.entity.wenda.WendaEntity;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.resource.R;
import com.ss.android.theme.NightModeHelper;
import com.ss.android.theme.ThemeResolver;

import java.util.concurrent.atomic.AtomicBoolean;

public class WendaItemHolder extends ActionBaseCell implements
        FeedHeaderController, FeedRefreshListener {

    protected Context context;

    public boolean nightMode = false; // 是否是夜间模式

    public CellRef cellItem; // 对应的cell数据

    /**
     * Read once per bindImages; true means images stay parked in tags instead of loading at bind
     * time.
     */
    private AtomicBoolean imageLoadingFlag; // 为true时延迟加载图片
    /**
     * True after a bind whose image loading was deferred, or after setHeaderVisible(true); reset
     * to false by an immediate load and by onRefreshRequested. isHeaderShown reports it.
     */
    private boolean imageLoaded = false;

    /**
     * Applied to the medium image only when both sizes are positive and the default image size is
     * not forced.
     */
    protected final int imageWidth;

    protected final int imageHeight;

    // ui元素
    private View clickableArea; // 可响应点击的view
    private TextView titleView; // 气泡标题
    private TextView countView;// 回答数
    private View answerBlock;// 有回答时展示
    private TextView answerAbstractView;// 回答摘要
    private TextView answerUserView;// 回答用户的名称
    private TextView answerDiggView;// 多少人赞同
    private AsyncImageView smallImage; // 小图
    private AsyncImageView mediumImage; // 中屏图
    private AsyncImageView largeImage; // 大屏图
    private View dividerTop;// 上级分割线
    private View dividerBottom;// 下级分割线
    private View divider; // 上分割线
    private View bottomDivider;
    /**
     * True from bindData until onRefreshRequested, so a second bind without an unbind can be
     * detected.
     */
    protected boolean dirty;

    protected AppData appSettings;

    /**
     * The loading flag is kept as given, so a change made to it through another reference affects
     * the next bindImages.
     */
    public WendaItemHolder(Context context, AtomicBoolean imageLoadingFlag, int imageWidth, int imageHeight) {
        this.context = context;
        this.imageLoadingFlag = imageLoadingFlag;
        appSettings = AppData.inst();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }


    /**
     * Returns the image parked on a view, but only for a visible view, so hidden image views are
     * never loaded by refreshHeader.
     */
    private Image getImageTag(ImageView imageView) {
        if (imageView == null || imageView.getVisibility() != View.VISIBLE) {
            return null;
        }
        Object tag = imageView.getTag(R.id.tag_image);
        if (tag != null && tag instanceof Image) {
            return (Image) tag;
        } else {
            return null;
        }
    }


    /**
     * Prepares the view for night mode, then parks the image for a later refreshHeader.
     */
    private void setImageTagged(ImageView imageView, Image image) {
        NightModeUtils.prepareImageView(imageView);
        setImageTag(imageView, image);
    }

    /**
     * Sets the priority of the three views. A large image is shown with an optional small one
     * beside it and the medium one hidden. Without a large image a small one is shown alone, and
     * only when both are absent is the medium image shown. Example: large empty, small [a], medium
     * [b] shows only the small view with a.
     */
    private void bindImages(WendaEntity.WendaExtra extra) {
        if (extra == null || extra.wenda_image == null) {
            ToastUtils.setViewVisibility(largeImage, View.GONE);
            ToastUtils.setViewVisibility(smallImage, View.GONE);
            ToastUtils.setViewVisibility(mediumImage, View.GONE);
            return;
        }
        boolean loading = imageLoadingFlag.get();
        WendaEntity.WendaImage wendaImage = extra.wenda_image;
        if (wendaImage.large_image_list == null || wendaImage.large_image_list.isEmpty()) {
            ToastUtils.setViewVisibility(largeImage, View.GONE);
            if (wendaImage.small_image_list == null || wendaImage.small_image_list.isEmpty()) {
                ToastUtils.setViewVisibility(smallImage, View.GONE);
                if (wendaImage.medium_image_list == null || wendaImage.medium_image_list.isEmpty()) {
                    ToastUtils.setViewVisibility(mediumImage, View.GONE);
                } else {
                    ToastUtils.setViewVisibility(mediumImage, View.VISIBLE);
                    ViewGroup.LayoutParams params = mediumImage.getLayoutParams();
                    // Otherwise the medium view falls back to ScreenDimens.actionBarHeight by
                    // ScreenDimens.gapSize.
                    if (imageWidth > 0 && imageHeight > 0 && !NightModeUtils.useDefaultImageSize(context)) {
                        params.width = imageWidth;
                        params.height = imageHeight;
                    } else {
                        params.width = ScreenDimens.actionBarHeight;
                        params.height = ScreenDimens.gapSize;
                    }
                    mediumImage.setLayoutParams(params);
                    setImageTagged(mediumImage, wendaImage.medium_image_list.get(0));
                }
            } else {
                ToastUtils.setViewVisibility(smallImage, View.VISIBLE);
                ToastUtils.setViewVisibility(mediumImage, View.GONE);
                setImageTagged(smallImage, wendaImage.small_image_list.get(0));
            }
        } else {
            ToastUtils.setViewVisibility(largeImage, View.VISIBLE);
            ToastUtils.setViewVisibility(mediumImage, View.GONE);
            setImageTagged(largeImage, wendaImage.large_image_list.get(0));
            if (wendaImage.small_image_list == null || wendaImage.small_image_list.isEmpty()) {
                ToastUtils.setViewVisibility(smallImage, View.GONE);
            } else {
                ToastUtils.setViewVisibility(smallImage, View.VISIBLE);
                setImageTagged(smallImage, wendaImage.small_image_list.get(0));
            }
        }
        // When loading is not deferred the tagged images are set now and imageLoaded stays false;
        // when deferred the tags remain for a later refreshHeader and imageLoaded becomes true.
        if (!loading) {// 立即加载图片
            refreshHeader();
            imageLoaded = false;
        } else {
            imageLoaded = true;
        }

    }

    /**
     * The tag is cleared after use so a repeated refreshHeader does not set the same image again.
     */
    private void loadImageFromTag(AsyncImageView imageView) {
        Image image = getImageTag(imageView);
        if (image != null) {
            imageView.setImage(image);
            imageView.setTag(R.id.tag_image, null);
        }
    }

    /**
     * Clears the night-mode image info as well as the drawable, so a recycled view keeps nothing
     * of the last item.
     */
    private void clearImage(ImageView imageView) {
        if (imageView != null) {
            NightModeUtils.setImageInfo(imageView, null);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * A non-null image enables the view and is stored under R.id.tag_image, where getImageTag
     * reads it.
     */
    private void setImageTag(ImageView imageView, Image image) {
        if (image == null) {
            imageView.setTag(null);
        } else if (null != imageView) {
            imageView.setEnabled(true);
            imageView.setTag(R.id.tag_image, image);
        }
    }


    @Override
    public boolean isHeaderShown() {
        return imageLoaded;
    }

    @Override
    public void refreshHeader() {
        loadImageFromTag(smallImage);
        loadImageFromTag(mediumImage);
        loadImageFromTag(largeImage);
    }

    /**
     * A null item leaves all view fields unchanged.
     */
    public void bindViews(View item) {
        if (item != null) {
            clickableArea = item.findViewById(R.id.item_layout);
            divider = item.findViewById(R.id.wd_sep_line);
            bottomDivider = item.findViewById(R.id.bottom_divider);
            titleView = (TextView) item.findViewById(R.id.wd_title_tv);
            countView = (TextView) item.findViewById(R.id.wd_desc_tv);
            answerAbstractView = (TextView) item.findViewById(R.id.wd_answer_abstract);
            answerUserView = (TextView) item.findViewById(R.id.wd_answer_user);
            answerDiggView = (TextView) item.findViewById(R.id.wd_answer_digg);
            smallImage = (AsyncImageView) item.findViewById(R.id.wd_image_small_scale);
            mediumImage = (AsyncImageView) item.findViewById(R.id.wd_image_medium_scale);
            largeImage = (AsyncImageView) item.findViewById(R.id.wd_image_large_scale);
            answerBlock = item.findViewById(R.id.wd_answer_abstract_block);
            dividerTop = item.findViewById(R.id.wd_top_sep_line);
            dividerBottom = item.findViewById(R.id.sep_line);
        }
    }

    public void bindData(CellRef cellItem, int index, int adapterSize) {
        if (cellItem != null) {
            if (dirty) { // 状态未重置，先解绑
                Logger.e("status dirty ! This should not occur !");
                onRefreshRequested();
            }

            dirty = true;

            this.cellItem = cellItem;
            // Example: index 4 in an adapter of size 5 is the last item, so the bottom divider is
            // hidden even for a cell that is not enabled.
            boolean needHideBottom = cellItem.enabled || index == adapterSize - 1; // enabled或为最后一个item时隐藏底部分割线
            ToastUtils.setViewVisibility(bottomDivider, needHideBottom ? View.GONE : View.VISIBLE);
            applyTheme();
            bindContent();
        }
    }

    /**
     * Shares the other holder's View objects rather than creating new ones, and takes its
     * nightMode so applyTheme repaints only if the mode has since changed.
     */
    public void copyStateFrom(WendaItemHolder wendaHolder) {
        this.nightMode = wendaHolder.nightMode;
        copyViewsFrom(wendaHolder);
    }

    protected void copyViewsFrom(WendaItemHolder wendaHolder) {
        clickableArea = wendaHolder.clickableArea;
        divider = wendaHolder.divider;
        bottomDivider = wendaHolder.bottomDivider;
        titleView = wendaHolder.titleView;
        countView = wendaHolder.countView;
        answerAbstractView = wendaHolder.answerAbstractView;
        answerUserView = wendaHolder.answerUserView;
        answerDiggView = wendaHolder.answerDiggView;
        smallImage = wendaHolder.smallImage;
        mediumImage = wendaHolder.mediumImage;
        largeImage = wendaHolder.largeImage;
        answerBlock = wendaHolder.answerBlock;
        dividerTop = wendaHolder.dividerTop;
        dividerBottom = wendaHolder.dividerBottom;

    }

    @Override
    public void setHeaderVisible(boolean visible) {
        imageLoaded = visible;
    }

    /**
     * 夜间模式样式
     */
    protected void applyTheme() {
        // Colors are repainted only when the stored mode differs from the current one, so repeated
        // binds in the same mode skip this work; every themed view must already be bound.
        if (nightMode != appSettings.isSystemDialogEnabled()) {
            nightMode = appSettings.isSystemDialogEnabled();
            NightModeHelper.applyNightMode(clickableArea, nightMode);
            divider.setBackgroundColor(
                    ThemeResolver.getColor(context, R.color.ssxinxian1_nightvariant,
                            nightMode));
            bottomDivider.setBackgroundColor(
                    ThemeResolver.getColor(context, R.color.ssxinxian1_nightvariant, nightMode));
            titleView.setTextColor(ThemeResolver.getColor(context, R.color.ssxinmian1_nightvariant, nightMode));
            countView.setTextColor(ThemeResolver.getColor(context, R.color.ssxinzi1_nightvariant, nightMode));
            answerAbstractView.setTextColor(
                    ThemeResolver.getColor(context, R.color.ssxinzi3_nightvariant, nightMode));
            answerUserView.setTextColor(
                    ThemeResolver.getColor(context, R.color.ssxinzi3_nightvariant, nightMode));
            answerDiggView.setTextColor(
                    ThemeResolver.getColor(context, R.color.ssxinzi3_nightvariant, nightMode));
            dividerTop.setBackgroundColor(
                    ThemeResolver.getColor(context, R.color.ssxinxian3_nightvariant,
                            nightMode));
            dividerBottom.setBackgroundColor(
                    ThemeResolver.getColor(context, R.color.ssxinxian3_nightvariant,
                            nightMode));
            if (smallImage instanceof NightModeAsyncImageView){
                ((NightModeAsyncImageView) smallImage).applyNightMode(nightMode);
            }
            if (mediumImage instanceof NightModeAsyncImageView){
                ((NightModeAsyncImageView) mediumImage).applyNightMode(nightMode);
            }
            if (largeImage instanceof NightModeAsyncImageView){
                ((NightModeAsyncImageView) largeImage).applyNightMode(nightMode);
            }
        }
    }

    /**
     * 主要设置基础信息，初始化各种listener
     */
    protected void bindContent() {
        nightMode = appSettings.isSystemDialogEnabled();
        // A cell with no wenda entity leaves the views as they are.
        if (cellItem != null && cellItem.wendaEntity != null && cellItem != null) {
            WendaEntity.Question question = cellItem.wendaEntity.question;
            if (question != null) {// 基础信息
                titleView.setText(question.title);
                // The shown count is nice plus normal answers; for example 2 and 5 give 7.
                countView.setText(context.getString(R.string.wd_answer_count,
                        question.nice_ans_count + question.normal_ans_count));
            }

            WendaEntity.Answer answer = cellItem.wendaEntity.answer;
            WendaEntity.WendaExtra extra = cellItem.wendaEntity.extra;
            // The answer block appears only when an answer exists and extra asks for it.
            if (answer != null && extra != null && extra.show_answer) {// 回答信息
                answerAbstractView.setText(answer.abstra);
                answerUserView.setText(answer.uname);
                answerDiggView.setText(context.getString(R.string.wd_digg_count,
                        answer.digg_count));
                ToastUtils.setViewVisibility(answerBlock, View.VISIBLE);
            } else {
                ToastUtils.setViewVisibility(answerBlock, View.GONE);
            }

            // Runs after the answer block's visibility is set, because applyTextSizes resizes only
            // visible views.
            applyTextSizes();

            // Images are bound before the line limits below, which depend on which image views
            // ended up visible.
            bindImages(extra);

            // A visible medium image allows a third title line; otherwise two.
            if (ToastUtils.isViewVisible(mediumImage)) { // 处理表题行数
                ToastUtils.setMaxLines(titleView, 3);
            } else {
                ToastUtils.setMaxLines(titleView, 2);
            }

            if (extra != null) {
                if (extra.show_answer) {
                    // A visible small image allows three abstract lines, otherwise two; the limit
                    // is left alone when the answer is not shown.
                    if (ToastUtils.isViewVisible(smallImage)) {// 处理摘要行数
                        ToastUtils.setMaxLines(answerAbstractView, 3);
                    } else {
                        ToastUtils.setMaxLines(answerAbstractView, 2);
                    }
                }

                String schema = extra.schema;
                // Without a schema in extra, a list schema is built from the question id; if
                // question is also null the schema stays empty and clicks do nothing.
                if (TextUtils.isEmpty(schema) && question != null) {
                    UrlBuilder urlBuilderSchema = new UrlBuilder("sslocal://wenda_list");
                    urlBuilderSchema.addParam("qid", question.qid);
                    schema = urlBuilderSchema.build();
                }
                // create schema listener
                if (schemaClickListener == null) {
                    // One listener is created per holder and afterwards only given new schemas.
                    schemaClickListener = new SchemaClickListener(context, schema);
                } else {
                    schemaClickListener.setSchema(schema);
                }
            } else if (schemaClickListener != null) {
                // Clearing the schema makes the kept listener ignore clicks for a cell that has no
                // extra.
                schemaClickListener.setSchema(null);
            }

            // When extra is null, the kept listener (or null) is attached with no schema.
            clickableArea.setOnClickListener(schemaClickListener);
        }
    }

    private SchemaClickListener schemaClickListener;

    protected void applyTextSizes() {
        if (appSettings != null) {
            int fontSizePref = appSettings.getFontSizeMode();
            // A font mode outside 0 to 3 is reset to 0; for example 5 becomes 0. It indexes
            // ApiUrls.fontSizeTable1 and fontSizeTable11.
            if (fontSizePref < 0 || fontSizePref > 3) {
                fontSizePref = 0;
            }
            FeedCellStyleConfig.applyTextSize(titleView,
                    ApiUrls.fontSizeTable1[fontSizePref]);
            // Only visible text views are resized, so this must run after visibility is decided.
            if (ToastUtils.isViewVisible(countView)) {
                countView.setTextSize(ApiUrls.fontSizeTable11[fontSizePref]);
            }

            if (ToastUtils.isViewVisible(answerBlock)) {
                if (ToastUtils.isViewVisible(answerAbstractView)) {
                    answerAbstractView.setTextSize(ApiUrls.fontSizeTable11[fontSizePref]);
                }
                if (ToastUtils.isViewVisible(answerUserView)) {
                    answerUserView.setTextSize(ApiUrls.fontSizeTable11[fontSizePref]);
                }
                if (ToastUtils.isViewVisible(answerDiggView)) {
                    answerDiggView.setTextSize(ApiUrls.fontSizeTable11[fontSizePref]);

                }
            }
        }
    }

    @Override
    public void onRefreshRequested() {
        dirty =false;
        imageLoaded = false;
        if (clickableArea != null) {
            clickableArea.setOnClickListener(null);
        }
        clearImage(smallImage);
        clearImage(mediumImage);
        clearImage(largeImage);
    }

    /**
     * Static, so it holds only the context and schema it is given, not the holder.
     */
    public static class SchemaClickListener implements View.OnClickListener {
        String schema;
        Context context;

        public SchemaClickListener(Context context, String schema) {
            this.context = context;
            this.schema = schema;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

        @Override
        public void onClick(View v) {
            // A null or empty schema makes the click a no-op.
            if (!TextUtils.isEmpty(schema)) {
                AdsAppBaseActivity.openUrl(context, schema, null);
            }
        }
    }


}
