/*
 * Stand-in server actions for goods: detail, favourites, coupon and buy, share, comments, search, brands, categories. Part of StubServer; not the real server.
 * Seed data: goods.json (extra goods for the server's goods table, brands, comment templates, live sales, reward goods).
 */
package com.valsaro.speed.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class GoodsActions {

    private final StubServer server;
    private final JsonObject seed;
    /** Favourites per user: favourite id -> {id, item_id, pt, title, pict_url}, oldest first. */
    final Map<Integer, Map<Integer, JsonObject>> favourites = new ConcurrentHashMap<>();
    private final AtomicInteger favIds = new AtomicInteger(500);
    /** Exchanges made per user: "item_id:amount", in order. */
    final Map<Integer, List<String>> exchanges = new ConcurrentHashMap<>();

    GoodsActions(StubServer server) {
        this.server = server;
        seed = server.loadJson("goods.json");
        server.goods.addAll(seed.getAsJsonArray("goods"));
        server.on("goods", "itemByKey", r -> item(r, 0));
        server.on("goods", "getJdItemByKey", r -> item(r, 2));
        server.on("goods", "getPddItemByKey", r -> item(r, 3));
        server.on("goods", "recommendListByKey", this::recommendListByKey);
        server.on("goods", "getTbItemDetail", this::tbItemDetail);
        server.on("goods", "getTbRateList", this::tbRateList);
        server.on("goods", "isFaved", this::isFaved);
        server.on("goods", "getShareInfo", this::shareInfo);
        server.on("user", "favorite", this::favorite);
        server.on("user", "favoriteList", this::favoriteList);
        server.on("user", "favoriteDelete", this::favoriteDelete);
        server.on("integral", "useForTaobao", r -> exchange(r, 0));
        server.on("integral", "useForJd", r -> exchange(r, 2));
        server.on("integral", "useForPdd", r -> exchange(r, 3));
        server.on("search", "suggest", this::suggest);
        server.on("search", "index13", this::search);
        server.on("block", "getBrandGoods", this::brandGoods);
        server.on("block", "getGoodsByBrandid", this::goodsByBrandid);
    }

    /** The server's goods table (seed.json's, home.json's, goods.json's goods). */
    private List<JsonObject> goods() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : server.goods) {
            all.add(e.getAsJsonObject());
        }
        return all;
    }

    /** Platform of goods as the app's pt: 1 Taobao/Tmall, 2 JD, 3 PDD. */
    private static int pt(JsonObject g) {
        int type = g.get("user_type").getAsInt();
        return type == 2 ? 2 : type == 3 ? 3 : 1;
    }

    private static boolean isTaobao(JsonObject g) {
        return g.get("user_type").getAsInt() <= 1;
    }

    private static BigDecimal price(JsonObject g) {
        return new BigDecimal(g.get("zk_final_price").getAsString());
    }

    private static String couponAmount(JsonObject g) {
        return g.has("coupon_info") ? g.getAsJsonObject("coupon_info").get("coupon_amount").getAsString() : "0";
    }

    private static long longParam(StubServer.Request r, String name) throws StubServer.Fail {
        try {
            return Long.parseLong(r.params.get(name));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(0, "参数错误");
        }
    }

    /** The goods a key names: an item_id, or an item_url of the goods. */
    private JsonObject goodsByKey(String key) {
        if (key == null) {
            return null;
        }
        for (JsonObject g : goods()) {
            if (key.equals(g.get("item_id").getAsString()) || key.equals(g.get("item_url").getAsString())) {
                return g;
            }
        }
        return null;
    }

    /** Uid of r's session, or 0 when logged out. */
    private int uidOrZero(StubServer.Request r) {
        try {
            return server.uid(r);
        } catch (StubServer.Fail f) {
            return 0;
        }
    }

    /** c=goods&a=itemByKey / getJdItemByKey / getPddItemByKey&key=: d = {data: GoodsInfo}; data absent when unknown. */
    private JsonElement item(StubServer.Request r, int platform) {
        JsonObject g = goodsByKey(r.params.get("key"));
        JsonObject d = new JsonObject();
        boolean match = g != null && (platform == 0 ? isTaobao(g) : g.get("user_type").getAsInt() == platform);
        if (match) {
            d.add("data", g);
        }
        return d;
    }

    /** c=goods&a=recommendListByKey&key=: d = {data}: other Taobao/Tmall goods of the same category, most sold first. */
    private JsonElement recommendListByKey(StubServer.Request r) throws StubServer.Fail {
        JsonObject g = goodsByKey(r.params.get("key"));
        if (g == null) {
            throw new StubServer.Fail(0, "商品不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : goods()) {
            if (o != g && isTaobao(o) && o.get("level_one_category_id").equals(g.get("level_one_category_id"))) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> o.get("volume").getAsInt()).reversed());
        JsonArray data = new JsonArray();
        list.stream().limit(10).forEach(data::add);
        JsonObject d = new JsonObject();
        d.add("data", data);
        return d;
    }

    /** c=goods&a=getTbItemDetail&id=: d = TbDetailInfo: detail pictures, live fields (override), seller, one comment. */
    private JsonElement tbItemDetail(StubServer.Request r) throws StubServer.Fail {
        JsonObject g = server.goodsById(longParam(r, "id"));
        if (g == null || !isTaobao(g)) {
            throw new StubServer.Fail(0, "商品不存在");
        }
        String id = g.get("item_id").getAsString();
        JsonObject d = new JsonObject();
        JsonArray pics = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            pics.add(server.baseUrl() + "img/detail_" + id + "_" + i + ".png");
        }
        d.add("detail_pics", pics);
        if (seed.getAsJsonObject("live_volume").has(id)) {
            JsonObject override = new JsonObject();
            override.add("volume", seed.getAsJsonObject("live_volume").get(id));
            d.add("override", override);
        }
        JsonObject seller = new JsonObject();
        seller.addProperty("shop_name", g.get("shop_title").getAsString());
        seller.addProperty("avatar", server.baseUrl() + "img/shop_" + g.get("seller_id").getAsString() + ".png");
        JsonObject evaluates = new JsonObject();
        evaluates.add("desc", point("4.8", 1, "高"));
        evaluates.add("serv", point("4.7", 0, "平"));
        evaluates.add("post", point("4.9", 1, "高"));
        seller.add("evaluates", evaluates);
        d.add("seller", seller);
        List<JsonObject> rates = rates(g);
        JsonObject first = rates.get(0);
        JsonObject purview = new JsonObject();
        for (String k : new String[]{"user_head_pic", "user_nick", "feedback", "feedback_date", "sku_map"}) {
            purview.add(k, first.get(k));
        }
        JsonObject ratePurview = new JsonObject();
        ratePurview.addProperty("total_count", rates.size());
        ratePurview.add("purview", purview);
        d.add("rate_purview", ratePurview);
        return d;
    }

    private static JsonObject point(String score, int level, String text) {
        JsonObject p = new JsonObject();
        p.addProperty("score", score);
        p.addProperty("level", level);
        p.addProperty("level_txt", text);
        return p;
    }

    /** The comments of Taobao goods: rate_count of them, cycled from the templates of goods.json, newest first. */
    private List<JsonObject> rates(JsonObject g) {
        String id = g.get("item_id").getAsString();
        JsonArray templates = seed.getAsJsonArray("rates");
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < seed.get("rate_count").getAsInt(); i++) {
            JsonObject t = templates.get(i % templates.size()).getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("feedback", t.get("feedback").getAsString());
            c.addProperty("feedback_date", LocalDate.now().minusDays(i).toString());
            c.addProperty("user_nick", t.get("user_nick").getAsString());
            c.addProperty("user_head_pic", server.baseUrl() + "img/head_" + i + ".png");
            c.addProperty("user_star_pic", server.baseUrl() + "img/star.png");
            c.addProperty("user_star", 1 + i % 5);
            JsonArray sku = new JsonArray();
            for (JsonElement s : t.getAsJsonArray("sku")) {
                JsonObject pair = new JsonObject();
                pair.add("sku_name", s.getAsJsonArray().get(0));
                pair.add("sku_value", s.getAsJsonArray().get(1));
                sku.add(pair);
            }
            c.add("sku_map", sku);
            c.add("share_pic_list", pics("rate_" + id + "_" + i, t.get("pics").getAsInt()));
            if (t.get("append").isJsonObject()) {
                JsonObject a = t.getAsJsonObject("append");
                JsonObject append = new JsonObject();
                append.add("feedback", a.get("feedback"));
                append.add("interval_day", a.get("interval_day"));
                append.add("pic_list", pics("append_" + id + "_" + i, a.get("pics").getAsInt()));
                c.add("appended_feed", append);
            }
            out.add(c);
        }
        return out;
    }

    private JsonArray pics(String name, int n) {
        JsonArray a = new JsonArray();
        for (int i = 1; i <= n; i++) {
            a.add(server.baseUrl() + "img/" + name + "_" + i + ".png");
        }
        return a;
    }

    /**
     * c=goods&a=getTbRateList&id=&page=&pagesize=&type=: d = {rate_list, all_count, pic_count, append_count, good_count,
     * bad_count}; type 0 all, 2 with an appended review, 3 with pictures.
     */
    private JsonElement tbRateList(StubServer.Request r) throws StubServer.Fail {
        JsonObject g = server.goodsById(longParam(r, "id"));
        int page = r.intParam("page", 1);
        int pagesize = r.intParam("pagesize", 20);
        int type = r.intParam("type", 0);
        if (g == null || !isTaobao(g)) {
            throw new StubServer.Fail(0, "商品不存在");
        }
        if (page < 1 || pagesize < 1 || (type != 0 && type != 2 && type != 3)) {
            throw new StubServer.Fail(0, "参数错误");
        }
        JsonArray all = new JsonArray();
        JsonArray chosen = new JsonArray();
        int pic = 0;
        int append = 0;
        int good = 0;
        for (JsonObject c : rates(g)) {
            boolean hasAppend = c.has("appended_feed");
            boolean hasPic = c.getAsJsonArray("share_pic_list").size() > 0;
            append += hasAppend ? 1 : 0;
            pic += hasPic ? 1 : 0;
            good += c.get("user_star").getAsInt() >= 3 ? 1 : 0;
            all.add(c);
            if (type == 0 || (type == 2 && hasAppend) || (type == 3 && hasPic)) {
                chosen.add(c);
            }
        }
        JsonObject d = new JsonObject();
        d.add("rate_list", StubServer.page(chosen, page, pagesize).get("data"));
        d.addProperty("all_count", all.size());
        d.addProperty("pic_count", pic);
        d.addProperty("append_count", append);
        d.addProperty("good_count", good);
        d.addProperty("bad_count", all.size() - good);
        return d;
    }

    /** The user's favourite of item_id on platform pt, or null. */
    private JsonObject favouriteOf(int uid, long itemId, int pt) {
        for (JsonObject f : favourites.getOrDefault(uid, new LinkedHashMap<>()).values()) {
            if (f.get("item_id").getAsLong() == itemId && f.get("pt").getAsInt() == pt) {
                return f;
            }
        }
        return null;
    }

    /** c=goods&a=isFaved&item_id=&pt=: d = {is_faved: 1|0}; 0 when logged out. */
    private JsonElement isFaved(StubServer.Request r) throws StubServer.Fail {
        int uid = uidOrZero(r);
        JsonObject d = new JsonObject();
        d.addProperty("is_faved", uid != 0 && favouriteOf(uid, longParam(r, "item_id"), r.intParam("pt", 1)) != null ? 1 : 0);
        return d;
    }

    /** c=user&a=favorite&item_id=&pt=&pict_url=&title=&t=&sign=: adds the item, or removes it when kept; d = {action: 1 added, 0 removed}. */
    private JsonElement favorite(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        long itemId = longParam(r, "item_id");
        int pt = r.intParam("pt", 0);
        if (pt < 1 || pt > 3 || r.params.get("sign") == null || r.params.get("sign").isEmpty()) {
            throw new StubServer.Fail(0, "参数错误");
        }
        Map<Integer, JsonObject> mine = favourites.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        JsonObject kept = favouriteOf(uid, itemId, pt);
        JsonObject d = new JsonObject();
        if (kept != null) {
            mine.remove(kept.get("id").getAsInt());
            d.addProperty("action", 0);
        } else {
            JsonObject f = new JsonObject();
            f.addProperty("id", favIds.incrementAndGet());
            f.addProperty("item_id", itemId);
            f.addProperty("pt", pt);
            f.addProperty("title", r.params.get("title"));
            f.addProperty("pict_url", r.params.get("pict_url"));
            mine.put(f.get("id").getAsInt(), f);
            d.addProperty("action", 1);
        }
        return d;
    }

    /**
     * c=user&a=favoriteList&page=&pt=: d = {data}: the user's favourites on pt, newest first, 10 a page. Each is the goods
     * with the favourite's id and state 1, or, when the goods is gone, the kept title and picture with state 0.
     */
    private JsonElement favoriteList(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        int pt = r.intParam("pt", 1);
        int page = r.intParam("page", 1);
        if (page < 1) {
            throw new StubServer.Fail(0, "参数错误");
        }
        List<JsonObject> mine = new ArrayList<>(favourites.getOrDefault(uid, new LinkedHashMap<>()).values());
        JsonArray all = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject f = mine.get(i);
            if (f.get("pt").getAsInt() != pt) {
                continue;
            }
            JsonObject g = server.goodsById(f.get("item_id").getAsLong());
            JsonObject row;
            if (g != null) {
                row = g.deepCopy();
                row.addProperty("state", 1);
            } else {
                row = new JsonObject();
                row.add("item_id", f.get("item_id"));
                row.add("title", f.get("title"));
                row.add("pict_url", f.get("pict_url"));
                row.addProperty("state", 0);
            }
            row.add("id", f.get("id"));
            all.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("data", StubServer.page(all, page, 10).get("data"));
        return d;
    }

    /** c=user&a=favoriteDelete&ids=1,2: removes those favourites of the user; d = {data: []}. */
    private JsonElement favoriteDelete(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        String ids = r.params.get("ids");
        if (ids == null || ids.isEmpty()) {
            throw new StubServer.Fail(0, "请选择要删除的商品");
        }
        Map<Integer, JsonObject> mine = favourites.getOrDefault(uid, new LinkedHashMap<>());
        List<Integer> chosen = new ArrayList<>();
        for (String id : ids.split(",")) {
            try {
                chosen.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                throw new StubServer.Fail(0, "参数错误");
            }
        }
        if (!mine.keySet().containsAll(chosen)) {
            throw new StubServer.Fail(0, "收藏不存在");
        }
        chosen.forEach(mine::remove);
        JsonObject d = new JsonObject();
        d.add("data", new JsonArray());
        return d;
    }

    /**
     * c=integral&a=useForTaobao / useForJd / useForPdd&item_id=&amount=&t=&sign=: records the exchange and answers
     * d = {link} (the coupon link, else the item page), or d = {reward_dialog} for the reward goods of goods.json.
     */
    private JsonElement exchange(StubServer.Request r, int platform) throws StubServer.Fail {
        int uid = server.uid(r);
        JsonObject g = server.goodsById(longParam(r, "item_id"));
        if (g == null || (platform == 0 ? !isTaobao(g) : g.get("user_type").getAsInt() != platform)) {
            throw new StubServer.Fail(0, "商品不存在");
        }
        if (r.params.get("sign") == null || r.params.get("t") == null) {
            throw new StubServer.Fail(0, "参数错误");
        }
        String amount = couponAmount(g);
        if (!amount.equals(r.params.get("amount"))) {
            throw new StubServer.Fail(0, "优惠券已变更，请刷新后重试");
        }
        exchanges.computeIfAbsent(uid, k -> new ArrayList<>()).add(g.get("item_id").getAsString() + ":" + amount);
        JsonObject d = new JsonObject();
        if (seed.getAsJsonArray("reward_items").contains(g.get("item_id"))) {
            d.add("reward_dialog", seed.get("reward_dialog"));
            return d;
        }
        String link = g.getAsJsonObject("coupon_info").get("link").getAsString();
        d.addProperty("link", !"0".equals(amount) && !link.isEmpty() ? link : g.get("item_url").getAsString());
        return d;
    }

    /**
     * c=goods&a=getShareInfo&item_id=&price=&is_hidden_commission=&is_hidden_invite_code=&pt=: d = {item_data,
     * recomm_share_msg, share_msg, share_url, tb_pwd}. The texts leave out the commission / invite code when hidden.
     */
    private JsonElement shareInfo(StubServer.Request r) throws StubServer.Fail {
        JsonObject g = server.goodsById(longParam(r, "item_id"));
        if (g == null || pt(g) != r.intParam("pt", 1)) {
            throw new StubServer.Fail(0, "商品不存在");
        }
        int uid = uidOrZero(r);
        String invite = uid == 0 ? "" : server.users.get(uid).get("invite_code").getAsString();
        String id = g.get("item_id").getAsString();
        String pwd = "￥" + Long.toString(Long.parseLong(id), 36).toUpperCase() + "￥";
        String url = server.baseUrl() + "h5/share_" + id + ".html" + (uid == 0 ? "" : "?code=" + invite);
        StringBuilder recomm = new StringBuilder(g.get("d_title").getAsString()).append("\n");
        recomm.append("券后价￥").append(g.get("zk_final_price").getAsString());
        if (r.intParam("is_hidden_commission", 0) != 1) {
            recomm.append("，分享赚￥").append(new BigDecimal(g.get("commission_fee").getAsInt()).movePointLeft(2));
        }
        StringBuilder share = new StringBuilder(g.get("title").getAsString()).append("\n");
        share.append("原价￥").append(g.get("origin_price").getAsString())
                .append(" 券后价￥").append(g.get("zk_final_price").getAsString()).append("\n");
        share.append(pt(g) == 1 ? "复制这条信息" + pwd + "，打开手机淘宝即可领券" : "领券下单：" + url);
        if (r.intParam("is_hidden_invite_code", 0) != 1 && !invite.isEmpty()) {
            share.append("\n邀请码：").append(invite);
        }
        JsonObject d = new JsonObject();
        d.add("item_data", g);
        d.addProperty("recomm_share_msg", recomm.toString());
        d.addProperty("share_msg", share.toString());
        d.addProperty("share_url", url);
        d.addProperty("tb_pwd", pt(g) == 1 ? pwd : "");
        return d;
    }

    /** c=search&a=suggest&q=: d = {data}: up to 10 titles and hot keywords containing q. */
    private JsonElement suggest(StubServer.Request r) throws StubServer.Fail {
        String q = r.params.get("q") == null ? "" : r.params.get("q").trim();
        if (q.isEmpty()) {
            throw new StubServer.Fail(0, "请输入关键词");
        }
        JsonArray data = new JsonArray();
        for (JsonElement k : server.seed().getAsJsonObject("config").getAsJsonArray("hot_search_keywords")) {
            if (k.getAsString().contains(q)) {
                data.add(k);
            }
        }
        for (JsonObject g : goods()) {
            String title = g.get("d_title").getAsString();
            if (data.size() < 10 && g.get("title").getAsString().contains(q) && !data.contains(g.get("d_title"))) {
                data.add(title);
            }
        }
        JsonObject d = new JsonObject();
        d.add("data", data);
        return d;
    }

    /**
     * c=search&a=index13&q=&sort=&page=&pt=&has_coupon=&pagesize=: d = {search_result, recommend_list}. Goods whose title
     * holds q on platform pt (1 Taobao, 2 Tmall, 3 JD, 4 PDD), with a coupon when has_coupon=1, sorted by sort; with no
     * match at all, recommend_list holds the platform's best sellers.
     */
    private JsonElement search(StubServer.Request r) throws StubServer.Fail {
        String q = r.params.get("q") == null ? "" : r.params.get("q").trim();
        int page = r.intParam("page", 1);
        int pagesize = r.intParam("pagesize", 20);
        int pt = r.intParam("pt", 1);
        if (q.isEmpty()) {
            throw new StubServer.Fail(0, "请输入搜索关键词");
        }
        if (page < 1 || pagesize < 1 || pt < 1 || pt > 4) {
            throw new StubServer.Fail(0, "参数错误");
        }
        boolean couponOnly = r.intParam("has_coupon", 0) == 1;
        List<JsonObject> hits = new ArrayList<>();
        List<JsonObject> platform = new ArrayList<>();
        for (JsonObject g : goods()) {
            if (g.get("user_type").getAsInt() != pt - 1) {
                continue;
            }
            platform.add(g);
            if (g.get("title").getAsString().contains(q) && (!couponOnly || !"0".equals(couponAmount(g)))) {
                hits.add(g);
            }
        }
        String sort = r.params.get("sort") == null ? "" : r.params.get("sort");
        if (sort.equals("total_sales_desc")) {
            hits.sort(Comparator.comparingInt((JsonObject g) -> g.get("volume").getAsInt()).reversed());
        } else if (sort.equals("price_asc")) {
            hits.sort(Comparator.comparing(GoodsActions::price));
        } else if (sort.equals("price_desc")) {
            hits.sort(Comparator.comparing(GoodsActions::price).reversed());
        } else if (!sort.isEmpty()) {
            throw new StubServer.Fail(0, "排序方式错误");
        }
        JsonArray all = new JsonArray();
        hits.forEach(all::add);
        JsonObject d = new JsonObject();
        d.add("search_result", StubServer.page(all, page, pagesize).get("data"));
        JsonArray recommend = new JsonArray();
        if (hits.isEmpty()) {
            platform.sort(Comparator.comparingInt((JsonObject g) -> g.get("volume").getAsInt()).reversed());
            platform.stream().limit(6).forEach(recommend::add);
        }
        d.add("recommend_list", recommend);
        return d;
    }

    /** The goods of a brand of goods.json. */
    private JsonArray brandGoods(JsonObject brand) {
        JsonArray out = new JsonArray();
        for (JsonElement id : brand.getAsJsonArray("goods_ids")) {
            out.add(server.goodsById(id.getAsLong()));
        }
        return out;
    }

    /** c=block&a=getBrandGoods: d = {data: [BrandInfo]}, each brand with its first 3 goods. */
    private JsonElement brandGoods(StubServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            JsonArray goods = brandGoods(b);
            JsonArray first = new JsonArray();
            for (int i = 0; i < Math.min(3, goods.size()); i++) {
                first.add(goods.get(i));
            }
            b.remove("goods_ids");
            b.add("goods", first);
            data.add(b);
        }
        JsonObject d = new JsonObject();
        d.add("data", data);
        return d;
    }

    /** c=block&a=getGoodsByBrandid&brand_id=&page=&pagesize=: d = {has_next, data}: the brand's goods. */
    private JsonElement goodsByBrandid(StubServer.Request r) throws StubServer.Fail {
        int page = r.intParam("page", 1);
        int pagesize = r.intParam("pagesize", 20);
        if (page < 1 || pagesize < 1) {
            throw new StubServer.Fail(0, "参数错误");
        }
        for (JsonElement e : seed.getAsJsonArray("brands")) {
            if (e.getAsJsonObject().get("brand_id").getAsInt() == r.intParam("brand_id", 0)) {
                return StubServer.page(brandGoods(e.getAsJsonObject()), page, pagesize);
            }
        }
        throw new StubServer.Fail(0, "品牌不存在");
    }
}
