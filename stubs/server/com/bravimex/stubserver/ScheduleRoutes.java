package com.bravimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the schedule sync server (the paths of Environment.REQUEST_URL_SYNC/SUBMIT/PUSH; it
 * registers after LegacyCrmRoutes, whose JSON table sync shares the first two).
 * It keeps each user's records by ada: every record the app submits ({record, syncMd5}, the
 * record's JSON as the app built it) is stored under its businessId, replacing the older one, so a
 * deletion stays as a record with opType "D". A pull (syncData.json) answers the user's records a
 * page at a time, with the system schedules pushed to the user since the app's last sync time.
 * The form posts carry ada, token and terminalId; without an ada the answer is success=false.
 * Store: "schedule.records" (ada -> businessId -> {record, syncMd5}), "schedule.system"
 * (ada -> system schedules; a test may add some), "schedule.calendarPushes" (ada -> count).
 */
public final class ScheduleRoutes {

    static final int PAGE_SIZE = 20;

    private ScheduleRoutes() {
    }

    static void register(final StubServer server) {
        share(server, "/sync/synchronize/syncData.json", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                Map<String, String> form = StubServer.parseQuery(request.bodyText());
                String ada = form.get("ada");
                if (ada == null || ada.isEmpty()) {
                    return StubServer.Reply.json("{\"success\":\"false\",\"message\":\"no user\"}");
                }
                int page = 1;
                try {
                    page = Math.max(1, Integer.parseInt(form.get("page")));
                } catch (NumberFormatException e) {
                    page = 1;
                }
                Map<String, JsonObject> stored = records(server, ada);
                List<JsonObject> records;
                synchronized (stored) {
                    records = new ArrayList<JsonObject>(stored.values());
                }
                int from = Math.min(records.size(), (page - 1) * PAGE_SIZE);
                int to = Math.min(records.size(), from + PAGE_SIZE);
                JsonArray recordList = new JsonArray();
                for (JsonObject record : records.subList(from, to)) {
                    recordList.add(record);
                }
                JsonArray systemList = new JsonArray();
                String syncTime = form.get("syncTime");
                if (page == 1) {
                    List<JsonObject> systems = systemSchedules(server, ada);
                    synchronized (systems) {
                        systems = new ArrayList<JsonObject>(systems);
                    }
                    for (JsonObject system : systems) {
                        String updateTime = system.has("updateTime") ? system.get("updateTime").getAsString() : "";
                        // the times are yyyy-MM-dd HH:mm:ss, so text order is time order
                        if (syncTime == null || syncTime.isEmpty() || updateTime.compareTo(syncTime) > 0) {
                            systemList.add(system);
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.add("systemScheduleList", systemList);
                data.add("recordList", recordList);
                data.addProperty("hasNext", to < records.size() ? "true" : "false");
                JsonObject answer = new JsonObject();
                answer.addProperty("success", "true");
                answer.add("data", data);
                return StubServer.Reply.json(answer.toString());
            }
        });
        share(server, "/sync/synchronize/submitData.json", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                Map<String, String> form = StubServer.parseQuery(request.bodyText());
                String ada = form.get("ada");
                String data = form.get("data");
                if (ada == null || ada.isEmpty() || data == null) {
                    return StubServer.Reply.json("{\"success\":\"false\",\"message\":\"no user or data\"}");
                }
                JsonObject submitted;
                try {
                    submitted = JsonParser.parseString(data).getAsJsonObject();
                } catch (RuntimeException e) {
                    return StubServer.Reply.json("{\"success\":\"false\",\"message\":\"bad data\"}");
                }
                JsonObject syncMd5 = submitted.getAsJsonObject("syncMd5");
                String businessId = syncMd5 != null && syncMd5.has("businessId") && !syncMd5.get("businessId").isJsonNull()
                        ? syncMd5.get("businessId").getAsString() : null;
                // an empty record only closes the app's sync round; nothing is stored
                if (businessId != null && !businessId.isEmpty()) {
                    if (!submitted.has("record") || !submitted.get("record").isJsonObject()) {
                        return StubServer.Reply.json("{\"success\":\"false\",\"message\":\"no record\"}");
                    }
                    records(server, ada).put(businessId, submitted);
                }
                return StubServer.Reply.json("{\"success\":\"true\"}");
            }
        });
        server.route("/sync/synchronize/syncPushCalendar.json", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                String ada = StubServer.parseQuery(request.bodyText()).get("ada");
                if (ada == null || ada.isEmpty()) {
                    return StubServer.Reply.json("{\"success\":\"false\",\"message\":\"no user\"}");
                }
                Map<String, Integer> pushes = server.data("schedule.calendarPushes", new ConcurrentHashMap<String, Integer>());
                Integer count = pushes.get(ada);
                pushes.put(ada, count == null ? 1 : count + 1);
                return StubServer.Reply.json("{\"success\":\"true\"}");
            }
        });
    }

    /**
     * The older CRM's table sync posts JSON to the same syncData/submitData paths; the schedule posts
     * a form that starts with its ada. Each request goes to the part of the backend it is for.
     */
    private static void share(StubServer server, String path, final StubServer.Route schedule) {
        final StubServer.Route other = server.routeOf(path);
        server.route(path, new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                if (other == null || request.bodyText().startsWith("ada=")) {
                    return schedule.handle(request);
                }
                return other.handle(request);
            }
        });
    }

    /** Stores a record as a submit would ({record, syncMd5} JSON), e.g. one another device made. */
    public static void putRecord(String ada, String submittedJson) {
        JsonObject submitted = JsonParser.parseString(submittedJson).getAsJsonObject();
        records(StubServer.start(), ada).put(submitted.getAsJsonObject("syncMd5").get("businessId").getAsString(), submitted);
    }

    /** The stored {record, syncMd5} JSON of the user's record, null when there is none. */
    public static String recordJson(String ada, String businessId) {
        JsonObject record = records(StubServer.start(), ada).get(businessId);
        return record == null ? null : record.toString();
    }

    /** Pushes a system schedule (schedule JSON) to the user. */
    public static void addSystemSchedule(String ada, String scheduleJson) {
        systemSchedules(StubServer.start(), ada).add(JsonParser.parseString(scheduleJson).getAsJsonObject());
    }

    /** How often the user's app said it pushed the schedules to the system calendar. */
    public static int calendarPushes(String ada) {
        Integer count = StubServer.start().data("schedule.calendarPushes", new ConcurrentHashMap<String, Integer>()).get(ada);
        return count == null ? 0 : count;
    }

    /** The user's records by businessId, in the order they first came. */
    public static Map<String, JsonObject> records(StubServer server, String ada) {
        Map<String, Map<String, JsonObject>> all = server.data("schedule.records",
                new ConcurrentHashMap<String, Map<String, JsonObject>>());
        synchronized (all) {
            Map<String, JsonObject> records = all.get(ada);
            if (records == null) {
                records = java.util.Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
                all.put(ada, records);
            }
            return records;
        }
    }

    /** The system schedules pushed to the user (schedule JSON with scheduleType "S" and a pushId). */
    public static List<JsonObject> systemSchedules(StubServer server, String ada) {
        Map<String, List<JsonObject>> all = server.data("schedule.system", new ConcurrentHashMap<String, List<JsonObject>>());
        synchronized (all) {
            List<JsonObject> list = all.get(ada);
            if (list == null) {
                list = java.util.Collections.synchronizedList(new ArrayList<JsonObject>());
                all.put(ada, list);
            }
            return list;
        }
    }
}
