/*
 * Holds the account and user endpoint URLs as constants built by ApiUrls helpers. Contact, report,
 * essay-zone and name-check paths go through buildUrl, the point path goes through buildIsubUrl,
 * and captcha, mobile code, register, login, password and mobile-binding paths go through
 * buildSecureUrl. Moving a path to another group changes which builder forms its URL. The values
 * are fixed once, when the class is first initialized, so builder state changed later does not
 * reach these fields.
 */
package com.ss.android.account;

import com.ss.android.common.util.ApiUrls;

public class AccountUrls extends ApiUrls {
    public static final String collectUrl = buildUrl("/user/contacts/collect/");
    public static final String collectV2Url = buildUrl("/user/contacts/collect/v2/");
    public static final String gatewayAuthUrl = buildUrl("/user/contacts/gateway_auth/");
    public static final String getMobileUrl = buildUrl("/user/contacts/get_mobile/");
    public static final String reportUserUrl = buildUrl("/feedback/1/report_user/");
    public static final String postEssayUrl = buildUrl("/2/essay/zone/ugc/post/");
    public static final String feedCountUrl = buildUrl("/2/essay/zone/feed/count/");
    public static final String categoryCountUrl = buildUrl("/2/essay/zone/category/count/");
    public static final String checkNameUrl = buildUrl("/2/user/check_name/");
    public static final String pointUrl = buildIsubUrl("/2/user/point/");

    public static final String refreshCaptchaUrl = buildSecureUrl("/user/refresh_captcha/");
    public static final String sendCodeUrl = buildSecureUrl("/user/mobile/send_code/v2/");
    public static final String registerUrl = buildSecureUrl("/user/mobile/register/v2/");
    public static final String loginUrl = buildSecureUrl("/user/mobile/login/v2/");
    public static final String quickLoginUrl = buildSecureUrl("/user/mobile/quick_login/");
    public static final String resetPasswordUrl = buildSecureUrl("/user/mobile/reset_password/");
    public static final String changePasswordUrl = buildSecureUrl("/user/mobile/change_password/");
    public static final String bindMobileUrl = buildSecureUrl("/user/mobile/bind_mobile/v2/");
    public static final String unbindMobileUrl = buildSecureUrl("/user/mobile/unbind_mobile/");
    public static final String changeMobileUrl = buildSecureUrl("/user/mobile/change_mobile/");
}
