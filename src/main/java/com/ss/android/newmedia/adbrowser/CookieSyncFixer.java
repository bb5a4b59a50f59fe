/*
 * On Android 4.4, reflection patches the WebView cookie sync manager's internal handler. If
 * handling a message fails with an UnsatisfiedLinkError anywhere in its cause chain, the message
 * is dropped and the error does not propagate. SafeHandlerCallback is installed as the handler's
 * callback: it runs the previous callback first, then the handler itself, and filters what they
 * throw.
 */
package com.ss.android.newmedia.adbrowser;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieSyncManager;

import com.bytedance.common.utility.reflect.Reflector;


public class CookieSyncFixer {
    // On API 19, wraps the CookieSyncManager handler's callback so that UnsatisfiedLinkError is swallowed.
    public static void fixWebViewHandler() {
        try {
            // Other API levels are left untouched.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Reflector receiver = Reflector.wrap(CookieSyncManager.getInstance());
                if (receiver != null) {
                    Reflector field = receiver.field("mHandler", Class.forName("android.os.Handler"));
                    Handler handler = (Handler) field.get();
                    if (handler != null) {
                        Reflector handlerReceiver = Reflector.wrap(handler);
                        Reflector callbackField = handlerReceiver.field("mCallback", Handler.Callback.class);
                        Handler.Callback callback = (Handler.Callback) callbackField.get();
                        // The previous callback is kept inside the wrapper so its handling still
                        // runs first.
                        handlerReceiver.set("mCallback", new SafeHandlerCallback(handler, callback));
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure, such as a missing field, is only printed; since the swap is the last
            // step, the handler then keeps its original callback.
            t.printStackTrace();
        }
    }

    private static class SafeHandlerCallback implements Handler.Callback {
        Handler.Callback callback;
        Handler handler;

        public SafeHandlerCallback(Handler h, Handler.Callback c) {
            handler = h;
            callback = c;
        }

        // Walks at most about 20 causes looking for an UnsatisfiedLinkError.
        private boolean isUnsatisfiedLink(Throwable tr) {
            if (tr != null) {
                int depth = 0;
                while (tr != null) {
                    try {
                        if (tr instanceof UnsatisfiedLinkError) {
                            return true;
                        }
                        // The throwable and its causes through depth 21, 22 in all, are checked
                        // before giving up; the cap also stops a cause chain that loops.
                        if (depth > 20) {
                            break;
                        }
                        tr = tr.getCause();
                        ++depth;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return false;
                    }
                }
            }
            return false;
        }

        public boolean handleMessage(Message msg) {
            if (msg == null) {
                // A null message skips both the exception filter and the direct handler call.
                return callback != null && callback.handleMessage(msg);
            }

            try {
                if (callback != null && callback.handleMessage(msg)) {
                    return true;
                }
                if(handler != null)
                    handler.handleMessage(msg);
                // The handler is called directly and true is returned, so Handler.dispatchMessage
                // does not call handleMessage a second time.
                return true;
            } catch (Throwable tr) {
                if (isUnsatisfiedLink(tr)) {
                    return true;
                }
                // Any other throwable is rethrown unchanged.
                throw tr;
            }
        }
    }
}
