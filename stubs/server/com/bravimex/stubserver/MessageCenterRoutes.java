package com.bravimex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the message-center gateway (<base>/termgateway/...): message categories, each user's messages
 * (paged from a last id, by id list, one by id), their delivery/read/delete state, revocations, device
 * registration, the pop-up message and its click report. Every answer is a CommonResp {code, memo, desc} with
 * desc a JSON string; code "0" is success, "8206" a page with more to come.
 *
 * The frame matches exact paths, and these paths carry the user and message ids, so this part of the server
 * takes <base>/termgateway/msgrecord/ and .../destination/ as contexts of the frame's HttpServer (the same
 * requests and replies as the frame's routes). Message ids are unique over all users.
 */
public final class MessageCenterRoutes {

    public static final String APP_ID = "amwayhub";
    static final String BASE = "/termgateway/";
    static final int PAGE_SIZE = 20;

    private static final Gson GSON = new Gson();

    private MessageCenterRoutes() {
    }

    static void register(final StubServer server) {
        final List<JsonObject> categories = categories(server);
        if (categories.isEmpty()) {
            categories.add(category("1", "系统消息"));
            categories.add(category("2", "活动通知"));
            categories.add(category("58", "智能助理"));
        }
        server.route(BASE + "msgconsole/msgconsole/templateType/loadList/" + APP_ID, new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                if (!authorized(request)) {
                    return resp("401", "unauthorized", null);
                }
                synchronized (categories) {
                    return resp("0", "ok", GSON.toJson(categories));
                }
            }
        });
        // the message center's H5 pages (<base>/index, <base>/msgDetail?id=N): they read and change the device's
        // messages through the app's JS bridge (window.MessageCenter.postMessage)
        server.route("/index", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                return html(PAGE_HEAD + INDEX_SCRIPT);
            }
        });
        server.route("/msgDetail", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                return html(PAGE_HEAD + DETAIL_SCRIPT);
            }
        });
        StubServer.Route users = new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                return serve(server, request);
            }
        };
        server.route(BASE + "msgrecord/", users);
        server.route(BASE + "destination/", users);
    }

    /** <group>/<group>/<action>/[v1/]<appid>/<userid>[/<id>] -> the user's dispatcher. */
    private static StubServer.Reply serve(StubServer server, StubServer.Request request) throws Exception {
        String[] parts = request.path.substring(BASE.length()).split("/");
        int at = parts.length > 3 && "v1".equals(parts[3]) ? 4 : 3;
        if (parts.length < at + 2 || !APP_ID.equals(parts[at])) {
            return new StubServer.Reply(404, "text/plain", StubServer.utf8("no route " + request.path));
        }
        return new Dispatcher(server, parts[at + 1]).handle(request);
    }

    // ---------------------------------------------------------------- store (for tests and other routes)

    // The methods below take and give only JDK types: the tests calling them live in Robolectric's sandbox,
    // which has its own copy of Gson.

    /** Forgets every user's messages, revocations, devices and pop-ups (the categories stay). */
    public static void reset(StubServer server) {
        for (String name : new String[]{"mc.messages", "mc.revocations", "mc.devices", "mc.pops", "mc.popReports"}) {
            server.store.remove(name);
        }
    }

    /** Stores a message for the user (a MessageEntity JSON: msgId, msgTitle, msgSummary, msgContent, templateTypeId, url, createDate, ...). */
    public static void publish(StubServer server, String userId, String messageJson) {
        JsonObject message = JsonParser.parseString(messageJson).getAsJsonObject();
        message.addProperty("userId", userId);
        if (!message.has("isRead")) {
            message.addProperty("isRead", 0);
        }
        message.addProperty("isDelivery", 0);
        List<JsonObject> list = messages(server, userId);
        synchronized (list) {
            list.add(message);
        }
    }

    /** The server copy of a message as JSON (with its isDelivery/isRead/deleted/revoked state), or null. */
    public static String message(StubServer server, String userId, long msgId) {
        JsonObject message = find(server, userId, msgId);
        return message == null ? null : message.toString();
    }

    static JsonObject find(StubServer server, String userId, long msgId) {
        List<JsonObject> list = messages(server, userId);
        synchronized (list) {
            for (JsonObject message : list) {
                if (message.get("msgId").getAsLong() == msgId) {
                    return message;
                }
            }
        }
        return null;
    }

    /** Revokes a message: it leaves the user's list and is offered for local removal until reported. */
    public static void revoke(StubServer server, String userId, long msgId) {
        JsonObject message = find(server, userId, msgId);
        if (message != null) {
            message.addProperty("revoked", true);
            Set<Long> pending = revocations(server, userId);
            synchronized (pending) {
                pending.add(msgId);
            }
        }
    }

    /** Ids revoked and not yet reported as removed by the device. */
    public static Set<Long> pendingRevocations(StubServer server, String userId) {
        return revocations(server, userId);
    }

    /** Sets the pop-up message offered to the user (a PopMsgEntity JSON with popId, popType, popTitle, ...). */
    public static void setPop(StubServer server, String userId, String popJson) {
        JsonObject pop = JsonParser.parseString(popJson).getAsJsonObject();
        pop.addProperty("isPop", true);
        server.data("mc.pops", new java.util.concurrent.ConcurrentHashMap<String, JsonObject>()).put(userId, pop);
    }

    /** The pop-up click reports received for the user ({popId, popType} JSON each). */
    public static List<String> popReports(StubServer server, String userId) {
        List<String> reports = new ArrayList<String>();
        List<JsonObject> list = listOf(server, "mc.popReports", userId);
        synchronized (list) {
            for (JsonObject report : list) {
                reports.add(report.toString());
            }
        }
        return reports;
    }

    /** The device the user registered ({termOs, termModel, termToken} JSON), or null. */
    public static String device(StubServer server, String userId) {
        JsonObject device = devices(server).get(userId);
        return device == null ? null : device.toString();
    }

    // ---------------------------------------------------------------- the user's endpoints

    /** Serves the paths of one user. */
    private static final class Dispatcher implements StubServer.Route {
        private final StubServer server;
        private final String userId;

        Dispatcher(StubServer server, String userId) {
            this.server = server;
            this.userId = userId;
        }

        @Override
        public StubServer.Reply handle(StubServer.Request request) {
            if (!authorized(request)) {
                return resp("401", "unauthorized", null);
            }
            String[] parts = request.path.substring(BASE.length()).split("/");
            String action = parts[2];
            String last = parts[parts.length - 1];
            boolean withId = parts.length > 5;
            if ("terminal".equals(action)) {
                if ("DELETE".equals(request.method)) {
                    devices(server).remove(userId);
                } else {
                    devices(server).put(userId, JsonParser.parseString(request.bodyText()).getAsJsonObject());
                }
                return resp("0", "ok", null);
            }
            if ("msgpackage".equals(action)) {
                return page(Long.parseLong(last));
            }
            if ("message".equals(action)) {
                if (withId) {
                    JsonObject message = visible(Long.parseLong(last));
                    return message == null ? resp("404", "no message", null) : resp("0", "ok", GSON.toJson(copy(message)));
                }
                JsonArray found = new JsonArray();
                for (long id : ids(request, null)) {
                    JsonObject message = visible(id);
                    if (message != null) {
                        found.add(copy(message));
                    }
                }
                return resp("0", "ok", found.toString());
            }
            if ("DeliveryReport".equals(action) || "ReadReport".equals(action) || "DeleteReport".equals(action)) {
                String flag = "DeliveryReport".equals(action) ? "isDelivery" : "ReadReport".equals(action) ? "isRead" : "deleted";
                for (long id : ids(request, withId ? last : null)) {
                    JsonObject message = find(server, userId, id);
                    if (message == null) {
                        return resp("404", "no message " + id, null);
                    }
                    if ("deleted".equals(flag)) {
                        message.addProperty(flag, true);
                    } else {
                        message.addProperty(flag, 1);
                    }
                }
                return resp("0", "ok", null);
            }
            if ("getRevocationMsgIds".equals(action)) {
                Set<Long> pending = revocations(server, userId);
                synchronized (pending) {
                    return resp("0", "ok", GSON.toJson(pending));
                }
            }
            if ("RevocationReport".equals(action)) {
                Set<Long> pending = revocations(server, userId);
                synchronized (pending) {
                    pending.removeAll(ids(request, null));
                }
                return resp("0", "ok", null);
            }
            if ("isPop".equals(action)) {
                JsonObject pop = server.data("mc.pops", new java.util.concurrent.ConcurrentHashMap<String, JsonObject>()).get(userId);
                if (pop == null) {
                    JsonObject none = new JsonObject();
                    none.addProperty("isPop", false);
                    return resp("0", "ok", none.toString());
                }
                return resp("0", "ok", pop.toString());
            }
            if ("popReport".equals(action)) {
                JsonObject report = JsonParser.parseString(request.bodyText()).getAsJsonObject();
                List<JsonObject> reports = listOf(server, "mc.popReports", userId);
                synchronized (reports) {
                    reports.add(report);
                }
                // a pop-up that was answered is not offered again
                JsonObject pop = server.data("mc.pops", new java.util.concurrent.ConcurrentHashMap<String, JsonObject>()).get(userId);
                if (pop != null && pop.has("popId") && report.has("popId")
                        && pop.get("popId").getAsString().equals(report.get("popId").getAsString())) {
                    pop.addProperty("isPop", false);
                }
                return resp("0", "ok", null);
            }
            return resp("404", "unknown action " + action, null);
        }

        /** Messages after lastId, oldest first, PAGE_SIZE at a time; "8206" while more remain. */
        private StubServer.Reply page(long lastId) {
            List<JsonObject> after = new ArrayList<JsonObject>();
            List<JsonObject> list = messages(server, userId);
            synchronized (list) {
                for (JsonObject message : list) {
                    if (message.get("msgId").getAsLong() > lastId && !hidden(message)) {
                        after.add(message);
                    }
                }
            }
            java.util.Collections.sort(after, new java.util.Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(a.get("msgId").getAsLong(), b.get("msgId").getAsLong());
                }
            });
            JsonArray page = new JsonArray();
            for (int i = 0; i < after.size() && i < PAGE_SIZE; i++) {
                page.add(copy(after.get(i)));
            }
            return resp(after.size() > PAGE_SIZE ? "8206" : "0", "ok", page.toString());
        }

        private JsonObject visible(long msgId) {
            JsonObject message = find(server, userId, msgId);
            return message == null || hidden(message) ? null : message;
        }
    }

    // ---------------------------------------------------------------- H5 pages

    private static final String PAGE_HEAD = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>消息中心</title><style>"
            + "body{font-family:sans-serif;margin:0;color:#222}li{list-style:none;padding:12px;border-bottom:1px solid #ddd}"
            + "ul{margin:0;padding:0}.unread{font-weight:bold}.summary{color:#666;font-size:14px}"
            + "button{margin:12px;padding:8px 16px;background:#1E5AA8;color:#fff;border:0}</style></head><body>"
            + "<div id=\"page\"></div><script>"
            // call(plugin, action, parameter[, done]): the bridge answers through javascript:<callBack>(result)
            + "var seq=0;function call(c,f,p,done){var m={className:c,funcName:f,parameter:JSON.stringify(p||{})};"
            + "if(done){var cb='cb'+(++seq);window[cb]=function(r){delete window[cb];done(r);};m.callBack=cb;}"
            + "MessageCenter.postMessage(JSON.stringify(m));}"
            + "function esc(t){var d=document.createElement('div');d.textContent=t==null?'':t;return d.innerHTML;}";

    private static final String INDEX_SCRIPT = "var page=document.getElementById('page');"
            + "function item(m){return '<li data-id=\"'+m.msgId+'\" class=\"'+(m.isRead?'':'unread')+'\">'+esc(m.msgTitle)"
            + "+'<div class=\"summary\">'+esc(m.msgSummary)+'</div></li>';}"
            + "function load(){call('JSMessagePlugin','JSgetMessagesForCatalog',{templateTypeId:'-1',lastMsgId:0,count:50},function(r){"
            + "var h='<button onclick=\"call(\\'JSMessagePlugin\\',\\'JSreadAll\\',{templateTypeId:\\'-1\\'});setTimeout(load,300)\">全部已读</button><ul>';"
            + "(r.data||[]).forEach(function(m){h+=item(m);});page.innerHTML=h+'</ul>';});}"
            + "page.onclick=function(e){var li=e.target.closest('li');if(li){location.href='msgDetail?id='+li.getAttribute('data-id');}};"
            + "window.vm={refreshData:function(){load();}};load();</script></body></html>";

    private static final String DETAIL_SCRIPT = "var id=Number(new URLSearchParams(location.search).get('id'));"
            + "call('JSMessagePlugin','JSgetMessagesById',{msgId:id},function(r){var m=r.data;"
            + "if(!m){document.getElementById('page').innerHTML='<p>'+esc(r.msg)+'</p>';return;}"
            + "document.getElementById('page').innerHTML='<h3 style=\"margin:12px\">'+esc(m.msgTitle)+'</h3><p style=\"margin:12px\">'"
            + "+esc(m.msgContent||m.msgSummary)+'</p>'+(m.url?'<button id=\"open\">查看</button>':'')+'<button id=\"home\">返回</button>';"
            + "if(m.url){document.getElementById('open').onclick=function(){call('JSNavigationPlugin','JSMsgOpened',{type:1,url:m.url,hiddenNavigationBar:0});};}"
            + "document.getElementById('home').onclick=function(){call('JSNavigationPlugin','JSgoHome',{});};"
            + "if(!m.isRead){call('JSMessagePlugin','JSreadMessages',{msgIdArr:[id]});}});</script></body></html>";

    private static StubServer.Reply html(String page) {
        return new StubServer.Reply(200, "text/html; charset=utf-8", StubServer.utf8(page));
    }

    // ---------------------------------------------------------------- helpers

    private static boolean hidden(JsonObject message) {
        return message.has("deleted") || message.has("revoked");
    }

    /** The message as the device sees it (no server-side flags). */
    private static JsonObject copy(JsonObject message) {
        JsonObject copy = message.deepCopy();
        copy.remove("deleted");
        copy.remove("revoked");
        return copy;
    }

    private static List<Long> ids(StubServer.Request request, String single) {
        List<Long> ids = new ArrayList<Long>();
        if (single != null) {
            ids.add(Long.parseLong(single));
        } else {
            for (JsonElement id : JsonParser.parseString(request.bodyText()).getAsJsonArray()) {
                ids.add(id.getAsLong());
            }
        }
        return ids;
    }

    private static boolean authorized(StubServer.Request request) {
        String auth = request.headers.get("authorization");
        return auth != null && auth.startsWith("Bearer ") && auth.length() > "Bearer ".length();
    }

    private static StubServer.Reply resp(String code, String memo, String desc) {
        JsonObject resp = new JsonObject();
        resp.addProperty("code", code);
        resp.addProperty("memo", memo);
        if (desc != null) {
            resp.addProperty("desc", desc);
        }
        StubServer.Reply reply = StubServer.Reply.json(resp.toString());
        return "401".equals(code) ? new StubServer.Reply(401, reply.contentType, reply.body) : reply;
    }

    private static JsonObject category(String id, String name) {
        JsonObject category = new JsonObject();
        category.addProperty("templateTypeId", id);
        category.addProperty("templateTypeName", name);
        return category;
    }

    static List<JsonObject> categories(StubServer server) {
        return server.data("mc.categories", new ArrayList<JsonObject>());
    }

    private static List<JsonObject> messages(StubServer server, String userId) {
        return listOf(server, "mc.messages", userId);
    }

    private static synchronized List<JsonObject> listOf(StubServer server, String name, String userId) {
        Map<String, List<JsonObject>> byUser = server.data(name, new LinkedHashMap<String, List<JsonObject>>());
        List<JsonObject> list = byUser.get(userId);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            byUser.put(userId, list);
        }
        return list;
    }

    private static synchronized Set<Long> revocations(StubServer server, String userId) {
        Map<String, Set<Long>> byUser = server.data("mc.revocations", new LinkedHashMap<String, Set<Long>>());
        Set<Long> set = byUser.get(userId);
        if (set == null) {
            set = new LinkedHashSet<Long>();
            byUser.put(userId, set);
        }
        return set;
    }

    private static Map<String, JsonObject> devices(StubServer server) {
        return server.data("mc.devices", new java.util.concurrent.ConcurrentHashMap<String, JsonObject>());
    }
}
