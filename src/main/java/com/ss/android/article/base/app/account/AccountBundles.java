/*
 * Packs a login title type and source into a Bundle under the extra_title_type and extra_source
 * keys.
 */
package com.ss.android.article.base.app.account;

import android.os.Bundle;

public class AccountBundles {
    public static Bundle createTitleBundle(String extraTitleType, String extraSource) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_title_type", extraTitleType);
        bundle.putString("extra_source", extraSource);
        return bundle;
    }
}
