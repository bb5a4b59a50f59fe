/*
 * Represents one related-article entry with a subtitle, an abstract and an image. Instances come
 * only from fromJson, because the constructor is private. fromJson returns an object for any
 * non-null input, and isValid decides whether ArticleDetail keeps it.
 */
package com.ss.android.article.base.feature.detail.model;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.image.model.ImageInfo;

import org.json.JSONObject;

public class RelatedArticle {
    public String subTitle;
    public String subAbstract;
    public ImageInfo image;

	private RelatedArticle() {}

    public static RelatedArticle fromJson(JSONObject jsonObject) {
    	RelatedArticle article = null;
		if (jsonObject == null)
			return article;

		// An object is returned even when every key is missing, so callers must check isValid.
		article = new RelatedArticle();
		try {
			article.subTitle = jsonObject.optString("sub_title");
			article.subAbstract = jsonObject.optString("sub_abstract");
			JSONObject subImage = jsonObject.optJSONObject("sub_image");
			if (subImage != null) {
				article.image = ImageInfo.fromJson(subImage, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return article;
	}

	public boolean isValid() {
		// Requires a non-empty subtitle, a non-null abstract (an empty one from optString still
		// passes) and an image that parsed and reports itself valid.
		return !StringUtils.isEmpty(subTitle) && subAbstract != null && image != null && image.isValid();
    }
}
