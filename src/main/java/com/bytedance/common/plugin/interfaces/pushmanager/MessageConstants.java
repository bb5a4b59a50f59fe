package com.bytedance.common.plugin.interfaces.pushmanager;

/** Holds the app's side of the push SDK. */
public class MessageConstants {

    private static volatile IMessageDepend sMessageDepend;

    public static void setIMessageDepend(IMessageDepend depend) {
        sMessageDepend = depend;
    }

    public static IMessageDepend getIMessageDepend() {
        return sMessageDepend;
    }
}
