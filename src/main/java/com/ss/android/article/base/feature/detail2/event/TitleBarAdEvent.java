/*
 * Event carrying a title-bar ad event id, page-type flags and an optional ad card. The two shorter
 * constructors both delegate to the three-argument one.
 */
package com.ss.android.article.base.feature.detail2.event;

import com.ss.android.article.base.feature.detail.model.ImageSizeCard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 和顶部navBar有关广告EVENT
 */
public class TitleBarAdEvent {

    /**
     * Source-retention marker annotations tag the int fields for tooling only and leave nothing at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TITLE_BAR_EVENT_ID {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TITLE_BAR_PAGE_TYPE {
    }

    public @TITLE_BAR_EVENT_ID int type;
    public @TITLE_BAR_PAGE_TYPE int flags;

    /**
     * 顶部ad model
     */
    public ImageSizeCard model;

    public TitleBarAdEvent(@TITLE_BAR_EVENT_ID int type,
                           @TITLE_BAR_PAGE_TYPE int flags) {
        // With no card given, model stays null.
        this(type, null, flags);
    }

    public TitleBarAdEvent(@TITLE_BAR_EVENT_ID int type, ImageSizeCard model) {
        // Flags default to 0 when only a card is given.
        this(type, model, 0);
    }

    public TitleBarAdEvent(@TITLE_BAR_EVENT_ID int type, ImageSizeCard model, @TITLE_BAR_PAGE_TYPE int flags) {
        this.type = type;
        this.model = model;
        this.flags = flags;
    }
}
