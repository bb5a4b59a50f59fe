/*
 * Browser screen that rewrites the intent's URL before the parent init builds the page.
 * appendCommonParams reads a JSON array of domains from AppData and checks the URL's host against
 * each entry, ignoring case. On a match it inserts the encoded common params plus a marker pair
 * before any '#' fragment. The marker makes a second call return the URL unchanged, and nothing is
 * added when the feature flag is off or the list is empty.
 */
package com.ss.android.article.base.feature.category.activity;

import android.net.Uri;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.util.encoding.UrlEncodingUtils;
import com.ss.android.http.legacy.message.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class CategoryWebActivity extends BrowserActivity {

    /**
     * Appends the common request params to urls whose host contains one of the configured domains.
     */
    public static String appendCommonParams(String url) {
        if (!StringUtils.isEmpty(url)) {
            AppData appData = AppData.getInstance3();
            if (appData.isWebViewCommonQueryEnabled()) {
                try {
                    String domainsString = appData.getWebViewCommonQueryHostList();
                    ArrayList<String> domains = new ArrayList<String>();
                    if (!StringUtils.isEmpty(domainsString)) {
                        JSONArray jsonArray = new JSONArray(domainsString);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            domains.add(jsonArray.optString(i));
                        }
                    }
                    if (domains.size() > 0) {
                        // A URL without a host never matches, so it is left as it is.
                        String authority = Uri.parse(url).getHost();
                        boolean find = false;
                        if (!StringUtils.isEmpty(authority)) {
                            for (String domain : domains) {
                                if (hostMatchesDomain(authority, domain)) {
                                    find = true;
                                    break;
                                }
                            }
                        }
                        if (find) {
                            // common_params_tag is the marker: any URL already containing that
                            // text is returned untouched.
                            if (!url.contains("common_params_tag")) {
                                String fragment = "";
                                int hashIndex = url.indexOf('#');
                                if (hashIndex >= 0) {
                                    fragment = url.substring(hashIndex);
                                    url = url.substring(0, hashIndex);
                                }
                                if (url.indexOf('?') > 0) {
                                    url = url + '&';
                                } else {
                                    url = url + '?';
                                }
                                List commonParams = new ArrayList<>();
                                NetworkUtils.addCommonParams(commonParams, true);
                                commonParams.add(new NameValuePair("common_params_tag", "common_params_tag"));
                                url = url + UrlEncodingUtils.format(commonParams, "UTF-8") + fragment;
                            }
                        }
                    }

                } catch (Exception e) {
                    // Failures, such as a malformed domain list, are printed rather than thrown,
                    // and the current url is still returned.
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    /**
     * Matches the host exactly or as a subdomain, ignoring case and one leading dot. The domain
     * ".Example.com" matches "example.com" and "m.example.com" but not "notexample.com". An empty
     * domain or a lone "." never matches.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        if (StringUtils.isEmpty(domain)) {
            return false;
        }
        String lowerHost = host.toLowerCase(Locale.ENGLISH);
        String lowerDomain = domain.toLowerCase(Locale.ENGLISH);
        if (lowerDomain.startsWith(".")) {
            lowerDomain = lowerDomain.substring(1);
        }
        if (lowerDomain.length() == 0) {
            return false;
        }
        return lowerHost.equals(lowerDomain) || lowerHost.endsWith("." + lowerDomain);
    }

    /**
     * The page's url gets the common params before the browser fragment is made from it, so the
     * first load already carries them.
     */
    @Override
    protected void init() {
        android.content.Intent intent = getIntent();
        String url = intent != null ? intent.getDataString() : null;
        // A null intent or an empty data string leaves the intent unchanged.
        if (!StringUtils.isEmpty(url)) {
            intent.setData(Uri.parse(appendCommonParams(url)));
        }
        super.init();
    }
}
