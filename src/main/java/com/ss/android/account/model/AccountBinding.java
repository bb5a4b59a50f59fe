/*
 * Holds one binding of a named user id to an article and a list of share platforms. The four
 * constructor values are fixed, and the remaining public fields are mutable state, several of
 * which start at -1 rather than 0.
 */
package com.ss.android.account.model;


import com.ss.android.article.base.feature.model.Article;
import java.util.List;

public class AccountBinding {
    public final String name;
    public final long userId;
    public final Article payload;
    public final List<SharePlatform> platforms;

    public int state;
    public String label;
    public int count;
    public int rank = -1;
    public int index = -1;
    public long timestamp;
    public int retryCount;
    public int offset = -1;
    public int limit = -1;
    public int position = -1;
    public String text;
    public boolean isChecked;
    public boolean isVisible;

    /**
     * Stores the given references as they are; the platforms list is not copied, so later changes
     * to that list show through this object.
     */
    public AccountBinding(String name, long userId, Article payload, List<SharePlatform> platforms) {
        this.name = name;
        this.userId = userId;
        this.payload = payload;
        this.platforms = platforms;
    }
}
