/*
 * Supplies question suggestions to an auto-complete search box. The Filter's performFiltering runs
 * off the UI thread, posts the typed text to the question association endpoint and converts the
 * JSON reply to SimpleQuestion items. publishResults then replaces the list, may append an
 * ask_question row, and either refreshes the views or calls SearchEmptyListener.onEmpty. getView
 * styles each row as a normal question with its answer count, a schema row, or the appended row,
 * chosen by searchType, showLoadMore and position. SchemaClickListener reads the same suggestions
 * list by each row's tagged position.
 */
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

public class SearchSuggestionAdapter extends BaseAdapter implements Filterable
{
  /**
   * View types must lie in 0..getViewTypeCount()-1 for ListView recycling; TYPE_MAX_COUNT is 3,
   * one past TYPE_SCHEMA.
   */
  private static final int TYPE_LOAD_MORE = 1;
  private static final int TYPE_NORMAL = 0;
  private static final int TYPE_SCHEMA = 2;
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
   * Changed only in publishResults, and read by getView and SchemaClickListener.
   */
  List<SimpleQuestion> suggestions = new ArrayList();

  /**
   * When false, performFiltering returns null, which publishResults handles like an empty result:
   * it clears the list and calls onEmpty.
   */
  public boolean filterEnabled = true;
  private View.OnClickListener tipClickListener = new EmptyClickListener(this);

  private View.OnClickListener schemaClickListener = new SchemaClickListener(this);

  /**
   * Converts 17 dp and 15 dp to pixels once, for row padding and the title margin; at density 2.0
   * they become 34 and 30 px.
   */
  public SearchSuggestionAdapter(Context context, SearchEmptyListener emptyListener, int searchType)
  {
    this.context = context;
    this.emptyListener = emptyListener;
    this.searchType = searchType;
    resources = this.context.getResources();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, displayMetrics);
    rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
  }

  /**
   * Waits for the POST reply, so it is called on the filter's worker thread. The query goes into
   * both the URL and the form as title, with api_param added only when non-empty. Returns null
   * when the network is unavailable or when sending, parsing or converting throws, and the filter
   * treats that as no suggestions.
   */
  private SimpleQuestionResponse fetchSuggestions(String query)
  {
    SimpleQuestionResponse suggestionResponse = null;
    if (WendaUtils.isNetworkAvailable(this.context))
    {
      UrlBuilder urlBuilder = new UrlBuilder(WendaConstants.QUESTION_ASSOCIATION_URL);
      urlBuilder.addStringParam("title", query);
      ArrayList params = new ArrayList();
      params.add(new NameValuePair("title", query));
      if (!StringUtils.isEmpty(this.apiParam))
          params.add(new NameValuePair("api_param", this.apiParam));
      try
      {
        String response = NetworkUtils.requestPost(-1, urlBuilder.buildUrl(), params);
        suggestionResponse = EntityConverter.toQuestionAssociationResponse(GsonProxy.get().fromJson(response, WDQuestionAssociationResponseEntity.class));
      }
      catch (Exception e)
      {
        e.printStackTrace();
        suggestionResponse = null;
      }
    }
    return suggestionResponse;
  }

  public void setApiParam(String apiParam)
  {
    this.apiParam = apiParam;
  }

  public void setShowLoadMore(boolean showLoadMore)
  {
    this.showLoadMore = showLoadMore;
  }

  public int getCount()
  {
    return this.suggestions == null ? 0 : this.suggestions.size();
  }

  /**
   * Built once and reused, so every query passes through one Filter instance.
   */
  public Filter getFilter()
  {
    if (this.filter == null)
      this.filter = new SuggestionFilter();
    return this.filter;
  }

  public Object getItem(int position)
  {
    return this.suggestions.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  /**
   * Take searchType 256, showLoadMore true, and two results plus the appended row: positions 0 and
   * 1 are TYPE_NORMAL and position 2 is TYPE_LOAD_MORE. With showLoadMore false, every row is
   * normal.
   */
  public int getItemViewType(int position)
  {
    int viewType = TYPE_NORMAL;
    // Search type 257 shows every entry as a schema link
    if (this.searchType == 257)
      viewType = TYPE_SCHEMA;
    else if ((position == -1 + this.suggestions.size()) && (this.showLoadMore))
      viewType = TYPE_LOAD_MORE;
    return viewType;
  }

  /**
   * Reuses convertView and the SuggestionViewHolder kept in its default tag. ListView passes back
   * only views of the same type, so style settings carry over only between rows of one type.
   */
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if ((this.suggestions != null) && (!this.suggestions.isEmpty()))
    {
      SuggestionViewHolder holder;
      if (convertView == null)
      {
        convertView = ViewInflater.inflate(parent, LayoutRes2.search_suggestion_item);
        holder = new SuggestionViewHolder();
        holder.iconView = ((ImageView)convertView.findViewById(IdRes.suggestion_icon));
        holder.titleView = ((MultiStyleTextView)convertView.findViewById(IdRes.suggestion_title));
        holder.tipView = ((TextView)convertView.findViewById(IdRes.action_text));
        holder.divider = convertView.findViewById(IdRes.suggestion_divider);
        holder.footerView = convertView.findViewById(IdRes.suggestion_footer);
        convertView.setTag(holder);
      }
      else
      {
        holder = (SuggestionViewHolder)convertView.getTag();
      }
      // Set on every bind, so SchemaClickListener reads the current position even from a recycled
      // row.
      convertView.setTag(IdRes.tag_position, Integer.valueOf(position));
      SimpleQuestion question = this.suggestions.get(position);
      if (question != null)
      {
        int viewType = getItemViewType(position);
        String answerText = "";
        // Only normal rows get a second text: no_answer for 0 answers, otherwise
        // answer_count_format filled with the count.
        if (viewType == TYPE_NORMAL)
        {
          if (this.suggestions.get(position).mAnswerNum == 0)
            answerText = this.context.getString(StringRes.no_answer);
          else
            answerText = String.format(this.context.getString(StringRes.answer_count_format), new Object[] { Integer.valueOf(question.mAnswerNum) });
        }
        if (question.mTitle != null)
          holder.titleView.setTexts(question.mTitle.trim(), answerText);
        if (viewType == TYPE_NORMAL)
        {
          holder.iconView.setImageResource(DrawableRes2.question_icon);
          // Full alpha when isSystemDialogEnabled is true, otherwise 0.2; SearchFragment picks
          // tt_daymode from the same flag.
          if (AppData.getInstance3().isSystemDialogEnabled())
            holder.iconView.setAlpha(1.0F);
          else
            holder.iconView.setAlpha(0.2F);
          holder.tipView.setVisibility(View.GONE);
          convertView.setOnClickListener(this.schemaClickListener);
          // The divider shows under the last question only when no ask row follows it.
          if ((!this.showLoadMore) && (position == -1 + this.suggestions.size()))
            holder.divider.setVisibility(View.VISIBLE);
          else
            holder.divider.setVisibility(View.GONE);
          // The title view's parent must be a RelativeLayout for this cast; the right margin is
          // the 15 dp value in pixels.
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.titleView.getLayoutParams();
          layoutParams.rightMargin = ((int)this.rightMargin);
          holder.titleView.setLayoutParams(layoutParams);
        }
        else if (viewType == TYPE_SCHEMA)
        {
          // Schema rows hide the icon, tip and footer, keep the divider, and get 17 dp left and 15
          // dp right padding.
          holder.iconView.setVisibility(View.GONE);
          holder.tipView.setVisibility(View.GONE);
          holder.footerView.setVisibility(View.GONE);
          holder.divider.setVisibility(View.VISIBLE);
          convertView.setOnClickListener(this.schemaClickListener);
          convertView.setPadding((int)this.titleSize, 0, (int)this.rightMargin, 0);
        }
        else
        {
          // This is the appended ask row: the tip text and the whole row get the no-op listener,
          // and the icon switches to ask_icon at full alpha.
          holder.tipView.setVisibility(View.VISIBLE);
          holder.tipView.setOnClickListener(this.tipClickListener);
          convertView.setOnClickListener(this.tipClickListener);
          holder.divider.setVisibility(View.VISIBLE);
          holder.iconView.setImageResource(DrawableRes2.ask_icon);
          holder.iconView.setAlpha(1.0F);
        }
      }
    }
    else
    {
      convertView = null;
    }
    return convertView;
  }

  public int getViewTypeCount()
  {
    return TYPE_MAX_COUNT;
  }

  /**
   * Caches a row's child views so rebinding skips findViewById; it sits in the row's default tag,
   * apart from tag_position.
   */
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
     * Runs on the filter's worker thread. A null or blank constraint such as "  " sends no request
     * and gives empty results with count 0; otherwise fetchSuggestions is called and lastQuery
     * records the text.
     */
    protected Filter.FilterResults performFiltering(CharSequence constraint)
    {
      Filter.FilterResults results = null;
      SimpleQuestionResponse response = null;
      if (SearchSuggestionAdapter.this.filterEnabled)
      {
        results = new Filter.FilterResults();
        if ((constraint != null) && (constraint.toString().trim().length() != 0))
        {
          response = SearchSuggestionAdapter.this.fetchSuggestions(constraint.toString());
          SearchSuggestionAdapter.this.lastQuery = constraint.toString();
        }
        if (response != null)
        {
          results.values = response.getItems();
          results.count = response.getItems().size();
        }
      }
      return results;
    }

    /**
     * Runs on the UI thread and clears the list first, so an empty or failed lookup also drops
     * older suggestions. If any question came back and searchType is 256 with showLoadMore true, a
     * bare SimpleQuestion titled ask_question is appended, turning two results into three rows. An
     * empty list calls onEmpty instead of notifyDataSetChanged.
     */
    protected void publishResults(CharSequence constraint, Filter.FilterResults results)
    {
      SearchSuggestionAdapter.this.suggestions.clear();
      if ((results != null) && (results.values != null))
        SearchSuggestionAdapter.this.suggestions.addAll((List)results.values);
      if ((SearchSuggestionAdapter.this.suggestions != null) && (SearchSuggestionAdapter.this.suggestions.size() > 0))
      {
        if ((SearchSuggestionAdapter.this.searchType == 256) && (SearchSuggestionAdapter.this.showLoadMore))
        {
          SimpleQuestion askQuestionItem = new SimpleQuestion();
          askQuestionItem.mTitle = SearchSuggestionAdapter.this.context.getString(StringRes.ask_question);
          SearchSuggestionAdapter.this.suggestions.add(askQuestionItem);
        }
        SearchSuggestionAdapter.this.notifyDataSetChanged();
      }
      else
      {
        SearchSuggestionAdapter.this.emptyListener.onEmpty();
      }
    }
  }

  /**
   * Told when a filtering pass leaves no suggestions; SearchFragment implements it.
   */
  public static abstract interface SearchEmptyListener
  {
    public abstract void onEmpty();
  }
}
