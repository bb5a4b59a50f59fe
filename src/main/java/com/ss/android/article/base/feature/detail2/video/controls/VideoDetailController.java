/*
 * Shows the external link row of a video page and opens its url in a browser on tap. attachView
 * must run before bindData. Otherwise bindData only stores the link info and returns, and bindData
 * has to be called again after attaching to show the row. onThemeChanged recolours only the name
 * text, and only once attachView has found it.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.ad.open.AdModel;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.ExternalLinkInfo;
import com.ss.android.article.base.imageutil.BrowserUtils;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

/**
 * The external link row under a video's header: the link's name and description; a tap opens it.
 */
public class VideoDetailController implements View.OnClickListener {
    private final Context context;
    private View linkView;
    private TextView nameText;
    private TextView descText;
    private ExternalLinkInfo linkInfo;

    public VideoDetailController(Context context) {
        this.context = context;
    }

    public void attachView(View rootView) {
        linkView = rootView.findViewById(R.id.video_extend_link);
        // In a layout without the link row, all views stay null and the later calls skip their
        // view work.
        if (linkView != null) {
            nameText = (TextView) linkView.findViewById(R.id.video_extend_link_name);
            descText = (TextView) linkView.findViewById(R.id.video_extend_link_desc);
            linkView.setOnClickListener(this);
        }
    }

    /**
     * Shows the link when it has a url; the ad model is the video's ad, if any, and is not shown
     * here.
     */
    public void bindData(AdModel adModel, ExternalLinkInfo linkInfo) {
        // The info is stored before the view check, so onClick can read it whether or not the row
        // is attached.
        this.linkInfo = linkInfo;
        if (linkView == null) {
            return;
        }
        // A null info or an empty url hides the row, so url "" gives GONE.
        if (linkInfo == null || StringUtils.isEmpty(linkInfo.url)) {
            linkView.setVisibility(View.GONE);
            return;
        }
        linkView.setVisibility(View.VISIBLE);
        nameText.setText(linkInfo.name);
        descText.setText(linkInfo.desc);
    }

    public void onThemeChanged() {
        if (nameText != null) {
            boolean night = AppData.getInstance().isSystemDialogEnabled();
            nameText.setTextColor(context.getResources().getColor(ThemeResolver.resolve(R.color.detail_extend_link_text, night)));
        }
    }

    @Override
    public void onClick(View v) {
        // The url is checked again because the listener is set in attachView, before any link info
        // may be bound.
        if (linkInfo != null && !StringUtils.isEmpty(linkInfo.url)) {
            BrowserUtils.startWebBrowser(context, linkInfo.url, true, null);
        }
    }
}
