/*
 * Supplies the app version name and codes for report headers.
 */
package com.bytedance.article.common.metrics;

public interface VersionInfoProvider {
    String getAppVersion();

    int getVersionCode();

    int getUpdateVersionCode();

    int getManifestVersionCode();
}
