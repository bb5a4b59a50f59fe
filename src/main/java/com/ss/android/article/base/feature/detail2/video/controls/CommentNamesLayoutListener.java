/*
 * Fills the header's tag text with a list of distinct media names taken from action records, once
 * the view has been laid out and its width is known. The listener removes itself on its first call
 * so it runs once. It measures each candidate string with the tag text's paint through the format
 * pattern, then sets the text and reports the media ids shown in a tracking event.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.os.Build;
import android.text.TextPaint;
import android.view.ViewTreeObserver;

import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.common.event.AdEventTracker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class CommentNamesLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VideoDetailHeader videoDetail;
    final List items;
    final String format;

    CommentNamesLayoutListener(VideoDetailHeader host, List items, String s) {
        this.videoDetail = host;
        this.items = items;
        this.format = s;
    }

    @Override
    public void onGlobalLayout() {
        // Jelly Bean added removeOnGlobalLayoutListener; older releases only have the deprecated
        // removeGlobalOnLayoutListener spelling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.videoDetail.tagText.getViewTreeObserver().removeOnGlobalLayoutListener(
                    this);
        } else {
            this.videoDetail.tagText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        final TextPaint paint = this.videoDetail.tagText.getPaint();
        Iterator it = this.items.iterator();
        StringBuilder names = new StringBuilder();
        StringBuilder mediaIds = new StringBuilder();
        // Holds media ids already seen, so a media that appears in several records is listed once.
        Set idSet = new HashSet();
        // Join distinct media names while they fit in one line; if even the first does not fit, truncate it
        while (it.hasNext()) {
            ActionRecord record = (ActionRecord) it.next();
            if (!idSet.contains(record.mediaId)) {
                idSet.add(record.mediaId);
                String name2 = record.mediaName;
                int width = this.videoDetail.tagText.getWidth();
                // For example, with "A" kept and "B" next, the measured text is the format applied
                // to "A、B"; if that is wider than the view, the loop stops and "B" and every later
                // record are left out.
                if (!(paint.measureText(String.format(this.format, names.toString()
                        + "、" + name2)) > width)) {
                    if (names.length() > 0) {
                        names.append("、");
                    }
                    names.append(name2);
                    if (mediaIds.length() > 0) {
                        mediaIds.append(",");
                    }
                    mediaIds.append(record.mediaId);
                } else {
                    int lenth = name2.length();
                    if (names.length() == 0) {
                        // A name that overflows after others were kept is dropped instead, and the
                        // break ends the scan in both cases.
                        while (paint.measureText(
                                String.format(this.format, name2.substring(0, lenth)
                                         + "...")) > width) {
                            lenth--;
                        }
                        names.append(name2.substring(0, lenth));
                        names.append("...");
                        mediaIds.append(record.mediaId);
                    }
                    break;
                }
            }
        }
        this.videoDetail.tagText.setText(String.format(this.format, names.toString()));
        // media_ids holds the comma-joined ids of the names actually shown, including a truncated
        // first one.
        JSONObject params = new JSONObject();
        try {
            params.put("media_ids", mediaIds.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventTracker.onEventWithExtra(this.videoDetail.context, "video", "show_zz_comment", this.videoDetail.article.groupId, this.videoDetail.article.itemId, params);
    }
}
