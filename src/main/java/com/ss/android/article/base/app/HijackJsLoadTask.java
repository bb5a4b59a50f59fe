/*
 * Reads the detect script text from a file path on a request dispatcher thread and hands it to the
 * HijackJsHandler. It tags the text with the handler's current savedZipMd5, so
 * loadHijackJsIfNeeded can tell when the cached text is stale.
 */
package com.ss.android.article.base.app;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.dispatcher.BaseRequest;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.article.base.imageutil.FileUtils2;

class HijackJsLoadTask extends BaseRequest {

    final JsResourceManager.HijackJsHandler handler;
    final String path;

    HijackJsLoadTask(JsResourceManager.HijackJsHandler handler, String name, IRequest.Priority priority, String path) {
        super(name, priority);
        this.handler = handler;
        this.path = path;
    }
    
    @Override
    public void run() {
        super.run();
        try {
            if (Logger.debug()) {
                Logger.d("hijack", "LoadHijackJsThread start");
            }
            String content = FileUtils2.readText(path);
            synchronized (this) {
                handler.content = content;
                handler.contentMd5 = handler.savedZipMd5;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reset even when reading fails, so loadHijackJsIfNeeded can start another load.
        handler.loading.getAndSet(false);
    }
}
