/*
 * Handles a tap on the favorites login banner text: it logs the click, marks the login as coming
 * from the banner so FavoriteActivity can report success after the account refresh, and starts
 * login with the favor title bundle.
 */
package com.ss.android.article.base.feature.favorite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.v2.AccountService;
import com.ss.android.article.base.app.account.AccountBundles;

class LoginBannerClickListener
    implements android.view.View.OnClickListener
{

    final FavoriteActivity activity;

    LoginBannerClickListener(FavoriteActivity favoriteactivity)
    {
        activity = favoriteactivity;
    }

    @Override
    public void onClick(View view)
    {
    	activity.reportTabEvent("login_tip_banner_click");
    	activity.loginFromBanner = true;
        Bundle bundle = AccountBundles.createTitleBundle("title_favor", "favor_bottom");
        SingletonRegistry.get(AccountService.class).startLoginWithArgs((Context) activity, bundle);
    }
}
