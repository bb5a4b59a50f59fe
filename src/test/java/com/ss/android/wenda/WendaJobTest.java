/*
 * Drives the Q&A requests and loaders against the stub server, which Jobs.start starts before each
 * test, and checks the data they return rather than any screen. The brow helper enqueues a
 * question-page request and blocks on a Result callback until it answers. The tests hand that
 * first page to QuestionAnswerLoader, which pages on by itself, and compare its answers with the
 * folded ones from the other request. The digg and bury test reads an answer's count through brow
 * before and after each action, so it depends on the server keeping state between calls within one
 * test.
 */
package com.ss.android.wenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.account.Jobs;
import com.ss.android.article.common.http.ApiError;
import com.ss.android.article.common.model.ActionResponse;
import com.ss.android.wenda.answerlist.OtherQuestionAnswerLoader;
import com.ss.android.wenda.answerlist.QuestionAnswerLoader;
import com.ss.android.wenda.answerlist.QuestionBrowRequest;
import com.ss.android.wenda.answerlist.QuestionOtherBrowRequest;
import com.ss.android.wenda.answerlist.WendaActionHelper;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.response.AnswerPageResponse;
import com.ss.android.wenda.model.response.QuestionAnswerResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Q&A jobs against the stand-in server: a question page with its answers paged and its
 * folded answers apart, digg / bury of an answer (follow: AnswerListJobTest; the author's comment
 * switch and delete: AnswerDetailJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WendaJobTest {
    /** A question of the data with 23 answers shown and 2 folded. */
    private static final String QID = "7001";

    @Before
    public void server() throws Exception {
        Jobs.start();
    }

    /** A callback that keeps what the call answered. */
    static class Result<T> implements Callback<T> {
        /**
         * Stays null when the call failed, or when the response carried no body; tests read it
         * only after await.
         */
        T body;
        Throwable error;
        /**
         * Set after body or error in each callback; await polls it, so either outcome ends the
         * wait.
         */
        boolean done;

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            body = response.body();
            done = true;
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            error = t;
            done = true;
        }

        /**
         * Blocks until one of the two callbacks has run, then returns this so a test can chain
         * await().body or await().error.
         */
        Result<T> await() throws Exception {
            Jobs.waitFor(() -> done);
            return this;
        }
    }

    /**
     * Fetches the first page of a question by qid and fails the test at once if the call failed or
     * brought no body, so callers read fields without null checks. It also serves for a missing
     * question, which still answers with a body that carries an errorCode.
     */
    private static QuestionAnswerResponse brow(String qid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("qid", qid);
        Result<QuestionAnswerResponse> result = new Result<>();
        new QuestionBrowRequest(params, result).enqueue();
        assertNotNull(result.await().body);
        return result.body;
    }

    /**
     * Linear search by answer id that returns null when the id is absent; the folded test relies
     * on that null to show that the two lists share no answer.
     */
    private static Answer find(List<Answer> answers, String ansid) {
        for (Answer answer : answers) {
            if (answer.mAnsId.equals(ansid)) return answer;
        }
        return null;
    }

    @Test
    public void questionPageListsItsAnswersPagedAndTheFoldedOnesApart() throws Exception {
        QuestionAnswerResponse first = brow(QID);
        assertEquals("Which running shoes are best for a first marathon?", first.question.mTitle);
        assertEquals(23, first.question.mNiceAnswerCount);
        assertEquals(2, first.question.mNormalAnswerCount);
        // The first page holds 20 of the 23 shown answers, so hasMore must be true, and the loader
        // below has to fetch the remaining 3.
        assertEquals(20, first.items.size());
        assertTrue(first.hasMore());

        // the fragment hands the first page to the loader, which pages on from there
        QuestionAnswerLoader loader = new QuestionAnswerLoader(QID, null, null);
        loader.addListener(first);
        loader.load();
        // load runs asynchronously. Waiting on isLoading rather than on a count means that a
        // loader which stops early still ends the wait, and the asserts below then report the
        // shortfall.
        Jobs.waitFor(() -> !loader.isLoading());
        assertEquals(23, loader.getItems().size());
        assertFalse(loader.hasMore());

        Map<String, String> params = new HashMap<>();
        params.put("qid", QID);
        Result<AnswerPageResponse> folded = new Result<>();
        new QuestionOtherBrowRequest(params, folded).enqueue();
        OtherQuestionAnswerLoader other = new OtherQuestionAnswerLoader(QID, null, null);
        // The folded body goes to the loader directly instead of through load, so this checks only
        // how the loader takes in a response.
        other.handleBrowResponse(folded.await().body);
        assertEquals(2, other.getItems().size());
        // Each of the 2 folded answers must be absent from the 23 shown ones, so folded and shown
        // answers stay disjoint.
        for (Answer answer : other.getItems()) {
            assertEquals(null, find(loader.getItems(), answer.mAnsId));
        }
    }

    @Test
    public void aMissingQuestionAnswersItsCodeToThePageAndRepeatedAnswersAreNotListedTwice() throws Exception {
        // the page shows "question deleted" for this code, so it must reach onResponse, not onFailure
        QuestionAnswerResponse missing = brow("9999");
        assertEquals(67686, missing.errorCode);
        assertEquals(null, missing.question);

        QuestionAnswerResponse first = brow(QID);
        QuestionAnswerLoader loader = new QuestionAnswerLoader(QID, null, null);
        // Adding the same first page twice must still leave 20 items, not 40, so the loader keeps
        // each answer only once.
        loader.addListener(first);
        loader.addListener(first);
        assertEquals(20, loader.getItems().size());
    }

    @Test
    public void diggIsCountedOncePerAnswerAndABuryAfterItIsRefused() throws Exception {
        // Reads the count from a fresh question page rather than from the action's reply, so the
        // assert below checks what the server stored.
        int before = find(brow("7003").items, "8005").getDiggCount();
        Result<ActionResponse> digg = new Result<>();
        WendaActionHelper.diggAnswer("8005", "question", null, digg);
        // mErrorCode 0 is the accepted case; a refusal reaches the caller through onFailure
        // instead, as the bury below shows.
        assertEquals(0, digg.await().body.mErrorCode);
        Answer after = find(brow("7003").items, "8005");
        assertEquals(before + 1, after.getDiggCount());
        assertTrue(after.isDigg());

        // the server's refusal (err_no > 0) reaches the caller as an ApiError with its tip
        Result<ActionResponse> bury = new Result<>();
        WendaActionHelper.buryAnswer("8005", "question", null, bury);
        assertTrue(bury.await().error instanceof ApiError);
        assertEquals("You have already rated this answer", ((ApiError) bury.error).mErrorTips);
        // The refused bury must leave the count at before + 1, that is one digg and no change from
        // the bury.
        assertEquals(before + 1, find(brow("7003").items, "8005").getDiggCount());
    }
}
