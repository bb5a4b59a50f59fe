/*
 * Copies share text for three kinds of content and reports whether the copy went through.
 * ShareInfo needs a ShareArgs as the first extra argument and delegates to
 * ShareUrlUtils.copyShareContent. Essays copy a formatted text made of content, an optional answer
 * hint and a built URL. Web content copies its share URL under its title. Any other item, a null
 * context or null data returns false, and no share event is built despite the ShareEventBuilder
 * base.
 */
package com.ss.android.article.common.share.weixin;

import android.content.Context;

import com.ss.android.article.common.share.ShareResources;
import com.ss.android.article.common.share.base.ShareEventBuilder;
import com.ss.android.article.common.share.entry.ShareArgs;
import com.ss.android.article.common.share.content.ShareEssay;
import com.ss.android.article.common.share.content.ShareInfo;
import com.ss.android.article.common.share.model.ShareItem;
import com.ss.android.article.common.share.content.ShareWebContent;
import com.ss.android.article.common.share.util.ShareUrlUtils;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.target.ShareBuilder;

public class CopyTextShareHandler extends ShareEventBuilder<ShareItem> {

    private Context context;

    public CopyTextShareHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean share(ShareItem data, Object... args) {
        if (context == null || data == null) {
            return false;
        }
        // The instanceof order decides the path when an item matches several types: ShareInfo
        // first, then ShareEssay, then ShareWebContent.
        if (data instanceof ShareInfo) {
            ShareInfo info = (ShareInfo) data;
            return shareCommonContent(info, args);

        } else if (data instanceof ShareEssay) {
            ShareEssay essay = (ShareEssay) data;
            if (essay == null)
                return false;
            String title = context.getString(ShareResources.string.copy_title);
            String query = essay.buildUrl("copy", "copy");
            // The answer hint is included only when the essay has an answer; otherwise an empty
            // string fills that format slot.
            String answerChat = essay.getAnswer() != null ? context.getString(ShareResources.string.copy_answer_hint) : "";
            // The format resource receives content, hint and URL in that order.
            String content = String.format(context.getString(ShareResources.string.copy_content_format),
                    essay.getContent(), answerChat, query);
            return new ShareBuilder(context).setAction(ShareAction.copy_link).setText(content).setTitle(title).share();
        } else if (data instanceof ShareWebContent) {
            ShareWebContent shareDialogData = (ShareWebContent) data;
            if (shareDialogData == null) {
                return false;
            }
            return new ShareBuilder(context).setAction(ShareAction.copy_link).setText(shareDialogData.getShareUrl()).setTitle(shareDialogData.getTitle()).share();
        }
        return false;
    }

    private boolean shareCommonContent(ShareInfo info, Object... args) {
        if (context == null || info == null) {
            return false;
        }
        // Without a ShareArgs in args[0], e.g. no extra arguments or a String there, nothing is
        // copied and false is returned.
        if (args != null && args.length > 0 && args[0] instanceof ShareArgs) {
            ShareArgs shareArgs = (ShareArgs) args[0];
            if (shareArgs != null) {
                return ShareUrlUtils.copyShareContent(context,
                        shareArgs.getTitle(),
                        shareArgs.getText(),
                        info,
                        shareArgs.getFrom(),
                        shareArgs.getExtra());
            }
        }
        return false;
    }

}
