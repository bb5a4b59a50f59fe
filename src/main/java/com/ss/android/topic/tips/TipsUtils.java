/*
 * Shows and removes tip overlays over an anchor view. Showing a tip wraps the anchor in a
 * TipsContainer that takes the anchor's slot. Each tip is a sibling child of that container,
 * identified by its TipsType ordinal. Removing a tip recomputes whether the anchor stays hidden.
 * Once the container holds only the anchor, the anchor is put back where the container was.
 */
package com.ss.android.topic.tips;

import android.view.View;
import android.view.ViewGroup;

public class TipsUtils {
    public static View show(View anchor, TipsType type) {
        TipsView tips = type.createTips(anchor.getContext());
        // The type's ordinal becomes the tip's view id, which lets hide find the tip again. The
        // result is null when the anchor has no parent, because attachToView returns null in that
        // case.
        return tips == null ? null : tips.attachToView(anchor, type.ordinal());
    }

    static View findChildById(ViewGroup parent, int id) {
        int count = parent.getChildCount();
        View child;
        for (int i = 0; i < count; ++i) {
            child = parent.getChildAt(i);
            if (child.getId() == id) {
                return child;
            }
        }
        return null;
    }

    private static void hideByIndex(View anchor, int id) {
        ViewGroup parent = (ViewGroup) anchor.getParent();
        if (parent instanceof TipsContainer) {
            // Nothing happens unless the anchor is already wrapped in a TipsContainer. If no child
            // carries this id, null is passed on as the tips view.
            removeTips(anchor, findChildById(parent, id));
        }
    }

    public static void removeTips(View anchor, View tipsView) {
        ViewGroup parent = (ViewGroup) anchor.getParent();
        if (parent instanceof TipsContainer) {
            parent.removeView(tipsView);

            boolean hideAnchor = false;
            // Only children whose tag is a TipsView count as tips, so the anchor and untagged
            // children are skipped. The anchor stays INVISIBLE if any remaining tip has hideAnchor
            // set.
            for (int i = 0; i < parent.getChildCount(); ++i) {
                Object tag = parent.getChildAt(i).getTag();
                TipsView tips = tag instanceof TipsView ? (TipsView) tag : null;
                if (tips == null) {
                    continue;
                }
                hideAnchor = hideAnchor || tips.hideAnchor;
                if (hideAnchor) {
                    break;
                }
            }

            anchor.setVisibility(hideAnchor ? View.INVISIBLE : View.VISIBLE);
            // A single remaining child is the anchor alone, so the container is unwrapped.
            if (parent.getChildCount() == 1) {
                replaceWithView(parent, anchor);
            }
        }
    }

    public static void hide(View anchor, TipsType... types) {
        if (anchor == null || types == null || types.length == 0) {
            return;
        }
        for (TipsType type : types) {
            hideByIndex(anchor, type.ordinal());
        }
    }

    /**
     * Puts child at holder's index with holder's layout params. This undoes the wrapping done in
     * TipsView.attachToView.
     */
    private static void replaceWithView(ViewGroup holder, View child) {
        ViewGroup parent = (ViewGroup) holder.getParent();
        ViewGroup.LayoutParams params = holder.getLayoutParams();

        int index = parent.indexOfChild(holder);
        parent.removeViewAt(index);
        // Android throws if a view that still has a parent is added elsewhere, so child is
        // detached from the container first.
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        parent.addView(child, index, params);
    }
}
