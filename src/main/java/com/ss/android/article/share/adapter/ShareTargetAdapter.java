/*
 * RecyclerView adapter that shows its own copy of the given share targets as cells with an icon
 * and a label. Each cell view carries its holder as a tag, so one shared click handler finds the
 * item by adapter position and reports it to the listener. Binding applies day or night themed
 * resources and loads remote icons for ids 12 and 39. For id 39 it also picks follow-on or
 * follow-off label strings from a Boolean in extra. refreshNightMode changes id 14's label and
 * rebinds every cell when the mode changes.
 */
package com.ss.android.article.share.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.article.share.listener.ShareActionListener;
import com.ss.android.image.ImageLoader;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetAdapter extends RecyclerView.Adapter<ShareTargetAdapter.ShareItemHolder> implements View.OnClickListener {

    /**
     * Filled by copying from the constructor's list, so later adds or removes on the caller's list
     * do not show here.
     */
    private List<ShareItem> mItems = new ArrayList<ShareItem>();
    private LayoutInflater mInflater;
    private Resources mResources;
    private ShareActionListener mListener;
    private ImageLoader mImageLoader;
    /**
     * Only the value 2 matters: it selects the _style2 follow strings.
     */
    private int mStyle;
    /**
     * The last mode seen by refreshNightMode; it starts false, so the first call made in night
     * mode triggers a refresh.
     */
    private boolean mNightMode;
    
    public ShareTargetAdapter (Context context, List<ShareItem> items, ShareActionListener listener, ImageLoader imageLoader) {
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        if (null != items && !items.isEmpty())
            mItems.addAll(items);
        mListener = listener;
        mImageLoader = imageLoader;
    }

    /**
     * Out-of-range positions, including RecyclerView's -1 for no position, return null instead of
     * throwing.
     */
    private ShareItem getItem (int position) {
        if (position >= 0 && position < mItems.size())
            return mItems.get(position);
        return null;
    }
    
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ShareItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ShareItemHolder holder, int position) {
        bindHolder(holder, position);
    }
    
    public void bindHolder (ShareItemHolder holder, int position) {
        ShareItem shareItem = getItem(position);
        if (null != shareItem) {

            boolean nightMode = DialogFactory.isNightMode();
            // A zero iconId skips setting the drawable, leaving whatever a recycled view showed
            // before.
            if (shareItem.iconId != 0)
                holder.icon.setImageDrawable(holder.icon.getResources().getDrawable(ThemeResolver.getThemedResId(shareItem.iconId, nightMode)));
            // A positive textId takes priority over the raw text.
            if (shareItem.textId > 0)
                holder.label.setText(shareItem.textId);
            else
                holder.label.setText(shareItem.text);
            holder.label.setTextColor(mResources.getColorStateList(ThemeResolver.getThemedResId(ShareConstants.color.share_item_text, nightMode)));
            holder.itemView.setSelected(shareItem.selected);
            
            // The label color is set again for this one icon, overriding the default color set
            // just above.
            if (shareItem.iconId == ShareConstants.drawable.e)
                holder.label.setTextColor(mResources.getColorStateList(ThemeResolver.getThemedResId(ShareConstants.color.e, nightMode)));
            
            holder.itemView.setTag(holder);
            // Ids 12 and 39 load their icon from iconUrl, grayed in night mode, but only when an
            // image loader exists. Every other case clears the color filter so a recycled view
            // does not keep the gray.
            if (shareItem.id == 12 && null != mImageLoader) {
            	mImageLoader.bindImage(holder.icon, shareItem.iconUrl);
            	holder.icon.setColorFilter(nightMode ? MediaUtils.getGrayColorFilter() : null);
            } else if (shareItem.id == 39 && null != mImageLoader) {
                mImageLoader.bindImage(holder.icon, shareItem.iconUrl);
                holder.icon.setColorFilter(nightMode ? MediaUtils.getGrayColorFilter() : null);
                
                // extra may be the Boolean itself or a ShareItem that holds it, and either
                // overrides the label set earlier. For example, true with style 2 selects
                // follow_pgc_on_style2.
                if ((shareItem.extra instanceof Boolean)) {
                    if ((Boolean)shareItem.extra)
                        holder.label.setText(mStyle == 2 ? ShareConstants.string.follow_pgc_on_style2 : ShareConstants.string.follow_pgc_on);
                    else
                        holder.label.setText(mStyle == 2 ? ShareConstants.string.follow_pgc_off_style2 : ShareConstants.string.follow_pgc_off);
                }
                
                if (shareItem.extra instanceof ShareItem && ((ShareItem)shareItem.extra).extra instanceof Boolean) {
                    if ((Boolean)((ShareItem)shareItem.extra).extra)
                        holder.label.setText(mStyle == 2 ? ShareConstants.string.follow_pgc_on_style2 : ShareConstants.string.follow_pgc_on);
                    else
                        holder.label.setText(mStyle == 2 ? ShareConstants.string.follow_pgc_off_style2 : ShareConstants.string.follow_pgc_off);
                }
            } else
                holder.icon.setColorFilter(null);
        }
        
    }
    
    public ShareItemHolder inflateHolder (ViewGroup parent, int position) {
        View itemView = mInflater.inflate(ShareConstants.layout.share_item, parent, false);
        // Clicks are wired only when a listener was given.
        if (null != mListener)
            itemView.setOnClickListener(this);
        return new ShareItemHolder(itemView);
    }
    
    public void setStyle (int style) {
        mStyle = style;
    }
    
    /**
     * Nothing is rebound unless the mode differs from the last one recorded. Id 14's textId is
     * swapped between two strings depending on the mode.
     */
    public void refreshNightMode() {
        boolean nightMode = DialogFactory.isNightMode();
        if (nightMode != mNightMode) {
            mNightMode = nightMode;
            for (ShareItem item : mItems) {
                if (item.id == 14)
                    item.textId = mNightMode ? ShareConstants.string.b : ShareConstants.string.f;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // getAdapterPosition can be -1 while a layout is pending; getItem then returns null and
        // the click is dropped.
        if (null != mListener && tag instanceof ShareItemHolder) {
            ShareItem shareItem = getItem(((ShareItemHolder)tag).getAdapterPosition());
            if (null != shareItem)
                mListener.onItemClick(shareItem, v, null);
        }
    }
    
    /**
     * Looks up the icon and label views once per inflated cell, so binding does not repeat
     * findViewById.
     */
    public static class ShareItemHolder extends RecyclerView.ViewHolder {
        
        public ImageView icon;
        public TextView label;
        
        public ShareItemHolder (View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(ShareConstants.id.share_item_icon);
            label = (TextView)itemView.findViewById(ShareConstants.id.share_item_label);
        }

        public int getItemPosition() {
            return getAdapterPosition();
        }
        
    }

}
