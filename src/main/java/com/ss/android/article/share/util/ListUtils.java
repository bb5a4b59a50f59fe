/*
 * Wraps the given share items in a fixed-size list backed by the varargs array.
 */
package com.ss.android.article.share.util;

import com.ss.android.article.share.model.ShareItem;

import java.util.Arrays;
import java.util.List;

public class ListUtils {

    public static List<ShareItem> listOf(ShareItem... items) {
        return Arrays.asList(items);
    }
}
