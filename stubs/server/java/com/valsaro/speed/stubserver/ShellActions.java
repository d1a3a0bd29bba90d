/*
 * Stand-in server actions for the main shell: device id, clipboard parse, update, logs, ads (issue "main shell"). Part of StubServer; not the real server.
 */
package com.valsaro.speed.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ShellActions {

    private final StubServer server;
    private final JsonObject seed;

    ShellActions(StubServer server) {
        this.server = server;
        seed = server.loadJson("shell.json");
        server.on("user", "updateDeviceId", this::updateDeviceId);
    }

    /** c=user&a=updateDeviceId&device_id=&is_first_lunch=: d = {lunch_dialog, sess_key (the session's, when logged in)}. */
    private JsonElement updateDeviceId(StubServer.Request r) {
        JsonObject d = new JsonObject();
        d.add("lunch_dialog", seed.get("lunch_dialog"));
        try {
            server.uid(r);
            d.addProperty("sess_key", r.sessKey);
        } catch (StubServer.Fail loggedOut) {
            // a device of a logged-out user: no session
        }
        return d;
    }
}
