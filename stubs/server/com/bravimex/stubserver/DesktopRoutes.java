package com.bravimex.stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The desktop's part of the backend:
 * <ul>
 * <li>the ACEC protocol reminder and the e-card data check (GET, by the user's web token), and the report of
 * the button pressed, which settles the reminder: {@link #REMINDERS} holds what each ada must still see
 * ("acec:"+ada, "ecard:"+ada: buttonName, content, buttonId, and for the e-card also buttonIdwait and url),
 * {@link #PRESSED} every button reported;</li>
 * <li>the AEC Wi-Fi gateway: its probe page hands out a connectId (a page that moves on to the portal) while the device is not let
 * through, and the enable call (a body sealed with the gateway key) lets it through for an issued id;</li>
 * <li>the feedback service "mpayment.feedback" of the API endpoint ({@link #FEEDBACK} keeps what was sent).</li>
 * </ul>
 */
public final class DesktopRoutes {

    public static final String REMINDERS = "desktop.reminders";
    public static final String PRESSED = "desktop.pressed";
    public static final String AEC_ISSUED = "desktop.aec.issued";
    public static final String AEC_ENABLED = "desktop.aec.enabled";
    public static final String FEEDBACK = "desktop.feedback";
    /** The key the app seals AEC requests with (AECWifiEnableTask). */
    public static final String AEC_KEY = "YOUR_AEC_ENCRYPT_KEY";

    private static final ObjectMapper JSON = new ObjectMapper();

    private DesktopRoutes() {
    }

    static void register(final StubServer server) {
        ShellRoutes.service("mpayment.feedback", new ShellRoutes.Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                if (ada == null) {
                    throw new ShellRoutes.Failure("401", "未登录");
                }
                return feedback(server, body);
            }
        });
        server.route("/ecard/protocolRemind", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                return reminder(server, "acec:", request.query.get("token"));
            }
        });
        server.route("/ecard/dataVerify", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                if (!"phone".equals(request.query.get("device"))) {
                    return StubServer.Reply.json("{\"success\":false}");
                }
                return reminder(server, "ecard:", request.query.get("token"));
            }
        });
        server.route("/ecard/dataVerifyResponse", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                String ada = adaOf(server, request.query.get("token"));
                String button = request.query.containsKey("buttonId") ? request.query.get("buttonId") : request.query.get("buttonIdwait");
                if (ada == null || button == null) {
                    return StubServer.Reply.json("{\"success\":false}");
                }
                pressed(server).add(button);
                // the reminder's button settles it; its "not now" button (buttonIdwait) leaves it for next time
                for (Map.Entry<String, Map<String, Object>> entry : reminders(server).entrySet()) {
                    if (entry.getKey().endsWith(":" + ada) && button.equals(entry.getValue().get("buttonId"))) {
                        reminders(server).remove(entry.getKey());
                    }
                }
                return StubServer.Reply.json("{\"success\":true}");
            }
        });
        // the AEC gateway: the probe page redirects to its portal with a connectId until the device is through
        server.route("/", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                if (Boolean.TRUE.equals(server.store.get(AEC_ENABLED))) {
                    return new StubServer.Reply(200, "text/html; charset=utf-8", StubServer.utf8("<html><body>online</body></html>"));
                }
                String connectId = UUID.randomUUID().toString().replace("-", "");
                issued(server).add(connectId);
                return new StubServer.Reply(200, "text/html; charset=utf-8", StubServer.utf8(
                        "<html><body><script>location.href='/aec/portal?connectId=" + connectId + "';</script></body></html>"));
            }
        });
        server.route("/aec/portal", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                return new StubServer.Reply(200, "text/html; charset=utf-8", StubServer.utf8("<html><body>AEC Wi-Fi</body></html>"));
            }
        });
        server.route("/aec/enable", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                Map<?, ?> body = JSON.readValue(ShellRoutes.inflate(ShellRoutes.aes(Cipher.DECRYPT_MODE, request.body, AEC_KEY)), Map.class);
                boolean ok = body.get("ada") != null && issued(server).remove(body.get("connectId"));
                if (ok) {
                    server.store.put(AEC_ENABLED, Boolean.TRUE);
                }
                byte[] reply = StubServer.utf8("{\"result\":\"" + ok + "\"}");
                return StubServer.Reply.bytes(ShellRoutes.aes(Cipher.ENCRYPT_MODE, ShellRoutes.deflate(reply), AEC_KEY));
            }
        });
    }

    /** Name, ada, content and a phone or an e-mail are required; the feedback is kept. */
    private static Map<String, Object> feedback(StubServer server, Map<String, Object> body) throws ShellRoutes.Failure {
        if (isEmpty(body.get("name")) || isEmpty(body.get("ada")) || isEmpty(body.get("content"))
                || (isEmpty(body.get("phone")) && isEmpty(body.get("email")))) {
            throw new ShellRoutes.Failure("400", "反馈信息不完整");
        }
        feedbacks(server).add(new LinkedHashMap<String, Object>(body));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("result", "ok");
        return answer;
    }

    private static StubServer.Reply reminder(StubServer server, String kind, String token) throws Exception {
        String ada = adaOf(server, token);
        if (ada == null) {
            return StubServer.Reply.json("{\"success\":false}");
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("success", true);
        Map<String, Object> reminder = reminders(server).get(kind + ada);
        reply.put("isShowWin", reminder != null);
        if (reminder != null) {
            reply.putAll(reminder);
        }
        return StubServer.Reply.json(JSON.writeValueAsString(reply));
    }

    /** The ada whose session the web token (apphub_token, "web" + session token) belongs to. */
    @SuppressWarnings("unchecked")
    private static String adaOf(StubServer server, String token) {
        Map<String, String> sessions = (Map<String, String>) server.store.get(ShellRoutes.SESSIONS);
        if (token == null || sessions == null) {
            return null;
        }
        for (Map.Entry<String, String> session : sessions.entrySet()) {
            if (token.equals("web" + session.getValue())) {
                return session.getKey();
            }
        }
        return null;
    }

    private static boolean isEmpty(Object value) {
        return value == null || String.valueOf(value).trim().isEmpty();
    }

    public static Map<String, Map<String, Object>> reminders(StubServer server) {
        return server.data(REMINDERS, new ConcurrentHashMap<String, Map<String, Object>>());
    }

    public static List<String> pressed(StubServer server) {
        return server.data(PRESSED, new CopyOnWriteArrayList<String>());
    }

    public static List<String> issued(StubServer server) {
        return server.data(AEC_ISSUED, new CopyOnWriteArrayList<String>());
    }

    public static List<Map<String, Object>> feedbacks(StubServer server) {
        return server.data(FEEDBACK, new CopyOnWriteArrayList<Map<String, Object>>());
    }
}
