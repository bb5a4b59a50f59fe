/*
 * Search screen fragment that provides a suggestion-driven input box, the back, search, clear and
 * cancel controls, and the logging and history writes around a search. onCreateView inflates the
 * layout and finds the views. onActivityCreated must run after it: it reads the arguments and
 * wires the adapter and the listener classes, which all call back into this fragment. Every submit
 * path ends in search(), which falls back to the typed text, closes the screen on empty input when
 * asked, and otherwise logs, hides the keyboard and saves the query. onSearchStart,
 * onHistoryCleared, getLayoutId and getSearchType are empty or return fixed values here and can be
 * overridden.
 */
package com.ss.android.article.base.feature.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.browser.BrowserFragment;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.common.AppConfigCache;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.adbrowser.BrowserFactory;
import com.ss.android.newmedia.adbrowser.DialogCallback;
import com.ss.android.newmedia.adbrowser.DialogCallbackWeakRef;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.ui.res.DimenRes;
import com.ss.android.ui.res.IdRes;
import com.ss.android.ui.res.ImageRes;
import com.ss.android.ui.res.LayoutRes;
import com.ss.android.ui.res.StringRes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the WeakHandler's message target and as the SuggestionAdapter's listener for picks,
 * clear-history requests and tracking labels.
 */
public class SearchFragment extends BaseFragment implements WeakHandler.IHandler,
        SuggestionAdapter.SuggestionListener {

    protected InputMethodManager inputMethodManager;
    protected Context context;
    protected View searchBarView;
    protected SSAutoCompleteTextView searchInput;
    protected TextView cancelText;
    protected ImageView clearInputView;
    protected TextView searchButton;
    protected ImageView backButton;
    protected View emptyView;
    protected SuggestionAdapter suggestAdapter;
    protected boolean loading = false;
    protected AppData appConfig;
    /**
     * Bound to the main looper; here it is only used to post KeyboardShowTask, and handleMsg
     * ignores all messages.
     */
    protected WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Reset to true in onActivityCreated, so the "enter" event is logged once on the first
     * onResume after each activity creation.
     */
    protected boolean firstResume = true;
    /**
     * Initial query from the "keyword" argument; when it is empty, onActivityCreated focuses the
     * box and opens the keyboard.
     */
    protected String keyword = null;
    protected String searchHint = null;
    /**
     * Value of the "from" argument; it picks the event category in logClickEvent and is formatted
     * into the search URL.
     */
    protected String fromSource = null;
    protected String fromPage;
    /**
     * Set by restoreKeyword; buildSearchUrl returns null while this is empty.
     */
    protected String lastKeyword;
    protected long groupId;
    protected long itemId;
    protected int aggrType;
    protected int enterSearchFrom = 0;
    private ImageView voiceButton;
    protected boolean newArch = false;

    /**
     * Holds the DropdownDismissListener created in onClearHistory; the dialog receives it only
     * wrapped in DialogCallbackWeakRef, and this field keeps the fragment's own reference to it.
     */
    protected DialogCallback dismissListener;

    /**
     * Used by the back and search buttons and by suggestion picks; closeSearch=true makes an empty
     * box close the screen.
     */
    void submitSearch(String keyword) {
        search(keyword, true);
    }

    /**
     * Hides the keyboard first, then lets a host activity that implements SearchCallback decide
     * how to close; any other host is finished.
     */
    protected void closeSearch() {
        FragmentActivity context = this.getActivity();
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        if (context instanceof SearchCallback) {
            ((SearchCallback)context).onCloseRequested();
        } else {
            this.getActivity().finish();
        }
    }
    
    /**
     * Enables back and search only when the trimmed input is non-empty: three spaces trim to
     * length 0 and disable both. SearchTextWatcher calls this after every edit.
     */
    protected void updateButtons() {
        int len = searchInput.getText().toString().trim().length();
        if (len > 0) {
            backButton.setEnabled(true);
            searchButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            searchButton.setEnabled(false);
        }
    }
    
    /**
     * A non-empty keyword wins: it fills the box and becomes lastKeyword for buildSearchUrl. The
     * hint is applied only when there is no keyword.
     */
    protected void restoreKeyword() {
        if (!StringUtils.isEmpty(this.keyword)) {
            searchInput.setText(this.keyword);
            lastKeyword = this.keyword;
        } else if (!StringUtils.isEmpty(this.searchHint)) {
            searchInput.setHint(this.searchHint);
        }
    }
    
    /**
     * Emptying the box disables the buttons through SearchTextWatcher, and the keyboard is then
     * reopened on the input.
     */
    protected void clearInput() {
        logClickEvent("clear_input");
        searchInput.setText("");
        inputMethodManager.showSoftInput(searchInput, 0);
    }
    
    /**
     * Empty hook that search() calls after the empty-input check and before any logging.
     */
    protected void onSearchStart() {}

    @Override
    public void onClearHistory() {
        // Forced visible so the dropdown does not close behind the dialog; DropdownDismissListener
        // turns this off again when the dialog is dismissed.
        if (searchInput != null) {
            searchInput.setDropDownAlwaysVisiable(true);
        }
        ThemedDialog.Builder builder = appConfig.createDialogBuilder(getActivity());
        builder.setTitle(StringRes.search_history_clear_title);
        builder.setMessage(StringRes.search_history_clear_message);
        builder.setNegativeButton(StringRes.cancel, new ClearHistoryCancelListener(this));
        builder.setPositiveButton(StringRes.search_history_clear_sure, new ClearHistoryListener(this));
        ThemedDialog dialog = builder.create();
        dismissListener = new DropdownDismissListener(this);
        dialog.setOnDismissListener(new DialogCallbackWeakRef(dismissListener));
        dialog.show();
    }
    
    /**
     * Empty hook that ClearHistoryListener calls after the stored history is deleted.
     */
    protected void onHistoryCleared() {}

    @Override
    public void onHistoryEmpty() {
    }
    
    protected void dismissSuggestions() {
        searchInput.dismissDropDown();
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        appConfig = AppData.getInstance3();
        View view = inflater.inflate(getLayoutId(), container, false);
        // On HONEYCOMB and later the layout is wrapped in a FrameLayout; the lookups below still
        // work because findViewById searches the wrapper's children.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view = wrapWithFrame(view);
        }
        searchBarView = view.findViewById(IdRes.search_bar);
        emptyView = view.findViewById(IdRes.search_empty_view);
        cancelText = (TextView) view.findViewById(IdRes.search_cancel);
        searchInput = (SSAutoCompleteTextView) view.findViewById(IdRes.edit_search_keyword);
        clearInputView = (ImageView) view.findViewById(IdRes.clear_search_keyword);
        backButton = (ImageView) view.findViewById(IdRes.back);
        searchButton = (TextView) view.findViewById(IdRes.search_btn);
        voiceButton = (ImageView) view.findViewById(IdRes.voice_btn);
        return view;
    }

    // Puts the content view into a FrameLayout that takes over its layout params.
    ViewGroup wrapWithFrame(View view) {
        FrameLayout framgent= new FrameLayout(view.getContext());
        ViewGroup.LayoutParams rootParams= view.getLayoutParams();
        // Params are null when the layout was inflated without a parent container, and the frame
        // then keeps its defaults.
        if (rootParams != null) {
            framgent.setLayoutParams(rootParams);
        }
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(contentParams);
        framgent.addView(view);
        return framgent;
    }

    /**
     * Returns null when lastKeyword is empty. Otherwise the keyword is URL-encoded as UTF-8 ("a b"
     * becomes "a+b") and formatted with fromSource into ApiUrls.searchUrlFormat, and app-log
     * parameters are appended.
     */
    protected String buildSearchUrl() {
        String url = null;
        if (!StringUtils.isEmpty(lastKeyword)) {
            try {
                StringBuilder sb = new StringBuilder(
                        String.format(ApiUrls.searchUrlFormat, fromSource, URLEncoder
                                .encode(lastKeyword, "UTF-8")));
                AppUtil.appendAppLogParams(sb);
                // The flag follows "&" when a "#" appears past index 0, and otherwise starts a new
                // "#" part. tt_daymode is '0' when isSystemDialogEnabled() is true and '1'
                // otherwise.
                sb.append(sb.indexOf("#") > 0 ? "&" : "#");
                sb.append("tt_daymode=").append(
                        AppData.getInstance3().isSystemDialogEnabled() ? '0' : '1');
                url = sb.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Any replacement layout must contain the input, back, search, clear and cancel views, because
     * onActivityCreated uses them without null checks.
     */
    protected int getLayoutId() {
        return LayoutRes.search_nav;
    }

    
    /**
     * Empty or null queries are skipped; all others are stored under getSearchType() with the
     * current time in milliseconds.
     */
    public void saveSearchHistory(String query) {
        if (!StringUtils.isEmpty(query)) {
            ArticleDataStore.getInstance(context).addHistory(getSearchType(), query,
                    System.currentTimeMillis());
        }
    }

    /**
     * Returns type 0 here. The same value selects the adapter's history, the stored history, and
     * which clear-history events are logged.
     */
    protected int getSearchType() {
        return 0;
    }

    /**
     * The category follows fromSource: "content" gives article_keyword_search, "tag" gives
     * article_tag_seach, and anything else, null included, stays search_tab.
     */
    protected void logClickEvent(String label) {
        String tag = "search_tab";
        if ("content".equals(fromSource)) {
            tag = "article_keyword_search";
        } else if ("tag".equals(fromSource)) {
            tag = "article_tag_seach";
        }
        AdEventTracker.logEvent(getActivity(), tag, label);
    }
    
    protected void logSearchEvent(String label, JSONObject json) {
        // Logging is skipped only when the label is empty and no JSON is given.
        if (!StringUtils.isEmpty(label) || json != null) {
            AdEventTracker.logEvent(getActivity(), "search_tab", label, 0L, 0L, json);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        context = this.getActivity();
        // These fields are reset before the arguments are read, so a missing argument bundle
        // leaves keyword, fromSource and groupId at null or zero.
        loading = false;
        keyword = null;
        fromSource = null;
        groupId = 0L;
        
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("keyword");
            searchHint = args.getString("searchhint");
            fromSource = args.getString("from");
            // fromPage starts out equal to fromSource.
            fromPage = fromSource;
            // Bundle getters return 0 for absent numeric keys, so group_id, item_id and aggr_type
            // default to zero.
            groupId = args.getLong("group_id");
            itemId = args.getLong("item_id");
            aggrType = args.getInt("aggr_type");
            newArch = args.getBoolean("new_arch", false);
            enterSearchFrom = args.getInt("enter_search_from", 0);
        }
        
        Context context = this.getActivity();

        // onCreateView has already run, so searchInput exists and receives the loading flag.
        setLoading(false);
        
        firstResume = true;
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The adapter reports picks, clear-history requests and tracking labels back to this
        // fragment through SuggestionListener.
        suggestAdapter = new SuggestionAdapter(context, getSearchType(), this);
        searchInput.setAdapter(suggestAdapter);
        // Suggestions are requested from the first typed character.
        searchInput.setThreshold(1);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new EditorActionListener(this));
        searchInput.setOnClickListener(new InputResetClickListener(this));
        // The dropdown sits one input height below the box and spans the full display width.
        searchInput.setDropDownVerticalOffset(
                getResources().getDimensionPixelSize(DimenRes.search_input_height));
        int maxWidth =
                getActivity().getWindowManager().getDefaultDisplay().getWidth();
        searchInput.setDropDownWidth(maxWidth);

        // Without an initial keyword the box takes focus, and the keyboard opens 400 ms later
        // through the handler.
        if (StringUtils.isEmpty(keyword)) {
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();

            handler.postDelayed(new KeyboardShowTask(this), 400);
        }
        backButton.setOnClickListener(new BackClickListener(this));
        searchButton.setOnClickListener(new SearchButtonClickListener(this));
        clearInputView.setOnClickListener(new ClearInputClickListener(this));
        cancelText.setOnClickListener(new CancelClickListener(this));
        // The back button shows titlebar_cancel with its alpha lowered to 102 on the 0 to 255
        // scale.
        Drawable backDrawable = context.getResources().getDrawable(ImageRes.titlebar_cancel);
        if (backDrawable != null) {
            backDrawable.setAlpha(102);
        }
        backButton.setImageDrawable(backDrawable);
    }
    
    /**
     * Logs "inputsug_" plus the length of the typed text, with the typed and picked texts as
     * raw_query and click_query; typing "ne" and picking "news" logs inputsug_2. The pick is
     * passed straight to search, and only afterwards is the box set to it with the caret at the
     * end.
     */
    @Override
    public void onSuggestionPicked(String text) {
        if (!StringUtils.isEmpty(text)) {
            String query = searchInput.getText().toString();
            JSONObject json = new JSONObject();
            try {
                json.put("raw_query", query);
                json.put("click_query", text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logSearchEvent(
                    "inputsug_" + (query == null ? "0" : String.valueOf(query.length())), json);
            submitSearch(text);
            searchInput.setText(text);
            searchInput.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
            searchInput.dismissDropDown();
        }
    }

    @Override
    public void onTrackEvent(String label) {
        logClickEvent(label);
    }

    @Override
    public void handleMsg(Message msg) {
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            logClickEvent("enter");
            firstResume = false;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * A non-empty argument is used as given; otherwise the trimmed box text is used. An empty
     * result closes the screen only when closeSearch is true, so the keyboard action path (false)
     * just returns. A non-empty query runs onSearchStart, logs, hides the keyboard and saves the
     * query to history.
     */
    protected void search(String query, boolean closeSearch) {
        searchInput.dismissDropDown();
        if (StringUtils.isEmpty(query)) {
            query = searchInput.getText().toString().trim();
        }
        int length = query.length();
        if (length <= 0) {
            if (closeSearch) {
                closeSearch();
            }
            return;
        }
        onSearchStart();
        logClickEvent("input_keyword_search");

        // This extra event is logged only when the screen was opened with from="detail".
        if ("detail".equals(fromSource)) {
            AdEventTracker.logEvent(context, "search", "click_search_detail_icon");
        }

        // When the first cached config value is 3, one top-bar event is logged: top_bar_bd_search
        // if the second value is 1, and top_bar_tt_search otherwise.
        if(AppConfigCache.getFirstConfig() == 3){
            int second = AppConfigCache.getSecondConfig();
            boolean isBdSearch;
            if(second == 1){
                isBdSearch = true;
            }else{
                isBdSearch = false;
            }
            if(isBdSearch){
                AdEventTracker.logEvent(getActivity(), "search_tab", "top_bar_bd_search");
            }else{
                AdEventTracker.logEvent(getActivity(), "search_tab", "top_bar_tt_search");
            }
        }
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        saveSearchHistory(query);
    }

    /**
     * Stores the flag and forwards it to the input only when the view exists.
     */
    protected void setLoading(boolean loading) {
        this.loading = loading;
        if (searchInput != null) {
            searchInput.setIsLoading(loading);
        }
    }
    /**
     * The default factory is a new BrowserFragment.
     */
    protected BrowserFactory createBrowserFactory(){
        return new BrowserFragment();
    }

}
