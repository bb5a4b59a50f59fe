package com.bytedance.common.plugin.interfaces.pushmanager.classhandle;

/** Checks that the push SDK's classes load; throws when one does not. */
public class PushClassTest {

    private static final String[] PUSH_CLASSES = {
            "com.bytedance.common.plugin.interfaces.pushmanager.client.SsPushManager",
            "com.bytedance.common.plugin.interfaces.pushmanager.message.MessageReceiverService",
    };

    public static void testPushClass() throws ClassNotFoundException {
        for (String name : PUSH_CLASSES) {
            Class.forName(name);
        }
    }

    /** The same check; when strict, a missing class is an error, else it is ignored. */
    public static void testClass(boolean strict) {
        try {
            testPushClass();
        } catch (ClassNotFoundException e) {
            if (strict) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }
}
