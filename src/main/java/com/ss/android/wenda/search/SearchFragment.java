/*
 * Runs a question search screen: an auto-complete input fed by SearchSuggestionAdapter, a panel
 * that can echo the typed text when no suggestions come back, and a child BrowserFragment that
 * loads a results URL. A search from the keyboard or the search button goes through performSearch.
 * After view setup the fragment sends a TiWenPrivilegeRequest with itself as callback, and the
 * mHasPrivilege in the reply decides whether the panel and the adapter's ask_question row appear.
 * onCreate, onCreateView and onViewCreated run in that order, and each relies on fields the
 * earlier ones set.
 */
package com.ss.android.wenda.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.browser.BrowserFragment;
import com.ss.android.article.base.feature.search.SSAutoCompleteTextView;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.presenter.util.ViewInflater;
import com.ss.android.theme.ListenerRegistry;
import com.ss.android.wenda.ApiParamHelper;
import com.ss.android.wenda.WendaConstants;
import com.ss.android.wenda.answerlist.TiWenPrivilegeRequest;
import com.ss.android.wenda.answerlist.WendaConfig;
import com.ss.android.wenda.entity.TiWenPrivilegeResponse;
import com.ss.android.wendaui.res.IdRes;
import com.ss.android.wendaui.res.LayoutRes2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends BaseFragment implements ListenerRegistry.LifecycleListener, SearchSuggestionAdapter.SearchEmptyListener, Callback<TiWenPrivilegeResponse>
{
  private ImageView clearButton;
  private Context context;

  InputMethodManager inputMethod;
  private QuestionSearchActivity activity;
  private View contentView;
  private View footerView;
  /**
   * False until a reply with mErrNo 0 says otherwise; read by onEmpty and mirrored into the
   * adapter's showLoadMore.
   */
  private boolean hasPrivilege = false;
  private View headerView;
  private View searchBar;
  private TextView backButton;
  private TextView panelAction;
  private TextView panelTitle;
  private TextView searchButton;
  private ImageView searchIcon;
  private View suggestionPanel;
  private FrameLayout resultContainer;
  private BrowserFragment resultFragment;
  private String apiParam;
  SSAutoCompleteTextView searchInput;
  private SearchSuggestionAdapter suggestionAdapter;
  
  /**
   * Called by the adapter's filter when a lookup leaves no suggestions. With text typed, it hides
   * the results container and, only if hasPrivilege is true, shows the panel titled with that text
   * and sets a new SearchItemClickListener on its action. With an empty input nothing changes.
   */
  public void onEmpty()
  {
    if (!TextUtils.isEmpty(SearchFragment.this.searchInput.getText()))
    {
      SearchFragment.this.resultContainer.setVisibility(View.GONE);
      if (hasPrivilege)
      {
        SearchFragment.this.suggestionPanel.setVisibility(View.VISIBLE);
        SearchFragment.this.panelTitle.setText(SearchFragment.this.searchInput.getText());
        SearchFragment.this.panelAction.setOnClickListener(new SearchItemClickListener(this));
      }
    }
  }

  /**
   * Closes the drop-down, the keyboard and the panel first. The first call creates the
   * BrowserFragment, with the URL, day-night use and no pull refresh in its arguments, and puts it
   * in search_result_container. That call and every later one then call loadUrl with the URL.
   */
  void performSearch(String query)
  {
    this.searchInput.dismissDropDown();
    this.inputMethod.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
    this.suggestionPanel.setVisibility(View.GONE);
    if (resultContainer != null)
    {
      this.resultContainer.setVisibility(View.VISIBLE);
      String searchUrl = buildSearchUrl(query);
      if (this.resultFragment == null)
      {
        this.resultFragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("bundle_url", searchUrl);
        args.putBoolean("bundle_use_day_night", true);
        args.putBoolean("enable_pull_refresh", false);
        this.resultFragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(IdRes.search_result_container, this.resultFragment).commitAllowingStateLoss();
      }
      this.resultFragment.loadUrl(searchUrl, true);
    }
  }

  /**
   * Fills PAGE_URL_FORMAT with "search" and the UTF-8 encoded query, adds the common app params,
   * then search_word with the encoded query again, then tt_daymode: '0' when isSystemDialogEnabled
   * is true and '1' otherwise. A query of "a b" appears as a+b in both places. Returns null for an
   * empty query. Every Java platform must support UTF-8, so the catch is not expected to run.
   */
  private String buildSearchUrl(String query)
  {
    String url = null;
    if (!StringUtils.isEmpty(query))
    {
      try
      {
        StringBuilder urlBuilder = new StringBuilder(String.format(WendaConstants.PAGE_URL_FORMAT, new Object[] { "search", URLEncoder.encode(query, "UTF-8") }));
        AppUtil.appendCommonParams(urlBuilder);
        urlBuilder.append("&search_word=");
        urlBuilder.append(URLEncoder.encode(query, "UTF-8"));
        urlBuilder.append("&tt_daymode=").append(AppData.getInstance3().isSystemDialogEnabled() ? '0' : '1');
        url = urlBuilder.toString();
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
    return url;
  }

  /**
   * Text counts only if it has a non-whitespace character, so "  " disables the search icon and
   * button just as an empty field does. The panel is hidden on every call, whatever the text.
   */
  final void refreshControls()
  {
    boolean hasText;
    if (this.searchInput.getText().toString().trim().length() > 0)
      hasText = true;
    else
      hasText = false;
    this.searchIcon.setEnabled(hasText);
    this.searchButton.setEnabled(hasText);
    ImageView clearView = this.clearButton;
    int clearVisibility = View.VISIBLE;
    // INVISIBLE, so the hidden clear button keeps its space in the bar.
    if (!hasText)
      clearVisibility = View.INVISIBLE;
    clearView.setVisibility(clearVisibility);
    this.suggestionPanel.setVisibility(View.GONE);
  }

  /**
   * Bar controls are looked up inside searchBar and the panel's texts inside suggestionPanel, so
   * search_fragment must nest those ids there. apiParam starts from the activity intent's
   * api_param extra and is passed to ApiParamHelper with "wenda_vertical_search".
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = ViewInflater.inflate(container, LayoutRes2.search_fragment);
    this.headerView = root.findViewById(IdRes.search_header);
    this.contentView = root.findViewById(IdRes.search_content);
    this.searchBar = root.findViewById(IdRes.search_bar);
    this.footerView = root.findViewById(IdRes.search_footer);
    this.clearButton = ((ImageView)this.searchBar.findViewById(IdRes.search_clear));
    this.backButton = ((TextView)this.searchBar.findViewById(IdRes.search_back));
    this.searchInput = ((SSAutoCompleteTextView)this.searchBar.findViewById(IdRes.search_input));
    this.searchButton = ((TextView)this.searchBar.findViewById(IdRes.search_button));
    this.searchIcon = ((ImageView)this.searchBar.findViewById(IdRes.search_icon));
    this.suggestionPanel = root.findViewById(IdRes.search_suggestion_panel);
    this.panelTitle = ((TextView)this.suggestionPanel.findViewById(IdRes.panel_title));
    this.panelAction = ((TextView)this.suggestionPanel.findViewById(IdRes.action_text));
    this.resultContainer = ((FrameLayout)root.findViewById(IdRes.search_result_container));
    this.apiParam = getActivity().getIntent().getStringExtra("api_param");
    this.apiParam = ApiParamHelper.buildApiParam(this.apiParam, null, "wenda_vertical_search");
    return root;
  }

  @Override
  public void applyNightMode(boolean night)
  {
  }

  /**
   * The host must be a QuestionSearchActivity, or the cast throws. Also registers with
   * ListenerRegistry as a lifecycle listener.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.context = getContext();
    this.activity = ((QuestionSearchActivity)getActivity());
    ListenerRegistry.register(this);
  }

  /**
   * Search type 256 lets the adapter append its ask row, threshold 1 filters from the first
   * character, and the drop-down spans the display width. A Timer task requests the keyboard 300
   * ms later. The privilege request goes out last, once suggestionAdapter exists for its callbacks
   * to update.
   */
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.inputMethod = ((InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE));
    this.suggestionAdapter = new SearchSuggestionAdapter(this.context, this, 256);
    this.suggestionAdapter.setApiParam(this.apiParam);
    this.searchInput.setAdapter(this.suggestionAdapter);
    this.searchInput.setThreshold(1);
    this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
    this.searchInput.setDropDownVerticalOffset(12);
    String placeholder = WendaConfig.fromAppConfig().getSearchPlaceholder();
    this.searchInput.setHint(placeholder);
    Display display = getActivity().getWindowManager().getDefaultDisplay();
    this.searchInput.setDropDownWidth(display.getWidth());
    this.searchInput.setFocusable(true);
    this.searchInput.setFocusableInTouchMode(true);
    this.searchInput.requestFocus();
    this.searchInput.setOnClickListener(new SearchTextResetListener(this));
    new Timer().schedule(new ShowKeyboardTask(this), 300L);
    this.searchInput.setOnEditorActionListener(new EditorActionListener(this));
    this.clearButton.setOnClickListener(new ClearButtonListener(this));
    this.backButton.setOnClickListener(new BackButtonListener(this));
    this.searchButton.setEnabled(false);
    this.searchButton.setOnClickListener(new EmptyBackButtonListener(this));
    fetchPrivilege();
  }

  /**
   * Also reached from onResponse, with a null Throwable, when the body is null. Acts only while
   * isViewValid() is true, and turns off both hasPrivilege and the adapter's ask row.
   */
  @Override
  public void onFailure(Call<TiWenPrivilegeResponse> call, Throwable t)
  {
    if (SearchFragment.this.isViewValid())
    {
      this.hasPrivilege = false;
      this.suggestionAdapter.setShowLoadMore(SearchFragment.this.hasPrivilege);
    }
  }

  /**
   * A null body is treated as a failure. With mErrNo 0, the reply's mHasPrivilege is copied to
   * hasPrivilege and to the adapter; any other mErrNo leaves both as they were.
   */
  @Override
  public void onResponse(Call<TiWenPrivilegeResponse> call, Response<TiWenPrivilegeResponse> response)
  {
    if ((response != null) && (SearchFragment.this.isViewValid()))
    {
      TiWenPrivilegeResponse privilegeResponse = response.body();
      if (privilegeResponse == null)
      {
        onFailure(call, (Throwable)null);
      }
      else if (privilegeResponse.mErrNo == 0)
      {
        this.hasPrivilege = privilegeResponse.mHasPrivilege;
        this.suggestionAdapter.setShowLoadMore(SearchFragment.this.hasPrivilege);
      }
    }
  }

  /**
   * Sends api_param only when apiParam is non-empty, and passes this fragment as the Retrofit
   * callback so the reply lands in onResponse or onFailure.
   */
  public void fetchPrivilege()
  {
    HashMap params = new HashMap();
    if (!StringUtils.isEmpty(this.apiParam))
        params.put("api_param", this.apiParam);
    TiWenPrivilegeRequest request = new TiWenPrivilegeRequest(params, this);
    request.enqueue();
  }
}
