/*
 * Stand-in server actions for the account: codes, log in, profile, settings, delete account, balance history. Part of StubServer; not the real server.
 * The SMS gateway is a log: each code sent is kept in sms() and printed, where a test reads it.
 */
package com.valsaro.speed.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class AccountActions {

    private static final Map<StubServer, AccountActions> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<StubServer, AccountActions>());

    /** A code sent by SMS and the token that names it. */
    private static class Code {
        final String phone;
        final String code;
        /** "login" or "delete". */
        final String purpose;
        final int uid;

        Code(String phone, String code, String purpose, int uid) {
            this.phone = phone;
            this.code = code;
            this.purpose = purpose;
            this.uid = uid;
        }
    }

    private final StubServer server;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    /** wx_token -> WeChat open id, issued by loginByWeixin for accounts not yet registered. */
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    private final List<String> sms = Collections.synchronizedList(new ArrayList<String>());

    AccountActions(StubServer server) {
        this.server = server;
        seed = server.loadJson("account.json");
        BY_SERVER.put(server, this);
        server.on("user", "send", this::send);
        server.on("user", "login", this::login);
        server.on("user", "getProfile", this::getProfile);
        server.on("user", "updateInfo", this::updateInfo);
        server.on("user", "loginByTaobao", this::loginByTaobao);
        server.on("user", "addTaobaoAuth", this::addTaobaoAuth);
        server.on("user", "loginByWeixin", this::loginByWeixin);
        server.on("user", "addWeixinAuth", this::addWeixinAuth);
        server.on("user", "sendSmsForDeleteAccount", this::sendSmsForDeleteAccount);
        server.on("user", "deleteAccount", this::deleteAccount);
        server.on("integral", "record", this::record);
        server.on("integral", "addFiveStarReward", this::addFiveStarReward);
        server.on("other", "sts", this::sts);
    }

    /** The account actions of server. */
    public static AccountActions of(StubServer server) {
        return BY_SERVER.get(server);
    }

    /** Every SMS sent, oldest first, as "phone:code". */
    public List<String> sms() {
        synchronized (sms) {
            return new ArrayList<>(sms);
        }
    }

    /** The last code sent to phone, or null. */
    public String lastCode(String phone) {
        List<String> all = sms();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).startsWith(phone + ":")) {
                return all.get(i).substring(phone.length() + 1);
            }
        }
        return null;
    }

    // ---- actions ----

    /** c=user&a=send&phone=&[wx_token=]: texts a code; d = {token, is_need_invite_code (1 for a new account)}. */
    private JsonElement send(StubServer.Request r) throws StubServer.Fail {
        String phone = r.params.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new StubServer.Fail(0, "手机号格式不正确");
        }
        String wxToken = r.params.get("wx_token");
        boolean isNew = byField("phone", phone) == null;
        if (wxToken != null && !wxToken.isEmpty()) {
            isNew = isNew && byField("wx_open_id", wxOpenId(wxToken)) == null;
        }
        JsonObject d = new JsonObject();
        d.addProperty("token", sendCode(phone, "login", 0));
        d.addProperty("is_need_invite_code", isNew ? 1 : 0);
        return d;
    }

    /**
     * c=user&a=login POST phone, verify, token, invite_code, [wx_token]: logs in the phone's account, or binds the
     * phone to the WeChat account of wx_token, or registers a new account (an existing invite code needed).
     */
    private JsonElement login(StubServer.Request r) throws StubServer.Fail {
        String phone = r.params.get("phone");
        Code code = checkCode(r.params.get("token"), "login", r.params.get("verify"));
        if (!code.phone.equals(phone)) {
            throw new StubServer.Fail(0, "手机号与验证码不符");
        }
        String wxToken = r.params.get("wx_token");
        String openId = wxToken == null || wxToken.isEmpty() ? null : wxOpenId(wxToken);
        JsonObject wxUser = openId == null ? null : byField("wx_open_id", openId);
        JsonObject user = byField("phone", phone);
        int registered = 1;
        if (user != null) {
            if (wxUser != null && wxUser != user) {
                throw new StubServer.Fail(0, "该微信已绑定其他账号");
            }
        } else if (wxUser != null) {
            user = wxUser;
            user.addProperty("phone", phone);
        } else {
            String invite = r.params.get("invite_code");
            if (invite == null || invite.isEmpty()
                    || (byField("invite_code", invite) == null && byField("custom_invite_code", invite) == null)) {
                throw new StubServer.Fail(0, "邀请码无效");
            }
            user = newUser(phone);
            registered = 0;
        }
        if (openId != null) {
            user.addProperty("wx_open_id", openId);
        }
        codes.remove(r.params.get("token"));
        return loginData(user, server.openSession(user.get("id").getAsInt()), registered);
    }

    /** c=user&a=getProfile: d = LoginData.D of the session's account. */
    private JsonElement getProfile(StubServer.Request r) throws StubServer.Fail {
        return loginData(server.user(r), r.sessKey, 1);
    }

    /** c=user&a=updateInfo POST [nickname], [avatar], [sign], [wx]: saves the fields given. */
    private JsonElement updateInfo(StubServer.Request r) throws StubServer.Fail {
        JsonObject user = server.user(r);
        String nickname = r.params.get("nickname");
        if (nickname != null && nickname.length() > 10) {
            throw new StubServer.Fail(0, "昵称最多10个字符");
        }
        boolean changed = false;
        for (String field : new String[]{"nickname", "avatar", "sign", "wx"}) {
            String value = r.params.get(field);
            if (value != null && !value.isEmpty()) {
                user.addProperty(field, value);
                changed = true;
            }
        }
        if (!changed) {
            throw new StubServer.Fail(0, "没有要修改的资料");
        }
        return JsonNull.INSTANCE;
    }

    /** c=user&a=loginByTaobao&tb_uid=: d = {is_registered, userInfo}; registered = an account with this tb_uid and a phone. */
    private JsonElement loginByTaobao(StubServer.Request r) throws StubServer.Fail {
        JsonObject user = byTbUid(r.params.get("tb_uid"));
        JsonObject d = new JsonObject();
        if (user != null && !user.get("phone").getAsString().isEmpty()) {
            d.addProperty("is_registered", 1);
            d.add("userInfo", withKey(user, server.openSession(user.get("id").getAsInt())));
        } else {
            d.addProperty("is_registered", 0);
        }
        return d;
    }

    /** c=user&a=addTaobaoAuth&tb_uid=: binds the Taobao account to the session's account. */
    private JsonElement addTaobaoAuth(StubServer.Request r) throws StubServer.Fail {
        JsonObject user = server.user(r);
        String tbUid = r.params.get("tb_uid");
        JsonObject owner = byTbUid(tbUid);
        if (tbUid == null || !tbUid.matches("\\d+")) {
            throw new StubServer.Fail(0, "淘宝授权失败");
        }
        if (owner != null && owner != user) {
            throw new StubServer.Fail(0, "该淘宝账号已绑定其他账号");
        }
        user.addProperty("tb_uid", Long.parseLong(tbUid));
        return JsonNull.INSTANCE;
    }

    /**
     * c=user&a=loginByWeixin&code=: d = {is_registered, wx_token, userinfo}. A WeChat account bound to an account
     * with a phone logs in; otherwise a wx_token is issued for binding a phone (or for addWeixinAuth).
     */
    private JsonElement loginByWeixin(StubServer.Request r) throws StubServer.Fail {
        // The code is looked up in the wx_codes map of account.json rather than exchanged with
        // WeChat's OAuth service, so only codes listed there succeed.
        JsonObject wxCodes = seed.getAsJsonObject("wx_codes");
        String code = r.params.get("code");
        if (code == null || !wxCodes.has(code)) {
            throw new StubServer.Fail(0, "微信授权失败");
        }
        String openId = wxCodes.get(code).getAsString();
        JsonObject user = byField("wx_open_id", openId);
        JsonObject d = new JsonObject();
        if (user != null && !user.get("phone").getAsString().isEmpty()) {
            d.addProperty("is_registered", 1);
            d.addProperty("wx_token", "");
            d.add("userinfo", withKey(user, server.openSession(user.get("id").getAsInt())));
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            wxTokens.put(token, openId);
            d.addProperty("is_registered", 0);
            d.addProperty("wx_token", token);
        }
        return d;
    }

    /** c=user&a=addWeixinAuth&code=<wx_token>: binds that WeChat account to the session's account. */
    private JsonElement addWeixinAuth(StubServer.Request r) throws StubServer.Fail {
        JsonObject user = server.user(r);
        String openId = wxOpenId(r.params.get("code"));
        JsonObject owner = byField("wx_open_id", openId);
        if (owner != null && owner != user) {
            throw new StubServer.Fail(0, "该微信已绑定其他账号");
        }
        user.addProperty("wx_open_id", openId);
        return JsonNull.INSTANCE;
    }

    /** c=user&a=sendSmsForDeleteAccount: texts a code to the session account's phone; d = {token}. */
    private JsonElement sendSmsForDeleteAccount(StubServer.Request r) throws StubServer.Fail {
        JsonObject user = server.user(r);
        String phone = user.get("phone").getAsString();
        if (phone.isEmpty()) {
            throw new StubServer.Fail(0, "请先绑定手机号");
        }
        JsonObject d = new JsonObject();
        d.addProperty("token", sendCode(phone, "delete", user.get("id").getAsInt()));
        return d;
    }

    /** c=user&a=deleteAccount POST verify, token: removes the session's account and ends its sessions. */
    private JsonElement deleteAccount(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        Code code = checkCode(r.params.get("token"), "delete", r.params.get("verify"));
        if (code.uid != uid) {
            throw new StubServer.Fail(0, "验证码已失效，请重新获取");
        }
        codes.remove(r.params.get("token"));
        server.users.remove(uid);
        server.closeSessions(uid);
        return JsonNull.INSTANCE;
    }

    /** c=integral&a=record&page=&pagesize=: d = {has_next, data:[{amount, str_type, time}]}, newest first. */
    private JsonElement record(StubServer.Request r) throws StubServer.Fail {
        JsonArray all = records(server.uid(r));
        int page = r.intParam("page", 1);
        int pagesize = r.intParam("pagesize", 20);
        if (page < 1 || pagesize < 1) {
            throw new StubServer.Fail(0, "参数错误");
        }
        return StubServer.page(all, page, pagesize);
    }

    /** c=integral&a=addFiveStarReward: once per account, credits the reward and records it. */
    private JsonElement addFiveStarReward(StubServer.Request r) throws StubServer.Fail {
        JsonObject user = server.user(r);
        if (user.get("has_fiveStar").getAsInt() == 1) {
            throw new StubServer.Fail(0, "已领取过好评奖励");
        }
        int reward = seed.get("five_star_reward").getAsInt();
        user.addProperty("has_fiveStar", 1);
        user.addProperty("amount", (user.has("amount") ? user.get("amount").getAsInt() : 0) + reward);
        JsonObject rec = new JsonObject();
        rec.addProperty("amount", reward);
        rec.addProperty("str_type", "五星好评奖励");
        rec.addProperty("time", System.currentTimeMillis() / 1000);
        JsonArray list = records(user.get("id").getAsInt());
        JsonArray updated = new JsonArray();
        updated.add(rec);
        updated.addAll(list);
        seed.getAsJsonObject("records").add(user.get("id").getAsString(), updated);
        return JsonNull.INSTANCE;
    }

    /** c=other&a=sts&type=: d = temporary OSS credentials (for the stand-in endpoint), for a logged-in account. */
    private JsonElement sts(StubServer.Request r) throws StubServer.Fail {
        server.uid(r);
        // The three credential strings are fixed, not issued by an STS service as real temporary
        // OSS credentials are; only Expiration, one hour ahead in UTC, changes per call.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject d = new JsonObject();
        d.addProperty("AccessKeyId", "STS.standin");
        d.addProperty("AccessKeySecret", "standin-secret");
        d.addProperty("SecurityToken", "standin-token");
        d.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
        return d;
    }

    // ---- helpers ----

    /** Issues a 6-digit code for phone, "texts" it (sms log and stdout) and returns its token. */
    private String sendCode(String phone, String purpose, int uid) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        String token = UUID.randomUUID().toString().replace("-", "");
        codes.put(token, new Code(phone, code, purpose, uid));
        sms.add(phone + ":" + code);
        System.out.println("[stand-in SMS] to " + phone + ": 验证码 " + code);
        return token;
    }

    private Code checkCode(String token, String purpose, String verify) throws StubServer.Fail {
        Code code = token == null ? null : codes.get(token);
        if (code == null || !code.purpose.equals(purpose)) {
            throw new StubServer.Fail(0, "验证码已失效，请重新获取");
        }
        if (!code.code.equals(verify)) {
            throw new StubServer.Fail(0, "验证码错误");
        }
        return code;
    }

    private String wxOpenId(String wxToken) throws StubServer.Fail {
        String openId = wxToken == null ? null : wxTokens.get(wxToken);
        if (openId == null) {
            throw new StubServer.Fail(0, "微信授权已失效，请重新授权");
        }
        return openId;
    }

    private JsonObject byField(String field, String value) {
        for (JsonObject u : server.users.values()) {
            if (u.has(field) && u.get(field).getAsString().equals(value)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject byTbUid(String tbUid) {
        for (JsonObject u : server.users.values()) {
            if (tbUid != null && u.get("tb_uid").getAsLong() != 0 && u.get("tb_uid").getAsString().equals(tbUid)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject newUser(String phone) {
        int id = Collections.max(server.users.keySet()) + 1;
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("uid", id);
        user.addProperty("phone", phone);
        user.addProperty("nickname", "用户" + phone.substring(7));
        user.addProperty("sign", "");
        user.addProperty("avatar", server.baseUrl() + "img/u" + id + ".png");
        user.addProperty("invite_code", "AB" + id);
        user.addProperty("custom_invite_code", "");
        user.addProperty("vip_level", 0);
        user.addProperty("regtime", System.currentTimeMillis() / 1000);
        user.addProperty("tb_uid", 0);
        user.addProperty("tb_relation_id", 0);
        user.addProperty("wx", "");
        user.addProperty("wx_open_id", "");
        user.addProperty("has_fiveStar", 0);
        server.users.put(id, user);
        return user;
    }

    private static JsonObject withKey(JsonObject user, String sessKey) {
        JsonObject copy = user.deepCopy();
        copy.addProperty("key", sessKey);
        return copy;
    }

    /** LoginData.D: {is_registered, vip_save_money, fee, invite_money, userinfo (with the session key)}. */
    private static JsonObject loginData(JsonObject user, String sessKey, int registered) {
        JsonObject fee = new JsonObject();
        for (String f : new String[]{"all_pre_fee", "today_pre_fee", "yesterday_pre_fee", "current_month_pre_fee", "last_month_pre_fee"}) {
            fee.addProperty(f, user.has(f) ? user.get(f).getAsInt() : 0);
        }
        JsonObject inviteMoney = new JsonObject();
        for (String f : new String[]{"prepare_fee", "coming_fee", "withdraw_fee"}) {
            inviteMoney.addProperty(f, 0);
        }
        JsonObject d = new JsonObject();
        d.addProperty("is_registered", registered);
        d.addProperty("vip_save_money", 0);
        d.add("fee", fee);
        d.add("invite_money", inviteMoney);
        d.add("userinfo", withKey(user, sessKey));
        return d;
    }

    private JsonArray records(int uid) {
        JsonObject all = seed.getAsJsonObject("records");
        return all.has(String.valueOf(uid)) ? all.getAsJsonArray(String.valueOf(uid)) : new JsonArray();
    }
}
