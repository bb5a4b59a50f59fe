/*
 * Holds plain option objects for the image, the text and the button, and one factory method that
 * hands them to a new NoDataView, hides it and attaches it to the parent when it can. Each build
 * helper fills only the fields it takes; the rest keep their defaults.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the NoDataView shown in place of an empty or failed list, from what it shows: an
 * image, a title and an optional button.
 */
public class NoDataViewFactory {

    public enum ImgType {
        NOT_NETWORK, NOT_ARTICLE, DELETE_ARTICLE, NOT_FAVORITE, NOT_BLACKLIST, NOT_LOCATION, NOT_FOUND
    }

    public static class ImgOption {
        public ImgType imgType;
        /**
         * Stays -1 unless given to the two-argument build; width and height stay 0 unless they are
         * set directly.
         */
        public int topMargin = -1;
        public int width;
        public int height;

        public static ImgOption build(ImgType imgType) {
            ImgOption option = new ImgOption();
            option.imgType = imgType;
            return option;
        }

        public static ImgOption build(ImgType imgType, int topMargin) {
            ImgOption option = build(imgType);
            option.topMargin = topMargin;
            return option;
        }
    }

    public static class TextOption {
        public String title;
        /**
         * build sets only the title; description stays null unless it is assigned.
         */
        public String description;

        public static TextOption build(String title) {
            TextOption option = new TextOption();
            option.title = title;
            return option;
        }
    }

    public static class ButtonAction {
        public final String text;
        public final View.OnClickListener onClickListener;

        public ButtonAction(String text, View.OnClickListener onClickListener) {
            this.text = text;
            this.onClickListener = onClickListener;
        }
    }

    public static class ButtonOption {
        public ButtonAction action;
        /**
         * Stays -1 unless assigned; build sets only the action.
         */
        public int topMargin = -1;

        public static ButtonOption build(ButtonAction action) {
            ButtonOption option = new ButtonOption();
            option.action = action;
            return option;
        }
    }

    /**
     * The view is added to parent when that is a ViewGroup, filling it, and starts hidden.
     */
    public static NoDataView createView(Context context, View parent, ImgOption imgOption, TextOption textOption,
            ButtonOption buttonOption) {
        NoDataView view = new NoDataView(context);
        // The options are passed in button, image, text order, unlike the order of this method's
        // own parameters.
        view.setOptions(buttonOption, imgOption, textOption);
        view.setVisibility(View.GONE);
        // Any other parent, null included, leaves the view unattached, so the caller must add it
        // and make it visible.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }
}
