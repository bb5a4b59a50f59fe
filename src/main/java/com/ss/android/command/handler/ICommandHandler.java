package com.ss.android.command.handler;

import org.json.JSONObject;

/**
 * Handles a command the server sends the app (a name, its time and its data).
 */
public interface ICommandHandler {
    void handleCommand(long timestamp, String command, JSONObject data);
}
