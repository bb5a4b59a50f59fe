package com.ss.android.article.common.entity.state;

/**
 * How far the user got in one article (AppData.articleStateMap, by group id): read progress and
 * video duration only grow, visited and completed only turn on.
 */
public class CommentState {
    public final long id;
    public int maxProgress;
    public boolean visited;
    public int maxDuration;
    public boolean completed;

    public CommentState(long id) {
        this.id = id;
    }
}
