/*
 * Shows an answer's thumbnails in a ThumbGridLayout, at most one of them. bind hides the grid in
 * displayMode 2 or when the answer has no thumbnails. Otherwise it hands the answer to the
 * RepeatingCard base and sizes the grid cells from the first image. The overridden hooks supply
 * the child count, inflate children with a ThumbViewHolder stored as their tag, and bind each
 * child from that tag.
 */
package com.ss.android.wenda.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.common.ThumbGridLayout;
import com.ss.android.presenter.card.RepeatingCard;
import com.ss.android.presenter.util.ViewInflater;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.resource.R;
import com.ss.android.wenda.model.Answer;

public class AnswerThumbGridCell extends RepeatingCard {

    private int displayMode;

    public AnswerThumbGridCell(int displayMode) {
        super();
        this.displayMode = displayMode;
    }

    @Override
    protected void bindChild(View cellView, int position, Object parent) {
        Answer containerData = (Answer) parent;
        ThumbViewHolder childHolder = (ThumbViewHolder) cellView.getTag();
        Image image = containerData.getThumbImageList().get(position);
        if (image.isLocal()) {
            int childWidth = ((ThumbGridLayout) getView()).getChildWidth();
            childHolder.thumbView.setImageWithSize(image, childWidth, childWidth);
        } else {
            childHolder.thumbView.setImage(image);
        }
        childHolder.gifBadge.setVisibility(image.isGif() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bind(Object data) {
        if (this.displayMode == 2) {
            getFinder().hide();
        } else if (data instanceof Answer) {
            Answer answerData = (Answer) data;
            // A null or empty list hides the grid; countItems reads the list without a null check,
            // so it assumes this guard has passed.
            if (answerData.getThumbImageList() == null || answerData.getThumbImageList().size() == 0) {
                getFinder().hide();
            } else {
                getFinder().show();
                super.bind(data);
                // The first image's width and height set the grid's cell size.
                Image representImage = answerData.getThumbImageList().get(0);
                ((ThumbGridLayout) getView()).setCellSize(representImage.width, representImage.height);
            }
        }
    }

    @Override
    protected int countItems(Object data) {
        Answer answer = (Answer) data;
        // 最多展示一张图
        int size = answer.getThumbImageList().size();
        // Caps the count at one: 3 thumbnails give 1, none give 0.
        size = size <=1 ? size : 1;
        return size;
    }

    @Override
    protected View createChild(ViewGroup parent) {
        View cellView = ViewInflater.inflate(parent, R.layout.answer_detail_thumb_cell);
        ThumbViewHolder viewHolder = new ThumbViewHolder(cellView);
        // The holder is stored as the view's tag so bindChild can recover its child views without
        // another lookup.
        cellView.setTag(viewHolder);
        return viewHolder.root;
    }

    class ThumbViewHolder {

        AsyncImageView thumbView;

        View gifBadge;

        View root;

        ThumbViewHolder(View rootView) {
            this.root = rootView;
            thumbView = (AsyncImageView) rootView.findViewById(R.id.wd_answer_detail_thumb);
            gifBadge = rootView.findViewById(R.id.imageViewGif);
        }
    }
}
