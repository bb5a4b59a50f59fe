/*
 * Reaches the main ActivityThread handler by reflection and replaces its callback with
 * HandlerCallbackWrapper. The wrapper runs the original callback and lets the handler's own
 * handleMessage run when that callback does not claim the message. It turns four recognized kinds
 * of failure into a consumed message and rethrows any other throwable.
 */
package com.ss.android.newmedia.adbrowser;

import android.os.Handler;
import android.os.Message;

import com.bytedance.common.plugin.interfaces.pushmanager.classhandle.PushClassLoader;
import com.bytedance.common.utility.reflect.Reflector;

public class ActivityThreadHook {

    private static class HandlerCallbackWrapper implements Handler.Callback {

        public HandlerCallbackWrapper(Handler handler, Handler.Callback callback) {
            this.handler = handler;
            this.delegate = callback;
        }

        Handler handler;
        Handler.Callback delegate;

        /**
         * Returns true for any non-null throwable as soon as the VActivityManager class can be
         * loaded, whatever the throwable is; if forName fails, the result is false.
         */
        private boolean isVirtualAppException(Throwable ex) {
            try {
                if (ex != null && Class.forName("com.lody.virtual.client.local.VActivityManager") != null) {
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }
        private boolean isBadNotificationException(Throwable ex) {
            try {
                // RemoteServiceException is matched by class name because it is a hidden framework
                // class; a null message throws inside the try and gives false.
                if (ex != null && "android.app.RemoteServiceException".equals(ex.getClass().getName()) && ex.getMessage().trim().startsWith("Bad notification")) {
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }
        private boolean isPushClassNotFoundException(Throwable ex) {
            try {
                return ex != null && PushClassLoader.isMatchPushClassNotFound(ex);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }
        private boolean isKillPackageException(Throwable ex) {
            try {
                // Matches a SecurityException whose message contains "cannot kill pkg:" anywhere.
                if (ex != null && "java.lang.SecurityException".equals(ex.getClass().getName()) && ex.getMessage().trim().indexOf("cannot kill pkg:") != -1) {
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // A null message bypasses the recovery checks, so anything the delegate throws
            // propagates.
            if (msg == null) {
                return delegate == null ? false : delegate.handleMessage(msg);
            }
            try {
                // Returning true makes Handler.dispatchMessage skip its own handleMessage call, so
                // the wrapper calls it here itself when the original callback is absent or returns
                // false.
                boolean handled = delegate == null ? false : delegate.handleMessage(msg);
                if (!handled) {
                    if (handler != null) {
                        handler.handleMessage(msg);
                    }
                }
                return true;
            } catch (Throwable throwable) {
                if (isVirtualAppException(throwable)) {
                    return true;
                }
                if (isBadNotificationException(throwable)) {
                    return true;
                }
                if (isPushClassNotFoundException(throwable)) {
                    return true;
                }
                if (isKillPackageException(throwable)) {
                    return true;
                }
                throw throwable;
            }
        }
    }

    public static void installHandlerCallback() {
        try {
            // currentActivityThread, mH and mCallback are hidden framework members; any reflective
            // failure is printed and the callback is left as it was.
            Reflector mH = Reflector.forClass(Class.forName("android.app.ActivityThread")).invoke("currentActivityThread");
            if (mH != null) {
                Handler handler = (Handler) mH.getField("mH", Class.forName("android.app.ActivityThread$H")).get();
                if (handler != null) {
                    Reflector handlerDh = Reflector.forObject(handler);
                    Handler.Callback origin = (Handler.Callback) handlerDh.getField("mCallback", Handler.Callback.class).get();
                    // The original callback, possibly null, becomes the delegate so its behaviour
                    // still runs first.
                    handlerDh.setField("mCallback", new HandlerCallbackWrapper(handler, origin));
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
