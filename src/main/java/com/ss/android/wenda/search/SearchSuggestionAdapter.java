package com.ss.android.wenda.search;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.depend.manager.GsonProxy;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.presenter.util.ViewInflater;
import com.ss.android.wenda.WendaConstants;
import com.ss.android.wenda.WendaUtils;
import com.ss.android.wenda.entity.response.WDQuestionAssociationResponseEntity;
import com.ss.android.wenda.model.EntityConverter;
import com.ss.android.wenda.model.SimpleQuestion;
import com.ss.android.wenda.model.response.SimpleQuestionResponse;
import com.ss.android.wenda.ui.MultiStyleTextView;
import com.ss.android.wendaui.res.DrawableRes2;
import com.ss.android.wendaui.res.IdRes;
import com.ss.android.wendaui.res.LayoutRes2;
import com.ss.android.wendaui.res.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down adapter for the search box. Suggestions are fetched over the network inside the
 * Filter, and each pass replaces the whole list.
 */
public class SearchSuggestionAdapter extends BaseAdapter implements Filterable
{
  private static final int TYPE_LOAD_MORE = 1;
  private static final int TYPE_NORMAL = 0;
  private static final int TYPE_SCHEMA = 2;
  /**
   * getItemViewType must return values below this count, so adding a type means raising it.
   */
  private static final int TYPE_MAX_COUNT = TYPE_SCHEMA + 1;

  Context context;
  private SearchEmptyListener emptyListener;
  private SuggestionFilter filter;
  private String lastQuery;
  private int searchType;
  private Resources resources;
  private String apiParam;
  private float titleSize;
  private float rightMargin;

  private boolean showLoadMore;

  /**
   * Filled only by publishResults. When an extra row is appended it is always last, and
   * getItemViewType relies on that.
   */
  List<SimpleQuestion> suggestions = new ArrayList();

  public boolean filterEnabled = true;
  private View.OnClickListener tipClickListener = new EmptyClickListener(this);

  private View.OnClickListener schemaClickListener = new SchemaClickListener(this);

  /**
   * emptyListener must be non-null, because publishResults calls it without a check whenever a
   * pass finds nothing.
   */
  public SearchSuggestionAdapter(Context context, SearchEmptyListener emptyListener, int searchType)
  {
    this.context = context;
    this.emptyListener = emptyListener;
    this.searchType = searchType;
    resources = this.context.getResources();
    DisplayMetrics localDisplayMetrics = resources.getDisplayMetrics();
    // Dips are converted to pixels once: 17dp is 34 px and 15dp is 30 px at density 2.0. titleSize
    // also serves as the left padding of schema rows.
    titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, localDisplayMetrics);
    rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, localDisplayMetrics);
  }

  /**
   * Called from performFiltering, off the main thread. Returns null when offline, or when the
   * request or the JSON conversion throws.
   */
  private SimpleQuestionResponse fetchSuggestions(String paramString)
  {
    SimpleQuestionResponse localSimpleQuestionResponse = null;
    if (WendaUtils.isNetworkAvailable(this.context))
    {
      UrlBuilder localUrlBuilder = new UrlBuilder(WendaConstants.QUESTION_ASSOCIATION_URL);
      // The title goes into both the URL query and the POST form. api_param goes only into the
      // form, and only when non-empty.
      localUrlBuilder.addStringParam("title", paramString);
      ArrayList localArrayList = new ArrayList();
      localArrayList.add(new NameValuePair("title", paramString));
      if (!StringUtils.isEmpty(this.apiParam))
          localArrayList.add(new NameValuePair("api_param", this.apiParam));
      try
      {
        String response = NetworkUtils.requestPost(-1, localUrlBuilder.buildUrl(), localArrayList);
        localSimpleQuestionResponse = EntityConverter.toQuestionAssociationResponse(GsonProxy.get().fromJson(response, WDQuestionAssociationResponseEntity.class));
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        localSimpleQuestionResponse = null;
      }
    }
    return localSimpleQuestionResponse;
  }

  public void setApiParam(String paramString)
  {
    this.apiParam = paramString;
  }

  public void setShowLoadMore(boolean paramBoolean)
  {
    this.showLoadMore = paramBoolean;
  }

  public int getCount()
  {
    return this.suggestions == null ? 0 : this.suggestions.size();
  }

  public Filter getFilter()
  {
    if (this.filter == null)
      this.filter = new SuggestionFilter();
    return this.filter;
  }

  public Object getItem(int paramInt)
  {
    return this.suggestions.get(paramInt);
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public int getItemViewType(int paramInt)
  {
    // The last row becomes the load-more type only while showLoadMore is set. Otherwise every row
    // is normal.
    int viewType = TYPE_NORMAL;
    // Search type 257 shows every entry as a schema link
    if (this.searchType == 257)
      viewType = TYPE_SCHEMA;
    else if ((paramInt == -1 + this.suggestions.size()) && (this.showLoadMore))
      viewType = TYPE_LOAD_MORE;
    return viewType;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // With no suggestions, no row is built and null is returned.
    if ((this.suggestions != null) && (!this.suggestions.isEmpty()))
    {
      SuggestionViewHolder localSuggestionViewHolder;
      if (paramView == null)
      {
        paramView = ViewInflater.inflate(paramViewGroup, LayoutRes2.search_suggestion_item);
        localSuggestionViewHolder = new SuggestionViewHolder();
        localSuggestionViewHolder.iconView = ((ImageView)paramView.findViewById(IdRes.suggestion_icon));
        localSuggestionViewHolder.titleView = ((MultiStyleTextView)paramView.findViewById(IdRes.suggestion_title));
        localSuggestionViewHolder.tipView = ((TextView)paramView.findViewById(IdRes.action_text));
        localSuggestionViewHolder.divider = paramView.findViewById(IdRes.suggestion_divider);
        localSuggestionViewHolder.footerView = paramView.findViewById(IdRes.suggestion_footer);
        paramView.setTag(localSuggestionViewHolder);
      }
      else
      {
        localSuggestionViewHolder = (SuggestionViewHolder)paramView.getTag();
      }
      // The position is kept under its own tag so SchemaClickListener can find the item. The
      // holder stays under the default tag.
      paramView.setTag(IdRes.tag_position, Integer.valueOf(paramInt));
      SimpleQuestion localSimpleQuestion = this.suggestions.get(paramInt);
      if (localSimpleQuestion != null)
      {
        int viewType = getItemViewType(paramInt);
        String answerText = "";
        if (viewType == TYPE_NORMAL)
        {
          // Zero answers shows the no-answer text instead of a formatted count.
          if (this.suggestions.get(paramInt).mAnswerNum == 0)
            answerText = this.context.getString(StringRes.no_answer);
          else
            answerText = String.format(this.context.getString(StringRes.answer_count_format), new Object[] { Integer.valueOf(localSimpleQuestion.mAnswerNum) });
        }
        if (localSimpleQuestion.mTitle != null)
          localSuggestionViewHolder.titleView.setTexts(localSimpleQuestion.mTitle.trim(), answerText);
        if (viewType == TYPE_NORMAL)
        {
          localSuggestionViewHolder.iconView.setImageResource(DrawableRes2.question_icon);
          // The icon is fully opaque when isSystemDialogEnabled is true, and dimmed to 0.2
          // otherwise.
          if (AppData.getInstance3().isSystemDialogEnabled())
            localSuggestionViewHolder.iconView.setAlpha(1.0F);
          else
            localSuggestionViewHolder.iconView.setAlpha(0.2F);
          localSuggestionViewHolder.tipView.setVisibility(View.GONE);
          paramView.setOnClickListener(this.schemaClickListener);
          // The divider is shown under the final row only when no load-more row follows it.
          if ((!this.showLoadMore) && (paramInt == -1 + this.suggestions.size()))
            localSuggestionViewHolder.divider.setVisibility(View.VISIBLE);
          else
            localSuggestionViewHolder.divider.setVisibility(View.GONE);
          RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)localSuggestionViewHolder.titleView.getLayoutParams();
          localLayoutParams.rightMargin = ((int)this.rightMargin);
          localSuggestionViewHolder.titleView.setLayoutParams(localLayoutParams);
        }
        else if (viewType == TYPE_SCHEMA)
        {
          // Schema rows hide the icon, tip and footer, and are padded by titleSize on the left and
          // rightMargin on the right.
          localSuggestionViewHolder.iconView.setVisibility(View.GONE);
          localSuggestionViewHolder.tipView.setVisibility(View.GONE);
          localSuggestionViewHolder.footerView.setVisibility(View.GONE);
          localSuggestionViewHolder.divider.setVisibility(View.VISIBLE);
          paramView.setOnClickListener(this.schemaClickListener);
          paramView.setPadding((int)this.titleSize, 0, (int)this.rightMargin, 0);
        }
        else
        {
          // On the load-more row, the tip text and the whole row share tipClickListener, whose
          // clicks do nothing.
          localSuggestionViewHolder.tipView.setVisibility(View.VISIBLE);
          localSuggestionViewHolder.tipView.setOnClickListener(this.tipClickListener);
          paramView.setOnClickListener(this.tipClickListener);
          localSuggestionViewHolder.divider.setVisibility(View.VISIBLE);
          localSuggestionViewHolder.iconView.setImageResource(DrawableRes2.ask_icon);
          localSuggestionViewHolder.iconView.setAlpha(1.0F);
        }
      }
    }
    else
    {
      paramView = null;
    }
    return paramView;
  }

  public int getViewTypeCount()
  {
    return TYPE_MAX_COUNT;
  }

  static class SuggestionViewHolder
  {
    public View divider;
    public View footerView;
    public ImageView iconView;
    public MultiStyleTextView titleView;
    public TextView tipView;
  }

  private class SuggestionFilter extends Filter
  {
    private SuggestionFilter()
    {
    }

    /**
     * Runs on the Filter's worker thread. Returns null when filterEnabled is false. A blank query
     * skips the request and yields empty results.
     */
    protected Filter.FilterResults performFiltering(CharSequence paramCharSequence)
    {
      Filter.FilterResults localFilterResults = null;
      SimpleQuestionResponse localSimpleQuestionResponse = null;
      if (SearchSuggestionAdapter.this.filterEnabled)
      {
        localFilterResults = new Filter.FilterResults();
        if ((paramCharSequence != null) && (paramCharSequence.toString().trim().length() != 0))
        {
          localSimpleQuestionResponse = SearchSuggestionAdapter.this.fetchSuggestions(paramCharSequence.toString());
          // lastQuery is updated only for non-blank queries.
          SearchSuggestionAdapter.this.lastQuery = paramCharSequence.toString();
        }
        if (localSimpleQuestionResponse != null)
        {
          localFilterResults.values = localSimpleQuestionResponse.getItems();
          localFilterResults.count = localSimpleQuestionResponse.getItems().size();
        }
      }
      return localFilterResults;
    }

    /**
     * Runs on the main thread. The list is always cleared first, so a failed or empty pass leaves
     * no old rows.
     */
    protected void publishResults(CharSequence paramCharSequence, Filter.FilterResults paramFilterResults)
    {
      SearchSuggestionAdapter.this.suggestions.clear();
      if ((paramFilterResults != null) && (paramFilterResults.values != null))
        SearchSuggestionAdapter.this.suggestions.addAll((List)paramFilterResults.values);
      if ((SearchSuggestionAdapter.this.suggestions != null) && (SearchSuggestionAdapter.this.suggestions.size() > 0))
      {
        // The ask-question row is added only for search type 256 with showLoadMore set, after the
        // real results. It therefore ends up last and renders as the load-more type.
        if ((SearchSuggestionAdapter.this.searchType == 256) && (SearchSuggestionAdapter.this.showLoadMore))
        {
          SimpleQuestion localSimpleQuestion = new SimpleQuestion();
          localSimpleQuestion.mTitle = SearchSuggestionAdapter.this.context.getString(StringRes.ask_question);
          SearchSuggestionAdapter.this.suggestions.add(localSimpleQuestion);
        }
        SearchSuggestionAdapter.this.notifyDataSetChanged();
      }
      else
      {
        // Empty results go to the listener instead of redrawing the list.
        SearchSuggestionAdapter.this.emptyListener.onEmpty();
      }
    }
  }

  /**
   * Notified on the main thread when a filter pass produces no suggestions.
   */
  public static abstract interface SearchEmptyListener
  {
    public abstract void onEmpty();
  }
}
