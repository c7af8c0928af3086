package com.bravimex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pay-center server (PaymentCenter/payment2OSBControllerRes): payment.json gives the
 * payload for a chosen method and records the order; icbcPayment.json runs the ICBC card payment
 * (captcha request, resend, pay with captcha) on the order it keeps. The bank behind the ICBC
 * service declines every payment unless a test sets the store entry {@link #ICBC_BANK_ANSWER} to
 * "paid" (test code only).
 * /mshop/orderHelpUrl.jsp shows the help text of one method (op) for the pad's help page.
 * Store: "pay.orders" (trade number -> order fields), "pay.icbc" (ICBC order number -> state),
 * "pay.help" (op -> help text).
 */
final class PayRoutes {
    static final String BASE = "/PaymentCenter/payment2OSBControllerRes/";
    /** Store entry a test may set to "paid"; anything else (or nothing) and the bank declines. */
    static final String ICBC_BANK_ANSWER = "pay.icbc.bank";

    private static final Gson gson = new Gson();
    private static final Random random = new Random();

    private PayRoutes() {
    }

    static void register(final StubServer server) {
        Map<String, String> help = server.data("pay.help", new ConcurrentHashMap<String, String>());
        help.put("payMemoUnpay", "银联支付：使用银联卡支付，需安装银联支付控件。");
        help.put("payMemoAlipay", "支付宝支付：使用支付宝账户余额或绑定的银行卡支付。");
        help.put("payMemoWechat", "微信支付：需安装微信客户端并登录。");
        help.put("payMemoBoc", "中国银行支付：需安装中国银行移动支付插件。");
        help.put("PayMemoIcbc", "工行在店支付：输入卡号后6位与预留手机号，凭短信验证码完成支付。");
        server.route("/mshop/orderHelpUrl.jsp", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                String text = server.data("pay.help", new ConcurrentHashMap<String, String>()).get(String.valueOf(request.query.get("op")));
                if (text == null) {
                    return new StubServer.Reply(404, "text/plain; charset=utf-8", StubServer.utf8("no help for " + request.query.get("op")));
                }
                return new StubServer.Reply(200, "text/html; charset=utf-8", StubServer.utf8(
                        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付帮助</title></head><body><p>" + text + "</p></body></html>"));
            }
        });
        server.route(BASE + "payment.json", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                return payment(server, gson.fromJson(request.bodyText(), JsonObject.class));
            }
        });
        server.route(BASE + "icbcPayment.json", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                return icbc(server, gson.fromJson(request.bodyText(), JsonObject.class));
            }
        });
    }

    static Map<String, Map<String, String>> orders(StubServer server) {
        return server.data("pay.orders", new ConcurrentHashMap<String, Map<String, String>>());
    }

    static Map<String, Map<String, String>> icbcOrders(StubServer server) {
        return server.data("pay.icbc", new ConcurrentHashMap<String, Map<String, String>>());
    }

    /** payment.json: checks the order, records it as unpaid and answers the method's payload. */
    private static StubServer.Reply payment(StubServer server, JsonObject body) {
        String method = text(body, "paymentPlatform");
        String trade = text(body, "tradeDist");
        String amount = text(body, "payAmt");
        if (trade == null || amount == null) {
            return fail("1001", "订单信息不完整");
        }
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return fail("1002", "支付金额错误");
        }
        if (value <= 0) {
            return fail("1002", "支付金额错误");
        }
        String payload;
        if ("AWX".equals(method)) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "YOUR_WECHAT_APP_ID");
            wx.addProperty("partnerid", "1900000109");
            wx.addProperty("prepayid", "wx" + trade);
            wx.addProperty("noncestr", Long.toHexString(random.nextLong()));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("sign", Integer.toHexString((trade + amount).hashCode()));
            payload = wx.toString();
        } else if ("AAL".equals(method)) {
            payload = "partner=\"2088000000000000\"&out_trade_no=\"" + trade + "\"&total_fee=\"" + amount
                    + "\"&subject=\"hub\"&sign_type=\"RSA\"&sign=\"" + Integer.toHexString(trade.hashCode()) + "\"";
        } else if ("AUP".equals(method)) {
            payload = String.format("%021d", Math.abs((long) trade.hashCode()));
        } else if ("AZD".equals(method) || "AGD".equals(method)) {
            JsonObject order = new JsonObject();
            order.addProperty("outTradeNo", trade);
            order.addProperty("payAmt", amount);
            payload = order.toString();
        } else {
            return fail("1003", "不支持的支付方式");
        }
        Map<String, String> order = new ConcurrentHashMap<String, String>();
        order.put("method", method);
        order.put("payAmt", amount);
        order.put("status", "unpaid");
        orders(server).put(trade, order);
        return ok(payload);
    }

    /** icbcPayment.json: paymentMode 1 = captcha for card and mobile, 2 = resend, 3 = pay with captcha. */
    private static StubServer.Reply icbc(StubServer server, JsonObject body) {
        String mode = text(body, "paymentMode");
        if ("1".equals(mode)) {
            String card = text(body, "cusAcctNo");
            String phone = text(body, "phone");
            String trade = text(body, "outTradeNo");
            if (trade == null || card == null || !card.matches("\\d{6}") || phone == null || !phone.matches("1\\d{10}")) {
                return ok(icbcReply(null, "0", "卡号或手机号错误"));
            }
            Map<String, String> state = new ConcurrentHashMap<String, String>();
            state.put("OrderNo", trade);
            state.put("PaySerialNo", "PS" + System.nanoTime());
            state.put("SSTime", String.valueOf(System.currentTimeMillis()));
            state.put("card", card);
            state.put("phone", phone);
            state.put("payAmt", String.valueOf(text(body, "payAmt")));
            state.put("captcha", captcha());
            state.put("status", "captcha_sent");
            icbcOrders(server).put(trade, state);
            return ok(icbcReply(state, "1", "验证码已发送"));
        }
        Map<String, String> state = text(body, "OrderNo") == null ? null : icbcOrders(server).get(text(body, "OrderNo"));
        if (state == null || !state.get("PaySerialNo").equals(text(body, "PaySerialNo"))
                || !state.get("SSTime").equals(text(body, "SSTime"))) {
            return fail("2001", "订单不存在");
        }
        if ("paid".equals(state.get("status"))) {
            return ok(icbcReply(state, "0", "订单已支付"));
        }
        if ("2".equals(mode)) {
            state.put("captcha", captcha());
            state.put("status", "captcha_sent");
            return ok(icbcReply(state, "1", "验证码已重新发送"));
        }
        if ("3".equals(mode)) {
            if (!state.get("captcha").equals(text(body, "Password"))) {
                return ok(icbcReply(state, "0", "验证码错误"));
            }
            if (!"paid".equals(server.store.get(ICBC_BANK_ANSWER))) {
                state.put("status", "failed");
                return ok(icbcReply(state, "0", "银行拒绝交易"));
            }
            state.put("status", "paid");
            Map<String, String> order = orders(server).get(state.get("OrderNo"));
            if (order != null) {
                order.put("status", "paid");
            }
            return ok(icbcReply(state, "1", "支付成功"));
        }
        return fail("2002", "支付模式错误");
    }

    private static String captcha() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static String icbcReply(Map<String, String> state, String result, String message) {
        JsonObject reply = new JsonObject();
        if (state != null) {
            reply.addProperty("OrderNo", state.get("OrderNo"));
            reply.addProperty("PaySerialNo", state.get("PaySerialNo"));
            reply.addProperty("SSTime", state.get("SSTime"));
        }
        reply.addProperty("Result", result);
        reply.addProperty("RetMsg", message);
        return reply.toString();
    }

    private static String text(JsonObject body, String name) {
        return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static StubServer.Reply ok(String data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("data", data);
        return StubServer.Reply.json(reply.toString());
    }

    private static StubServer.Reply fail(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("errorCode", code);
        reply.addProperty("errorMsg", message);
        return StubServer.Reply.json(reply.toString());
    }
}
