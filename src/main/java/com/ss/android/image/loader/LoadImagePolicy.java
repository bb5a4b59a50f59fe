package com.ss.android.image.loader;

/**
 * When a loader may fetch images from the network: ALWAYS, or NEVER (only images already cached
 * are shown, as when the user saves mobile data).
 */
public enum LoadImagePolicy {
    ALWAYS,
    NEVER
}
