/*
 * Runnable that performs one category fetch for its request on the thread that runs it, posting
 * the result back.
 */
package com.ss.android.article.base.feature.category.manager;

class RefreshTask implements Runnable {
    final CategoryManager manager;
    final CategoryManager.RefreshRequest request;
    RefreshTask(CategoryManager manager, CategoryManager.RefreshRequest request) {
        this.manager = manager;
        this.request = request;
    }
    @Override
    public void run() {
        manager.fetchCategories(request);
    }
}
