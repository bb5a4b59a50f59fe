package com.ss.android.article.base.feature.video;

/**
 * A partner app that a video's banner opens when installed or offers to download otherwise: one
 * image for each case in the player and below it.
 */
public class ThirdVideoPartnerData {
    public String packageName;
    public String androidOpenUrl;
    public String androidDownloadUrl;
    public String inBannerOpenImgUrl;
    public String inBannerDownloadImgUrl;
    public String belowBannerOpenImgUrl;
    public String belowBannerDownloadImgUrl;
}
