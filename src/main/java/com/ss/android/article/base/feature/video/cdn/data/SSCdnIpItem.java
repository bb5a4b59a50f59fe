package com.ss.android.article.base.feature.video.cdn.data;

/**
 * One CDN server address to test: the IP, the video URL fetched through it, and the outcome
 * SSCdnTachometerUtil records (whether the start of a video came back, and how long it took).
 */
public class SSCdnIpItem {
    public String ipAddress;
    public String ipCdnUrl;
    public boolean isSuccess;
    public long ipCostTime;
}
