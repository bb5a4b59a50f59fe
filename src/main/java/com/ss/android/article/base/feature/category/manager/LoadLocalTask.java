/*
 * Runnable that performs CategoryManager's preference load on the thread that runs it.
 */
package com.ss.android.article.base.feature.category.manager;

class LoadLocalTask implements Runnable {
    final CategoryManager manager;
    LoadLocalTask(CategoryManager manager) {
        this.manager = manager;
    }
    @Override
    public void run() {
        manager.loadLocalData();
    }
}
