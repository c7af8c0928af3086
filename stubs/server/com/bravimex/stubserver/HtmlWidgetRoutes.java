package com.bravimex.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the html widget's backend: the service mpayment.meetingAssistant (through the service
 * API of {@link ShellRoutes}) gives the activity centre's address for the calling user, and the
 * activity centre's page itself, which greets that user and reaches the app through the "Android"
 * bridge. Store: "htmlwidget.meetings" (ada -> number of times the user opened the activity centre).
 */
final class HtmlWidgetRoutes {
    static final String PAGE = "/activity/center/meeting.html";

    private HtmlWidgetRoutes() {
    }

    static void register(final StubServer server) {
        ShellRoutes.service("mpayment.meetingAssistant", new ShellRoutes.Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                if (ada == null) {
                    throw new ShellRoutes.Failure("10001", "请先登录");
                }
                Map<String, Integer> visits = server.data("htmlwidget.meetings", new java.util.concurrent.ConcurrentHashMap<String, Integer>());
                Integer count = visits.get(ada);
                visits.put(ada, count == null ? 1 : count + 1);
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("url", server.base() + PAGE + "?ada=" + ada);
                return result;
            }
        });
        server.route(PAGE, new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                String ada = String.valueOf(request.query.get("ada")).replaceAll("[^0-9]", "");
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>活动中心</title></head><body>"
                        + "<h3>活动中心</h3><p id=\"user\">" + ada + "</p>"
                        + "<script>var hub = {callback: function (reply) { document.getElementById('user').textContent = JSON.stringify(reply); }};"
                        + "if (window.Android) { document.getElementById('user').textContent = Android.getUserInfo(); }</script>"
                        + "</body></html>";
                return new StubServer.Reply(200, "text/html; charset=utf-8", StubServer.utf8(html));
            }
        });
    }
}
