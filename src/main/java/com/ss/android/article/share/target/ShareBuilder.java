/*
 * Collects share content through chained setters, picks a ShareHandler from a ShareAction, and
 * then share forwards the content to that handler. The setters write into one BaseShareContent, so
 * setContent should come before setTitle, setText and the others, which would otherwise edit the
 * object that gets replaced. share returns false until setAction has chosen a handler.
 */
package com.ss.android.article.share.target;

import android.content.Context;

import com.ss.android.article.share.entity.BaseShareContent;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.entity.ShareImageBean;
import com.ss.android.article.share.entity.UtmMedia;
import com.ss.android.article.share.handler.ShareHandler;

public class ShareBuilder {
	
	/**
	 * Passed to WeChatShare.getInstance as its image flag; the other targets ignore it.
	 */
	private boolean sceneFlag = false;
	private ShareHandler handler;
	private BaseShareContent content = new BaseShareContent();
	private UtmMedia utmMedia = new UtmMedia();

	private Context context;

	public ShareBuilder(Context context) {
		this.context = context;
	}

	public ShareBuilder(Context context, boolean sceneFlag) {
		this.sceneFlag = sceneFlag;
		this.context = context;
	}

	/**
	 * A null content makes share return false.
	 */
	public ShareBuilder setContent(BaseShareContent content){
		this.content = content;
		return this;
	}

	public ShareBuilder setAction(ShareAction action){
		switch (action){
			case wxtimeline:
				// Both WeChat actions use the shared singleton and differ only in the scene set on
				// it: timeline for wxtimeline, session for wx. Each getInstance call also
				// overwrites the singleton's image flag with sceneFlag.
				handler = WeChatShare.getInstance(context, sceneFlag);
				WeChatShare.getInstance(context, sceneFlag).setScene(true);
				break;
			case wx:
				handler = WeChatShare.getInstance(context, sceneFlag);
				WeChatShare.getInstance(context, sceneFlag).setScene(false);
				break;
			case qq:
				handler = new QQShare(context);
				break;
			case link:
				handler = new SystemShare(context);
				break;
			case copy_link:
				handler = new CopyLinkShare(context);
				break;
			case text:
				handler = new DialogShare(context);
				break;
		}
		return this;
	}

	public ShareBuilder setImage(ShareImageBean image){
		content.setMedia(image);
		return this;
	}

    public ShareBuilder setTitle(String title) {
		content.setTitle(title);
		return this;
    }

	public ShareBuilder setText(String text){
		content.setText(text);
		return this;
	}

	/**
	 * 设置网址url
	 * @param targetUrl
	 */
	public ShareBuilder setTargetUrl(String targetUrl){
		content.setTargetUrl(targetUrl);
		return this;
	}

	public ShareBuilder setExtraString(String extraString){
		content.setExtraString(extraString);
		return this;
	}

	public boolean share(){
		if (handler != null && content != null) {
			return handler.share(content);
		}
		return false;
	}
}
