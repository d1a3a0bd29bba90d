/*
 * Stand-in server actions for the home tabs: categories, my tab, videos, messages, seckill, blocks. Part of StubServer; not the real server.
 * Seed data: home.json (extra goods, videos, seckill slots, messages, new-user block, per-user earnings).
 */
package com.valsaro.speed.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

class HomeActions {

    private final StubServer server;
    private final JsonObject seed;
    /** Users whose contact dialog is still to be shown (closeContactDialog removes one). */
    private final Set<Integer> contactDialogUids = ConcurrentHashMap.newKeySet();
    /** Per user, the module names of messages already delivered by notify/init (state 1 from then on). */
    private final Map<Integer, Set<String>> readMessages = new ConcurrentHashMap<>();

    HomeActions(StubServer server) {
        this.server = server;
        seed = server.loadJson("home.json");
        server.goods.addAll(seed.getAsJsonArray("goods"));
        for (JsonElement uid : seed.getAsJsonArray("contact_dialog_uids")) {
            contactDialogUids.add(uid.getAsInt());
        }
        server.on("categroy", "list15", r -> goodsList(r, g -> userType(g) <= 1));
        server.on("jd", "categoryList", r -> goodsList(r, g -> userType(g) == 2));
        server.on("pdd", "categoryList", r -> goodsList(r, g -> userType(g) == 3));
        server.on("block", "getFree99List", r -> goodsList(r, g -> price(g).compareTo(new BigDecimal("9.9")) <= 0));
        server.on("block", "getBigCouponList", r -> goodsList(r, g -> g.get("coupon_amount").getAsInt() >= 20));
        server.on("block", "getDouyinList", r -> goodsList(r, g -> seed.getAsJsonArray("douyin_ids").contains(g.get("item_id"))));
        server.on("block", "getCategory", this::blockCategory);
        server.on("block", "newUser", this::newUser);
        server.on("seckill", "index", this::seckillIndex);
        server.on("seckill", "item", this::seckillItem);
        server.on("goods", "getDouhuoList", this::douhuoList);
        server.on("notify", "init", this::notifyList);
        server.on("notify", "fresh", this::notifyList);
        server.on("user", "center", this::center);
        server.on("user", "getPurviewNavIcons", r -> seed.get("nav_icons"));
        server.on("user", "getContactDialog", this::contactDialog);
        server.on("user", "closeContactDialog", this::closeContactDialog);
    }

    /** The server's goods table (seed.json's goods as they are now, home.json's, goods.json's). */
    private JsonArray goods() {
        return server.goods;
    }

    private static int userType(JsonObject g) {
        return g.get("user_type").getAsInt();
    }

    private static BigDecimal price(JsonObject g) {
        return new BigDecimal(g.get("zk_final_price").getAsString());
    }

    /**
     * A goods list (d = {has_next, data}) of the goods that pass the action's filter: "cat" (or "cateid") a level-one
     * category or 0 for all, "scat" a sub-category, "sort" "" / total_sales_desc / price_asc / price_desc, paged by
     * page and pagesize.
     */
    private JsonElement goodsList(StubServer.Request r, Predicate<JsonObject> filter) throws StubServer.Fail {
        int page = r.intParam("page", 1);
        int pagesize = r.intParam("pagesize", 20);
        if (page < 1 || pagesize < 1) {
            throw new StubServer.Fail(0, "参数错误");
        }
        int cat = r.intParam("cat", r.intParam("cateid", 0));
        int scat = r.intParam("scat", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : goods()) {
            JsonObject g = e.getAsJsonObject();
            if (filter.test(g) && (cat == 0 || g.get("level_one_category_id").getAsInt() == cat)
                    && (scat == 0 || g.get("category_id").getAsInt() == scat)) {
                list.add(g);
            }
        }
        String sort = r.params.get("sort") == null ? "" : r.params.get("sort");
        if (sort.equals("total_sales_desc")) {
            list.sort(Comparator.comparingInt((JsonObject g) -> g.get("volume").getAsInt()).reversed());
        } else if (sort.equals("price_asc")) {
            list.sort(Comparator.comparing(HomeActions::price));
        } else if (sort.equals("price_desc")) {
            list.sort(Comparator.comparing(HomeActions::price).reversed());
        } else if (!sort.isEmpty()) {
            throw new StubServer.Fail(0, "排序方式错误");
        }
        JsonArray all = new JsonArray();
        list.forEach(all::add);
        return StubServer.page(all, page, pagesize);
    }

    /** c=block&a=getCategory: d = {cates:{free99:[Category], douyin:[Category]}}. */
    private JsonElement blockCategory(StubServer.Request r) {
        JsonObject d = new JsonObject();
        d.add("cates", seed.get("block_cates"));
        return d;
    }

    /** c=block&a=newUser: d = {guide_block, banner, goods}. */
    private JsonElement newUser(StubServer.Request r) {
        JsonObject src = seed.getAsJsonObject("new_user");
        JsonObject d = new JsonObject();
        d.add("guide_block", src.get("guide_block"));
        d.add("banner", src.get("banner"));
        JsonArray list = new JsonArray();
        for (JsonElement id : src.getAsJsonArray("goods_ids")) {
            list.add(server.goodsById(id.getAsLong()));
        }
        d.add("goods", list);
        return d;
    }

    /** The seckill goods of slot i, each a copy of its goods with id, state, quan_num and quan_used. */
    private JsonArray slotGoods(int i) {
        JsonArray slot = seed.getAsJsonObject("seckill").getAsJsonArray("slots").get(i).getAsJsonObject().getAsJsonArray("goods");
        JsonArray out = new JsonArray();
        for (int n = 0; n < slot.size(); n++) {
            JsonArray row = slot.get(n).getAsJsonArray();
            JsonObject g = server.goodsById(row.get(0).getAsLong()).deepCopy();
            g.addProperty("id", 7000 + i * 100 + n);
            g.addProperty("state", row.get(1).getAsInt());
            g.addProperty("quan_num", row.get(2).getAsInt());
            g.addProperty("quan_used", row.get(3).getAsInt());
            out.add(g);
        }
        return out;
    }

    /** c=seckill&a=index: d = {data:{data_list:[{goods, state, time_title}], current_time_title_index}}. */
    private JsonElement seckillIndex(StubServer.Request r) {
        JsonObject src = seed.getAsJsonObject("seckill");
        JsonArray list = new JsonArray();
        JsonArray slots = src.getAsJsonArray("slots");
        for (int i = 0; i < slots.size(); i++) {
            JsonObject slot = new JsonObject();
            slot.add("time_title", slots.get(i).getAsJsonObject().get("time_title"));
            slot.add("state", slots.get(i).getAsJsonObject().get("state"));
            slot.add("goods", slotGoods(i));
            list.add(slot);
        }
        JsonObject data = new JsonObject();
        data.add("data_list", list);
        data.add("current_time_title_index", src.get("current_time_title_index"));
        JsonObject d = new JsonObject();
        d.add("data", data);
        return d;
    }

    /** c=seckill&a=item&id=: d = {item: the seckill goods of that id}. */
    private JsonElement seckillItem(StubServer.Request r) throws StubServer.Fail {
        int id = r.intParam("id", 0);
        int slots = seed.getAsJsonObject("seckill").getAsJsonArray("slots").size();
        for (int i = 0; i < slots; i++) {
            for (JsonElement g : slotGoods(i)) {
                if (g.getAsJsonObject().get("id").getAsInt() == id) {
                    JsonObject d = new JsonObject();
                    d.add("item", g);
                    return d;
                }
            }
        }
        throw new StubServer.Fail(0, "商品不存在");
    }

    /**
     * c=goods&a=getDouhuoList&page_id=&pagesize=: d = {page_id: the next page's id, data:[VideoEntity]}; ids from 0.
     * The feed never ends: past the last page it starts again from the first.
     */
    private JsonElement douhuoList(StubServer.Request r) throws StubServer.Fail {
        int pageId = r.intParam("page_id", 0);
        int pagesize = r.intParam("pagesize", 5);
        if (pageId < 0 || pagesize < 1) {
            throw new StubServer.Fail(0, "参数错误");
        }
        JsonArray videos = seed.getAsJsonArray("videos");
        int pages = (videos.size() + pagesize - 1) / pagesize;
        JsonObject page = StubServer.page(videos, pageId % pages + 1, pagesize);
        JsonObject d = new JsonObject();
        d.addProperty("page_id", pageId + 1);
        d.add("data", page.get("data"));
        return d;
    }

    /** c=notify&a=init / fresh: d = {data:[MessageInfo]}; a message is unread (state 0) until init has delivered it once. */
    private JsonElement notifyList(StubServer.Request r) throws StubServer.Fail {
        int uid = server.uid(r);
        Set<String> read = readMessages.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (read.contains(m.get("module_name").getAsString())) {
                m.addProperty("state", 1);
            }
            list.add(m);
        }
        if ("init".equals(r.a)) {
            for (JsonElement m : list) {
                read.add(m.getAsJsonObject().get("module_name").getAsString());
            }
        }
        JsonObject d = new JsonObject();
        d.add("data", list);
        return d;
    }

    /**
     * c=user&a=center: d = LoginData.D {is_registered, vip_save_money, fee, invite_money, userinfo} of the session's
     * user: the user as the server holds it now, with the earnings of home.json's "center" (zero for users not there).
     */
    private JsonElement center(StubServer.Request r) throws StubServer.Fail {
        JsonObject user = server.user(r);
        JsonObject money = seed.getAsJsonObject("center").getAsJsonObject(String.valueOf(server.uid(r)));
        if (money == null) {
            money = new JsonObject();
            money.addProperty("vip_save_money", 0);
            money.add("fee", new JsonObject());
            money.add("invite_money", new JsonObject());
        }
        JsonObject d = money.deepCopy();
        d.addProperty("is_registered", 1);
        d.add("userinfo", user);
        return d;
    }

    /** c=user&a=getContactDialog: d = {dialog: {wx, wx_qrcode_url, tips}} while the user's dialog is pending, else {}. */
    private JsonElement contactDialog(StubServer.Request r) throws StubServer.Fail {
        JsonObject d = new JsonObject();
        if (contactDialogUids.contains(server.uid(r))) {
            d.add("dialog", seed.get("contact_dialog"));
        }
        return d;
    }

    /** c=user&a=closeContactDialog: the user's dialog is not offered again. */
    private JsonElement closeContactDialog(StubServer.Request r) throws StubServer.Fail {
        contactDialogUids.remove(server.uid(r));
        return new JsonObject();
    }
}
