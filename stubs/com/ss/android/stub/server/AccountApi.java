// Stand-in for the app's API servers (the *.example hosts): see StubServer and the README.
package com.ss.android.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in server: accounts. Phone login: a code is sent per number (the stand-in "sends" it by
 * printing it, and tests read it with codeFor) and checked at login; a wrong code is refused (1202),
 * as is a login before any code (1203). A number may be sent two codes; a third needs the session's
 * captcha (1101 asks for it, 1102 refuses a wrong one; tests read it with lastCaptcha). Platform login and binding (WeChat and QQ
 * through their apps' codes or tokens), the user info of the session, logout, and the relations:
 * follow (refused when either side blocks: 1408 when the other did), unfollow, block, unblock, and
 * the paged lists of followings and followers.
 */
public final class AccountApi implements StubServer.Area {
    static final String SEND_CODE_PATH = "/user/mobile/send_code/v2/";
    static final String LOGIN_PATH = "/user/mobile/login/v2/";
    static final String CAPTCHA_PATH = "/user/refresh_captcha/";
    static final int FREE_CODES = 2;
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;

    /** A user of the data or one made at a login; the lists hold user ids. */
    static final class Account {
        final long userId;
        String screenName;
        String mobile;
        final Set<Long> following = ConcurrentHashMap.newKeySet();
        final Set<Long> blocking = ConcurrentHashMap.newKeySet();
        /** platform -> the platform's id of the user. */
        final Map<String, String> connects = new ConcurrentHashMap<>();

        Account(long userId) {
            this.userId = userId;
        }
    }

    private static final class SentCode {
        final String code;
        final long time;

        SentCode(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    static final Map<Long, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, SentCode> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> SENDS = new ConcurrentHashMap<>();
    private static volatile String lastCaptcha;

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store;
        synchronized (ACCOUNTS) {
            for (JsonObject u : store.users) {
                long id = u.get("user_id").getAsLong();
                ACCOUNTS.computeIfAbsent(id, k -> {
                    Account a = new Account(id);
                    a.screenName = u.get("screen_name").getAsString();
                    a.mobile = u.has("mobile") ? u.get("mobile").getAsString() : "";
                    return a;
                });
            }
        }
        server.route(SEND_CODE_PATH, this::sendCode);
        server.route(LOGIN_PATH, this::mobileLogin);
        server.route(CAPTCHA_PATH, call -> {
            JsonObject data = new JsonObject();
            data.addProperty("captcha", newCaptcha(call.session()));
            call.success(data);
        });
        server.route("/2/user/info/", call -> {
            Account me = me(call);
            if (me == null) {
                sessionExpired(call);
            } else {
                call.success(userInfo(me, false));
            }
        });
        server.route("/2/auth/login/", call -> platformLogin(call, false));
        server.route("/2/auth/bind/", call -> platformLogin(call, true));
        server.route("/2/user/logout/", call -> {
            call.session().userId = 0;
            call.success(new JsonObject());
        });
        server.route("/2/auth/authorize/", call -> call.send(200, "text/html; charset=utf-8",
                ("<html><body><p>Authorize " + call.param("platform", "") + " in its app.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
        server.route("/user/relation/follow/", call -> follow(call, true));
        server.route("/user/relation/unfollow/", call -> follow(call, false));
        server.route("/user/relation/block/", call -> block(call, true));
        server.route("/user/relation/unblock/", call -> block(call, false));
        server.route("/user/relation/following/", call -> users(call, true));
        server.route("/user/relation/followers/", call -> users(call, false));
        server.route("/user/contacts/collect/v2/", call -> {
            if (me(call) == null) {
                sessionExpired(call);
                return;
            }
            call.success(new JsonObject());
        });
    }

    /** The last code sent to mobile, or null: what the user reads in the text message. */
    public static String codeFor(String mobile) {
        SentCode sent = CODES.get(mobile);
        return sent == null ? null : sent.code;
    }

    /** The digits of the captcha picture shown last, or null: what the user reads in it. */
    public static String lastCaptcha() {
        return lastCaptcha;
    }

    private static String captchaOf(Store.Session session) {
        return (String) session.values.get("captcha");
    }

    static Account account(long userId) {
        return ACCOUNTS.get(userId);
    }

    /** The session's user, or null before login. */
    static Account me(Call call) {
        Store.Session session = call.existingSession();
        return session == null || session.userId <= 0 ? null : ACCOUNTS.get(session.userId);
    }

    static void sessionExpired(Call call) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("message", "error");
        JsonObject data = new JsonObject();
        data.addProperty("name", "session_expired");
        data.addProperty("description", "not logged in");
        o.add("data", data);
        call.json(200, o);
    }

    private static void refuse(Call call, int code, String why, String captcha) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("message", "error");
        JsonObject data = new JsonObject();
        data.addProperty("error_code", code);
        data.addProperty("description", why);
        if (captcha != null) data.addProperty("captcha", captcha);
        o.add("data", data);
        call.json(200, o);
    }

    private static String number(String mobile) {
        String m = mobile == null ? "" : mobile.trim().replaceFirst("^((\\+86)|(86))", "");
        return m.matches("1\\d{10}") ? m : null;
    }

    private void sendCode(Call call) throws IOException {
        String mobile = number(call.param("mobile"));
        if (mobile == null) {
            refuse(call, 1001, "not a mobile number", null);
            return;
        }
        Store.Session session = call.session();
        int sent = SENDS.getOrDefault(mobile, 0);
        if (sent >= FREE_CODES) {
            String given = call.param("captcha");
            String expected = captchaOf(session);
            if (given == null || given.isEmpty() || expected == null) {
                refuse(call, 1101, "type the digits in the picture", newCaptcha(session));
                return;
            }
            if (!given.trim().equals(expected)) {
                refuse(call, 1102, "the digits do not match the picture", newCaptcha(session));
                return;
            }
            session.values.remove("captcha");
            sent = 0;
        }
        SentCode old = CODES.get(mobile);
        boolean reuse = "1".equals(call.param("reuse")) && old != null
                && System.currentTimeMillis() - old.time < CODE_LIFETIME_MS;
        String code = reuse ? old.code : String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(mobile, new SentCode(code, reuse ? old.time : System.currentTimeMillis()));
        SENDS.put(mobile, sent + 1);
        System.out.println("[server] text message to " + mobile + ": your code is " + code);
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        data.addProperty("retry_time", 60);
        call.success(data);
    }

    private void mobileLogin(Call call) throws IOException {
        String mobile = number(call.param("mobile"));
        String code = call.param("code", "").trim();
        SentCode sent = mobile == null ? null : CODES.get(mobile);
        if (sent == null || System.currentTimeMillis() - sent.time > CODE_LIFETIME_MS) {
            refuse(call, 1203, "send a code to this number first", null);
            return;
        }
        if (!sent.code.equals(code)) {
            refuse(call, 1202, "wrong code", null);
            return;
        }
        CODES.remove(mobile);
        SENDS.remove(mobile);
        boolean created = false;
        Account account = null;
        synchronized (ACCOUNTS) {
            for (Account a : ACCOUNTS.values()) {
                if (mobile.equals(a.mobile)) account = a;
            }
            if (account == null) {
                account = newAccount("User " + mobile.substring(7));
                account.mobile = mobile;
                created = true;
            }
        }
        call.session().userId = account.userId;
        call.success(userInfo(account, created));
    }

    private static Account newAccount(String name) {
        long id = 2001;
        for (long existing : ACCOUNTS.keySet()) id = Math.max(id, existing + 1);
        Account account = new Account(id);
        account.screenName = name;
        account.mobile = "";
        ACCOUNTS.put(id, account);
        return account;
    }

    /**
     * Logs in (or, bind, adds to the logged-in user) the platform account that the platform's app
     * vouched for: a code or an access token with the platform's user id. One platform account
     * belongs to one user; binding one that another user has is refused (connect_switch).
     */
    private void platformLogin(Call call, boolean bind) throws IOException {
        String platform = call.param("platform", "");
        String token = call.param("access_token", "");
        String platformUid = call.param("uid", "");
        if (platformUid.isEmpty()) platformUid = call.param("code", "");
        if (!("weixin".equals(platform) || "qzone_sns".equals(platform)) || platformUid.isEmpty()
                || ("qzone_sns".equals(platform) && token.isEmpty())) {
            refuse(call, 1, "the platform did not authorize", null);
            return;
        }
        Account owner = null;
        for (Account a : ACCOUNTS.values()) {
            if (platformUid.equals(a.connects.get(platform))) owner = a;
        }
        Account me = me(call);
        boolean created = false;
        boolean newPlatform = false;
        if (bind) {
            if (me == null) {
                sessionExpired(call);
                return;
            }
            if (owner != null && owner != me) {
                JsonObject o = new JsonObject();
                o.addProperty("message", "error");
                JsonObject data = new JsonObject();
                data.addProperty("name", "connect_switch");
                data.addProperty("description", "this account is bound to another user");
                data.addProperty("dialog_tips", "log in with it instead?");
                data.addProperty("auth_token", Long.toHexString(RANDOM.nextLong()));
                o.add("data", data);
                call.json(200, o);
                return;
            }
            newPlatform = owner == null;
            me.connects.put(platform, platformUid);
            owner = me;
        } else if (owner == null) {
            synchronized (ACCOUNTS) {
                owner = newAccount(("weixin".equals(platform) ? "WeChat user " : "QQ user ")
                        + platformUid.substring(0, Math.min(4, platformUid.length())));
                owner.connects.put(platform, platformUid);
            }
            created = true;
            newPlatform = true;
        }
        call.session().userId = owner.userId;
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", userInfo(owner, created));
        o.addProperty("new_platform", newPlatform ? "1" : "0");
        call.json(200, o);
    }

    /** The user as UserInfoTask reads it: names, avatar, the bound platforms (connects). */
    private JsonObject userInfo(Account account, boolean created) {
        JsonObject o = new JsonObject();
        JsonObject known = store.userJson(account.userId);
        o.addProperty("user_id", account.userId);
        o.addProperty("name", account.screenName);
        o.addProperty("screen_name", account.screenName);
        o.addProperty("description", known.has("description") ? known.get("description").getAsString() : "");
        o.addProperty("avatar_url", known.has("avatar_url") ? known.get("avatar_url").getAsString()
                : Store.IMAGE_HOST + "/img/avatar/u" + account.userId + "~100x100.png");
        o.addProperty("user_verified", known.has("user_verified") && known.get("user_verified").getAsBoolean());
        o.addProperty("new_user", created ? 1 : 0);
        o.addProperty("mobile", account.mobile);
        o.addProperty("session_key", "user-" + account.userId);
        JsonArray connects = new JsonArray();
        for (Map.Entry<String, String> e : account.connects.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("platform", e.getKey());
            c.addProperty("platform_uid", e.getValue());
            c.addProperty("platform_screen_name", account.screenName);
            c.addProperty("expires_in", 30L * 24 * 3600);
            connects.add(c);
        }
        o.add("connects", connects);
        JsonObject u = store.user(account.userId);
        if (u != null && u.has("media_id")) {
            JsonObject media = new JsonObject();
            media.addProperty("id", u.get("media_id").getAsLong());
            media.addProperty("name", account.screenName);
            media.addProperty("avatar_url", o.get("avatar_url").getAsString());
            o.add("media", media);
        }
        return o;
    }

    /** A user as the relation lists and answers show it to me. */
    private JsonObject relationUser(Account user, Account me) {
        JsonObject o = store.userJson(user.userId);
        o.addProperty("user_id", user.userId);
        o.addProperty("screen_name", user.screenName);
        o.addProperty("name", user.screenName);
        o.addProperty("is_following", me != null && me.following.contains(user.userId));
        o.addProperty("is_followed", me != null && user.following.contains(me.userId));
        o.addProperty("is_blocking", me != null && me.blocking.contains(user.userId));
        o.addProperty("is_blocked", me != null && user.blocking.contains(me.userId));
        o.addProperty("followings_count", user.following.size());
        o.addProperty("followers_count", followers(user).size());
        return o;
    }

    private static List<Account> followers(Account user) {
        List<Account> list = new ArrayList<>();
        for (Account a : ACCOUNTS.values()) {
            if (a.following.contains(user.userId)) list.add(a);
        }
        list.sort((a, b) -> Long.compare(a.userId, b.userId));
        return list;
    }

    /** Follows or unfollows user_id; one who blocked me cannot be followed (1408). */
    private void follow(Call call, boolean on) throws IOException {
        Account me = me(call);
        if (me == null) {
            sessionExpired(call);
            return;
        }
        Account target = ACCOUNTS.get(call.longParam("user_id", 0));
        if (target == null || target == me) {
            refuse(call, 1404, "no such user", null);
            return;
        }
        if (on && target.blocking.contains(me.userId)) {
            refuse(call, 1408, "this user has blocked you", null);
            return;
        }
        if (on && me.blocking.contains(target.userId)) {
            refuse(call, 1409, "you have blocked this user", null);
            return;
        }
        if (on) me.following.add(target.userId); else me.following.remove(target.userId);
        JsonObject data = new JsonObject();
        data.add("user", relationUser(target, me));
        call.success(data);
    }

    /** Blocks or unblocks block_user_id; a block ends following both ways. */
    private void block(Call call, boolean on) throws IOException {
        Account me = me(call);
        if (me == null) {
            sessionExpired(call);
            return;
        }
        Account target = ACCOUNTS.get(call.longParam("block_user_id", 0));
        if (target == null || target == me) {
            refuse(call, 1404, "no such user", null);
            return;
        }
        if (on) {
            me.blocking.add(target.userId);
            me.following.remove(target.userId);
            target.following.remove(me.userId);
        } else {
            me.blocking.remove(target.userId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("block_user_id", target.userId);
        call.success(data);
    }

    /** The followings (or followers) of user_id, else of me, by offset and count. */
    private void users(Call call, boolean followings) throws IOException {
        Account me = me(call);
        long of = call.longParam("user_id", me != null ? me.userId : 0);
        Account user = ACCOUNTS.get(of);
        if (user == null) {
            sessionExpired(call);
            return;
        }
        List<Account> all = new ArrayList<>();
        if (followings) {
            for (long id : user.following) all.add(ACCOUNTS.get(id));
            all.sort((a, b) -> Long.compare(a.userId, b.userId));
        } else {
            all = followers(user);
        }
        int offset = Math.max(0, call.intParam("offset", 0));
        int count = Math.max(1, Math.min(50, call.intParam("count", 20)));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            list.add(relationUser(all.get(i), me));
        }
        JsonObject data = new JsonObject();
        data.add("users", list);
        data.addProperty("total", all.size());
        data.addProperty("has_more", offset + count < all.size());
        call.success(data);
    }

    // ---------------------------------------------------------------- captcha pictures

    /** Four new digits for the session, drawn as a PNG in Base64. */
    private static String newCaptcha(Store.Session session) throws IOException {
        String digits = String.format("%04d", RANDOM.nextInt(10000));
        session.values.put("captcha", digits);
        lastCaptcha = digits;
        return Base64.getEncoder().encodeToString(digitsPng(digits));
    }

    /** 3x5 dot shapes of the digits 0-9, row by row. */
    private static final String[] FONT = {
        "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
    };

    static byte[] digitsPng(String digits) throws IOException {
        int scale = 6;
        int w = (digits.length() * 4 + 1) * scale;
        int h = 7 * scale;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                byte[] row = new byte[1 + w];
                for (int x = 0; x < w; x++) {
                    int cx = x / scale - 1;
                    int cy = y / scale - 1;
                    int d = cx / 4;
                    boolean on = false;
                    if (cx >= 0 && cy >= 0 && cy < 5 && d < digits.length() && cx % 4 < 3) {
                        on = FONT[digits.charAt(d) - '0'].charAt(cy * 3 + cx % 4) == '1';
                    }
                    row[1 + x] = (byte) (on ? 0x20 : 0xF0);
                }
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[] {8, 0, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", pixels.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
