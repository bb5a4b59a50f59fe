package com.ss.android.newmedia.message.dialog;

/**
 * Message-bus event: the activity in front paused, so a push float dialog over it goes away.
 */
public class CommentDialog {
}
