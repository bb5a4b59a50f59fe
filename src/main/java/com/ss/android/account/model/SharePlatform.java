/*
 * Describes share and login platforms: a name, icon and title resources, plus mutable
 * authorization state. Three shared instances exist, and findByName returns one of them by name,
 * so state set on a returned object is seen by every caller of that constant.
 */
package com.ss.android.account.model;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.account.R;

public class SharePlatform {
  public static final SharePlatform QZONE = new SharePlatform("qzone_sns", R.drawable.qzone_platform_icon, R.string.qzone_platform_name);
  public static final SharePlatform MOBILE = new SharePlatform("mobile", R.drawable.mobile_platform_icon, R.string.mobile_platform_name);
  public static final SharePlatform WEIXIN = new SharePlatform("weixin", R.drawable.weixin_platform_icon, R.string.weixin_platform_name);
  /**
   * Lookup table scanned by findByName in this order; only these three names can be found.
   */
  private static final SharePlatform[] PLATFORMS = new SharePlatform[]{QZONE, MOBILE, WEIXIN};
  public final String platformName;
  public int iconRes;
  public final int titleRes;

  public String accessToken;
  public String openId;
  public String avatarUrl;
  public boolean isAuthorized;
  public boolean isBound;
  public boolean isExpired;
  /**
   * -1 marks that no expiry time has been set.
   */
  public long expireTime = -1;
  public boolean isLoggedIn;
  public String nickname;
  public long bindTime;
  public long unbindTime;

  /**
   * Starts every platform unbound, not logged in and unauthorized, with an empty token and
   * nickname and a null openId.
   */
  public SharePlatform(String platformName, int iconRes, int titleRes) {
    this.iconRes = iconRes;
    this.platformName = platformName;
    this.titleRes = titleRes;
    this.isBound = false;
    this.isExpired = false;
    this.isLoggedIn = false;
    this.accessToken = "";
    this.openId = null;
    this.isAuthorized = false;
    this.nickname = "";
  }

  /**
   * Compares names with TextUtils.equals, so a null argument matches no platform here, since all
   * three names are non-null. For example, "weixin" returns WEIXIN, while "sina" logs a tagged
   * message and returns null, so callers must check for null.
   */
  public static SharePlatform findByName(String platformName) {
    SharePlatform[] platforms = PLATFORMS;
    int length = platforms.length;

    for (int i = 0; i < length; i++) {
      SharePlatform platform = platforms[i];
      if (TextUtils.equals(platform.platformName, platformName)) {
        return platform;
      }
    }

    Logger.logTagged("PlatformItem", "Could not find platform by name " + platformName);
    return null;
  }
}
