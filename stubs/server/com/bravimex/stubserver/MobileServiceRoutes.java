package com.bravimex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the mobile service gateway (ApiEngine: POST /service/mobile/service?s=NAME&p=&u=&a=ADA
 * and .../crmService): the body is JSON, zlib-compressed, then AES-encrypted with the key the app
 * derives from its token (first 8 characters + "ad.W2_"); the answer is sent back the same way, and
 * an error as plain JSON {code, message}. Each module adds its services by name with
 * {@link #service}; the tokens the server knows are the store entry {@link #TOKENS} (ADA -> token).
 */
final class MobileServiceRoutes {
    static final String PATH = "/service/mobile/service";
    static final String PATH_CRM = "/service/mobile/crmService";
    /** Store entry: ADA -> the token issued to it. */
    static final String TOKENS = "mobile.tokens";

    /** One service: the decoded body and the caller's ADA in, the answer map out. */
    interface Service {
        Map<String, Object> handle(JsonObject body, String ada) throws ServiceError;
    }

    /** An error answer (ApiError {code, message}). */
    static final class ServiceError extends Exception {
        final String code;

        ServiceError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Gson gson = new Gson();

    private MobileServiceRoutes() {
    }

    static Map<String, Service> services(StubServer server) {
        return server.data("mobile.services", new ConcurrentHashMap<String, Service>());
    }

    static Map<String, String> tokens(StubServer server) {
        return server.data(TOKENS, new ConcurrentHashMap<String, String>());
    }

    /** Adds a service by name and routes the gateway paths (once). */
    static synchronized void service(final StubServer server, String name, Service service) {
        services(server).put(name, service);
        StubServer.Route gateway = new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                return serve(server, request);
            }
        };
        server.route(PATH, gateway);
        server.route(PATH_CRM, gateway);
    }

    private static StubServer.Reply serve(StubServer server, StubServer.Request request) throws Exception {
        String ada = request.query.get("a");
        Service service = services(server).get(String.valueOf(request.query.get("s")));
        if (service == null) {
            return error("404", "no service " + request.query.get("s"));
        }
        String token = ada == null ? null : tokens(server).get(ada);
        if (token == null) {
            return error("401", "not logged in");
        }
        String key = token.substring(0, 8) + "ad.W2_";
        byte[] plain = inflate(aes(Cipher.DECRYPT_MODE, request.body, key));
        JsonObject body = plain.length == 0 ? new JsonObject() : gson.fromJson(new String(plain, "UTF-8"), JsonObject.class);
        Map<String, Object> answer;
        try {
            answer = service.handle(body == null ? new JsonObject() : body, ada);
        } catch (ServiceError e) {
            return error(e.code, e.getMessage());
        }
        return StubServer.Reply.bytes(aes(Cipher.ENCRYPT_MODE, deflate(StubServer.utf8(gson.toJson(answer))), key));
    }

    private static StubServer.Reply error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return StubServer.Reply.json(error.toString());
    }

    private static byte[] aes(int mode, byte[] data, String key) throws Exception {
        byte[] keyBytes = new byte[16];
        byte[] raw = key.getBytes("UTF-8");
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, 16));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buffer, 0, count);
        }
        inflater.end();
        return out.toByteArray();
    }
}
