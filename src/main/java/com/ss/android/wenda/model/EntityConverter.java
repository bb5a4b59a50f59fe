/*
 * Converts network entity objects, whose fields use snake_case names, into the app's model and
 * paged response objects by copying fields one by one. Every single-object converter returns null
 * for a null entity, and toAnswer also returns null for an empty answer id; nested objects go
 * through the same converters, so nested fields may end up null. The response converters build
 * their item lists through the list helpers, which skip elements that convert to null. Only
 * toQuestionDesc writes back into the entity it is given.
 */
package com.ss.android.wenda.model;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.common.model.ShareDataConverter;
import com.ss.android.wenda.entity.AbstractEntity;
import com.ss.android.wenda.entity.AnswerEntity;
import com.ss.android.wenda.entity.AnswerFoldReasonEntity;
import com.ss.android.wenda.entity.ConcernTagEntity;
import com.ss.android.wenda.entity.QuestionDescEntity;
import com.ss.android.wenda.entity.QuestionEntity;
import com.ss.android.wenda.entity.SimpleQuestionEntity;
import com.ss.android.wenda.entity.TiWenPrivilegeEntity;
import com.ss.android.wenda.entity.TiWenPrivilegeResponse;
import com.ss.android.wenda.entity.UserEntity;
import com.ss.android.wenda.entity.response.WDChannelRecommendStructEntity;
import com.ss.android.wenda.entity.response.WDQuestionAssociationResponseEntity;
import com.ss.android.wenda.entity.response.WDQuestionBrowResponseEntity;
import com.ss.android.wenda.entity.response.WDQuestionLoadMoreResponseEntity;
import com.ss.android.wenda.entity.response.WDQuestionOtherBrowResponseEntity;
import com.ss.android.wenda.entity.response.WDQuestionOtherLoadMoreResponseEntity;
import com.ss.android.wenda.model.response.ChannelRecommendStruct;
import com.ss.android.wenda.model.response.SimpleQuestionResponse;
import com.ss.android.wenda.model.response.QuestionAnswerResponse;
import com.ss.android.wenda.model.response.AnswerListResponse;
import com.ss.android.wenda.model.response.AnswerPageResponse;
import com.ss.android.wenda.model.response.AnswerFeedResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EntityConverter {
    /**
     * Copies the error number, error tips and the two privilege flags; a null entity yields null
     * rather than an empty response.
     */
    public static TiWenPrivilegeResponse toTiWenPrivilegeResponse(TiWenPrivilegeEntity entity) {
        TiWenPrivilegeResponse resp = null;
        if (entity != null) {
            resp = new TiWenPrivilegeResponse();
            resp.mErrNo = entity.err_no;
            resp.mErrTips = entity.err_tips;
            resp.mCanAsk = entity.can_ask;
            resp.mHasPrivilege = entity.has_privilege;
        }
        return resp;
    }

    public static Answer toAnswer(AnswerEntity entity) {
        Answer answer = null;
        // When StringUtils.isEmpty reports the ansid empty, no Answer is built and null is
        // returned, which toAnswerList then skips.
        if (entity != null && !StringUtils.isEmpty(entity.ansid)) {
            answer = new Answer(entity.ansid);
            answer.mContent = entity.content;
            answer.mAnsUrl = entity.ans_url;
            answer.mCreateTime = entity.create_time;
            // Digg, bury and read counts and the is_digg and is_buryed flags go into the answer's
            // mSync holder, while mIsShowBury sits on the answer itself.
            answer.mSync.diggCount = entity.digg_count;
            answer.mSync.isDigg = entity.is_digg;
            answer.mSync.buryCount = entity.bury_count;
            answer.mSync.isBury = entity.is_buryed;
            answer.mIsShowBury = entity.is_show_bury;
            answer.mSync.readCount = entity.read_count;
            // toAnswerAbstract and toUser return null for null input, so mAnswerAbstract and mUser
            // are null when the entity lacks those parts.
            answer.mAnswerAbstract = toAnswerAbstract(entity.content_abstract);
            answer.mUser = toUser(entity.user);
            answer.mShareData = ShareDataConverter.toShareData(entity.share_data);
            answer.mPrivilege = entity.privilege;
            answer.mSchema = entity.schema;
        }
        return answer;
    }

    public static AnswerAbstract toAnswerAbstract(AbstractEntity entity) {
        AnswerAbstract resultEntity = null;
        if (entity != null) {
            resultEntity = new AnswerAbstract();
            resultEntity.mContent = entity.text;
            // Empty text skips trimming; the two regexes strip leading then trailing whitespace,
            // e.g. "  hi \n" becomes "hi \n" after the first and "hi" after the second.
            if (!StringUtils.isEmpty(resultEntity.mContent)) {
                resultEntity.mContent = resultEntity.mContent.replaceFirst("^\\s*", "");
                resultEntity.mContent = resultEntity.mContent.replaceFirst("\\s*$", "");
            }
            // The image lists are assigned by reference, so the abstract and the entity share the
            // same list objects.
            resultEntity.mLargeImageList = entity.large_image_list;
            resultEntity.mThumbImageList = entity.thumb_image_list;
        }
        return resultEntity;
    }

    public static AnswerFoldReason toAnswerFoldReason(AnswerFoldReasonEntity entity) {
        AnswerFoldReason resultEntity = null;
        if (entity != null) {
            resultEntity = new AnswerFoldReason();
            resultEntity.mOpenUrl = entity.open_url;
            resultEntity.mTitle = entity.title;
        }
        return resultEntity;
    }

    public static ConcernTag toConcernTag(ConcernTagEntity concernTagEntity) {
        ConcernTag tag = null;
        if (concernTagEntity != null) {
            tag = new ConcernTag();
            tag.mCid = concernTagEntity.concern_id;
            tag.mName = concernTagEntity.name;
            tag.mSchema = concernTagEntity.schema;
        }
        return tag;
    }


    public static Question toQuestion(QuestionEntity entity) {
        Question question = null;
        if (entity != null) {
            // The question id is copied without any emptiness check, unlike toAnswer, so a
            // question with an empty qid still converts.
            question = new Question();
            question.mQid = entity.qid;
            question.mTitle = entity.title;
            question.mCreateTime = entity.create_time;
            question.mNiceAnswerCount = entity.nice_ans_count;
            question.mNormalAnswerCount = entity.normal_ans_count;
            question.mQuestionDesc = toQuestionDesc(entity.content);
            question.mUser = toUser(entity.user);
            question.mShareData = ShareDataConverter.toShareData(entity.share_data);
            question.mAnswerFoldReason = toAnswerFoldReason(entity.fold_reason);
            question.mStatus = entity.status;
            // toConcernTagList never returns null, so mConcernTags is at worst an empty immutable
            // list when the entity has no tag list.
            question.mConcernTags = toConcernTagList(entity.concern_tag_list);
            question.mFollowCount = entity.follow_count;
            question.mIsFollow = entity.is_follow;
            question.mCanDelete = entity.can_delete;
            question.mCanEdit = entity.can_edit;
            question.mShowDelete = entity.show_delete;
            question.mShowEdit = entity.show_edit;
        }
        return question;
    }


    public static QuestionDesc toQuestionDesc(QuestionDescEntity entity) {
        QuestionDesc resultEntity = null;
        if (entity != null) {
            resultEntity = new QuestionDesc();
            // The entity's own text field is trimmed in place before being copied, so anyone
            // holding the entity sees the trimmed text too, e.g. " q " becomes "q"; a null text
            // stays null.
            if (entity.text != null) {
                entity.text = entity.text.trim();
            }
            resultEntity.mContent = entity.text;
            resultEntity.mLargeImages = entity.large_image_list;
            resultEntity.mThumbImages = entity.thumb_image_list;
        }
        return resultEntity;
    }

    public static SimpleQuestion toSimpleQuestion(SimpleQuestionEntity entity) {
        SimpleQuestion simpleQuestion = null;
        if (entity != null) {
            simpleQuestion = new SimpleQuestion();
            simpleQuestion.mQid = entity.qid;
            simpleQuestion.mTitle = entity.title;
            simpleQuestion.mSchema = entity.schema;
            simpleQuestion.mAnswerNum = entity.ans_count;
        }
        return simpleQuestion;
    }

    public static User toUser(UserEntity entity) {
        User user = null;
        if (entity != null) {
            // The user id is fixed through the constructor; the remaining fields are plain copies.
            user = new User(entity.user_id);
            user.mUserName = entity.uname;
            user.mAvatarUrl = entity.avatar_url;
            user.mUserIntro = entity.user_intro;
            user.mIsVerify = entity.is_verify;
        }
        return user;
    }

    public static ChannelRecommendStruct toChannelRecommendStruct(WDChannelRecommendStructEntity entity) {
        ChannelRecommendStruct pageInfo = null;
        if (entity != null) {
            pageInfo = new ChannelRecommendStruct();
            pageInfo.openUrl = entity.open_url;
            pageInfo.pos = entity.pos;
            pageInfo.text = entity.text;
        }
        return pageInfo;
    }

    /**
     * A null question_list becomes an empty list rather than null, so items is never null on a
     * built response.
     */
    public static SimpleQuestionResponse toQuestionAssociationResponse(WDQuestionAssociationResponseEntity entity) {
        SimpleQuestionResponse items = null;
        if (entity != null) {
            items = new SimpleQuestionResponse();
            items.errorCode = entity.err_no;
            items.errorTips = entity.err_tips;
            items.items = toSimpleQuestionList(entity.question_list);
        }
        return items;
    }

    public static QuestionAnswerResponse toQuestionBrowResponse(WDQuestionBrowResponseEntity entity) {
        QuestionAnswerResponse browResponse = null;
        if (entity != null) {
            browResponse = new QuestionAnswerResponse();
            browResponse.errorCode = entity.err_no;
            browResponse.errorTips = entity.err_tips;
            browResponse.items = toAnswerList(entity.ans_list);
            // The response's total is filled from the entity's offset, the same mapping used by
            // the three converters that follow.
            browResponse.hasMoreFlag = entity.has_more;
            browResponse.total = entity.offset;
            // Unlike the other three answer-list responses, this one also carries the converted
            // question and the channel recommendation struct, each null when absent from the
            // entity.
            browResponse.question = toQuestion(entity.question);
            browResponse.pageInfo = toChannelRecommendStruct(entity.channel_data);

        }
        return browResponse;
    }

    /**
     * Builds an AnswerListResponse with error fields, answers, has-more flag and offset as total;
     * it carries no question or channel data.
     */
    public static AnswerListResponse toQuestionLoadMoreResponse(WDQuestionLoadMoreResponseEntity entity) {
        AnswerListResponse loadResponse = null;
        if (entity != null) {
            loadResponse = new AnswerListResponse();
            loadResponse.errorCode = entity.err_no;
            loadResponse.errorTips = entity.err_tips;
            loadResponse.items = toAnswerList(entity.ans_list);
            loadResponse.hasMoreFlag = entity.has_more;
            loadResponse.total = entity.offset;
        }
        return loadResponse;
    }

    /**
     * Same field mapping as toQuestionLoadMoreResponse, but into an AnswerPageResponse.
     */
    public static AnswerPageResponse toQuestionOtherBrowResponse(WDQuestionOtherBrowResponseEntity entity) {
        AnswerPageResponse otherBrowResponse = null;
        if (entity != null) {
            otherBrowResponse = new AnswerPageResponse();
            otherBrowResponse.errorCode = entity.err_no;
            otherBrowResponse.errorTips = entity.err_tips;
            otherBrowResponse.items = toAnswerList(entity.ans_list);
            otherBrowResponse.hasMoreFlag = entity.has_more;
            otherBrowResponse.total = entity.offset;
        }
        return otherBrowResponse;
    }

    /**
     * Same field mapping as toQuestionLoadMoreResponse, but into an AnswerFeedResponse.
     */
    public static AnswerFeedResponse toQuestionOtherLoadMoreResponse(WDQuestionOtherLoadMoreResponseEntity entity) {
        AnswerFeedResponse otherLoadResponse = null;
        if (entity != null) {
            otherLoadResponse = new AnswerFeedResponse();
            otherLoadResponse.errorCode = entity.err_no;
            otherLoadResponse.errorTips = entity.err_tips;
            otherLoadResponse.items = toAnswerList(entity.ans_list);
            otherLoadResponse.hasMoreFlag = entity.has_more;
            otherLoadResponse.total = entity.offset;
        }
        return otherLoadResponse;
    }


    /**
     * A null input gives Collections.emptyList(), which is immutable, so callers must not add to
     * the result in that case; otherwise a new ArrayList holds each non-null conversion in input
     * order.
     */
    public static List<SimpleQuestion> toSimpleQuestionList(List<SimpleQuestionEntity> entities) {
        List<SimpleQuestion> list = null;
        if (entities == null) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<>();
            for (SimpleQuestionEntity item : entities) {
                SimpleQuestion simpleQuestion = EntityConverter.toSimpleQuestion(item);
                // toSimpleQuestion returns null only for a null element, so this drops null
                // entries from the input.
                if (simpleQuestion != null) {
                    list.add(simpleQuestion);
                }
            }
        }
        return list;
    }


    /**
     * Same shape as toSimpleQuestionList: null input yields the immutable empty list, and null
     * elements are dropped.
     */
    public static List<ConcernTag> toConcernTagList(List<ConcernTagEntity> entities) {
        List<ConcernTag> list = null;
        if (entities == null) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<>();
            for (ConcernTagEntity item : entities) {
                ConcernTag concernTag = EntityConverter.toConcernTag(item);
                if (concernTag != null) {
                    list.add(concernTag);
                }
            }
        }
        return list;
    }

    /**
     * Unlike the other two list helpers, a null input here yields a new mutable ArrayList, so the
     * result can always be added to.
     */
    public static List<Answer> toAnswerList(List<AnswerEntity> entities) {
        List<Answer> list = null;
        if (entities == null) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
            for (AnswerEntity item : entities) {
                Answer answerEntity = EntityConverter.toAnswer(item);
                // Null elements and answers with an empty ansid are filtered out, e.g. three
                // entities with one empty id give a two-item list.
                if (answerEntity != null) {
                    list.add(answerEntity);
                }
            }
        }
        return list;
    }
}
