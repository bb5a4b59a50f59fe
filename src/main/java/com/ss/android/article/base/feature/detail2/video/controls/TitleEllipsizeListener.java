/*
 * Adds an icon to the end of the video title just before it is drawn, once its line count is
 * known. The listener removes itself so the work happens once. A one-line title simply gets the
 * icon, while a longer title whose second line lacks room is cut and ended with an ellipsis first.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.resources.constants.ToastMessages;

class TitleEllipsizeListener implements ViewTreeObserver.OnPreDrawListener {
    final VideoDetailHeader videoDetail;

    TitleEllipsizeListener(VideoDetailHeader host) {
        this.videoDetail = host;
    }

    @Override
    public boolean onPreDraw() {
        // With no article the listener stays registered, and this check repeats on each pre-draw.
        if (this.videoDetail.article != null) {
            this.videoDetail.titleText.getViewTreeObserver().removeOnPreDrawListener(this);
            if (this.videoDetail.titleText.getLineCount() == 1) {
                this.videoDetail.titleText.setText(this.videoDetail.createTitleWithIcon(
                        this.videoDetail.article.title, ToastMessages.title_icon));
            } else {
                try {
                    Drawable icon = this.videoDetail.context.getResources()
                        .getDrawable(ToastMessages.title_icon);
                    // endLine is the character count of the second line plus one; multiplied by
                    // the text size, it estimates that line's width at about one text size per
                    // character.
                    int endLine = 1 + this.videoDetail.titleText.getLayout().getLineEnd(1) - this.videoDetail.titleText.getLayout()
                                                                                                                       .getLineStart(1);
                    float textSize = this.videoDetail.titleText.getTextSize();
                    float remain = this.videoDetail.titleText.getWidth() - endLine * textSize;
                    // The icon needs its intrinsic width plus 6dp of spacing.
                    float iconWidth = icon.getIntrinsicWidth() + ToastUtils
                                                                              .dpToPx(this.videoDetail.context, 6.0F);
                    // Not enough room on the second line for the icon: cut the text and add an ellipsis
                    if (remain < iconWidth) {
                        String text = this.videoDetail.titleText.getText().toString();
                        Paint paint=new Paint();
                        int width = this.videoDetail.titleText.getWidth()
                                - this.videoDetail.titleText.getPaddingLeft() - this
                                .videoDetail.titleText.getPaddingRight();
                        int offset = 0;
                        // Counts how many character cells fit beside the icon and the ellipsis
                        // within the padded width, capped at endLine.
                        while (offset < endLine) {
                            if (offset * textSize + iconWidth + paint.measureText(
                                    Character.toString('…')) < width) {
                                offset++;
                            } else {
                                break;
                            }
                        }
                        // The cut keeps the whole first line and offset - 2 characters of the
                        // next; for example, a first line ending at 20 with offset 10 keeps 28
                        // characters.
                        text = text.substring(0, (offset - 2) + this
                                .videoDetail.titleText.getLayout().getLineEnd(0))
                         + Character.toString('…');
                        this.videoDetail.titleText.setText(this.videoDetail.createTitleWithIcon(text,
                                ToastMessages.title_icon));
                    } else {
                        this.videoDetail.titleText.setText(this.videoDetail.createTitleWithIcon(
                                this.videoDetail.article.title, ToastMessages.title_icon));
                    }
                } catch (Exception e) {
                    // Failures are logged and leave the title as it was, without the icon.
                    Logger.logException(e);
                }
            }
        }
        return true;
    }
}
