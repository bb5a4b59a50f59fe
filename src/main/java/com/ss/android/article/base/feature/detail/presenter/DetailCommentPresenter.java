/*
 * Renders a forum post cell below an article and reports taps to an ActionCallback. inflateView
 * must run first: it builds the views, registers this presenter for clicks and applies the theme.
 * bind fills the views from AppAd.forumPost, shows up to three thumbnails, and sends a show event
 * when asked to. onClick reports the tapped area with codes 1 for the row, 2 for the content and 3
 * for the author label. A long press on the content opens a copy dialog through
 * TextLongClickListener.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.detail.model.AppAd;
import com.ss.android.article.base.feature.detail.model.ForumPost;
import com.ss.android.article.base.imageutil.JsonBuilder;
import com.ss.android.article.common.ThumbGridLayout;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.image.ImageCache;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import java.util.List;

import org.json.JSONObject;

public class DetailCommentPresenter extends ActionBaseCell implements View.OnClickListener {
	
	final ImageLoader2 imageLoader;
	final ImageCache imageHelper;
	public Context context;
	public AppData app;
	private ActionCallback callback;
	private boolean nightMode;
	/**
	 * Gray filter put on thumbnails while the night theme is applied, and cleared in day mode.
	 */
	private ColorFilter colorFilter;
	final TaskInfo httpUtil;
	
	public AppAd model;
	/**
	 * Set to 1 on every successful bind.
	 */
	private int state;
	public Article item;
	
	public View rootView;
	
	public ImageView imageView;
	public TextView titleView;
	public TextView contentView;
	public TextView actionView;
	public TextView infoView;
	public ViewGroup imageContainer;
	public ThumbGridLayout thumbGrid;
	public TextView moreView;
	public View divider;
	
    public DetailCommentPresenter(Context context, ImageLoader2 imageLoader) {
        this.context = context;
        app = AppData.getInstance3();
        colorFilter = MediaUtils.getGrayColorFilter();
        httpUtil = new TaskInfo();
        imageHelper = new ImageCache(context);
        this.imageLoader = imageLoader;
    }

	/**
	 * Applies themed resources only when the flag differs from the cached nightMode. Because that
	 * starts false, the first call restyles nothing while the flag is still false.
	 */
	private void applyTheme() {
		boolean night = app.isSystemDialogEnabled();
		if (night != nightMode) {
			nightMode = night;
			rootView.setBackgroundResource(ThemeResolver.getResId(R.drawable.post_item_bg, nightMode));
			imageView.setImageResource(ThemeResolver.getResId(R.drawable.post_icon, nightMode));
			titleView.setTextColor(ThemeResolver.getTextColor(context, R.color.post_text, nightMode));
			actionView.setBackgroundResource(ThemeResolver.getResId(R.drawable.post_user_bg, nightMode));
			actionView.setTextColor(ThemeResolver.getTextColor(context, R.color.post_user_text, nightMode));
			contentView.setTextColor(ThemeResolver.getTextColor(context, R.color.post_text, nightMode));
			infoView.setTextColor(ThemeResolver.getTextColor(context, R.color.secondary_text, nightMode));
			divider.setBackgroundColor(ThemeResolver.getColor(context, R.color.divider, nightMode));
			moreView.setTextColor(ThemeResolver.getTextColor(context, R.color.label_text, nightMode));
			moreView.setBackgroundResource(ThemeResolver.getResId(R.drawable.label_bg, nightMode));
		}
	}
	
	public void inflateView(ViewGroup parent, int resId) {
		rootView = LayoutInflater.from(context).inflate(resId, parent, false);
		rootView.setTag(this);
		
		imageView = (ImageView) rootView.findViewById(R.id.post_icon);
		titleView = (TextView) rootView.findViewById(R.id.post_title);
		actionView = (TextView) rootView.findViewById(R.id.post_user);
		contentView = (TextView) rootView.findViewById(R.id.post_content);
		infoView = (TextView) rootView.findViewById(R.id.post_info);
		imageContainer = (ViewGroup) rootView.findViewById(R.id.post_image_container);
		thumbGrid = (ThumbGridLayout) rootView.findViewById(R.id.post_thumb_grid);
		moreView = (TextView) rootView.findViewById(R.id.post_more_images);
		divider = rootView.findViewById(R.id.divider);
			
		rootView.setOnClickListener(this);
		contentView.setOnClickListener(this);
		actionView.setOnClickListener(this);
		applyTheme();
	}
	
	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}
	
	public void bind(Article article, AppAd model, boolean stats) {
		// A post-less or incomplete bind returns early and leaves the previously bound content in
		// place.
		if (model == null || model.forumPost == null || article == null) {
			return;
		}

		state = 1;
		item = article;
		this.model = model;
		applyTheme();
		
		ForumPost post = model.forumPost;
		// The author label gets null when the post has no user name.
		String title = null;
		if (!StringUtils.isEmpty(post.userName)) {
			title = post.userName;
		}
		// The show event is sent only when stats is true and the content link is non-empty. A missing query
		// parameter counts as 0. A non-numeric one throws, and the catch skips the event while
		// binding goes on.
		if (!StringUtils.isEmpty(post.contentLinkUrl) && stats) {
			Uri uri = Uri.parse(post.contentLinkUrl);
			try {
				String fidStr = uri.getQueryParameter("fid");
				String tidStr = uri.getQueryParameter("tid");
				String cidStr = uri.getQueryParameter("cid");
				long tid = StringUtils.isEmpty(tidStr) ? 0 : Long.valueOf(tidStr);
				long fid = StringUtils.isEmpty(fidStr) ? 0 : Long.valueOf(fidStr);
				long cid = StringUtils.isEmpty(cidStr) ? 0 : Long.valueOf(cidStr);
				
				JSONObject json = new JsonBuilder().put("thread_id", tid).getJson();
				// With the category-menu flag set, the event is labelled concern_page and grouped
				// by cid; otherwise it is forum_detail grouped by fid. For example, a link with
				// fid=5, tid=7 and cid=9 and the flag off logs forum_detail with group 5 and
				// thread_id 7.
				boolean isEncyModel = AppData.getInstance3().isCategoryMenuFlagSet();
				String label = isEncyModel ? "concern_page" : "forum_detail";
				long groupId = isEncyModel ? cid : fid;
				
				AdEventTracker.onEvent(context, label, "show_detail_comment_ad", groupId, item.groupId, json);
			} catch (Exception e) {
				if (Logger.debug()) {
					e.printStackTrace();
				}
			}
		}
		
		ToastUtils.setText(actionView, title);
	    ToastUtils.setText(contentView, post.content);
	    
	    // A new long-click listener is attached on each bind and points back to this presenter for
	    // the copy dialog.
	    contentView.setOnLongClickListener(new TextLongClickListener(this));
	    
		if (!StringUtils.isEmpty(post.description)) {
	        infoView.setVisibility(View.VISIBLE);
	        infoView.setText(String.format(context.getResources().getString(R.string.post_info_format), post.description));
		} else {
			infoView.setVisibility(View.GONE);
		}
	        
	    int mode = app.getFontSizeMode();
	    // Font size modes outside 0 to 3 fall back to 0 before fontSizeTable5 is indexed; for
	    // example, mode 5 uses entry 0.
	    if (mode < 0 || mode > 3) {
	    	mode = 0;
	    }
	    contentView.setTextSize(ApiUrls.fontSizeTable5[mode]);
		actionView.setTextSize(ApiUrls.fontSizeTable5[mode]);
		
		if (post.images != null && post.images.size() > 0) {
		  imageContainer.setVisibility(View.VISIBLE);
			List<ImageInfo> images = post.images;
			int viewCount = thumbGrid.getChildCount();
			// At most three thumbnails are shown, and the grid's children are grown or trimmed to
			// that count. For example, with 5 images and 1 existing child, 2 views are added, 3
			// are filled, and the "more" label appears because 5 is greater than 3.
			int imageCount = Math.min(3, images.size());
			if (imageCount > viewCount) {
				for (int i = viewCount; i < imageCount; ++i) {
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					thumbGrid.addView(imageView);
				}
			} else if (imageCount < viewCount) {
				// Children are removed from the end backwards so each remaining index stays valid
				// while removing.
				for (int i = viewCount-1; i >= imageCount; --i) {
					thumbGrid.removeViewAt(i);
				}
			}
			for (int i = 0; i < imageCount; ++i) {
				ImageView imageView = (ImageView) thumbGrid.getChildAt(i);
				imageView.setColorFilter(nightMode ? colorFilter : null);
				// CENTER_CROP here overrides the FIT_CENTER set on newly added views.
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundResource(ThemeResolver.getResId(R.drawable.thumb_placeholder_bg, nightMode));
				imageLoader.bindImage(imageView, images.get(i), false);
			}
			if (imageCount == 1) {
				// A single thumbnail sizes the grid cell from that image's own width and height.
				thumbGrid.setCellSize(images.get(0).mWidth, images.get(0).mHeight);
			}
			if (images.size() > 3) {
				moreView.setVisibility(View.VISIBLE);
			} else {
				moreView.setVisibility(View.GONE);
			}
		} else {
		  imageContainer.setVisibility(View.GONE);
		}
		
		// Only dividerType 0 and 2 change the divider; other values keep its previous visibility.
		switch (model.dividerType) {
		case 0:
		  divider.setVisibility(View.VISIBLE);
			break;
		case 2:
			divider.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Without a callback, taps are ignored.
		if (callback != null) {
			if (v == rootView) {
				callback.onCallback(1, this, v);
			} else if (v == contentView) {
				callback.onCallback(2, this, v);
			}  else if (v == actionView) {
				callback.onCallback(3, this, v);
			}
		}
	}

}
