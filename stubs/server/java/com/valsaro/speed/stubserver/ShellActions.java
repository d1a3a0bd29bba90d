/*
 * Stand-in server actions for the main shell: device id with the launch promo, clipboard parse, campaign links. Part of StubServer; not the real server.
 */
package com.valsaro.speed.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ShellActions {

    private static final String LINK = "taogglite://taogglite.com?";

    private final StubServer server;
    private final JsonObject seed;
    /** Push registration ids sent by updateDeviceId, with the user each was last sent for (0: logged out). */
    final Map<String, Integer> devices = new ConcurrentHashMap<>();

    ShellActions(StubServer server) {
        this.server = server;
        seed = server.loadJson("shell.json");
        server.on("user", "updateDeviceId", this::updateDeviceId);
        server.on("other", "clipboardParse", this::clipboardParse);
        server.on("other", "convertActiveLink", this::convertActiveLink);
    }

    /** c=user&a=updateDeviceId&device_id=&is_first_lunch=: d = {lunch_dialog, sess_key (the session's, when logged in)}. */
    private JsonElement updateDeviceId(StubServer.Request r) {
        JsonObject d = new JsonObject();
        d.add("lunch_dialog", seed.get("lunch_dialog"));
        int uid = 0;
        try {
            uid = server.uid(r);
            d.addProperty("sess_key", r.sessKey);
        } catch (StubServer.Fail loggedOut) {
            // a device of a logged-out user: no session
        }
        String deviceId = r.params.get("device_id");
        if (deviceId != null && !deviceId.isEmpty()) {
            devices.put(deviceId, uid);
        }
        return d;
    }

    /**
     * c=other&a=clipboardParse&clipboard_txt=: d = {title, pic_url, link} for the goods whose title, link or id the
     * text holds (link: its goods_detail page), else for a text found in goods titles (link: a search for it);
     * d = null when nothing matches.
     */
    private JsonElement clipboardParse(StubServer.Request r) throws StubServer.Fail {
        String text = r.params.get("clipboard_txt");
        if (text == null || text.trim().isEmpty()) {
            throw new StubServer.Fail(0, "参数错误");
        }
        text = text.trim();
        boolean inTitles = false;
        for (JsonElement e : server.seed().getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            String title = g.get("title").getAsString();
            String id = g.get("item_id").getAsString();
            if (text.contains(title) || text.contains(g.get("item_url").getAsString()) || text.contains(id)) {
                int userType = g.get("user_type").getAsInt();
                JsonObject d = new JsonObject();
                d.addProperty("title", title);
                d.addProperty("pic_url", g.get("pict_url").getAsString());
                d.addProperty("link", LINK + "res=home&page=goods_detail&dg_platform=" + (userType <= 1 ? 1 : userType)
                        + "&source=" + id);
                return d;
            }
            inTitles |= text.length() >= 2 && title.contains(text);
        }
        if (!inTitles) {
            return JsonNull.INSTANCE;
        }
        JsonObject d = new JsonObject();
        d.addProperty("title", text);
        try {
            d.addProperty("link", LINK + "res=home&page=search&q=" + URLEncoder.encode(text, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return d;
    }

    /** c=other&a=convertActiveLink&params=: d = {redirect_url} of the campaign params names; an ended one fails. */
    private JsonElement convertActiveLink(StubServer.Request r) throws StubServer.Fail {
        JsonElement url = seed.getAsJsonObject("active_links").get(String.valueOf(r.params.get("params")));
        if (url == null) {
            throw new StubServer.Fail(0, "活动已结束");
        }
        JsonObject d = new JsonObject();
        d.add("redirect_url", url);
        return d;
    }
}
