package com.ss.android.article.base.feature.video;

/**
 * The view of the video player (MediaViewLayout is it); its options are chosen with CtrlFlag.
 */
public interface IMediaViewLayout {

    enum CtrlFlag {
        alwayShowBackBtn, alwayShowMediaView, fixedSize, hideCloseBtn
    }
}
