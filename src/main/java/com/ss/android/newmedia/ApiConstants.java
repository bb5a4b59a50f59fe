/*
 * Holds endpoint URLs and string lists as public static final values that are computed once, when
 * the class is first loaded. Each URL comes from passing a fixed path to the inherited buildUrl or
 * buildIsubUrl helper, so the host and prefix come from ApiUrls. The arrays hold device model,
 * channel, brand and OS strings that other code reads directly.
 */
package com.ss.android.newmedia;

import com.ss.android.common.util.ApiUrls;

public class ApiConstants extends ApiUrls {

    public static final String zBrowserInfoUrl = buildUrl("/service/1/z_browser_info/");

    public static final String faqUrl = buildUrl("/faq/v2/");


    /**
     * The upload, ad event and wap app paths go through buildIsubUrl instead of buildUrl, so their
     * base comes from that other inherited builder.
     */
    public static final String uploadImageUrl = buildIsubUrl("/2/data/upload_image/");

    public static final String adEventUrl = buildIsubUrl("/2/data/ad_event/");

    public static final String wapAppUrl = buildIsubUrl("/2/wap/app/");

    public static final String reportJsonUrl = buildUrl("/feedback/1/report_json/");

    public static final String videoReportUrl = buildUrl("/video_api/report/");
    
    public static final String reportUserUrl = buildUrl("/feedback/1/report_user/");

    public static final String reportCommentUrl = buildUrl("/feedback/1/report_comment/");

    public static final String feedbackCommandUrl = buildUrl("/command/feedback/");

    public static final String uninstallQuestionnaireUrl = buildUrl("/questionnaire/uninstall/");


    public static final String jsSdkConfigUrl = buildUrl("/client_auth/js_sdk/config/v1/");

    /**
     * The final keyword fixes only the array reference. An element written anywhere else would
     * change the list for every reader.
     */
    public static final String[] excludedDeviceModels = new String[] {"yidong-HUAWEI-M100-TL00", "yidong-HUAWEI-SUR-TL00"};

    public static final String[] excludedChannels = new String[] {"wo", "SAMSUNG", "google", "91dingzhi"};

    public static final String[] channelBlacklistGfan = new String[] {"gfan", "goapk", "wo", "oppo", "SAMSUNG"};

    public static final String[] channelBlacklistShort = new String[] {"goapk", "wo", "oppo", "SAMSUNG"};

    public static final String[] excludedBrandModels = new String[] {"com/xiaomi", "itell", "yusun1", "Coolpad8297N-W00", "Coolpad8713", "Coolpad5313S"};

    public static final String[] excludedOsModels = new String[] {"alios3"};

    public static final String[] excludedChannelsExtra = new String[] {"91ad", "goapk", "zsyyh", "gfan", "hiapk", "local_dev"};

}
