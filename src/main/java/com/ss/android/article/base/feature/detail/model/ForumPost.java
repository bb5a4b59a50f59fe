/*
 * Builds a forum post model from JSON through the static fromJson. A post without a positive id is
 * rejected and null is returned. Otherwise the author, block states, text, optional content link
 * URL, forum link and images are copied. The image list is kept only when at least one entry
 * parses, so images is either null or non-empty.
 */
package com.ss.android.article.base.feature.detail.model;

import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.LinkInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumPost {

    public long forumId;
    public long userId;
    public String avatarUrl;
    public String userName;
    public boolean userVerified;
    public int blockingState;
    public int blockedState;
    public String description;
    public String content;
    public List<ImageInfo> images;
    public LinkInfo forumLink;
    public String contentLinkUrl;

    public static ForumPost fromJson(JSONObject obj) {
        ForumPost forumPost = null;
        if (obj != null) {
            long forumId = obj.optLong("id");
            // A missing id reads as 0 and is rejected like a negative one, and AppAd then drops
            // the whole row.
            if (forumId <= 0) {
                return forumPost;
            }
            forumPost = new ForumPost();
            forumPost.forumId = forumId;
            forumPost.description = obj.optString("description");
            forumPost.avatarUrl = obj.optString("avatar_image_url");
            forumPost.blockedState = obj.optInt("is_blocked");
            forumPost.blockingState = obj.optInt("is_blocking");
            forumPost.userName = obj.optString("user_name");
            forumPost.userId = obj.optLong("user_id");
            forumPost.userVerified = obj.optBoolean("user_verified");
            forumPost.content = obj.optString("content");
            // 判断是否有特殊链接
            JSONObject contentLink = obj.optJSONObject("content_link");
            if(contentLink != null){
                // contentLinkUrl stays null when there is no content_link object.
                forumPost.contentLinkUrl = contentLink.optString("url");
            }
            forumPost.forumLink = LinkInfo.fromJson(obj.optJSONObject("forum_link"));

            JSONArray imageListJson = obj.optJSONArray("image_list");
            ArrayList<ImageInfo> imageList = null;
            if (imageListJson != null) {
                int length = imageListJson.length();
                // Capacity comes from the array length, but null or unparsable entries are
                // skipped, so the list can end up shorter.
                imageList = new ArrayList<ImageInfo>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject json = imageListJson.optJSONObject(i);
                    if (json != null) {
                        ImageInfo image = ImageInfo.fromJson(json, true);
                        if (image != null) {
                            imageList.add(image);
                        }
                    }
                }
            }
            // An array whose entries all fail leaves images null, the same as a missing array.
            if(imageList != null && imageList.size() > 0){
                forumPost.images = imageList;
            }
        }
        return forumPost;
    }

}
