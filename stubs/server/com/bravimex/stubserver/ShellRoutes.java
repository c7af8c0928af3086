package com.bravimex.stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The shell's backend: ApiEngine's protocol, the logins, the login centre, the app configuration, the
 * widgets' icons and the upgrade information.
 *
 * <p>ApiEngine protocol: POST {@code <path>?[s=service&]p=amwayhub&u=<device UUID>[&a=<ada>]}, body and
 * reply AES-128-CBC (zero IV, PKCS5) over zlib over JSON. The key is the first 8 characters of the
 * session token + "ad.W2_" (UTF-8, zero-padded to 16 bytes): the token this server issued to the ada in
 * {@code a}, otherwise the device UUID in {@code u} (the app's token before login). A failed call answers
 * an encrypted object with a string {@code errcode} and {@code errm}; a body that does not decrypt gets
 * plain {@code {"code","message"}}. Other modules add services of /service/mobile/service with
 * {@link #service(String, Service)}.
 *
 * <p>Seeded in code (tests and the start command may rely on them):
 * <ul>
 * <li>user ADA {@value #DEFAULT_ADA}, password {@value #DEFAULT_PASSWORD} (store {@link #USERS}: ada to
 * the user's fields and "password");</li>
 * <li>widgets (store {@link #WIDGETS}: categories, each with "identifier", "name", "description" and
 * "widgets", a list of widget fields as the widget XML names them): category "common" with PersonalInfo,
 * CustomerManage, E-Card, ActivityCenter, the four brand widgets Nutrilite, Beauty, AtHome, BathBody,
 * Scheduler and ToDoEvent; each widget's icon files (icon, icon2x, sicon, sicon2x) are served at
 * {@code /icons/<lang>/<file>} as a 96x96 PNG of its own colour with its name (or identifier) on it;</li>
 * <li>{@link #WIDGET_STATUS}: identifiers under maintenance (empty); {@link #AEC_WIFI}: ssid and url of the
 * AEC Wi-Fi;</li>
 * <li>{@link #UPGRADE}: the upgrade information of the app, no upgrade (appVersion 1.0.0, offline "0").</li>
 * </ul>
 * The login centre app is {@value #LOGIN_CENTER_APP_ID} with secret {@value #LOGIN_CENTER_APP_KEY}.
 */
public final class ShellRoutes {
    public static final String DEFAULT_ADA = "12345678";
    public static final String DEFAULT_PASSWORD = "hub123";
    public static final String LOGIN_CENTER_APP_ID = "hubphone";
    public static final String LOGIN_CENTER_APP_KEY = "YOUR_LOGIN_CENTER_APP_KEY";

    public static final String USERS = "shell.users";
    public static final String SESSIONS = "shell.sessions";
    public static final String WIDGETS = "shell.widgets";
    public static final String WIDGET_STATUS = "shell.widgetStatus";
    public static final String AEC_WIFI = "shell.aecWifi";
    public static final String UPGRADE = "shell.upgrade";
    public static final String UPGRADE_PATH = "/app/upgrade/info.json";
    public static final String UPGRADE_KEY = "amwayhub.android.phone";

    /** A service of /service/mobile/service: the ada of the session (null before login) and the body. */
    public interface Service {
        Map<String, Object> call(String ada, Map<String, Object> body) throws Exception;
    }

    /** An answer of a failed call (errcode and errm in the encrypted reply). */
    public static final class Failure extends Exception {
        final String code;

        public Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, Service> SERVICES = new ConcurrentHashMap<String, Service>();
    private static final String KEY_ID = "hub-1";
    private static KeyPair signingKey;
    private static StubServer server;

    private ShellRoutes() {
    }

    public static void service(String name, Service service) {
        SERVICES.put(name, service);
    }

    static void register(final StubServer stubServer) {
        server = stubServer;
        System.setProperty("java.awt.headless", "true"); // the widget icons are drawn with AWT
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            signingKey = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        seed();
        server.route("/service/mobile/login", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                return api(request, new Service() {
                    @Override
                    public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                        Map<String, Object> user = user(body.get("ada"));
                        if (!String.valueOf(user.get("password")).equals(body.get("password"))) {
                            throw new Failure("1002", "密码错误");
                        }
                        return login(user);
                    }
                });
            }
        });
        server.route("/service/mobile/getUserInfoByAda", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                return api(request, new Service() {
                    @Override
                    public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                        return login(user(body.get("ada")));
                    }
                });
            }
        });
        server.route("/service/mobile/v2/login", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                return api(request, new Service() {
                    @Override
                    public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                        String jwtAda = verifyJwt(String.valueOf(body.get("jwt")));
                        if (jwtAda == null) {
                            throw new Failure("1003", "登录凭证无效");
                        }
                        return login(user(jwtAda));
                    }
                });
            }
        });
        server.route("/service/mobile/service", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(final StubServer.Request request) throws Exception {
                return api(request, new Service() {
                    @Override
                    public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                        Service service = SERVICES.get(String.valueOf(request.query.get("s")));
                        if (service == null) {
                            throw new Failure("404", "未知服务: " + request.query.get("s"));
                        }
                        return service.call(ada, body);
                    }
                });
            }
        });
        service("mpayment.appconfig", new Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) {
                return appConfig(String.valueOf(body.get("widgetMD5")));
            }
        });
        server.route("/alc/login/signIn", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                return StubServer.Reply.json(JSON.writeValueAsString(signIn(JSON.readValue(request.body, Map.class))));
            }
        });
        server.route("/alc/login/publicKeys", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                RSAPublicKey key = (RSAPublicKey) signingKey.getPublic();
                Map<String, Object> jwk = new LinkedHashMap<String, Object>();
                jwk.put("kid", KEY_ID);
                jwk.put("kty", "RSA");
                jwk.put("alg", "RS256");
                jwk.put("n", base64Url(unsigned(key.getModulus())));
                jwk.put("e", base64Url(unsigned(key.getPublicExponent())));
                return StubServer.Reply.json(JSON.writeValueAsString(Collections.singletonMap("keys", Collections.singletonList(jwk))));
            }
        });
        server.route("/icons/", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                String[] parts = request.path.split("/");
                Map<String, Object> widget = parts.length == 4 ? widgetWithIcon(parts[3]) : null;
                if (widget == null) {
                    return new StubServer.Reply(404, "text/plain", StubServer.utf8("no icon " + request.path));
                }
                return new StubServer.Reply(200, "image/png", icon(widget));
            }
        });
        server.route(UPGRADE_PATH, new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                return StubServer.Reply.json(JSON.writeValueAsString(Collections.singletonMap(UPGRADE_KEY, server.store.get(UPGRADE))));
            }
        });
    }

    /** Puts the default user, widget list, maintenance list, AEC Wi-Fi and upgrade information back. */
    public static void seed() {
        Map<String, Map<String, Object>> users = new ConcurrentHashMap<String, Map<String, Object>>();
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("ada", Long.valueOf(DEFAULT_ADA));
        user.put("password", DEFAULT_PASSWORD);
        user.put("name", "张伟");
        user.put("full_name", "张伟");
        user.put("dst_typ_cde", "AA");
        user.put("dst_typ_name", "营销人员");
        user.put("gender", "M");
        user.put("pin_lvl_cde", "SP");
        user.put("expiry_date", "2030-12-31");
        user.put("expiry_days", 1000);
        user.put("join_date", "2015-01-01");
        user.put("password_expiry_date", "2030-12-31");
        user.put("password_expiry_days", 1000);
        user.put("spouse_name", "李娜");
        user.put("spouse_gender", "F");
        user.put("freezingStatus", "0");
        user.put("masterBravimexId", "M" + DEFAULT_ADA);
        user.put("spouseBravimexId", "S" + DEFAULT_ADA);
        user.put("activeUser", "1");
        user.put("have_quota_flag", "1");
        users.put(DEFAULT_ADA, user);
        server.store.put(USERS, users);
        server.store.put(SESSIONS, new ConcurrentHashMap<String, String>());

        List<Map<String, Object>> widgets = new ArrayList<Map<String, Object>>();
        widgets.add(widget("PersonalInfo", "个人信息", "web", "/web/personal/index.html", 1));
        widgets.add(widget("CustomerManage", "客户管理", "native", "", 2));
        widgets.add(widget("E-Card", "电子卡", "website_nav", "/web/ecard/index.html?navbar=Y", 3));
        widgets.add(widget("ActivityCenter", "活动中心", "packaged", "/web/activity/index.zip", 4));
        widgets.add(widget("Nutrilite", "营养", "native", "/web/brand/nutrilite.html", 5));
        widgets.add(widget("Beauty", "美容", "native", "/web/brand/beauty.html", 6));
        widgets.add(widget("AtHome", "家居", "native", "/web/brand/athome.html", 7));
        widgets.add(widget("BathBody", "个人护理", "native", "/web/brand/bathbody.html", 8));
        widgets.add(widget("Scheduler", "日程管理", "native", "", 9));
        widgets.add(widget("ToDoEvent", "待办事项", "native", "", 10));
        Map<String, Object> category = new LinkedHashMap<String, Object>();
        category.put("identifier", "common");
        category.put("name", "常用");
        category.put("description", "常用应用");
        category.put("widgets", widgets);
        List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
        categories.add(category);
        server.store.put(WIDGETS, categories);
        server.store.put(WIDGET_STATUS, new ArrayList<String>());

        Map<String, String> aec = new LinkedHashMap<String, String>();
        aec.put("ssid", "AEC-Office");
        aec.put("url", server.base() + "/aec/enable");
        server.store.put(AEC_WIFI, aec);

        Map<String, String> upgrade = new LinkedHashMap<String, String>();
        upgrade.put("offline", "0");
        upgrade.put("description", "");
        upgrade.put("appVersion", "1.0.0");
        upgrade.put("requireUpgrade", "0");
        upgrade.put("type", "2");
        upgrade.put("url", server.base() + "/app/download/hub.apk");
        server.store.put(UPGRADE, upgrade);
    }

    private static Map<String, Object> widget(String identifier, String name, String type, String path, int sortIndex) {
        Map<String, Object> widget = new LinkedHashMap<String, Object>();
        widget.put("identifier", identifier);
        widget.put("name", name);
        widget.put("type", type);
        widget.put("description", name);
        widget.put("scheme", "");
        widget.put("url", path.isEmpty() ? "" : server.base() + path);
        widget.put("dstTypeCode", "");
        widget.put("baseIconUrl", server.base() + "/icons/");
        widget.put("icon", identifier + ".png");
        widget.put("icon2x", identifier + "@2x.png");
        widget.put("sicon", identifier + "_s.png");
        widget.put("sicon2x", identifier + "_s@2x.png");
        widget.put("sortIndex", String.valueOf(sortIndex));
        return widget;
    }

    /** The widget in the store one of whose icon fields names the file, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> widgetWithIcon(String file) {
        for (Map<String, Object> category : (List<Map<String, Object>>) server.store.get(WIDGETS)) {
            for (Map<String, Object> widget : (List<Map<String, Object>>) category.get("widgets")) {
                for (String field : new String[] {"icon", "icon2x", "sicon", "sicon2x"}) {
                    if (file.equals(widget.get(field))) {
                        return widget;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A widget's icon: a rounded square whose hue is its sortIndex times the golden ratio (the identifier's
     * hash without one) and whose brightness steps with it, with its name on it in black or white, or its
     * identifier where no font shows the name.
     */
    private static byte[] icon(Map<String, Object> widget) throws Exception {
        String identifier = String.valueOf(widget.get("identifier"));
        int seed;
        try {
            seed = Integer.parseInt(String.valueOf(widget.get("sortIndex")));
        } catch (NumberFormatException e) {
            seed = identifier.hashCode();
        }
        double hue = seed * 0.618033988749895;
        Color color = Color.getHSBColor((float) (hue - Math.floor(hue)), 0.65f, 0.9f - 0.15f * Math.floorMod(seed, 3));
        int size = 96;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(color);
        g.fillRoundRect(0, 0, size, size, 28, 28);
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 36);
        String word = widget.get("name") == null ? "" : String.valueOf(widget.get("name"));
        if (word.isEmpty() || font.canDisplayUpTo(word) >= 0) {
            word = identifier;
        }
        FontMetrics metrics = g.getFontMetrics(font);
        g.setFont(font.deriveFont(font.getSize2D() * Math.min(1f, (size - 12f) / metrics.stringWidth(word))));
        metrics = g.getFontMetrics();
        g.setColor(color.getRed() * 299 + color.getGreen() * 587 + color.getBlue() * 114 > 150000 ? Color.BLACK : Color.WHITE);
        g.drawString(word, (size - metrics.stringWidth(word)) / 2f, (size - metrics.getHeight()) / 2f + metrics.getAscent());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- ApiEngine protocol

    private static StubServer.Reply api(StubServer.Request request, Service service) throws Exception {
        String ada = request.query.get("a");
        String token = ada == null ? null : sessions().get(ada);
        if (token == null) {
            ada = null;
            token = request.query.get("u");
        }
        if (token == null || token.length() < 8) {
            return error("99998", "缺少设备标识");
        }
        String key = token.substring(0, 8) + "ad.W2_";
        Map<String, Object> body;
        try {
            body = JSON.readValue(inflate(aes(Cipher.DECRYPT_MODE, request.body, key)), Map.class);
        } catch (Exception e) {
            return error("99998", "加解密数据包错误");
        }
        Map<String, Object> result;
        try {
            result = service.call(ada, body);
        } catch (Failure failure) {
            result = new LinkedHashMap<String, Object>();
            result.put("errcode", failure.code);
            result.put("errm", failure.getMessage());
        }
        return StubServer.Reply.bytes(aes(Cipher.ENCRYPT_MODE, deflate(JSON.writeValueAsBytes(result)), key));
    }

    private static StubServer.Reply error(String code, String message) throws Exception {
        Map<String, String> error = new LinkedHashMap<String, String>();
        error.put("code", code);
        error.put("message", message);
        return StubServer.Reply.json(JSON.writeValueAsString(error));
    }

    /** AES/CBC with a zero IV and the key's first 16 UTF-8 bytes (zero-padded), as the app's AES component. */
    static byte[] aes(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    /** zlib, as the app's ZlibUtil. */
    static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            if (count == 0 && inflater.needsInput()) {
                throw new IllegalArgumentException("truncated zlib data");
            }
            out.write(buffer, 0, count);
        }
        inflater.end();
        return out.toByteArray();
    }

    // ---- users and logins

    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> users() {
        return (Map<String, Map<String, Object>>) server.store.get(USERS);
    }

    /** The token the server issued to each logged-in ada. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> sessions() {
        return (Map<String, String>) server.store.get(SESSIONS);
    }

    private static Map<String, Object> user(Object ada) throws Failure {
        String key = ada instanceof Number ? String.valueOf(((Number) ada).longValue()) : String.valueOf(ada);
        Map<String, Object> user = users().get(key);
        if (user == null) {
            throw new Failure("1001", "用户不存在");
        }
        return user;
    }

    /** Opens a session: a new token for the ada, answered with the user's fields. */
    private static Map<String, Object> login(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions().put(String.valueOf(user.get("ada")), token);
        Map<String, Object> reply = new LinkedHashMap<String, Object>(user);
        reply.remove("password");
        reply.put("token", token);
        reply.put("token_exp_millis", System.currentTimeMillis() + 24L * 3600 * 1000);
        reply.put("apphub_token", "web" + token);
        reply.put("service_time", String.valueOf(System.currentTimeMillis()));
        return reply;
    }

    // ---- login centre

    private static Map<String, Object> signIn(Map<String, Object> body) throws Exception {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        String ada = body.get("ada") == null ? "" : String.valueOf(body.get("ada"));
        String password = body.get("password") == null ? "" : String.valueOf(body.get("password"));
        Map<String, Object> user = users().get(ada);
        if (!LOGIN_CENTER_APP_ID.equals(body.get("appId")) || !LOGIN_CENTER_APP_KEY.equals(body.get("appSecret"))) {
            reply.put("errcode", "err.common");
        } else if (ada.isEmpty()) {
            reply.put("errcode", "err.param.ada.isNotEmpty");
        } else if (password.isEmpty()) {
            reply.put("errcode", "err.param.password.isNotEmpty");
        } else if (user == null) {
            reply.put("errcode", "err.businesslogin.invalidAda");
        } else if (!password.equals(user.get("password"))) {
            reply.put("errcode", "err.businesslogin.invalidPassword");
        } else {
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("jwtToken", issueJwt(ada));
            result.put("ada", ada);
            reply.put("errcode", "0");
            reply.put("result", result);
        }
        return reply;
    }

    private static String issueJwt(String ada) throws Exception {
        Map<String, Object> header = new LinkedHashMap<String, Object>();
        header.put("alg", "RS256");
        header.put("typ", "JWT");
        header.put("kid", KEY_ID);
        Map<String, Object> payload = new LinkedHashMap<String, Object>();
        payload.put("ada", ada);
        payload.put("exp", System.currentTimeMillis() / 1000 + 600);
        String signed = base64Url(JSON.writeValueAsBytes(header)) + "." + base64Url(JSON.writeValueAsBytes(payload));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signingKey.getPrivate());
        signature.update(signed.getBytes(StandardCharsets.UTF_8));
        return signed + "." + base64Url(signature.sign());
    }

    /** The ada of a token this server signed and that has not expired; null otherwise. */
    private static String verifyJwt(String jwt) {
        try {
            String[] parts = jwt.split("\\.");
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(signingKey.getPublic());
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!signature.verify(Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            Map<?, ?> payload = JSON.readValue(Base64.getUrlDecoder().decode(parts[1]), Map.class);
            return ((Number) payload.get("exp")).longValue() * 1000 > System.currentTimeMillis() ? String.valueOf(payload.get("ada")) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static String base64Url(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    // ---- configuration

    @SuppressWarnings("unchecked")
    private static Map<String, Object> appConfig(String clientMd5) {
        String xml = widgetXml((List<Map<String, Object>>) server.store.get(WIDGETS));
        String md5 = md5(xml);
        List<Map<String, Object>> configs = new ArrayList<Map<String, Object>>();
        Map<String, Object> widget = new LinkedHashMap<String, Object>();
        widget.put("item", "widget");
        if (md5.equals(clientMd5)) {
            widget.put("update", "0");
        } else {
            widget.put("update", "1");
            widget.put("md5", md5);
            widget.put("xml", xml);
        }
        configs.add(widget);
        Map<String, Object> aec = new LinkedHashMap<String, Object>((Map<String, Object>) server.store.get(AEC_WIFI));
        aec.put("item", "aecwifi");
        configs.add(aec);
        List<String> status = (List<String>) server.store.get(WIDGET_STATUS);
        Map<String, Object> pageStatus = new LinkedHashMap<String, Object>();
        pageStatus.put("item", "pageStatus");
        pageStatus.put("widget_status", status.toString());
        configs.add(pageStatus);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("configs", configs);
        reply.put("widget_status", new ArrayList<String>(status));
        return reply;
    }

    /** The widget XML the app parses: categories, each with its widgets. */
    @SuppressWarnings("unchecked")
    public static String widgetXml(List<Map<String, Object>> categories) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<widgetConfig>\n");
        for (Map<String, Object> category : categories) {
            xml.append("  <category>\n");
            for (String field : new String[] {"identifier", "name", "description"}) {
                element(xml, "    ", field, category.get(field));
            }
            xml.append("    <widgets>\n");
            for (Map<String, Object> widget : (List<Map<String, Object>>) category.get("widgets")) {
                Object contentType = widget.get("widgetContentType");
                xml.append("      <widget").append(contentType == null ? "" : " widgetContentType=\"" + escape(contentType) + "\"").append(">\n");
                for (Map.Entry<String, Object> field : widget.entrySet()) {
                    if (!field.getKey().equals("widgetContentType")) {
                        element(xml, "        ", field.getKey(), field.getValue());
                    }
                }
                xml.append("      </widget>\n");
            }
            xml.append("    </widgets>\n  </category>\n");
        }
        return xml.append("</widgetConfig>\n").toString();
    }

    private static void element(StringBuilder xml, String indent, String name, Object value) {
        xml.append(indent).append('<').append(name).append('>').append(escape(value == null ? "" : value))
                .append("</").append(name).append(">\n");
    }

    private static String escape(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
