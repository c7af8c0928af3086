package com.bravimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the CRM (new) backend: the services of ManagerUtil under /crmapp/service/. Each takes a
 * zlib-compressed JSON object (with "ownerAda", the logged-in user) and answers zlib-compressed JSON with
 * "success"; a call without an owner answers success=false.
 *
 * <p>Each user's customer data is kept by table and businessId (store {@link #DATA}: ada to table name to
 * businessId to the row as JSON text; the tables are those of SubmitCustomerResponse: customerInfo, customerGroup,
 * customerTag, customerRelation, customerField, customerPic, customerTimeline, workRecord,
 * purchaseRecord, customerCoupon). submitCustomer stores every row sent (a deleted row keeps status 3;
 * a system group the user already has under another id is not stored twice)
 * and answers the user's rows of every table, what was submitted included; syncCustomer answers them
 * without storing. While {@link #SUBMIT_DOWN} holds true a submit is refused (success=false).
 *
 * <p>Also: initConfig answers the field configuration ({@link #CONFIG}); syncProducts the catalogue
 * ({@link #PRODUCTS}); syncEcardCustomer the user's e-card authorisations ({@link #ECARD}: ada to rows,
 * each with its "serverTime" stamp) changed after the "serverTime" sent; getPcAmount, syncDeletePcList and
 * restorePc the user's PC customers deleted on the server ({@link #PC_DELETED}: ada to rows; a restore
 * makes customers of them again); uploadPicture a cloud-storage upload token ("ak:sign:base64(policy)",
 * good for an hour), and loadingImg a signed download URL of an uploaded picture. The cloud storage's
 * form upload (POST /qiniu/up, where the app's upload zone points under hub.server, with token, key and file) keeps the uploaded files ({@link #UPLOADS}: key to bytes)
 * when the token is one this server gave. The order store ({@link #ORDERS}: customer ada to orders as JSON text;
 * {@link #ORDER_LINES}: order number to its lines as JSON text) is answered by CrmRecordRoutes.
 */
public final class CrmRoutes {

    public static final String BASE = "/crmapp/service/";
    public static final String DATA = "crm.data";
    public static final String SUBMIT_DOWN = "crm.submitDown";
    public static final String CONFIG = "crm.config";
    public static final String PRODUCTS = "crm.products";
    public static final String ECARD = "crm.ecard";
    public static final String PC_DELETED = "crm.pcDeleted";
    public static final String UPLOADS = "crm.uploads";
    public static final String TOKENS = "crm.uploadTokens";
    public static final String ORDERS = "crm.orders";
    public static final String ORDER_LINES = "crm.orderLines";
    public static final String[] TABLES = {"customerInfo", "customerGroup", "customerTag", "customerRelation", "customerField",
            "customerPic", "customerTimeline", "workRecord", "purchaseRecord", "customerCoupon"};

    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    private CrmRoutes() {
    }

    interface Service {
        JsonObject call(String ada, JsonObject body) throws Exception;
    }

    static void register(final StubServer server) {
        seed(server);
        service(server, "submitCustomer", new Service() {
            @Override
            public JsonObject call(String ada, JsonObject body) {
                if (Boolean.TRUE.equals(server.store.get(SUBMIT_DOWN))) {
                    return fail("submit refused");
                }
                Map<String, Map<String, String>> tables = data(server, ada);
                synchronized (tables) {
                    for (String table : TABLES) {
                        if (body.has(table) && body.get(table).isJsonArray()) {
                            for (JsonElement row : body.getAsJsonArray(table)) {
                                JsonObject object = row.getAsJsonObject();
                                if (object.has("businessId") && !("customerGroup".equals(table) && otherSystemGroup(tables.get(table), object))) {
                                    object.remove("id");
                                    tables.get(table).put(object.get("businessId").getAsString(), object.toString());
                                }
                            }
                        }
                    }
                }
                return customerData(server, ada);
            }
        });
        service(server, "syncCustomer", new Service() {
            @Override
            public JsonObject call(String ada, JsonObject body) {
                return customerData(server, ada);
            }
        });
        service(server, "initConfig", new Service() {
            @Override
            public JsonObject call(String ada, JsonObject body) {
                JsonObject answer = ok();
                answer.add("customerField", JsonParser.parseString(String.valueOf(server.store.get(CONFIG))));
                return answer;
            }
        });
        service(server, "syncProducts", new Service() {
            @Override
            public JsonObject call(String ada, JsonObject body) {
                JsonObject answer = ok();
                answer.add("products", JsonParser.parseString(String.valueOf(server.store.get(PRODUCTS))));
                return answer;
            }
        });
        service(server, "syncEcardCustomer", new Service() {
            @Override
            public JsonObject call(String ada, JsonObject body) {
                long since = 0;
                try {
                    since = Long.parseLong(body.has("serverTime") ? body.get("serverTime").getAsString() : "0");
                } catch (NumberFormatException e) {
                    since = 0;
                }
                long now = 0;
                JsonArray changed = new JsonArray();
                List<String> rows = list(server, ECARD, ada);
                synchronized (rows) {
                    for (String text : rows) {
                        JsonObject row = JsonParser.parseString(text).getAsJsonObject();
                        long stamp = row.has("serverTime") ? row.get("serverTime").getAsLong() : 1;
                        now = Math.max(now, stamp);
                        if (stamp > since) {
                            JsonObject copy = row.deepCopy();
                            copy.remove("serverTime");
                            copy.addProperty("ownerada", ada);
                            changed.add(copy);
                        }
                    }
                }
                JsonObject answer = ok();
                answer.addProperty("serverTime", String.valueOf(Math.max(now, since)));
                answer.add("ecardAuthCustomerArray", changed);
                return answer;
            }
        });
        service(server, "getPcAmount", new Service() {
            @Override
            public JsonObject call(String ada, JsonObject body) {
                JsonObject answer = ok();
                answer.addProperty("count", list(server, PC_DELETED, ada).size());
                return answer;
            }
        });
        service(server, "syncDeletePcList", new Service() {
            @Override
            public JsonObject call(String ada, JsonObject body) {
                JsonArray customers = new JsonArray();
                List<String> rows = list(server, PC_DELETED, ada);
                synchronized (rows) {
                    for (String row : rows) {
                        customers.add(JsonParser.parseString(row));
                    }
                }
                JsonObject answer = ok();
                answer.add("jsonCustomer", customers);
                return answer;
            }
        });
        service(server, "restorePc", new Service() {
            @Override
            public JsonObject call(String ada, JsonObject body) {
                List<String> ids = new ArrayList<String>();
                if (body.has("businessIds")) {
                    for (JsonElement id : body.getAsJsonArray("businessIds")) {
                        ids.add(id.getAsString());
                    }
                }
                List<String> rows = list(server, PC_DELETED, ada);
                Map<String, Map<String, String>> tables = data(server, ada);
                synchronized (rows) {
                    for (String text : new ArrayList<String>(rows)) {
                        JsonObject row = JsonParser.parseString(text).getAsJsonObject();
                        if (ids.contains(row.get("businessId").getAsString())) {
                            rows.remove(text);
                            JsonObject customer = new JsonObject();
                            customer.addProperty("businessId", row.get("businessId").getAsString());
                            customer.addProperty("ownerada", ada);
                            customer.add("ada", row.get("ada"));
                            customer.add("name", row.get("name"));
                            customer.add("namePinyin", row.get("namePinyin"));
                            customer.add("nameFirstLetter", row.get("nameFirstLetter"));
                            customer.add("expireDate", row.get("expiryDte"));
                            customer.addProperty("channel", 1);
                            customer.addProperty("status", 4);
                            synchronized (tables) {
                                tables.get("customerInfo").put(customer.get("businessId").getAsString(), customer.toString());
                            }
                        }
                    }
                }
                return ok();
            }
        });
        service(server, "uploadPicture", new Service() {
            @Override
            public JsonObject call(String ada, JsonObject body) {
                long deadline = System.currentTimeMillis() / 1000 + 3600;
                String policy = "{\"scope\":\"crm\",\"deadline\":" + deadline + "}";
                String token = "stub:" + UUID.randomUUID().toString().replace("-", "") + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                server.data(TOKENS, new ConcurrentHashMap<String, String>()).put(token, ada);
                JsonObject answer = ok();
                answer.addProperty("token", token);
                answer.addProperty("effectiveTimeOfToken", deadline * 1000);
                return answer;
            }
        });
        service(server, "loadingImg", new Service() {
            @Override
            public JsonObject call(String ada, JsonObject body) {
                String name = body.has("name") ? body.get("name").getAsString() : "";
                if (!server.data(UPLOADS, new ConcurrentHashMap<String, byte[]>()).containsKey(name)) {
                    return fail("no picture " + name);
                }
                long deadline = System.currentTimeMillis() / 1000 + 3600;
                JsonObject answer = ok();
                answer.addProperty("url", server.base() + "/crmapp/picture/" + name + "?e=" + deadline + "&token=" + UUID.randomUUID());
                answer.addProperty("effectiveTime", deadline);
                return answer;
            }
        });
        server.route("/qiniu/up", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                String body = new String(request.body, StandardCharsets.ISO_8859_1);
                String token = field(body, "token");
                String key = field(body, "key");
                if (token == null || !server.data(TOKENS, new ConcurrentHashMap<String, String>()).containsKey(token) || key == null) {
                    return new StubServer.Reply(401, "application/json", StubServer.utf8("{\"error\":\"bad token\"}"));
                }
                String file = field(body, "file");
                server.data(UPLOADS, new ConcurrentHashMap<String, byte[]>()).put(key,
                        file == null ? new byte[0] : file.getBytes(StandardCharsets.ISO_8859_1));
                return StubServer.Reply.json("{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(body.hashCode()) + "\"}");
            }
        });
        server.route("/crmapp/picture", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                return new StubServer.Reply(404, "text/plain", StubServer.utf8("no picture"));
            }
        });
    }

    private static void service(final StubServer server, final String name, final Service service) {
        server.route(BASE + name, new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                JsonObject body = JsonParser.parseString(new String(ShellRoutes.inflate(request.body), StandardCharsets.UTF_8)).getAsJsonObject();
                String ada = body.has("ownerAda") && !body.get("ownerAda").isJsonNull() ? body.get("ownerAda").getAsString() : null;
                JsonObject answer = ada == null || ada.isEmpty() ? fail("no user") : service.call(ada, body);
                return new StubServer.Reply(200, "text/x-markdown; charset=utf-8", ShellRoutes.deflate(answer.toString().getBytes(StandardCharsets.UTF_8)));
            }
        });
    }

    /** Whether the group is a system group the user already has under another id (a device's own copy of it is not kept). */
    private static boolean otherSystemGroup(Map<String, String> groups, JsonObject group) {
        if (!group.has("isSystem") || group.get("isSystem").getAsInt() != 1) {
            return false;
        }
        for (String text : groups.values()) {
            JsonObject stored = JsonParser.parseString(text).getAsJsonObject();
            if (stored.has("isSystem") && stored.get("isSystem").getAsInt() == 1 && stored.get("name").equals(group.get("name"))
                    && !stored.get("businessId").equals(group.get("businessId"))) {
                return true;
            }
        }
        return false;
    }

    /** The user's rows of every table. */
    static JsonObject customerData(StubServer server, String ada) {
        JsonObject answer = ok();
        Map<String, Map<String, String>> tables = data(server, ada);
        synchronized (tables) {
            for (String table : TABLES) {
                JsonArray rows = new JsonArray();
                for (String row : tables.get(table).values()) {
                    rows.add(JsonParser.parseString(row));
                }
                answer.add(table, rows);
            }
        }
        return answer;
    }

    /** The user's tables, rows as JSON text (a test may put rows in them). */
    public static Map<String, Map<String, String>> data(StubServer server, String ada) {
        Map<String, Map<String, Map<String, String>>> all = server.data(DATA, new ConcurrentHashMap<String, Map<String, Map<String, String>>>());
        synchronized (all) {
            Map<String, Map<String, String>> tables = all.get(ada);
            if (tables == null) {
                tables = new LinkedHashMap<String, Map<String, String>>();
                for (String table : TABLES) {
                    tables.put(table, new LinkedHashMap<String, String>());
                }
                all.put(ada, tables);
            }
            return tables;
        }
    }

    /** The user's rows of a list store as JSON text (e-card authorisations, deleted PC customers). */
    public static List<String> list(StubServer server, String store, String ada) {
        Map<String, List<String>> all = server.data(store, new ConcurrentHashMap<String, List<String>>());
        synchronized (all) {
            List<String> rows = all.get(ada);
            if (rows == null) {
                rows = new ArrayList<String>();
                all.put(ada, rows);
            }
            return rows;
        }
    }

    private static void seed(StubServer server) {
        server.data(CONFIG, "[{\"groupName\":\"基本信息\",\"group\":[{\"fieldId\":1,\"name\":\"性别\",\"type\":3},{\"fieldId\":2,\"name\":\"公历生日\",\"type\":2},"
                + "{\"fieldId\":3,\"name\":\"农历生日\",\"type\":2},{\"fieldId\":4,\"name\":\"学历\",\"type\":3},{\"fieldId\":5,\"name\":\"认识方式\",\"type\":3}]},"
                + "{\"groupName\":\"其他\",\"group\":[{\"fieldId\":10,\"name\":\"备注\",\"type\":1},{\"fieldId\":30,\"name\":\"自定义1\",\"type\":1}]}]");
        server.data(PRODUCTS, "[{\"productNo\":\"100186\",\"productName\":\"蛋白质粉\",\"fullName\":\"营养蛋白质粉\",\"price\":320.0},"
                + "{\"productNo\":\"110621\",\"productName\":\"钙镁片\",\"fullName\":\"钙镁片（80片）\",\"price\":158.0}]");
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }

    /** A field of a multipart form (as ISO-8859-1 text, so file bytes keep their values). */
    private static String field(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at);
        if (start < 0) {
            return null;
        }
        start += 4;
        int end = body.indexOf("\r\n--", start);
        return end < 0 ? null : body.substring(start, end);
    }
}
