package com.bytedance.common.plugin.interfaces.pushmanager;

/** The application as the push SDK sees it. */
public interface IMessageContext {
}
