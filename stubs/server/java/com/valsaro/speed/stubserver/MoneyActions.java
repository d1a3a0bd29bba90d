/*
 * Stand-in server actions for money and people: wallet, withdraw, Alipay, fans, invite, orders, VIP. Part of StubServer; not the real server.
 * Seed: money.json. Per user id: fields merged into that user (available_money in cents, Alipay, amount), the inviter
 * ("parent"), income and withdrawal logs, VIP discount orders, share password. Shared: orders (owner "uid", "days_ago"),
 * fans (fan records of UserInfo's shape; "parent" = inviter's id, "is_actived" 1/0), VIP privileges. State changes for
 * real: withdrawals debit the balance and are logged, Alipay binding needs the SMS code issued, the share password is set once.
 */
package com.valsaro.speed.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class MoneyActions {

    private static final Map<StubServer, MoneyActions> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<StubServer, MoneyActions>());

    private final StubServer server;
    private final JsonObject seed;
    /** Per-user money state (the user entries of money.json). */
    private final Map<Integer, JsonObject> accounts = new ConcurrentHashMap<>();
    /** Fan records by id (users are server.users), and each one's inviter. */
    private final Map<Integer, JsonObject> people = new HashMap<>();
    private final Map<Integer, Integer> parents = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    /** Issued Alipay SMS tokens: token -> {uid, code}. */
    private final Map<String, String[]> smsTokens = new ConcurrentHashMap<>();
    private final Map<Integer, String> lastCode = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextLogId = 1000;

    MoneyActions(StubServer server) {
        this.server = server;
        seed = server.loadJson("money.json");
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement f : seed.getAsJsonArray("fans")) {
            JsonObject fan = f.getAsJsonObject();
            people.put(fan.get("uid").getAsInt(), fan);
            parents.put(fan.get("uid").getAsInt(), fan.get("parent").getAsInt());
        }
        for (Map.Entry<Integer, JsonObject> u : server.users.entrySet()) {
            JsonObject account = seed.has(String.valueOf(u.getKey())) ? seed.getAsJsonObject(String.valueOf(u.getKey())).deepCopy() : new JsonObject();
            if (account.has("user")) {
                for (Map.Entry<String, JsonElement> field : account.getAsJsonObject("user").entrySet()) {
                    u.getValue().add(field.getKey(), field.getValue());
                }
            }
            if (account.has("parent")) {
                parents.put(u.getKey(), account.get("parent").getAsInt());
            }
            accounts.put(u.getKey(), account);
        }
        for (Map.Entry<Integer, JsonObject> u : server.users.entrySet()) {
            u.getValue().addProperty("invite_num", direct(u.getKey()).size());
        }
        for (JsonElement o : seed.getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject().deepCopy();
            order.addProperty("order_create_time", now - order.remove("days_ago").getAsLong() * 86400);
            orders.add(order);
        }
        orders.sort(Comparator.comparingLong((JsonObject o) -> -o.get("order_create_time").getAsLong()));
        BY_SERVER.put(server, this);

        server.on("user", "incomeDashboard", this::incomeDashboard);
        server.on("user", "incomeLog", this::incomeLog);
        server.on("user", "withdrawLog", this::withdrawLog);
        server.on("user", "withdraw", this::withdraw);
        server.on("user", "sendSmsForUpdateAlipay", this::sendSmsForUpdateAlipay);
        server.on("user", "setAlipay", this::setAlipay);
        server.on("user", "directFansList", this::directFansList);
        server.on("user", "recommFansList", this::recommFansList);
        server.on("user", "inviteList", this::inviteList);
        server.on("user", "vipShareIndex", this::vipShareIndex);
        server.on("user", "setSharePwd", this::setSharePwd);
        server.on("user", "fanliOrderList", this::fanliOrderList);
        server.on("user", "fansFanliOrderList", this::fansFanliOrderList);
        server.on("user", "vipIndex", this::vipIndex);
        server.on("user", "getDiscountOrder", this::getDiscountOrder);
    }

    /** This area's actions of a running server (for tests: what the stand-in "sent" by SMS). */
    public static MoneyActions of(StubServer server) {
        return BY_SERVER.get(server);
    }

    /** The last Alipay SMS code sent to the user, or null. */
    public String sentCode(int uid) {
        return lastCode.get(uid);
    }

    // ---- wallet ----

    /** c=user&a=incomeDashboard&is_fans=0|1: own or fans' orders summed by day and month. */
    private JsonElement incomeDashboard(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        List<JsonObject> mine = r.intParam("is_fans", 0) == 1 ? fansOrders(uid) : ordersOf(Collections.singletonList(uid));
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        long todayStart = today.atStartOfDay(zone).toEpochSecond();
        long yesterdayStart = today.minusDays(1).atStartOfDay(zone).toEpochSecond();
        long monthStart = today.withDayOfMonth(1).atStartOfDay(zone).toEpochSecond();
        long lastMonthStart = today.withDayOfMonth(1).minusMonths(1).atStartOfDay(zone).toEpochSecond();
        JsonObject day = new JsonObject();
        day.add("today", sum(mine, todayStart, Long.MAX_VALUE));
        day.add("yesterday", sum(mine, yesterdayStart, todayStart));
        JsonObject month = new JsonObject();
        month.add("current", sum(mine, monthStart, Long.MAX_VALUE));
        month.add("last", sum(mine, lastMonthStart, monthStart));
        month.add("all", sum(mine, Long.MIN_VALUE, Long.MAX_VALUE));
        JsonObject d = new JsonObject();
        d.add("day", day);
        d.add("month", month);
        return d;
    }

    /** Paid (not invalid) orders created in [from, to): count, estimated fee, settled estimated fee. */
    private static JsonObject sum(List<JsonObject> list, long from, long to) {
        int num = 0;
        int pre = 0;
        int account = 0;
        for (JsonObject o : list) {
            long t = o.get("order_create_time").getAsLong();
            int state = o.get("state").getAsInt();
            if (t >= from && t < to && state != 0) {
                num++;
                pre += o.get("user_pre_fee").getAsInt();
                if (state == 2) {
                    account += o.get("user_pre_fee").getAsInt();
                }
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("order_num", num);
        m.addProperty("pre_fee", pre);
        m.addProperty("account_pre_fee", account);
        return m;
    }

    /** c=user&a=incomeLog&page=: d = {pagesize:20, data:[{id,time,money,summary}]}, newest first. */
    private JsonElement incomeLog(StubServer.Request r) throws StubServer.Fail {
        JsonObject d = StubServer.page(account(r).getAsJsonArray("income_log"), r.intParam("page", 1), 20);
        d.addProperty("pagesize", 20);
        return d;
    }

    /** c=user&a=withdrawLog&page=: d = {data:[{id,state,summary,time,money}]}, newest first, 10 a page. */
    private JsonElement withdrawLog(StubServer.Request r) throws StubServer.Fail {
        return StubServer.page(account(r).getAsJsonArray("withdraw_log"), r.intParam("page", 1), 10);
    }

    /** c=user&a=withdraw&money=(cents): debits the balance and logs a withdrawal in process (state 0). */
    private JsonElement withdraw(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        JsonObject user = server.users.get(uid);
        int money = r.intParam("money", 0);
        if (money <= 0) {
            throw new StubServer.Fail(0, "请输入提现金额");
        }
        String alipay = str(user, "alipay_account");
        if (alipay.isEmpty() || str(user, "alipay_name").isEmpty()) {
            throw new StubServer.Fail(0, "请先绑定支付宝账号");
        }
        synchronized (user) {
            int available = user.has("available_money") ? user.get("available_money").getAsInt() : 0;
            if (money > available) {
                throw new StubServer.Fail(0, "可提现余额不足");
            }
            user.addProperty("available_money", available - money);
        }
        JsonObject log = new JsonObject();
        log.addProperty("id", nextLogId++);
        log.addProperty("state", 0);
        log.addProperty("summary", "提现到支付宝 " + alipay);
        log.addProperty("time", System.currentTimeMillis() / 1000);
        log.addProperty("money", money);
        JsonArray logs = account(r).getAsJsonArray("withdraw_log");
        JsonArray updated = new JsonArray();
        updated.add(log);
        updated.addAll(logs);
        account(r).add("withdraw_log", updated);
        return new JsonObject();
    }

    /** c=user&a=sendSmsForUpdateAlipay: "sends" a 6-digit code to the user's phone; d = {token}. */
    private JsonElement sendSmsForUpdateAlipay(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        if (str(server.users.get(uid), "phone").isEmpty()) {
            throw new StubServer.Fail(0, "请先绑定手机号");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String code = String.format("%06d", random.nextInt(1000000));
        smsTokens.put(token, new String[]{String.valueOf(uid), code});
        lastCode.put(uid, code);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        return d;
    }

    /** c=user&a=setAlipay&alipay_name=&alipay_account=&verify=&token=: binds the account once the code checks out. */
    private JsonElement setAlipay(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        String name = r.params.getOrDefault("alipay_name", "").trim();
        String account = r.params.getOrDefault("alipay_account", "").trim();
        if (name.isEmpty()) {
            throw new StubServer.Fail(0, "请输入姓名");
        }
        if (account.isEmpty()) {
            throw new StubServer.Fail(0, "请输入支付宝账号");
        }
        String[] issued = smsTokens.get(r.params.getOrDefault("token", ""));
        if (issued == null || !issued[0].equals(String.valueOf(uid))) {
            throw new StubServer.Fail(0, "请先获取验证码");
        }
        if (!issued[1].equals(r.params.get("verify"))) {
            throw new StubServer.Fail(0, "验证码错误");
        }
        smsTokens.remove(r.params.get("token"));
        server.users.get(uid).addProperty("alipay_name", name);
        server.users.get(uid).addProperty("alipay_account", account);
        return new JsonObject();
    }

    // ---- fans and invites ----

    /** c=user&a=directFansList&page=&is_actived=&order=&keyword=: the user's invitees, 10 a page. */
    private JsonElement directFansList(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        JsonObject d = fansPage(direct(uid), r);
        JsonObject fixed = new JsonObject();
        Integer parent = parents.get(uid);
        if (parent != null && person(parent) != null) {
            fixed.add("parent_info", fan(parent));
        }
        fixed.addProperty("all_funs_num", direct(uid).size() + secondLevel(uid).size());
        fixed.addProperty("is_can_input_invite_code", parent == null ? 1 : 0);
        d.add("fixed_data", fixed);
        return d;
    }

    /** c=user&a=recommFansList&puid=&page=&...: invitees of one direct fan (puid), or of all of them (puid 0). */
    private JsonElement recommFansList(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        int puid = r.intParam("puid", 0);
        if (puid == 0) {
            return fansPage(secondLevel(uid), r);
        }
        if (!Integer.valueOf(uid).equals(parents.get(puid))) {
            throw new StubServer.Fail(0, "只能查看自己粉丝的推荐粉丝");
        }
        return fansPage(direct(puid), r);
    }

    /** {num, active_fans_num, data}: keyword (nickname, phone or id) then the is_actived filter (1 active, 2 not), sorted by order. */
    private JsonObject fansPage(List<Integer> ids, StubServer.Request r) {
        String keyword = r.params.getOrDefault("keyword", "").trim();
        List<JsonObject> matched = new ArrayList<>();
        int active = 0;
        for (int id : ids) {
            JsonObject p = person(id);
            if (!keyword.isEmpty() && !str(p, "nickname").contains(keyword) && !str(p, "phone").contains(keyword)
                    && !String.valueOf(id).equals(keyword)) {
                continue;
            }
            matched.add(fan(id));
            active += actived(id) ? 1 : 0;
        }
        int filter = r.intParam("is_actived", 0);
        JsonArray all = new JsonArray();
        String key = sortKey(r.params.getOrDefault("order", ""));
        matched.sort(Comparator.comparingLong((JsonObject f) -> -(f.has(key) ? f.get(key).getAsLong() : 0)));
        for (JsonObject f : matched) {
            boolean on = actived(f.get("uid").getAsInt());
            if (filter == 0 || (filter == 1) == on) {
                all.add(f);
            }
        }
        JsonObject d = StubServer.page(all, r.intParam("page", 1), 10);
        d.addProperty("num", matched.size());
        d.addProperty("active_fans_num", active);
        return d;
    }

    private static String sortKey(String order) {
        switch (order) {
            case "regtime":
                return "regtime";
            case "today_fee":
                return "today_pre_fee";
            case "recomm_fans":
                return "invite_num";
            default:
                return "current_month_pre_fee";
        }
    }

    /** c=user&a=inviteList&page=&uid=: invitees of uid (0: the user; else the user or one of their fans), 10 a page. */
    private JsonElement inviteList(StubServer.Request r) throws StubServer.Fail {
        int me = server.uid(r);
        int uid = r.intParam("uid", 0) == 0 ? me : r.intParam("uid", 0);
        if (uid != me && !Integer.valueOf(me).equals(parents.get(uid))) {
            throw new StubServer.Fail(0, "只能查看自己粉丝的邀请");
        }
        JsonArray all = new JsonArray();
        for (int id : direct(uid)) {
            all.add(fan(id));
        }
        JsonObject d = StubServer.page(all, r.intParam("page", 1), 10);
        d.addProperty("invite_num", all.size());
        return d;
    }

    /** c=user&a=vipShareIndex: notices, fans' pending / settled fees, invite count, share privileges, share password. */
    private JsonElement vipShareIndex(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        int prepare = 0;
        int withdraw = 0;
        for (JsonObject o : fansOrders(uid)) {
            int state = o.get("state").getAsInt();
            prepare += state == 1 ? o.get("user_pre_fee").getAsInt() : 0;
            withdraw += state == 2 ? o.get("user_pre_fee").getAsInt() : 0;
        }
        JsonObject d = new JsonObject();
        d.add("notify_msg", seed.get("notify_msg"));
        d.addProperty("prepare_fee", prepare);
        d.addProperty("withdraw_fee", withdraw);
        d.addProperty("invite_num", direct(uid).size());
        d.add("user_vip_share_purview", seed.get("vip_share_purview"));
        d.addProperty("share_pwd", str(account(r), "share_pwd"));
        return d;
    }

    /** c=user&a=setSharePwd&share_pwd=: at least 3 characters, set once, not another user's. */
    private JsonElement setSharePwd(StubServer.Request r) throws StubServer.Fail {
        JsonObject account = account(r);
        String pwd = r.params.getOrDefault("share_pwd", "").trim();
        if (pwd.length() < 3) {
            throw new StubServer.Fail(0, "淘密令最少3个字符");
        }
        synchronized (accounts) {
            if (!str(account, "share_pwd").isEmpty()) {
                throw new StubServer.Fail(0, "淘密令已设置，无法修改");
            }
            for (JsonObject other : accounts.values()) {
                if (pwd.equalsIgnoreCase(str(other, "share_pwd"))) {
                    throw new StubServer.Fail(0, "该淘密令已被使用");
                }
            }
            account.addProperty("share_pwd", pwd);
        }
        return new JsonObject();
    }

    // ---- orders ----

    /** c=user&a=fanliOrderList&page=&type=(state, "" all)&pt=(1 Taobao/Tmall, 2 JD, 3 PDD, "" all): 10 a page. */
    private JsonElement fanliOrderList(StubServer.Request r) throws StubServer.Fail {
        return orderPage(ordersOf(Collections.singletonList(server.uid(r))), r);
    }

    /** c=user&a=fansFanliOrderList: as fanliOrderList, over the orders of the user's fans (both levels). */
    private JsonElement fansFanliOrderList(StubServer.Request r) throws StubServer.Fail {
        return orderPage(fansOrders(server.uid(r)), r);
    }

    private static JsonElement orderPage(List<JsonObject> list, StubServer.Request r) {
        int state = r.intParam("type", -1);
        int pt = r.intParam("pt", 0);
        JsonArray all = new JsonArray();
        for (JsonObject o : list) {
            int type = o.get("type").getAsInt();
            boolean platform = pt == 0 || (pt == 1 ? type == 0 || type == 1 : type == pt);
            if ((state == -1 || o.get("state").getAsInt() == state) && platform) {
                JsonObject out = o.deepCopy();
                out.remove("uid");
                all.add(out);
            }
        }
        return StubServer.page(all, r.intParam("page", 1), 10);
    }

    // ---- VIP ----

    /** c=user&a=vipIndex: d = {discount_fee (the user's savings), user_vip_purview}. */
    private JsonElement vipIndex(StubServer.Request r) throws StubServer.Fail {
        JsonObject d = new JsonObject();
        d.addProperty("discount_fee", discountTotal(account(r)));
        d.add("user_vip_purview", seed.get("vip_purview"));
        return d;
    }

    /** c=user&a=getDiscountOrder&page=: d = {discount_fee, data:[{item_img,item_title,discount_fee,own_tk_create_time}]}, 10 a page. */
    private JsonElement getDiscountOrder(StubServer.Request r) throws StubServer.Fail {
        JsonObject account = account(r);
        JsonObject d = StubServer.page(account.getAsJsonArray("discount_orders"), r.intParam("page", 1), 10);
        d.addProperty("discount_fee", discountTotal(account));
        return d;
    }

    private static int discountTotal(JsonObject account) {
        int total = 0;
        for (JsonElement o : account.getAsJsonArray("discount_orders")) {
            total += o.getAsJsonObject().get("discount_fee").getAsInt();
        }
        return total;
    }

    // ---- helpers ----

    /** The money state of r's user, with empty logs where the seed names none. */
    private JsonObject account(StubServer.Request r) throws StubServer.Fail {
        JsonObject account = accounts.computeIfAbsent(server.uid(r), uid -> new JsonObject());
        for (String list : new String[]{"income_log", "withdraw_log", "discount_orders"}) {
            if (!account.has(list)) {
                account.add(list, new JsonArray());
            }
        }
        return account;
    }

    private List<Integer> direct(int uid) {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Integer> p : parents.entrySet()) {
            if (p.getValue() == uid && person(p.getKey()) != null) {
                ids.add(p.getKey());
            }
        }
        Collections.sort(ids);
        return ids;
    }

    private List<Integer> secondLevel(int uid) {
        List<Integer> ids = new ArrayList<>();
        for (int fan : direct(uid)) {
            ids.addAll(direct(fan));
        }
        return ids;
    }

    private List<JsonObject> fansOrders(int uid) {
        List<Integer> fans = new ArrayList<>(direct(uid));
        fans.addAll(secondLevel(uid));
        return ordersOf(fans);
    }

    private List<JsonObject> ordersOf(List<Integer> uids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) {
            if (uids.contains(o.get("uid").getAsInt())) {
                out.add(o);
            }
        }
        return out;
    }

    /** A person as a fan row: UserInfo's fields, invite_num counted. */
    private JsonObject fan(int id) {
        JsonObject f = person(id).deepCopy();
        f.remove("parent");
        f.remove("is_actived");
        for (String own : new String[]{"key", "available_money", "alipay_account", "alipay_name", "amount"}) {
            f.remove(own);
        }
        f.addProperty("invite_num", direct(id).size());
        return f;
    }

    private boolean actived(int id) {
        JsonObject p = person(id);
        return !p.has("is_actived") || p.get("is_actived").getAsInt() == 1;
    }

    /** A user (as the server has them now) or a fan record; null for neither. */
    private JsonObject person(int id) {
        return server.users.containsKey(id) ? server.users.get(id) : people.get(id);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
