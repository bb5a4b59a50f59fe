/*
 * Builds and fills one ad row shown among comments, and routes taps on it to the ad opener.
 * createView inflates the row, tags it with this holder and looks up its subviews, so it must run
 * before bind or refreshTheme. bind accepts only AppAd cells of type 3 and resets per-bind state.
 * For adType 3 it binds the mixedAd card and sets clickAction to 1, so a later onClick passes that
 * card to handleAdClick. The source value set in bind is reused by show logging and click
 * tracking.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.ad.open.AdModel;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.AppAd;
import com.ss.android.article.base.feature.detail.model.PromoAd;
import com.ss.android.article.base.feature.detail.model.VideoAdCard;
import com.ss.android.article.base.feature.feed.FeedRefreshListener;
import com.ss.android.article.base.ui.AdjustImageView;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

public class CommentAdViewHolder implements View.OnClickListener, FeedRefreshListener {
	private Context context;
	protected final Resources resources;
	public View itemView;

	private View container;
	private AdjustImageView adImage;
	private TextView actionView;
	private TextView descView;
	public View dividerView;

	private String source;
	/**
	 * Last theme flag applied by refreshTheme; it starts false, so a first call while the flag is
	 * still false restyles nothing and the layout's own styling stays.
	 */
	private boolean nightMode = false;
	
	protected AppData app;
	
	private ImageLoader2 imageLoader;
	
	/**
	 * Chooses what onClick does; bind sets it to 1 only when it binds a mixed ad card.
	 */
	public int clickAction;
	
	public VideoAdCard adModel;
	public PromoAd pendingAd;
	
	private int mode;
	
	private boolean logEnabled;

	public CommentAdViewHolder(Context context, 
            ImageLoader2 iIamgeLoader) {
		this.context = context;
		resources = this.context.getResources();
		app = AppData.getInstance3();
		imageLoader = iIamgeLoader;
	}

	@Override
	public void onRefreshRequested() {

	}

	/**
	 * A null or invalid card hides the whole container instead of showing stale content. Otherwise
	 * the description, image, click listener and button label are filled in, and the show is
	 * logged only when bind was called with logging on.
	 */
	private void bindAd(VideoAdCard model) {
		if (model != null && model.isValid()) {
			container.setVisibility(View.VISIBLE);
			ToastUtils.setText(descView, model.description);
			
			if (imageLoader != null) {
				imageLoader.bindImage(adImage, new ImageInfo(model.imageUrl, null), false);
			}
			
			container.setOnClickListener(this);
			
			String text = model.buttonText;
			// An empty button text from the card falls back to the default action string, so the
			// button is never left blank.
			if (StringUtils.isEmpty(text)) {
    			text = context.getString(R.string.ad_default_action);
    		}
			actionView.setText(text);
			
			if (logEnabled) {
			    AdModel.logShow(context, source, model);
			}
		} else {
			container.setVisibility(View.GONE);
		}
	}

	public void initViews(View view) {
		container = view.findViewById(R.id.ad_container);
		adImage = (AdjustImageView) view.findViewById(R.id.ad_image);
		actionView = (TextView) view.findViewById(R.id.ad_action);
		descView = (TextView) view.findViewById(R.id.ad_desc);
	}

	public void createView(ViewGroup parent) {
		itemView = LayoutInflater.from(context).inflate(R.layout.comment_ad_item, parent, false);
		itemView.setTag(this);
		initViews(itemView);
		dividerView = itemView.findViewById(R.id.divider);
	}
	
	/**
	 * Restyles only when app.isSystemDialogEnabled() differs from the cached nightMode, so
	 * repeated calls with an unchanged flag do no view work. ThemeResolver picks the day or night
	 * variant of each resource.
	 */
	public void refreshTheme() {
		if (nightMode != app.isSystemDialogEnabled()) {
			nightMode = app.isSystemDialogEnabled();

			adImage.setBackgroundResource(ThemeResolver
					.getResId(R.drawable.ad_image_bg, nightMode));
			actionView.setTextColor(ThemeResolver.getTextColor(context,
					R.color.label_text, nightMode));
			actionView.setBackgroundResource(ThemeResolver.getResId
					(R.drawable.label_bg, nightMode));
			descView.setTextColor(ThemeResolver
					.getTextColor(context, R.color.secondary_text, nightMode));
			// The divider is looked up separately in createView, and initViews alone does not set
			// it, so it can be null here.
			if (dividerView != null)
        dividerView.setBackgroundResource(ThemeResolver
            .getResId(R.color.divider, nightMode));
		}
	}

	/**
	 * Cells that are null or whose cellType is not 3 are ignored and keep whatever was bound
	 * before. Any other adType resets the fields but leaves the ad views as they were and only
	 * updates the divider.
	 */
	public void bind(AppAd app, boolean logEnabled) {
		if (app == null || app.cellType != 3) {
			return;
		}
		
		this.logEnabled = logEnabled;

		adModel = null;
		pendingAd = null;
		mode = 1;
		source = "comment_ad";

		if (app.adType == 3) {
			if (app.mixedAd == null) {
				// A type 3 cell without a mixed card returns before the divider line, so the
				// divider keeps its previous visibility.
				return;
			}
			adModel = app.mixedAd;
			refreshTheme();
			clickAction = 1;
			bindAd(adModel);
		}
		
		// A dividerType of 2 hides the divider but keeps its space; every other value shows it.
		dividerView.setVisibility(app.dividerType == 2 ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * Behaviour depends on actionType. With 1, the ad opener is called with the download and web
	 * links and a download confirmation labelled "download_confirm". With 2, the ad's URL is
	 * opened with a callback that tracks a "click" event under source. A null model or any other
	 * actionType does nothing.
	 */
	protected void handleAdClick(Context context, AdModel model) {
        if (model != null) {
          if (model.actionType == 1)
            AdOpener.onAdClick(context, model.openUrl, null, model.downloadUrl,
                model.webUrl, model.adId, model.appName, true, true,
                source, null, "download_confirm", model.appName, "",
                model.confirmMessage, true, model.logExtra);
          else if (model.actionType == 2) {
              AdOpener.ClickCallback callback = 
                  new AdOpener.ClickCallback(this.context, source, "click", model.adId, model.logExtra);
              AdOpener.openUrl(context,
                  model.openUrl, model.webUrl, model.webTitle, model.webOrientation,
                  true, callback);
          }
        }
    }

	@Override
	public void onClick(View v) {
		// clickAction 1 sends the currently bound adModel, which may be null if the last bind did
		// not set one.
		if (this.clickAction == 1) {
			handleAdClick(context, adModel);
		} else if (this.clickAction == 2) {

		}
	}
}
