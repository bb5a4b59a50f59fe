/*
 * Wraps one inflated tip layout and attaches it over an anchor view. attachToView either reuses
 * the anchor's existing TipsContainer or inserts a new one in the anchor's place. attachInGroup
 * then places the anchor and the tip inside that container, so the tip sits on top. The view's tag
 * points back to this object, so TipsUtils can read hideAnchor when tips are removed.
 */
package com.ss.android.topic.tips;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.presenter.util.ViewInflater;

public class TipsView {
    public final View tipsView;
    public final boolean hideAnchor;
    View anchor;

    public final FrameLayout.LayoutParams tipsLayoutParams;

    /**
     * By default the anchor is hidden while this tip is shown.
     */
    public TipsView(Context context, int layout) {
        this(context, layout, true);
    }

    public TipsView(Context context, int layout, boolean hideAnchor) {
        this(ViewInflater.inflate(new FrameLayout(context), layout), hideAnchor);
    }

    public TipsView(View tipsView, boolean hideAnchor) {
        this.hideAnchor = hideAnchor;
        this.tipsView = tipsView;
        // TipsUtils.removeTips reads this tag to tell tips from other children and to read
        // hideAnchor.
        tipsView.setTag(this);
        ViewGroup.LayoutParams originalLayoutParams = tipsView.getLayoutParams();
        // Layout params already of the FrameLayout kind are kept. Anything else, including none at
        // all, becomes MATCH_PARENT in both directions.
        if (originalLayoutParams instanceof FrameLayout.LayoutParams) {
            tipsLayoutParams = (FrameLayout.LayoutParams) originalLayoutParams;
        } else {
            tipsLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }
    }

    private View attachInGroup(View view, ViewGroup group, int id) {
        // A tip with the same id is already in the group, so it is brought to the front instead of
        // being added twice. Showing the same type twice therefore leaves one tip view.
        View existedTips = TipsUtils.findChildById(group, id);
        if (existedTips != null) {
            existedTips.bringToFront();
            return existedTips;
        }

        tipsView.setId(id);
        FrameLayout.LayoutParams anchorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        if (hideAnchor) {
            view.setVisibility(View.INVISIBLE);
        }
        // A newly created container does not yet hold the anchor, so the anchor is added here. In
        // an existing container only its params are reset to fill the container.
        if (group.indexOfChild(view) == -1) {
            group.addView(view, anchorParams);
        } else {
            view.setLayoutParams(anchorParams);
        }
        // Added after the anchor, the tip is drawn above it.
        group.addView(tipsView, tipsLayoutParams);
        return tipsView;
    }

    public View attachToView(View view, int id) {
        this.anchor = view;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return null;
        } else if (parent instanceof TipsContainer) {
            return attachInGroup(view, parent, id);
        }

        // The container takes the anchor's index and layout params in the parent. Removing the
        // anchor there frees it to be added into the container.
        TipsContainer holder = new TipsContainer(view.getContext());
        ViewGroup.LayoutParams holderParams = view.getLayoutParams();
        int index = parent.indexOfChild(view);
        parent.removeViewAt(index);
        parent.addView(holder, index, holderParams);

        Drawable background = view.getBackground();
        // The anchor's background is also applied to the new container.
        if (background != null) {
            MediaUtils.setBackground(holder, background);
        }

        return attachInGroup(view, holder, id);
    }
}
