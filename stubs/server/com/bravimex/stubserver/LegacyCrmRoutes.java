package com.bravimex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the older CRM's server: the upload of the old CRM database (submitCrmOldData.do,
 * submitCrmNoSyncData.do), the legacy table sync (syncData.json in, submitData.json out, timeline
 * pictures up and down), the PC membership applications and the PC/SR payment orders (mobile
 * services of ApplyManager/SRApplyManager) and the ID-card/SR image upload (/app/idcardupload).
 * Store: "crm.old" (ADA -> last uploaded old-CRM dump), "crm.rows" (ADA -> table -> terminalId ->
 * row), "crm.pictures" (resourceId -> Base64), "pc.applies" (pcApplyID -> apply fields),
 * "pay.legacy.orders" (trade number -> order), "idcard.images" (name -> bytes).
 */
public final class LegacyCrmRoutes {
    static final String CRM_COMMIT_ALL = "/crm/customer/submitCrmOldData.do";
    static final String CRM_COMMIT = "/crm/customer/submitCrmNoSyncData.do";
    static final String SYNC_IN = "/sync/synchronize/syncData.json";
    static final String SYNC_OUT = "/sync/synchronize/submitData.json";
    static final String UPLOAD_PICTURE = "/sync/synchronize/uploadPicture.json";
    static final String DOWNLOAD_PICTURE = "/sync/synchronize/downloadPicture.json";
    static final String IMAGE_UPLOAD = "/app/idcardupload";

    /** The key the app signs image uploads with (shellsdk Environment.IMAGE_UPLOAD_AES_KEY). */
    static final String IMAGE_UPLOAD_AES_KEY = "YOUR_IMAGE_UPLOAD_AES_KEY";

    private static final Gson gson = new Gson();
    private static final AtomicInteger ids = new AtomicInteger(1000);

    private LegacyCrmRoutes() {
    }

    static Map<String, Object> oldCrm(StubServer server) {
        return server.data("crm.old", new ConcurrentHashMap<String, Object>());
    }

    static Map<String, Map<String, Map<String, JsonObject>>> rows(StubServer server) {
        return server.data("crm.rows", new ConcurrentHashMap<String, Map<String, Map<String, JsonObject>>>());
    }

    static Map<String, String> pictures(StubServer server) {
        return server.data("crm.pictures", new ConcurrentHashMap<String, String>());
    }

    static Map<Integer, Map<String, Object>> applies(StubServer server) {
        return server.data("pc.applies", new ConcurrentHashMap<Integer, Map<String, Object>>());
    }

    static Map<String, Map<String, Object>> orders(StubServer server) {
        return server.data("pay.legacy.orders", new ConcurrentHashMap<String, Map<String, Object>>());
    }

    static Map<String, byte[]> images(StubServer server) {
        return server.data("idcard.images", new ConcurrentHashMap<String, byte[]>());
    }

    /** Seeds a row the server holds for the ADA (as if another device had synced it), for tests. */
    public static void putRow(String ada, String table, String rowJson) {
        StubServer server = StubServer.start();
        Map<String, Map<String, JsonObject>> tables = rows(server).get(ada);
        if (tables == null) {
            tables = new ConcurrentHashMap<String, Map<String, JsonObject>>();
            rows(server).put(ada, tables);
        }
        Map<String, JsonObject> stored = tables.get(table);
        if (stored == null) {
            stored = new ConcurrentHashMap<String, JsonObject>();
            tables.put(table, stored);
        }
        JsonObject row = gson.fromJson(rowJson, JsonObject.class);
        row.addProperty("_serverTime", System.currentTimeMillis());
        stored.put(text(row, "terminalId"), row);
    }

    /** The rows the server holds for the ADA in a table, as JSON text. */
    public static String rowsOf(String ada, String table) {
        Map<String, Map<String, JsonObject>> tables = rows(StubServer.start()).get(ada);
        Map<String, JsonObject> stored = tables == null ? null : tables.get(table);
        return stored == null ? "[]" : gson.toJson(stored.values());
    }

    /** The old-CRM dump last uploaded for the ADA, as JSON text (null when none). */
    public static String oldCrmOf(String ada) {
        Object dump = oldCrm(StubServer.start()).get(ada);
        return dump == null ? null : dump.toString();
    }

    /** The ID-card/SR image uploaded under that name (null when none). */
    public static byte[] imageOf(String name) {
        return images(StubServer.start()).get(name);
    }

    static void register(final StubServer server) {
        StubServer.Route commit = new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                return commitOldCrm(server, request.bodyText());
            }
        };
        server.route(CRM_COMMIT_ALL, commit);
        server.route(CRM_COMMIT, commit);
        server.route(SYNC_IN, new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                return syncIn(server, gson.fromJson(request.bodyText(), JsonObject.class));
            }
        });
        server.route(SYNC_OUT, new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                return syncOut(server, gson.fromJson(request.bodyText(), JsonObject.class));
            }
        });
        server.route(UPLOAD_PICTURE, new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                JsonObject body = gson.fromJson(request.bodyText(), JsonObject.class);
                String content = text(body, "content");
                if (content == null || content.isEmpty()) {
                    return result(1, "图片为空", null);
                }
                String resourceId = "R" + ids.incrementAndGet();
                pictures(server).put(resourceId, content);
                Map<String, Object> extra = new HashMap<String, Object>();
                extra.put("resourceId", resourceId);
                return result(0, "", extra);
            }
        });
        server.route(DOWNLOAD_PICTURE, new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                JsonObject body = gson.fromJson(request.bodyText(), JsonObject.class);
                String content = pictures(server).get(String.valueOf(text(body, "resourceId")));
                if (content == null) {
                    return result(1, "图片不存在", null);
                }
                Map<String, Object> extra = new HashMap<String, Object>();
                extra.put("content", content);
                return result(0, "", extra);
            }
        });
        server.route(IMAGE_UPLOAD, new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                return imageUpload(server, request);
            }
        });
        registerApplyServices(server);
    }

    /** The old CRM's tables for the ADA in the dump; an answer with resultCode 0 on success. */
    private static StubServer.Reply commitOldCrm(StubServer server, String text) {
        JsonObject body;
        try {
            body = gson.fromJson(text, JsonObject.class);
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null || text(body, "ada") == null || !body.has("tables") || !body.get("tables").isJsonObject()) {
            return result(1, "数据格式错误", null);
        }
        int count = 0;
        for (Map.Entry<String, JsonElement> table : body.getAsJsonObject("tables").entrySet()) {
            count += table.getValue().isJsonArray() ? table.getValue().getAsJsonArray().size() : 0;
        }
        oldCrm(server).put(text(body, "ada"), body);
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("count", count);
        return result(0, "上传成功", extra);
    }

    /** Rows of the ADA changed since lastSyncTime (each row keeps its server time). */
    private static StubServer.Reply syncIn(StubServer server, JsonObject body) {
        String ada = text(body, "ada");
        if (ada == null) {
            return result(1, "ada 为空", null);
        }
        long since = body.has("lastSyncTime") ? body.get("lastSyncTime").getAsLong() : 0L;
        JsonObject data = new JsonObject();
        Map<String, Map<String, JsonObject>> tables = rows(server).get(ada);
        long now = System.currentTimeMillis();
        if (tables != null) {
            for (Map.Entry<String, Map<String, JsonObject>> table : tables.entrySet()) {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (JsonObject row : table.getValue().values()) {
                    if (row.get("_serverTime").getAsLong() > since) {
                        JsonObject copy = row.deepCopy();
                        copy.remove("_serverTime");
                        list.add(copy);
                    }
                }
                if (list.size() > 0) {
                    data.add(table.getKey(), list);
                }
            }
        }
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("syncTime", now);
        extra.put("data", data);
        return result(0, "", extra);
    }

    /** Keeps the rows sent (by terminalId), gives new ones a serverId, drops those with status -1. */
    private static StubServer.Reply syncOut(StubServer server, JsonObject body) {
        String ada = text(body, "ada");
        if (ada == null || !body.has("data") || !body.get("data").isJsonObject()) {
            return result(1, "数据格式错误", null);
        }
        Map<String, Map<String, JsonObject>> tables = rows(server).get(ada);
        if (tables == null) {
            tables = new ConcurrentHashMap<String, Map<String, JsonObject>>();
            rows(server).put(ada, tables);
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> table : body.getAsJsonObject("data").entrySet()) {
            Map<String, JsonObject> stored = tables.get(table.getKey());
            if (stored == null) {
                stored = new ConcurrentHashMap<String, JsonObject>();
                tables.put(table.getKey(), stored);
            }
            for (JsonElement element : table.getValue().getAsJsonArray()) {
                JsonObject row = element.getAsJsonObject();
                String terminalId = text(row, "terminalId");
                if (terminalId == null) {
                    return result(1, "terminalId 为空", null);
                }
                if (row.has("status") && row.get("status").getAsInt() == -1) {
                    stored.remove(terminalId);
                    continue;
                }
                if (text(row, "serverId") == null) {
                    row.addProperty("serverId", "S" + ids.incrementAndGet());
                }
                row.addProperty("_serverTime", now);
                stored.put(terminalId, row);
            }
        }
        return result(0, "", null);
    }

    /**
     * multipart: "media" (the image), "ada" (its name), "p" = amwayhub, "psw" = Base64 of
     * AES("<name> yyyy-MM-dd HH:mm:ss") with the upload key (zero IV, PKCS5); answers Y or N.
     */
    private static StubServer.Reply imageUpload(StubServer server, StubServer.Request request) {
        String type = request.headers.get("content-type");
        Map<String, byte[]> parts = type == null ? null : multipart(request.body, type);
        String answer = "N";
        if (parts != null && parts.get("media") != null && parts.get("media").length > 0 && parts.get("ada") != null
                && "amwayhub".equals(new String(parts.get("p") == null ? new byte[0] : parts.get("p")))
                && signedBy(parts.get("psw"), new String(parts.get("ada"), java.nio.charset.StandardCharsets.UTF_8))) {
            images(server).put(new String(parts.get("ada")), parts.get("media"));
            answer = "Y";
        }
        return new StubServer.Reply(200, "text/plain", StubServer.utf8(answer));
    }

    /** Whether psw decrypts, with the upload key, to the name and a time. */
    private static boolean signedBy(byte[] psw, String name) {
        if (psw == null) {
            return false;
        }
        try {
            byte[] key = java.util.Arrays.copyOf(IMAGE_UPLOAD_AES_KEY.getBytes("UTF-8"), 16);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                    new javax.crypto.spec.IvParameterSpec(new byte[16]));
            String text = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(psw)), "UTF-8");
            return text.matches(java.util.regex.Pattern.quote(name) + " \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
        } catch (Exception e) {
            return false;
        }
    }

    /** The parts of a multipart/form-data body by name, or null when it is not one. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = StubServer.utf8("--" + boundary);
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0 || headerStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, StubServer.utf8("\r\n\r\n"), headerStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, java.nio.charset.StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int contentStart = headerEnd + 4;
                int contentEnd = next - 2;
                byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name, content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The PC membership applications and the PC/SR payments, as mobile services (ShellRoutes). */
    private static void registerApplyServices(final StubServer server) {
        ShellRoutes.service("viewapplylist", new ShellRoutes.Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                loggedIn(ada);
                int pageNo = number(body.get("pageNo"), 1);
                int rows = number(body.get("pageRowNum"), 10);
                List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> apply : applies(server).values()) {
                    if (ada.equals(apply.get("introAda"))) {
                        mine.add(apply);
                    }
                }
                List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
                for (int i = (pageNo - 1) * rows; i < Math.min(mine.size(), pageNo * rows); i++) {
                    Map<String, Object> apply = mine.get(i);
                    Map<String, Object> record = new HashMap<String, Object>();
                    record.put("pcApplyID", apply.get("pcApplyID"));
                    record.put("applyName", apply.get("applyName"));
                    record.put("spouseName", apply.get("spouseName"));
                    record.put("status", apply.get("status"));
                    record.put("applyTs", apply.get("applyTimestamp"));
                    record.put("ada", apply.get("ada"));
                    record.put("showLink", "false");
                    record.put("freezingStatus", 0);
                    page.add(record);
                }
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("recordList", page);
                answer.put("recordCount", mine.size());
                answer.put("totalPage", (mine.size() + rows - 1) / rows);
                return answer;
            }
        });
        ShellRoutes.service("viewapplyinfo", new ShellRoutes.Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                return new HashMap<String, Object>(mine(server, body, ada));
            }
        });
        ShellRoutes.Service save = new ShellRoutes.Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                loggedIn(ada);
                Map<String, Object> answer = new HashMap<String, Object>();
                if (body.get("applyName") == null || body.get("applyCerNo") == null) {
                    answer.put("SUCCESS", "N");
                    return answer;
                }
                Map<String, Object> apply;
                Integer id;
                if (body.get("pcApplyID") == null) {
                    id = ids.incrementAndGet();
                    apply = new LinkedHashMap<String, Object>();
                    applies(server).put(id, apply);
                } else {
                    apply = mine(server, body, ada);
                    id = (Integer) apply.get("pcApplyID");
                }
                for (Map.Entry<String, Object> field : body.entrySet()) {
                    if (field.getValue() != null && !(field.getValue() instanceof Map)
                            && !(field.getValue() instanceof List)) {
                        apply.put(field.getKey(), field.getValue());
                    }
                }
                apply.put("pcApplyID", id);
                apply.put("introAda", ada);
                apply.put("status", 0);
                apply.put("applyTimestamp", String.valueOf(System.currentTimeMillis()));
                answer.put("SUCCESS", "Y");
                answer.put("pcApplyID", id);
                return answer;
            }
        };
        ShellRoutes.service("savedraft", save);
        ShellRoutes.service("saveconfirm", save);
        ShellRoutes.service("delpcdraft", new ShellRoutes.Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                Map<String, Object> apply = mine(server, body, ada);
                Map<String, Object> answer = new HashMap<String, Object>();
                boolean draft = Integer.valueOf(0).equals(apply.get("status"));
                if (draft) {
                    applies(server).remove(apply.get("pcApplyID"));
                }
                answer.put("SUCCESS", draft ? "Y" : "N");
                return answer;
            }
        });
        ShellRoutes.service("viewAdaFreezingReason", new ShellRoutes.Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                loggedIn(ada);
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("reason", "");
                return answer;
            }
        });
        ShellRoutes.service("savesupplement", new ShellRoutes.Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                Map<String, Object> apply = mine(server, body, ada);
                for (String key : new String[] { "spouseName", "applyCerFile1", "applyCerFile2", "spouseCerFile1",
                        "spouseCerFile2", "applyCerFile1Name", "applyCerFile2Name", "spouseCerFile1Name",
                        "spouseCerFile2Name" }) {
                    if (body.get(key) != null) {
                        apply.put(key, body.get(key));
                    }
                }
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("SUCCESS", "Y");
                return answer;
            }
        });
        ShellRoutes.Service pcPay = new ShellRoutes.Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                Map<String, Object> apply = mine(server, body, ada);
                return order(server, "PC" + apply.get("pcApplyID"), String.valueOf(body.get("payMethod")), apply);
            }
        };
        ShellRoutes.service("mpayment.payment", pcPay);
        ShellRoutes.service("mpayment.repayment", pcPay);
        ShellRoutes.Service srPay = new ShellRoutes.Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                loggedIn(ada);
                Object srApplyId = body.get("srApplyId");
                if (srApplyId == null || number(srApplyId, 0) == 0) {
                    throw new ShellRoutes.Failure("1001", "申请不存在");
                }
                Map<String, Object> apply = new HashMap<String, Object>();
                apply.put("srApplyId", srApplyId);
                apply.put("ada", ada);
                return order(server, "SR" + srApplyId, String.valueOf(body.get("payMethod")), apply);
            }
        };
        ShellRoutes.service("mpayment.srPayment", srPay);
        ShellRoutes.service("mpayment.srRepayment", srPay);
    }

    private static void loggedIn(String ada) throws ShellRoutes.Failure {
        if (ada == null) {
            throw new ShellRoutes.Failure("1002", "请先登录");
        }
    }

    private static int number(Object value, int otherwise) {
        return value instanceof Number ? ((Number) value).intValue() : otherwise;
    }

    /** The ADA's application named by pcApplyID. */
    private static Map<String, Object> mine(StubServer server, Map<String, Object> body, String ada)
            throws ShellRoutes.Failure {
        loggedIn(ada);
        Map<String, Object> apply = body.get("pcApplyID") instanceof Number
                ? applies(server).get(((Number) body.get("pcApplyID")).intValue()) : null;
        if (apply == null || !ada.equals(apply.get("introAda"))) {
            throw new ShellRoutes.Failure("1001", "申请不存在");
        }
        return apply;
    }

    /** Records an unpaid order; H (UnionPay) answers its trade number, O (Alipay) also a pay string. */
    private static Map<String, Object> order(StubServer server, String prefix, String method, Map<String, Object> apply) {
        Map<String, Object> answer = new HashMap<String, Object>();
        if (!"H".equals(method) && !"O".equals(method)) {
            answer.put("success", "N");
            return answer;
        }
        String trade = prefix + "T" + ids.incrementAndGet();
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("method", method);
        order.put("apply", apply);
        order.put("paid", false);
        orders(server).put(trade, order);
        apply.put("status", 1);
        answer.put("success", "Y");
        answer.put("outTradeNo", trade);
        if ("O".equals(method)) {
            answer.put("luanchPay", "out_trade_no=\"" + trade + "\"&subject=\"" + prefix + "\"&total_fee=\"100.00\"");
        }
        return answer;
    }

    private static StubServer.Reply result(int code, String msg, Map<String, Object> extra) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", code);
        answer.addProperty("resultMsg", msg);
        if (extra != null) {
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                answer.add(entry.getKey(), gson.toJsonTree(entry.getValue()));
            }
        }
        return StubServer.Reply.json(answer.toString());
    }

    private static String text(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
