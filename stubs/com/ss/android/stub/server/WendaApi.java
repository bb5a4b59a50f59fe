// Stand-in for the app's API servers (the *.example hosts): see StubServer and the README.
package com.ss.android.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in server: the Q&A APIs (/wenda/v1/..., data/wenda.json). A question page lists its answers
 * most dugg first (by the data's counts, so pages keep their order), 20 a page by offset; folded
 * answers are listed apart (questionother). Digg, bury and follow are counted once per session;
 * the author of an answer may delete it (it leaves every list) and close or open its comments.
 * Also similar questions for a title, the ask privilege, an answer's detail and information, a
 * question's feed cell, and the Q&A web pages (search results, a question's share page, why
 * answers are folded).
 */
final class WendaApi implements StubServer.Area {
    static final String HOST = "https://api.wenda.example";
    /** err_no of a question that is not there (the app shows "question deleted"). */
    static final int QUESTION_DELETED = 67686;
    static final int PAGE = 20;

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/wenda/v1/question/brow/", call -> page(store, call, false, true));
        server.route("/wenda/v1/question/loadmore/", call -> page(store, call, false, false));
        server.route("/wenda/v1/questionother/brow/", call -> page(store, call, true, true));
        server.route("/wenda/v1/questionother/loadmore/", call -> page(store, call, true, false));
        server.route("/wenda/v1/commit/digganswer/", call -> answerAction(store, call, "digg"));
        server.route("/wenda/v1/commit/buryanswer/", call -> answerAction(store, call, "bury"));
        server.route("/wenda/v1/commit/followquestion/", call -> follow(store, call));
        server.route("/wenda/v1/commit/deleteanswer/", call -> delete(store, call));
        server.route("/wenda/v1/opanswer/comment/", call -> commentSwitch(store, call));
        server.route("/wenda/v1/user/askprivilege/", call -> {
            Store.Session session = call.existingSession();
            JsonObject o = ok();
            o.addProperty("can_ask", true);
            o.addProperty("has_privilege", session != null && session.userId > 0);
            call.json(200, o);
        });
        server.route("/wenda/v1/question/association/", call -> association(store, call));
        server.prefix("/wenda/v1/answer/detail/", call -> detail(store, call));
        server.route("/wenda/v1/answer/information", call -> information(store, call));
        server.prefix("/wenda/v1/page/", call -> webPage(store, call));
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("err_no", 0);
        o.addProperty("err_tips", "");
        return o;
    }

    private static void fail(Call call, int errNo, String tips) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("err_no", errNo);
        o.addProperty("err_tips", tips);
        call.json(200, o);
    }

    private static JsonObject question(Store store, long qid) {
        return Store.find(store.questions, "qid", qid);
    }

    private static JsonObject answer(Store store, long ansid) {
        JsonObject a = Store.find(store.answers, "ansid", ansid);
        return a == null || flag(a, "deleted") ? null : a;
    }

    /** What users did to an answer is kept on it in the store: "deleted", "comments_closed". */
    private static boolean flag(JsonObject answer, String name) {
        return answer.has(name) && answer.get(name).getAsBoolean();
    }

    private static boolean folded(JsonObject answer) {
        return flag(answer, "folded");
    }

    private static int digg(Store store, JsonObject answer) {
        return answer.get("digg_count").getAsInt() + store.count("answer", answer.get("ansid").getAsLong(), "digg");
    }

    /** The answers of a question that are not deleted, folded or not, most dugg first, then oldest first. */
    static List<JsonObject> answersOf(Store store, long qid, boolean folded) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : store.answers) {
            if (a.get("qid").getAsLong() == qid && folded(a) == folded && !flag(a, "deleted")) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject a) -> -a.get("digg_count").getAsInt())
                .thenComparingLong(a -> a.get("create_time").getAsLong()));
        return list;
    }

    /** A page of a question's answers (folded ones or the others); the first page of the others carries the question. */
    private static void page(Store store, Call call, boolean folded, boolean first) throws IOException {
        long qid = call.longParam("qid", 0);
        JsonObject q = question(store, qid);
        if (q == null) {
            fail(call, QUESTION_DELETED, "The question has been deleted");
            return;
        }
        Store.Session session = call.existingSession();
        List<JsonObject> all = answersOf(store, qid, folded);
        int offset = first ? 0 : Math.max(0, call.intParam("offset", 0));
        int count = Math.max(1, Math.min(50, call.intParam("count", PAGE)));
        int end = Math.min(all.size(), offset + count);
        JsonArray list = new JsonArray();
        for (int i = offset; i < end; i++) {
            list.add(answerJson(store, all.get(i), session));
        }
        JsonObject o = ok();
        o.add("ans_list", list);
        o.addProperty("has_more", end < all.size());
        o.addProperty("offset", end);
        if (first && !folded) {
            o.add("question", questionJson(store, q, session));
        }
        call.json(200, o);
    }

    static JsonObject questionJson(Store store, JsonObject q, Store.Session session) {
        long qid = q.get("qid").getAsLong();
        int foldedCount = answersOf(store, qid, true).size();
        JsonObject o = new JsonObject();
        o.addProperty("qid", String.valueOf(qid));
        o.addProperty("title", q.get("title").getAsString());
        o.addProperty("create_time", q.get("create_time").getAsLong());
        o.addProperty("nice_ans_count", answersOf(store, qid, false).size());
        o.addProperty("normal_ans_count", foldedCount);
        JsonObject content = new JsonObject();
        content.addProperty("text", q.get("content").getAsString());
        JsonArray images = Store.images(q.getAsJsonArray("images"));
        content.add("thumb_image_list", images);
        content.add("large_image_list", images);
        o.add("content", content);
        o.add("user", user(store, q.get("user_id").getAsLong()));
        o.add("share_data", share(q.get("title").getAsString(), q.get("content").getAsString(),
                HOST + "/wenda/v1/page/question/?qid=" + qid));
        if (foldedCount > 0) {
            JsonObject reason = new JsonObject();
            reason.addProperty("title", "Why are some answers folded?");
            reason.addProperty("open_url", HOST + "/wenda/v1/page/fold_reason/");
            o.add("fold_reason", reason);
        }
        o.addProperty("status", 0);
        JsonArray tags = new JsonArray();
        String concern = q.has("concern") ? q.get("concern").getAsString() : "";
        for (com.google.gson.JsonElement e : store.categories.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("category").getAsString().equals(concern)) {
                JsonObject tag = new JsonObject();
                tag.addProperty("concern_id", c.get("category_id").getAsString());
                tag.addProperty("name", c.get("name").getAsString());
                tag.addProperty("schema", "sslocal://category?category=" + concern);
                tags.add(tag);
            }
        }
        o.add("concern_tag_list", tags);
        o.addProperty("follow_count", store.count("question", qid, "follow"));
        o.addProperty("is_follow", store.marked(session, "question", qid, "follow"));
        o.addProperty("can_delete", false);
        o.addProperty("can_edit", false);
        o.addProperty("show_delete", false);
        o.addProperty("show_edit", false);
        return o;
    }

    static JsonObject answerJson(Store store, JsonObject a, Store.Session session) {
        long ansid = a.get("ansid").getAsLong();
        boolean mine = session != null && session.userId == a.get("user_id").getAsLong();
        String text = plain(a.get("content").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("ansid", String.valueOf(ansid));
        o.addProperty("content", a.get("content").getAsString());
        o.addProperty("ans_url", HOST + "/wenda/v1/page/answer/?ansid=" + ansid);
        o.addProperty("create_time", a.get("create_time").getAsLong());
        o.addProperty("digg_count", digg(store, a));
        o.addProperty("is_digg", store.marked(session, "answer", ansid, "digg"));
        o.addProperty("bury_count", store.count("answer", ansid, "bury"));
        o.addProperty("is_buryed", store.marked(session, "answer", ansid, "bury"));
        o.addProperty("is_show_bury", true);
        o.addProperty("read_count", 0);
        JsonObject abs = new JsonObject();
        abs.addProperty("text", text);
        JsonArray images = Store.images(a.getAsJsonArray("images"));
        abs.add("thumb_image_list", images);
        abs.add("large_image_list", images);
        o.add("content_abstract", abs);
        o.add("user", user(store, a.get("user_id").getAsLong()));
        o.add("share_data", share(text, text, HOST + "/wenda/v1/page/answer/?ansid=" + ansid));
        JsonObject privilege = new JsonObject();
        privilege.addProperty("can_delete_answer", mine);
        privilege.addProperty("can_comment_answer", !flag(a, "comments_closed"));
        privilege.addProperty("can_digg_answer", true);
        o.add("privilege", privilege);
        o.addProperty("schema", "sslocal://wenda_detail?ansid=" + ansid + "&qid=" + a.get("qid").getAsLong());
        return o;
    }

    private static JsonObject user(Store store, long userId) {
        JsonObject u = store.userJson(userId);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", String.valueOf(userId));
        o.addProperty("uname", u.has("screen_name") ? u.get("screen_name").getAsString() : "");
        o.addProperty("avatar_url", u.has("avatar_url") ? u.get("avatar_url").getAsString() : "");
        o.addProperty("user_intro", u.has("description") ? u.get("description").getAsString() : "");
        o.addProperty("is_verify", u.has("user_verified") && u.get("user_verified").getAsBoolean() ? 1 : 0);
        return o;
    }

    private static JsonObject share(String title, String content, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("image_url", Store.IMAGE_HOST + "/img/wenda/share~120x120.png");
        o.addProperty("share_url", url);
        return o;
    }

    static String plain(String html) {
        return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /** Digg or bury an answer: once per session; the answer then counts it. */
    private static void answerAction(Store store, Call call, String action) throws IOException {
        long ansid = call.longParam("ansid", 0);
        if (answer(store, ansid) == null) {
            fail(call, 1, "The answer has been deleted");
            return;
        }
        Store.Session session = call.session();
        if (store.marked(session, "answer", ansid, "digg") || store.marked(session, "answer", ansid, "bury")) {
            fail(call, 2, "You have already rated this answer");
            return;
        }
        store.act(session, "answer", ansid, action, true);
        call.json(200, ok());
    }

    private static void follow(Store store, Call call) throws IOException {
        long qid = call.longParam("qid", 0);
        if (question(store, qid) == null) {
            fail(call, QUESTION_DELETED, "The question has been deleted");
            return;
        }
        boolean on = call.intParam("follow_type", 1) == 1;
        store.act(call.session(), "question", qid, "follow", on);
        JsonObject o = ok();
        o.addProperty("follow_count", store.count("question", qid, "follow"));
        call.json(200, o);
    }

    /** Only an answer's author may delete it or switch its comments. */
    private static JsonObject own(Store store, Call call) throws IOException {
        JsonObject a = answer(store, call.longParam("ansid", 0));
        Store.Session session = call.existingSession();
        if (a == null) {
            fail(call, 1, "The answer has been deleted");
            return null;
        }
        if (session == null || session.userId <= 0 || session.userId != a.get("user_id").getAsLong()) {
            fail(call, 3, "Only the author can do this");
            return null;
        }
        return a;
    }

    private static void delete(Store store, Call call) throws IOException {
        JsonObject a = own(store, call);
        if (a != null) {
            a.addProperty("deleted", true);
            call.json(200, ok());
        }
    }

    /** op_type 1 closes the answer's comments, 0 opens them. */
    private static void commentSwitch(Store store, Call call) throws IOException {
        JsonObject a = own(store, call);
        if (a != null) {
            a.addProperty("comments_closed", call.intParam("op_type", 0) == 1);
            call.json(200, ok());
        }
    }

    /** Questions sharing a word (of 3 letters or more) with the title, with most words in common first. */
    private static List<JsonObject> similar(Store store, String title) {
        List<String> words = new ArrayList<>();
        for (String w : title.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (w.length() >= 3) words.add(w);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : store.questions) {
            if (hits(q, words) > 0) found.add(q);
        }
        found.sort(Comparator.comparingInt((JsonObject q) -> -hits(q, words)));
        return found;
    }

    private static int hits(JsonObject q, List<String> words) {
        String t = q.get("title").getAsString().toLowerCase(Locale.ROOT);
        int n = 0;
        for (String w : words) {
            if (t.contains(w)) n++;
        }
        return n;
    }

    private static void association(Store store, Call call) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject q : similar(store, call.param("title", ""))) {
            long qid = q.get("qid").getAsLong();
            JsonObject o = new JsonObject();
            o.addProperty("qid", String.valueOf(qid));
            o.addProperty("title", q.get("title").getAsString());
            o.addProperty("schema", "sslocal://wenda_list?qid=" + qid);
            o.addProperty("ans_count", answersOf(store, qid, false).size());
            list.add(o);
        }
        JsonObject o = ok();
        o.add("question_list", list);
        call.json(200, o);
    }

    /** An answer's detail as the article detail loader reads it: {"err_no": 0, "data": {content, ...}}. */
    private static void detail(Store store, Call call) throws IOException {
        long ansid = 0;
        try {
            ansid = Long.parseLong(call.segmentsAfter("/wenda/v1/answer/detail/").get(0));
        } catch (NumberFormatException e) {
            // not an answer id
        }
        JsonObject a = Store.find(store.answers, "ansid", ansid);
        if (a == null) {
            call.error(404, "no such answer");
            return;
        }
        JsonObject q = question(store, a.get("qid").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("group_id", ansid);
        data.addProperty("item_id", ansid);
        data.addProperty("delete", flag(a, "deleted") ? 1 : 0);
        data.addProperty("content", a.get("content").getAsString());
        data.addProperty("title", q.get("title").getAsString());
        data.addProperty("answer_abstract", plain(a.get("content").getAsString()));
        data.addProperty("article_type", 0);
        data.addProperty("publish_time", a.get("create_time").getAsLong());
        data.addProperty("share_url", HOST + "/wenda/v1/page/answer/?ansid=" + ansid);
        JsonObject extra = new JsonObject();
        extra.addProperty("title", q.get("title").getAsString());
        extra.addProperty("qid", String.valueOf(q.get("qid").getAsLong()));
        extra.addProperty("show_time", String.valueOf(a.get("create_time").getAsLong()));
        extra.addProperty("etag", String.valueOf(ansid));
        JsonObject u = store.userJson(a.get("user_id").getAsLong());
        extra.add("user", u);
        data.addProperty("wenda_extra", extra.toString());
        JsonObject o = ok();
        o.addProperty("message", "success");
        o.add("data", data);
        call.json(200, o);
    }

    /** The answer's counts, flags and permissions, and the next answer of its question. */
    private static void information(Store store, Call call) throws IOException {
        long ansid = call.longParam("ansid", 0);
        JsonObject a = Store.find(store.answers, "ansid", ansid);
        if (a == null) {
            call.error(404, "no such answer");
            return;
        }
        Store.Session session = call.existingSession();
        long qid = a.get("qid").getAsLong();
        boolean mine = session != null && session.userId == a.get("user_id").getAsLong();
        List<JsonObject> list = answersOf(store, qid, folded(a));
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("ansid").getAsLong() == ansid) index = i;
        }
        JsonObject next = index >= 0 && index + 1 < list.size() ? list.get(index + 1) : null;
        JsonObject data = new JsonObject();
        data.addProperty("ansid", String.valueOf(ansid));
        data.addProperty("ans_count", answersOf(store, qid, false).size());
        data.addProperty("digg_count", digg(store, a));
        data.addProperty("brow_count", 0);
        data.addProperty("is_digg", store.marked(session, "answer", ansid, "digg") ? 1 : 0);
        data.addProperty("is_ban_comment", flag(a, "comments_closed") ? 1 : 0);
        data.addProperty("is_concern_user", 0);
        data.addProperty("is_answer_delete", flag(a, "deleted") ? 1 : 0);
        data.addProperty("is_question_delete", question(store, qid) == null ? 1 : 0);
        data.addProperty("has_next", next != null);
        data.addProperty("next_answer_text", next != null ? "Next answer" : "");
        data.addProperty("all_answer_text", "All " + answersOf(store, qid, false).size() + " answers");
        data.addProperty("next_answer_schema", next != null
                ? "sslocal://wenda_detail?ansid=" + next.get("ansid").getAsLong() + "&qid=" + qid : "");
        JsonObject perm = new JsonObject();
        perm.addProperty("can_ban_comment", mine ? 1 : 0);
        perm.addProperty("can_delete_answer", mine ? 1 : 0);
        perm.addProperty("can_delete_comment", mine ? 1 : 0);
        perm.addProperty("can_post_answer", 1);
        perm.addProperty("can_comment_answer", flag(a, "comments_closed") ? 0 : 1);
        perm.addProperty("can_digg_answer", 1);
        data.add("perm", perm);
        data.addProperty("group_id", ansid);
        data.addProperty("item_id", ansid);
        data.addProperty("digg_count", digg(store, a));
        data.addProperty("user_digg", store.marked(session, "answer", ansid, "digg") ? 1 : 0);
        data.addProperty("like_count", digg(store, a));
        JsonObject like = new JsonObject();
        like.addProperty("liked", store.marked(session, "answer", ansid, "digg") ? 1 : 0);
        like.addProperty("like_num", digg(store, a));
        data.add("like_and_rewards", like);
        data.addProperty("ban_comment", flag(a, "comments_closed") ? 1 : 0);
        data.addProperty("delete", flag(a, "deleted") ? 1 : 0);
        // the ad cards under the answer (data/ads.json "detail"), as under an article
        JsonElement ad = store.detailAd(ansid);
        if (ad != null) data.add("ad", ad);
        JsonObject o = ok();
        o.addProperty("message", "success");
        o.add("data", data);
        call.json(200, o);
    }

    /** A Q&A cell of a feed (cell_type 36) for a question: its most dugg answer and where it leads. */
    static JsonObject feedCell(Store store, JsonObject q, Store.Session session) {
        long qid = q.get("qid").getAsLong();
        List<JsonObject> answers = answersOf(store, qid, false);
        JsonObject o = new JsonObject();
        o.addProperty("id", qid);
        o.addProperty("cell_type", 36);
        o.addProperty("cursor", q.get("create_time").getAsLong());
        o.addProperty("behot_time", q.get("create_time").getAsLong());
        JsonObject question = new JsonObject();
        question.addProperty("qid", String.valueOf(qid));
        question.addProperty("title", q.get("title").getAsString());
        question.addProperty("nice_ans_count", answers.size());
        question.addProperty("normal_ans_count", answersOf(store, qid, true).size());
        o.add("question", question);
        JsonObject extra = new JsonObject();
        extra.addProperty("schema", "sslocal://wenda_list?qid=" + qid);
        extra.addProperty("show_answer", !answers.isEmpty());
        if (!answers.isEmpty()) {
            JsonObject a = answers.get(0);
            JsonObject answer = new JsonObject();
            answer.addProperty("ansid", String.valueOf(a.get("ansid").getAsLong()));
            answer.addProperty("abstra", plain(a.get("content").getAsString()));
            answer.addProperty("uname", user(store, a.get("user_id").getAsLong()).get("uname").getAsString());
            answer.addProperty("digg_count", digg(store, a));
            o.add("answer", answer);
            JsonObject image = new JsonObject();
            image.add("small_image_list", Store.images(a.getAsJsonArray("images")));
            extra.add("wenda_image", image);
        }
        o.add("extra", extra);
        return o;
    }

    private static void webPage(Store store, Call call) throws IOException {
        List<String> seg = call.segmentsAfter("/wenda/v1/page/");
        StringBuilder html = new StringBuilder("<html><body>");
        switch (seg.get(0)) {
            case "search": {
                String keyword = call.param("keyword", call.param("search_word", ""));
                html.append("<h3>").append(escape(keyword)).append("</h3>");
                List<JsonObject> found = similar(store, keyword);
                if (found.isEmpty()) html.append("<p>No questions found</p>");
                for (JsonObject q : found) {
                    long qid = q.get("qid").getAsLong();
                    html.append("<p><a href=\"sslocal://wenda_list?qid=").append(qid).append("\">")
                            .append(escape(q.get("title").getAsString())).append("</a> (")
                            .append(answersOf(store, qid, false).size()).append(" answers)</p>");
                }
                break;
            }
            case "question": {
                JsonObject q = question(store, call.longParam("qid", 0));
                if (q == null) {
                    call.error(404, "no such question");
                    return;
                }
                html.append("<h3>").append(escape(q.get("title").getAsString())).append("</h3>");
                for (JsonObject a : answersOf(store, q.get("qid").getAsLong(), false)) {
                    html.append(a.get("content").getAsString());
                }
                break;
            }
            case "answer": {
                JsonObject a = answer(store, call.longParam("ansid", 0));
                if (a == null) {
                    call.error(404, "no such answer");
                    return;
                }
                html.append(a.get("content").getAsString());
                break;
            }
            case "fold_reason":
                html.append("<p>Answers that do not answer the question, or that readers buried, are folded.</p>");
                break;
            default:
                call.error(404, "no such page");
                return;
        }
        call.send(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
