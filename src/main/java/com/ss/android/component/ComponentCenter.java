/*
 * Holds the single app-wide list of server-command handlers, added through register.
 */
package com.ss.android.component;

import com.ss.android.command.handler.ICommandHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the app that act on server commands.
 */
public class ComponentCenter {
    private static final ComponentCenter sInstance = new ComponentCenter();
    /**
     * Guarded by this object's lock through the synchronized register.
     */
    private final List<ICommandHandler> handlers = new ArrayList<>();

    public static ComponentCenter getInstance() {
        return sInstance;
    }

    public synchronized void register(ICommandHandler handler) {
        // Null and any handler equal to one already registered are ignored.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }
}
