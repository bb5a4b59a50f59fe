/*
 * Decides, per content category, whether a favor action should lead to no prompt, a login dialog
 * or a one-click login prompt. Strategies are parsed lazily from AppData's login dialog strategy
 * JSON on first use. getAction then checks the account service, the special "detail" rule driven
 * by AppData.feedTipShown, and finally the per-category strategy. One-click prompts depend on a
 * per-category favor counter kept in AppData's preferences, which is bumped on qualifying calls
 * and zeroed by resetFavorCounts.
 */
package com.ss.android.article.base.app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.v2.AccountService;
import com.ss.android.article.base.app.AppData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialogStrategyConfig {

    /**
     * Action codes returned by getAction and matched against each strategy's action_type;
     * FETCH_SHOW_FAIL (0) is also what every rejected case returns.
     */
    private final static int FETCH_SHOW_FAIL = 0;

    private final static int FETCH_SHOW_DIALOG = 1;

    private final static int FETCH_SHOW_ONE_CLICK = 2;


    @Retention(RetentionPolicy.SOURCE)
    public @interface LOGIN_DIALOG_SHOW {

    }



    /**
     * The only scene code the switches handle; getAction always passes it.
     */
    private final static int FAVOR = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LOGIN_DIALOG_SCENE {

    }


    /**
     * Maps category name to its strategy and is filled once by loadConfig. A category absent from
     * the JSON has no entry and resolves to FETCH_SHOW_FAIL.
     */
    private HashMap<String, FavorStrategy> favorStrategies;

    private Context appContext;

    /**
     * Assigned in loadConfig, so preference and feedTipShown reads below depend on loadConfig
     * having run first.
     */
    private AppData appData;

    /**
     * Set even when the JSON is empty or fails to parse, so a bad config is not retried by this
     * instance.
     */
    private boolean configLoaded = false;

    public LoginDialogStrategyConfig(Context context){
        favorStrategies = new HashMap<>();
        appContext = context.getApplicationContext();
    }

    /**
     * Example: category "news" with action_type 2 and action_tick [3,5]. Successive calls raise
     * the stored count to 1, 2, 3 and so on, and only the calls that reach 3 and 5 return
     * FETCH_SHOW_ONE_CLICK. Every other call returns FETCH_SHOW_FAIL until resetFavorCounts zeroes
     * the count.
     */
    private int resolveAction(int favorType, String category){
        int finalAction = FETCH_SHOW_FAIL;
        if (TextUtils.isEmpty(category)){
            return finalAction;
        }
        // Must come before resolveDetailAction, which reads the appData field this assigns.
        loadConfig();
        AccountService service = SingletonRegistry.get(AccountService.class);
        if (service == null || service.getAccountData() == null){
            return finalAction;
        }
        // A result of -1 means the detail rule did not apply, so the generic category strategy
        // decides.
        int detailAction = resolveDetailAction(favorType, category);
        if (detailAction != -1){
            return detailAction;
        }
        int action = FETCH_SHOW_FAIL;
        switch (favorType){
            case FAVOR:
                FavorStrategy categoryStrategy = favorStrategies.get(category);
                if (categoryStrategy != null){
                    action = categoryStrategy.actionType;
                }
                break;
        }
        // Action types other than 1 and 2 fall through and leave FETCH_SHOW_FAIL.
        if (action != FETCH_SHOW_FAIL){
            if (action == FETCH_SHOW_DIALOG){
                finalAction = FETCH_SHOW_DIALOG;
            }else if (action == FETCH_SHOW_ONE_CLICK){
                switch (favorType){
                    case FAVOR:
                        //获取对应的点赞个数自增1
                        SharedPreferences sp = appData.getAppPreferences(appContext);
                        // The counter is saved before the tick check, so every one-click-eligible
                        // call advances it even when no prompt results.
                        int favorCount = sp.getInt("sp_favor_" + category, 0) + 1;
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("sp_favor_" + category, favorCount);
                        SpEditorUtils.apply(editor);
                        FavorStrategy categoryStrategy = favorStrategies.get(category);
                        // A strategy with no ticks never yields a one-click prompt, though its
                        // counter still grows.
                        if (categoryStrategy != null && categoryStrategy.actionTicks != null && categoryStrategy.actionTicks.length > 0){
                            int[] counts = categoryStrategy.actionTicks;
                            boolean isOneClick = false;
                            for (int i = 0;i < counts.length;++i){
                                if (favorCount == counts[i]){
                                    isOneClick = true;
                                    break;
                                }
                            }
                            if (isOneClick){
                                finalAction = FETCH_SHOW_ONE_CLICK;
                            }
                        }
                        break;
                }
            }
        }
        return finalAction;
    }

    /**
     * Zeroes the counter of each category present in the loaded strategies. The "detail" counter
     * is cleared only if "detail" is itself a key in the strategy JSON.
     */
    private void clearFavorCounts(int favorType){
        SharedPreferences sp = appData.getAppPreferences(appContext);
        SharedPreferences.Editor editor = sp.edit();
        switch (favorType){
            case FAVOR:
                if (favorStrategies != null){
                    Set<String> keys = favorStrategies.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        editor.putInt("sp_favor_" + key, 0);
                    }
                }
                break;
        }
        SpEditorUtils.apply(editor);
    }

    /**
     * A key whose value is not an object still gets a strategy, with actionType 0 and null ticks.
     * Non-numeric ticks become 0 through optInt.
     */
    private void parseFavorConfig(JSONObject data, Map<String, FavorStrategy> result){
        Iterator<String> keys = data.keys();
        while (keys.hasNext()){
            String key = keys.next();
            JSONObject categoryJsonObj = data.optJSONObject(key);
            FavorStrategy strategy = new FavorStrategy();
            if (categoryJsonObj != null){
                strategy.actionType = categoryJsonObj.optInt("action_type");
                JSONArray countsJsons = categoryJsonObj.optJSONArray("action_tick");
                if (countsJsons != null){
                    int len = countsJsons.length();
                    int[] counts = new int[len];
                    for (int i = 0;i < len;++i){
                        counts[i] = countsJsons.optInt(i);
                    }
                    strategy.actionTicks = counts;
                }
            }
            result.put(key, strategy);
        }
    }

    /**
     * Applies only to the "detail" category. A feedTipShown of 1 gives no prompt and 2 gives the
     * dialog. A value of 3 alternates on the shared counter, so counts 1, 3 and 5 give one-click
     * and counts 2 and 4 give nothing. Any other value returns -1.
     */
    private int resolveDetailAction(int favorType, String category){
        if (category.equals("detail") && favorType == FAVOR){
            if (appData.feedTipShown == 1){
                return FETCH_SHOW_FAIL;
            }else if (appData.feedTipShown == 2){
                return FETCH_SHOW_DIALOG;
            }else if (appData.feedTipShown == 3){
                SharedPreferences sp = appData.getAppPreferences(appContext);
                int favorCount = sp.getInt("sp_favor_" + category, 0) + 1;
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("sp_favor_" + category, favorCount);
                SpEditorUtils.apply(editor);
                return favorCount % 2 != 0 ? FETCH_SHOW_ONE_CLICK : FETCH_SHOW_FAIL;
            }
        }
        return -1;
    }

    /**
     * Runs once per instance, so later changes to AppData's strategy string are not seen by this
     * instance.
     */
    private void loadConfig(){
        if (configLoaded){
            return;
        }
        appData = AppData.getInstance3();
        String strategyJson = appData.getLoginDialogStrategy();
        if (!TextUtils.isEmpty(strategyJson)){
            try{
                JSONObject root = new JSONObject(strategyJson);
                JSONObject favorJson = root.optJSONObject("favor");
                if (favorJson != null){
                    parseFavorConfig(favorJson, favorStrategies);
                }
            }catch (JSONException je){
                je.printStackTrace();
            }
        }
        configLoaded = true;
    }


    /**
     * A null or empty category returns FETCH_SHOW_FAIL before any config is loaded.
     */
    public @LOGIN_DIALOG_SHOW
    int getAction(String category){
        return resolveAction(FAVOR, category);
    }

    /**
     * 重置点赞的数量
     */
    public void resetFavorCounts(){
        loadConfig();
        clearFavorCounts(FAVOR);
    }

}
