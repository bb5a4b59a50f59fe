/*
 * Probes a CDN IP by fetching the start of a video URL through that IP, used as an HTTP proxy on
 * port 80, and records on the SSCdnIpItem whether the bytes looked valid and how long it took.
 * fetchVideoResponseData drives the probe, openConnectionByIp builds the ranged, proxied request
 * and keeps it only on a 200 reply, and parseResponseData reads one buffer and checks its hex
 * prefix.
 */
package com.ss.android.article.base.feature.video.cdn.cdnOptimize;

import android.text.TextUtils;

import com.bytedance.common.utility.DigestUtils;
import com.ss.android.article.base.feature.video.cdn.data.SSCdnIpItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public class SSCdnTachometerUtil {

	private static final int HTTP_REPONSE_LENGTH = 512;
	private static final int HTTP_TACGOMETER_TIMEOUT = 3000;

	/**
	 * Discription:这里重试2次
	 */
	public static void fetchVideoResponseData(SSCdnIpItem ipItem) {
		if (ipItem == null || TextUtils.isEmpty(ipItem.ipAddress)) {
			return;
		}
		// Both attempts always run: a later success overwrites ipCostTime, and a later failure
		// leaves the earlier values in place. Exceptions are swallowed, so a failing IP only shows
		// as isSuccess staying at its prior value.
		for (int i=0; i< 2 ; i++) {
			// The timing covers connect, response code and the first read, so ipCostTime is the
			// full round trip of one attempt.
			long startTimeStamp = System.currentTimeMillis();
			HttpURLConnection connection = null;
			try {
				connection = openConnectionByIp(ipItem.ipAddress, ipItem.ipCdnUrl, 0, HTTP_REPONSE_LENGTH, HTTP_TACGOMETER_TIMEOUT);
				if (connection != null) {
					boolean parseResult = parseResponseData(connection, HTTP_REPONSE_LENGTH);
					if (parseResult) {
						ipItem.isSuccess = true;
						ipItem.ipCostTime = System.currentTimeMillis() - startTimeStamp;
					}
				}
			} catch (Throwable e) {
			} finally {
				// Disconnect runs on success, failure and a null connection alike, so no socket
				// stays open between attempts.
				try {
					if (connection != null) {
						connection.disconnect();
					}
				} catch (Throwable ex) {
				}
			}
		}
	}
	
	private static HttpURLConnection openConnectionByIp(String ipAddress, String url, long position, long responseNum, int timeout) throws IOException{
		if (TextUtils.isEmpty(ipAddress) || TextUtils.isEmpty(url)) {
			return null;
		} 
        String[] addressParts = ipAddress.split("\\.");
        byte[] ipBytes = new byte[addressParts.length];
        for (int i=0; i<ipBytes.length; i++) {
            ipBytes[i] = (byte) Integer.parseInt(addressParts[i], 10);
        }
        InetSocketAddress socketAddr = new InetSocketAddress(InetAddress.getByAddress(ipBytes), 80);
        Proxy proxy = new Proxy(Proxy.Type.HTTP, socketAddr);
        HttpURLConnection connection  = (HttpURLConnection)new URL(url).openConnection(proxy);
        // With position 0 and responseNum 512 the header is "bytes=0-512"; HTTP range ends are
        // inclusive, so this asks for 513 bytes.
        if (responseNum > 0) {
        	String rang = "";
        	rang = "bytes=" + position + "-" + (position + responseNum);
    		connection.setRequestProperty("Range", rang);
        }
        // A timeout of zero or less keeps the platform defaults for both connect and read.
        if(timeout > 0){      
        	connection.setConnectTimeout(timeout);      
        	connection.setReadTimeout(timeout);      
        	}
        connection.setUseCaches(false);
		connection.setInstanceFollowRedirects(true);
		
		// Any status other than 200 yields null, which the caller counts as a failed attempt.
		switch (connection.getResponseCode()) {
		case HttpURLConnection.HTTP_OK:
			break;
		default:
			return null;
		}
        return connection;
	}
	
	
	/**
	 * Discription:解析本次网络请求接受的数据
	 */
	private static boolean parseResponseData(URLConnection connection, int responseNum) {
		boolean isSuccess = false;
		try {
			InputStream inputstream = connection.getInputStream();
			String header = "";
			byte responseByte[] = new byte[responseNum];
			// One read call may return fewer than 512 bytes. Only the ret bytes actually read are
			// hex-encoded, and end of stream (-1) leaves header empty, so the check fails.
			int ret = inputstream.read(responseByte, 0, responseNum);
			if (ret > 0) {
				header = DigestUtils.toHexString(responseByte, 0, ret);
			}
			// Read errors are caught below, so this method reports false instead of throwing.
			if (!TextUtils.isEmpty(header) && header.startsWith("00000020667479")) {
				isSuccess = true;
			}
		} catch (Throwable e) {
			;
		}
		return isSuccess;
	}

}
