/*
 * Builds an HTML email from article share content and hands it to the system share chooser. Regex
 * rewrites strip page markup from the content, which is then wrapped in a site header and footer
 * from string resources, optionally given article and digg links, and converted with Html.fromHtml
 * into the intent text. Empty content shows a toast instead and sends nothing.
 */
package com.ss.android.article.base.feature.detail2.helper;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.res.R;

public class ArticleShareHelper {

    /**
     * mShareUrl may be empty, in which case both link lines are left out and mDiggCount is not
     * used.
     */
    public static void shareArticle(final Context context, String mTitle, String mShareContent,
        String mShareUrl, int mDiggCount) {

        if (StringUtils.isEmpty(mShareContent)) {
            ToastUtils.showToast(context, R.string.share_content_empty, R.drawable.toast_icon);
        } else {
            // The event is logged before the intent is built, so it fires even if no share app
            // starts.
            AdEventTracker.onEvent(context, "xiangping", "system_share_content");
            // strip page markup before it goes into the mail body
            String mShareBody;
            try {
                // Removes the first toggle_img div that wraps a single link, together with its
                // surrounding whitespace.
                mShareContent = mShareContent.replaceFirst(
                        "\\s*<div\\s+id=\"toggle_img\"\\s*>\\s*<a(\\s+[a-zA-Z_]+=\"[^\"]*\")*\\s*>[^<>]*</a>\\s*</div>\\s*",
                        "");
                // $0 keeps the matched time span and appends a dashed separator line after it.
                mShareContent = mShareContent.replaceFirst("<span\\s+class=\"time\"\\s*>[^<>]+</span>",
                        "$0 <br/>" + "-----------------------------" + "<br/>");
                // Turns the title div into bold text followed by a line break, keeping its inner
                // text through group 1.
                mShareContent = mShareContent.replaceFirst(
                        "<div\\s+class=\"title\"\\s*>([^<>]+)</div>", "<b>$1</b><br/>");
                // Each large_image anchor with its two holder spans becomes an img tag for
                // origin_src, followed by that same URL as plain text.
                mShareContent = mShareContent
                        .replaceAll(
                                "<a\\s+class=\"image\"\\s+href=\"sampleapp://large_image[^\"]+\"\\s+origin_src=\"([^\"]+)\"\\s+thumb_src=\"[^\"]+\"(\\s+[a-zA-Z_]+=\"[^\"]*\")*\\s*>\\s*<span\\s+class=\"i-holder\"></span>\\s*<span\\s+class=\"t-holder\"\\s*>[^<>]*</span>",
                                "<img src=\"$1\" /> $1 ");
                mShareContent = mShareContent.replaceFirst("<div\\s*id=\"src\">\\s*<a\\s*href=\"([^\"]+)\"\\s*>([^<>]+)</a>\\s*</div>", " ");
                // Style blocks are replaced last, and the result becomes the body.
                mShareBody = mShareContent.replaceAll("<style>[^<>]+</style>", " ");
            } catch (Exception e) {
                // If any rewrite throws, the body is the content as rewritten up to that point.
                mShareBody = mShareContent;
                e.printStackTrace();
            }
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets the intent start from a non-Activity context.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StringBuilder mEmailContent=new StringBuilder();
            String mWebsiteUrl = context.getString(R.string.website_url);
            String mWebsiteName = context.getString(R.string.website_name);
            mEmailContent
                    .append("<p>(")
                    .append(context.getString(R.string.share_mail_header))
                    .append(" <a href=\"")
                    .append(mWebsiteUrl)
                    .append("\">")
                    .append(mWebsiteName)
                    .append("</a> ")
                    .append(mWebsiteUrl)
                    .append(")</p>")
                    .append(mShareBody);
            // Only a non-empty share URL adds the two link lines, each a linked label followed by
            // the raw URL.
            if (!StringUtils.isEmpty(mShareUrl)) {
                mEmailContent.append("<br/><").append("a href").append("=").append("\"")
                        .append(mShareUrl)
                        .append("\">")
                        .append(context.getString(R.string.share_mail_link)).append("</a> ").append(mShareUrl);
                // The digg format resource must accept one int argument.
                String mDiggCountText = String.format(
                        context.getString(R.string.share_mail_digg_format), mDiggCount);
                mEmailContent.append("<br/>").append("<a href=\"").append(mShareUrl)
                        .append("\">")
                        .append(mDiggCountText)
                        .append("</a> ").append(mShareUrl);
            }
            mEmailContent.
                    append("<p> </p>")
                    .append("-----------------------------").append("<br/>")
                    .append(context.getString(R.string.share_mail_footer))
                    .append("<p>").append(context.getString(R.string.share_mail_footer_tip)).append("</p>")
                    .append("<p>").append(context.getString(R.string.share_mail_footer_link)).append(" <a href=\"")
                    .append(mWebsiteUrl)
                    .append("\">")
                    .append(mWebsiteName)
                    .append("</a> ")
                    .append(mWebsiteUrl)
                    .append("</p>");
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mEmailContent.toString()));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    String.format(context.getString(R.string.share_mail_subject), mTitle));
            // The message/rfc822 type narrows the chooser toward email apps.
            sendIntent.setType("message/rfc822");
            final Intent chooserIntent = Intent.createChooser(sendIntent,
                    context.getString(R.string.share_chooser_title));
            // The chooser is the intent actually started, so it needs NEW_TASK as well.
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failure to start, such as no matching activity, is swallowed, and the method
            // returns with nothing shown.
            try {
                context.startActivity(chooserIntent);
            } catch (Exception e) {
                // eat
            }
        }
    }

}
