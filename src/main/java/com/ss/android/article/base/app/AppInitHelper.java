package com.ss.android.article.base.app;

/**
 * The article app's part of AppData's first initialisation, before the base data loads. The lite
 * app has nothing of its own to prepare there.
 */
class AppInitHelper {
    static void init() {
    }
}
