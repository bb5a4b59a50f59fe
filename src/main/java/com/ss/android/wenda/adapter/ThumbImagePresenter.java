/*
 * RepeatingCard that fills a ThumbGridLayout with the description's thumbnails. countItems gives
 * the number of children, createChild inflates an item and tags it with a ViewHolder, and
 * bindChild loads each image, sets the gif and long-image marks, and registers this card as click
 * handler. A tap opens ThumbPreviewActivity with the thumb and large image lists at the tapped
 * position. bind stores the question in a field because onClick needs it.
 */
package com.ss.android.wenda.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.common.ThumbGridLayout;
import com.ss.android.article.common.ThumbPreviewActivity;
import com.ss.android.article.common.image.ImageSizeUtils;
import com.ss.android.image.Image;
import com.ss.android.module.res.IdRes;
import com.ss.android.module.res.LayoutRes2;
import com.ss.android.presenter.card.RepeatingCard;
import com.ss.android.presenter.util.ViewInflater;
import com.ss.android.wenda.answerlist.WendaConfig;
import com.ss.android.wenda.model.Question;

public class ThumbImagePresenter extends RepeatingCard implements View.OnClickListener {
    /**
     * Set in bind when thumbnails exist, and read by onClick to open the preview.
     */
    private Question question;

    @Override
    public void bind(Object data) {
        if (data instanceof Question) {
            final Question question = (Question) data;
            // No description or no thumbnails hides the grid.
            if (question.mQuestionDesc == null || CollectionUtils.isEmpty(question.mQuestionDesc.mThumbImages)) {
                getFinder()
                        .hide();
            } else {
                this.question = question;
                // The grid is shown only when config allows inline pictures. Otherwise its
                // visibility stays as it was, and ImageLinkListener can show it after expansion.
                if (!CollectionUtils.isEmpty(question.mQuestionDesc.mThumbImages)
                        && WendaConfig.fromAppConfig().isBrowShowPicture()) {
                    getFinder()
                            .show();
                }
                super.bind(data);
                // One image sets single-image type 2 and sizes the cell from the image's own width
                // and height. Several images set the item height to MATCH_PARENT.
                if (question.mQuestionDesc.mThumbImages.size() == 1) {
                    final Image image = question.mQuestionDesc.mThumbImages.get(0);
                    ((ThumbGridLayout) getView()).setSingleImageUiType(2);
                    ((ThumbGridLayout) getView()).setCellSize(image.width, image.height);
                } else {
                    ((ThumbGridLayout) getView()).setItemHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }
    }

    @Override
    protected int countItems(Object data) {
        final Question question = (Question) data;
        // Returns zero for a missing description or an empty list, so no children are created.
        return (question.mQuestionDesc == null || CollectionUtils.isEmpty(question.mQuestionDesc.mThumbImages)) ?
                0 : question.mQuestionDesc.mThumbImages.size();
    }

    @Override
    protected View createChild(ViewGroup parent) {
        View itemView = ViewInflater.inflate(parent, LayoutRes2.thumb_item);
        ViewHolder vh = new ViewHolder(itemView);
        // The ViewHolder in the tag lets bindChild skip repeated findViewById lookups.
        itemView.setTag(vh);
        return vh.itemView;
    }

    @Override
    protected void bindChild(View view, int position, Object data) {
        final Question question = (Question) data;
        ViewHolder vh = (ViewHolder) view.getTag();
        final Image thumb = question.mQuestionDesc.mThumbImages.get(position);
        // Local images are requested as squares of the grid's child width, for example 300 by 300
        // when the child width is 300.
        if (thumb.isLocal()) {
            int width = ((ThumbGridLayout) getView()).getChildWidth();
            vh.imageView.setImageWithSize(thumb, width, width);
        } else {
            vh.imageView.setImage(thumb);
        }
        // The boxed position in the tag is how onClick knows which image was tapped.
        vh.imageView.setTag(position);
        vh.imageView.setOnClickListener(this);
        applyNightFilter(vh.imageView);
        vh.gifMark.setVisibility(thumb.isGif() ? View.VISIBLE : View.GONE);

        // images with an extreme aspect ratio are marked as long images
        float ratio = ImageSizeUtils.getRatio(
                new ImageSizeUtils.Size(thumb.width, thumb.height));
        // Ratios below 1/3 or above 3 show the long-image mark. For example, 0.25 shows it and 2.0
        // hides it.
        if (ratio < 0.33333333f || ratio > 3.0f) {
            vh.longImageMark.setVisibility(View.VISIBLE);
        } else {
            vh.longImageMark.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Reads back the Integer set in bindChild. Only image views registered there carry it.
        int position = (Integer) v.getTag();
        ThumbPreviewActivity.startFromThumb((NightModeAsyncImageView) v,
                question.mQuestionDesc.mThumbImages,
                question.mQuestionDesc.mLargeImages,
                position);
    }

    /**
     * Caches the three child views of one thumbnail item, looked up once when the item is created.
     */
    class ViewHolder {
        View itemView;
        NightModeAsyncImageView imageView;
        View gifMark;
        View longImageMark;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            this.imageView = (NightModeAsyncImageView) itemView.findViewById(IdRes.thumb_image);
            this.gifMark = itemView.findViewById(IdRes.gif_mark);
            this.longImageMark = itemView.findViewById(IdRes.long_image_mark);
        }
    }

    private void applyNightFilter(ImageView imageView) {
        // A gray filter is applied when AppData's isSystemDialogEnabled is true. Otherwise the
        // filter is cleared, so one set by an earlier bind of the same view does not remain.
        if (AppData.getInstance3().isSystemDialogEnabled()) {
            imageView.setColorFilter(MediaUtils.getGrayColorFilter());
        } else {
            imageView.setColorFilter(null);
        }
    }
}
