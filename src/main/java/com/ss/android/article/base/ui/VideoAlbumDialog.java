/*
 * Shows a bottom-anchored popup listing the videos of one album, with the video now playing
 * highlighted and scrolled into view. onCreateContent builds the title and views, applies
 * night-mode styling, then starts AlbumFetchTask on a background thread. The result comes back as
 * message 10 on the main looper, and handleMsg passes it to parseItems, which fills the items list
 * the AlbumAdapter reads. The dialog closes on the close button, a drag-to-dismiss gesture, a
 * fullscreen callback or an item selection.
 */
package com.ss.android.article.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.article.base.feature.detail2.DetailView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.ArticleSummary;
import com.ss.android.article.base.feature.video.IVideoFullscreen;
import com.ss.android.common.dialog.BaseDialog;
import com.ss.android.common.dialog.WindowPopup;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.theme.NightModeHelper;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoAlbumDialog extends BaseDialog implements IVideoFullscreen, DragDismissListView.OnDragListener
{
  private VideoAlbumDialog.AlbumAdapter adapter;
  private Context context;
  /**
   * Bound to the main looper so AlbumFetchTask can post results from its worker thread; items is
   * therefore only changed on the main thread.
   */
  WeakHandler mainHandler = new WeakHandler(Looper.getMainLooper(), this);
  final ArticleSummary albumInfo;
  private ImageView closeButton;
  private int dialogHeight;
  public final NetworkStatusMonitor dataHelper;
  /**
   * Group id of the video now playing; it picks the highlighted row and the scroll target, and
   * tags the close event.
   */
  long currentGroupId;
  private DragDismissListView listView;
  public final int largeWidth;
  public final int smallWidth;
  /**
   * Filled by parseItems and read by the adapter; it is cleared before each fill, so a repeat
   * response replaces the list rather than appending to it.
   */
  private final List<Article> items = new ArrayList<>();
  public final int itemHeight;
  public final int layoutStyle;
  private AppData appSettings;
  public ImageLoader2 imageLoader;
  public ImageLoader2 avatarLoader;
  private TextView titleView;
  private ImageView iconView;
  private TextView emptyView;
  private Resources resources;

  public VideoAlbumDialog(Activity activity, NetworkStatusMonitor imageHelper, ImageLoader2 imageLoader, ImageLoader2 avatarLoader, int largeWidth, int smallWidth, int itemHeight, int layoutStyle, long groupId, int dialogHeight, ArticleSummary albumInfo)
  {
    super(activity);
    this.context = activity;
    this.resources = activity.getResources();
    this.appSettings = AppData.getInstance3();
    this.dataHelper = imageHelper;
    this.largeWidth = largeWidth;
    this.smallWidth = smallWidth;
    this.itemHeight = itemHeight;
    this.layoutStyle = layoutStyle;
    this.imageLoader = imageLoader;
    this.avatarLoader = avatarLoader;
    this.currentGroupId = groupId;
    this.dialogHeight = dialogHeight;
    this.albumInfo = albumInfo;
    // Registers this dialog with a DetailView as its IVideoFullscreen; onFullscreen closes the
    // album whenever it is called.
    if ((activity instanceof DetailView))
      ((DetailView)activity).setFullscreenVideo(this);
  }

  private void parseItems(JSONArray itemArray)
  {
    if ((itemArray == null) || (itemArray.length() < 0))
      return;
    int count = itemArray.length();
    this.items.clear();
    int currentIndex = -1;
    for (int index = 0; index < count; index++)
    {
      try
      {
        JSONObject itemJson = itemArray.getJSONObject(index);
        long groupId = itemJson.optLong("group_id");
        // Entries without a positive group_id are skipped without ending the loop.
        if (groupId > 0L)
        {
          long itemId = itemJson.optLong("item_id");
          int aggrType = itemJson.optInt("aggr_type");
          Article article = new Article(groupId, itemId, aggrType);
          JsonUtils.fillFields(itemJson, article);
          // Records the list position, not the JSON index, because skipped entries shift
          // positions.
          if (groupId == this.currentGroupId)
            currentIndex = this.items.size();
          this.items.add(article);
        }
      }
      catch (Exception e)
      {
        // A malformed entry ends parsing; the items read so far are kept
        break;
      }
    }
    // The adapter is created on the first result, so the list has no adapter until data arrives.
    if (this.adapter == null)
    {
      this.adapter = new VideoAlbumDialog.AlbumAdapter();
      this.listView.setAdapter(this.adapter);
    }
    else
    {
      this.adapter.notifyDataSetChanged();
    }
    // Scroll so that the video currently playing is visible
    if ((currentIndex > 3) && (currentIndex < this.items.size()))
    {
      // Near the end the last row is selected; otherwise the target moves two rows up so that rows
      // before the current video stay in view. With 10 items, index 8 exceeds 7 and becomes 9, and
      // index 5 becomes 3; indexes 0 to 3 never scroll.
      if (currentIndex > this.items.size() - 3)
        currentIndex = this.items.size() - 1;
      else if (currentIndex > 3)
        currentIndex -= 2;
      this.listView.setSelection(currentIndex);
      this.adapter.notifyDataSetInvalidated();
    }
  }

  private void initViews()
  {
    this.titleView = ((TextView)findViewById(ResourceIds.id.album_title));
    this.closeButton = ((ImageView)findViewById(ResourceIds.id.album_close));
    this.iconView = ((ImageView)findViewById(ResourceIds.id.album_icon));
    this.listView = ((DragDismissListView)findViewById(ResourceIds.id.album_list));
    this.emptyView = ((TextView)findViewById(ResourceIds.id.empty_view));
    this.listView.setEmptyView(this.emptyView);
    this.listView.setOnDrag(this);
    this.closeButton.setOnClickListener(new CloseClickListener(this));
    // The title is the formatted total count followed by the subtitle, which is drawn 5 px smaller
    // than the title text and in the themed title color. Either part is left out when its text is
    // empty.
    SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
    if (!StringUtils.isEmpty(this.albumInfo.total))
    {
      titleBuilder.append(this.context.getString(ResourceIds.string.album_total, new Object[] { this.albumInfo.total }));
      titleBuilder.append(" ");
    }
    if (!StringUtils.isEmpty(this.albumInfo.subtitle))
    {
      int start = titleBuilder.length();
      titleBuilder.append(this.albumInfo.subtitle);
      titleBuilder.setSpan(new AbsoluteSizeSpan((int)(this.titleView.getTextSize() - 5.0F)), start, titleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      titleBuilder.setSpan(new ForegroundColorSpan(this.resources.getColor(ThemeResolver.getResId(ResourceIds.color.title_text, this.appSettings.isNightMode()))), start, titleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    this.titleView.setText(titleBuilder, TextView.BufferType.SPANNABLE);
  }

  private void applyTheme()
  {
    boolean nightMode = this.appSettings.isNightMode();
    // Themed resources are set only in night mode; in day mode the inflated layout keeps its own
    // colors.
    if (nightMode)
    {
      this.rootView.setBackgroundResource(ThemeResolver.getResId(ResourceIds.color.dialog_background, nightMode));
      this.titleView.setTextColor(this.resources.getColorStateList(ThemeResolver.getResId(ResourceIds.color.title_text, nightMode)));
      this.closeButton.setBackgroundResource(ThemeResolver.getResId(ResourceIds.drawable.close_button_background, nightMode));
      this.iconView.setImageResource(ThemeResolver.getResId(ResourceIds.color.album_icon, nightMode));
      if (this.adapter != null)
        this.adapter.notifyDataSetChanged();
    }
  }

  private void loadAlbum()
  {
    // Without an album id there is nothing to fetch, so the dialog closes at once.
    if ((this.albumInfo == null) || (StringUtils.isEmpty(this.albumInfo.albumId)))
    {
      dismiss();
      return;
    }
    AlbumFetchTask fetchTask = new AlbumFetchTask(this);
    // The data arrives later through mainHandler; until then the list shows its empty view.
    new ThreadPlus(fetchTask, "video_album,", true).start();
  }

  @Override
  public void onDragDismiss()
  {
    dismiss();
  }

  @Override
  protected void onCreateContent(Bundle savedInstanceState)
  {
    // Order matters: initViews sets the view fields that applyTheme styles, and loadAlbum comes
    // last so its result finds listView ready.
    super.onCreateContent(savedInstanceState);
    initViews();
    applyTheme();
    loadAlbum();
  }

  @Override
  public ViewGroup createRootView()
  {
    // Inflated once and cached, using the application context rather than the activity.
    if (this.rootView == null)
      this.rootView = ((ViewGroup)LayoutInflater.from(ArticleBaseApplication.getInstance()).inflate(ResourceIds.layout.video_album_dialog, null));
    return this.rootView;
  }

  @Override
  public WindowPopup createWindowBase()
  {
    // Created lazily and reused; updateHeight relies on this having run first.
    if (this.windowBase == null)
      this.windowBase = new AlbumWindowHelper(this, BaseApplication.getInstance());
    return this.windowBase;
  }

  public void updateHeight()
  {
    // Replaces the MATCH_PARENT height set by AlbumWindowHelper before the window is shown.
    this.windowBase.getLayoutParams().height = this.dialogHeight;
    showDefault();
  }

  @Override
  public void handleMsg(Message message)
  {
    super.handleMsg(message);
    switch (message.what)
    {
    // This is the result posted by AlbumFetchTask; a payload of any other type is ignored.
    case 10:
      if ((message.obj instanceof JSONArray))
      {
        parseItems((JSONArray)message.obj);
        // Set only after a response has been parsed, so the no-data message appears only when the
        // album returned no usable items.
        this.emptyView.setText(ResourceIds.string.no_data);
      }
      break;
    default:
      break;
    }
  }

  @Override
  public void onFullscreen(boolean fullscreen)
  {
    // Any fullscreen change closes the album, whatever the flag.
    dismiss();
  }

  /**
   * Adapter over the dialog's items list. Item ids are positions, so they change when the list is
   * refilled.
   */
  private class AlbumAdapter extends BaseAdapter
    implements VideoAlbumDialog.AlbumItemListener
  {
    private LayoutInflater inflater = LayoutInflater.from(VideoAlbumDialog.this.context);

    AlbumAdapter()
    {
    }

    @Override
    public void onItemSelected(Article article)
    {
      VideoAlbumDialog.this.dismiss();
    }

    @Override
    public int getCount()
    {
      return VideoAlbumDialog.this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
      return VideoAlbumDialog.this.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      boolean nightMode = VideoAlbumDialog.this.appSettings.isNightMode();
      View itemView;
      // Out-of-range positions and null entries yield a null view.
      if ((position >= 0) && (position < VideoAlbumDialog.this.items.size()))
      {
        Article article = VideoAlbumDialog.this.items.get(position);
        if (article == null)
        {
          itemView = null;
        }
        else
        {
          RelatedItemHolder holder;
          // Row holders are built with the dialog's shared loaders and sizes and kept in the view
          // tag, so recycled rows reuse them.
          if (convertView == null)
          {
            itemView = this.inflater.inflate(ResourceIds.layout.album_item, parent, false);
            holder = new RelatedItemHolder(VideoAlbumDialog.this.context, VideoAlbumDialog.this.dataHelper, VideoAlbumDialog.this.imageLoader, VideoAlbumDialog.this.avatarLoader, VideoAlbumDialog.this.largeWidth, VideoAlbumDialog.this.smallWidth, VideoAlbumDialog.this.itemHeight, VideoAlbumDialog.this.layoutStyle);
            holder.initViews(itemView);
            itemView.setTag(holder);
          }
          else
          {
            holder = (RelatedItemHolder)convertView.getTag();
            itemView = convertView;
          }
          if (holder != null)
          {
            NightModeHelper.applyNightMode(itemView, nightMode);
            holder.bind(article, VideoAlbumDialog.this.currentGroupId, VideoAlbumDialog.this.albumInfo.category);
            holder.hideCloseIcon();
            // Highlight the video that is currently playing
            if (article.groupId == VideoAlbumDialog.this.currentGroupId)
              holder.titleText.setTextColor(VideoAlbumDialog.this.resources.getColorStateList(ThemeResolver.getResId(ResourceIds.color.selected_item_title, nightMode)));
            else
              holder.titleText.setTextColor(VideoAlbumDialog.this.resources.getColorStateList(ThemeResolver.getResId(ResourceIds.color.item_title, nightMode)));
          }
        }
      }
      else
      {
        itemView = null;
      }
      return itemView;
    }
  }

  /**
   * Callback for a chosen album item; the adapter's implementation only dismisses the dialog.
   */
  public static abstract interface AlbumItemListener
  {
    public abstract void onItemSelected(Article article);
  }
}
