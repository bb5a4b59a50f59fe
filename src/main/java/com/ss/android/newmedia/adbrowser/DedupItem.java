package com.ss.android.newmedia.adbrowser;

/**
 * An item a list shows once: items with the same key are one, unless skipDedup says otherwise.
 */
public interface DedupItem {
    String getItemKey();

    boolean skipDedup();
}
