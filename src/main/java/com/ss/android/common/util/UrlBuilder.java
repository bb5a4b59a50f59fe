/*
 * Collects query params in insertion order and joins them onto an optional base URL. The typed add
 * methods turn numbers into strings with String.valueOf, while the addParam overloads, build and
 * toString only forward to other methods. buildUrl encodes the params as UTF-8 on every call and
 * changes no state.
 */
package com.ss.android.common.util;

import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.http.legacy.util.encoding.UrlEncodingUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class UrlBuilder {
	private String baseUrl = null;
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();

	public UrlBuilder() {
	}

	public UrlBuilder(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void addDoubleParam(String key, double value) {
		params.add(new NameValuePair(key, String.valueOf(value)));
	}

	public void addIntParam(String key, int value) {
		params.add(new NameValuePair(key, String.valueOf(value)));
	}

	public void addLongParam(String key, long value) {
		params.add(new NameValuePair(key, String.valueOf(value)));
	}

	public void addStringParam(String key, String value) {
		params.add(new NameValuePair(key, value));
	}

	/**
	 * Returns the live list, so changes the caller makes to it show up in later builds.
	 */
	public List<NameValuePair> getParams() {
		return params;
	}

	/**
	 * With no params, the base is returned as is, even when it is null. An empty base returns only
	 * the encoded params, with no '?'. Otherwise the params follow '&' when the base already has a
	 * question mark (character 63), or '?' when it does not.
	 */
	public String buildUrl() {
		String qqualify;
		if(params.isEmpty()) {
			qqualify = baseUrl;
		} else {
			String paramsStr = UrlEncodingUtils.format(params, "UTF-8");
			if(baseUrl == null || baseUrl.length() == 0) {
				qqualify = paramsStr;
			} else {
				if(baseUrl.indexOf(63) >= 0) {
					qqualify = baseUrl + "&" + paramsStr;
				} else {
					qqualify = baseUrl + "?" + paramsStr;
				}
			}
		}

		return qqualify;
	}

	public void addParam(String key, int value) {
		addIntParam(key, value);
	}

	public void addParam(String key, long value) {
		addLongParam(key, value);
	}

	public void addParam(String key, double value) {
		addDoubleParam(key, value);
	}

	public void addParam(String key, String value) {
		addStringParam(key, value);
	}

	public String build() {
		return buildUrl();
	}

	@Override
	public String toString() {
		return buildUrl();
	}
}
