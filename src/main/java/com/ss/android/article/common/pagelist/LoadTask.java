/*
 * Background runnable that calls the owner's loadData with its call and always posts a result,
 * which is null on cancellation or on any exception.
 */
package com.ss.android.article.common.pagelist;

class LoadTask implements Runnable {
    final PageListLoader owner;

    LoadTask(PageListLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A cancelled call posts null and loadData is skipped.
        if (this.owner.call.isCanceled()) {
            this.owner.postResult(null);
            return;
        }
        Object data;
        try {
            data = this.owner.loadData(this.owner.call);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.owner.postResult(null);
            return;
        } catch (Throwable th) {
            this.owner.postResult(null);
            throw th;
        }
        this.owner.postResult(data);
    }
}
