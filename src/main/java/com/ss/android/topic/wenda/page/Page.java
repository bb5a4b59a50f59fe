/*
 * Describes one page of a paged API response: its items and whether another page follows.
 */
package com.ss.android.topic.wenda.page;

import com.ss.android.article.common.http.ApiResponse;

import java.util.List;

public interface Page<MODEL> extends ApiResponse {
    public boolean hasMore();
    public List<MODEL> getItems();
}
