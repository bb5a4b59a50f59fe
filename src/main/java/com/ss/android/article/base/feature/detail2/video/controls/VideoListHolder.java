package com.ss.android.article.base.feature.detail2.video.controls;

import android.view.View;
import android.widget.ListView;

import com.ss.android.article.base.feature.detail2.comment.CommentListAdapter;
import com.ss.android.newmedia.adbrowser.AdStatusView;

/**
 * The views of a video page's list: the list with its comment adapter, the header part that
 * anchors ad impressions, the related "load more" entry and the list footer.
 */
public class VideoListHolder {
    public ListView listView;
    public CommentAdapter adapter;
    public View anchorView;
    public LoadMoreView loadMoreView;
    public AdStatusView footerHolder;
    public VideoDetailHeader header;
    public RelatedVideoController relatedController;
    public boolean loading;

    /**
     * The comment adapter of the video page; adapterReady is set once the user first scrolls.
     */
    public static class CommentAdapter {
        public final CommentListAdapter comments;
        public boolean adapterReady;

        public CommentAdapter(CommentListAdapter comments) {
            this.comments = comments;
        }

        public void notifyDataSetChanged() {
            comments.notifyDataSetChanged();
        }
    }

    /**
     * The related list's "load more" entry: usable only while playing inline is allowed.
     */
    public static class LoadMoreView {
        public final View view;

        public LoadMoreView(View view) {
            this.view = view;
        }

        public void setEnabledState(boolean enabled) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : 0.5f);
        }
    }
}
