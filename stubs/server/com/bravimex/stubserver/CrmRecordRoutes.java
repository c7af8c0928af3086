package com.bravimex.stubserver;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the order services the CRM's shopping records import from (services of the shell's
 * service API, see ShellRoutes), over the order store of CrmRoutes ({@link CrmRoutes#ORDERS}: a PC
 * customer's ada to orders as JSON text, each with orderNum, orderNumFull, orderPfx3, oType, date
 * "yyyyMMdd", channel and orderOriginalPrice; {@link CrmRoutes#ORDER_LINES}: order number to its lines as
 * JSON text, a list of {itemNum, itemName, orderQuantity, amount}). Registered after CrmRoutes, these
 * take the place of its two services of the same names.
 *
 * <p>mpayment.getOrderList answers the orders of the customer "queryAda" of type "oType" dated within
 * the last "preMonth" months, newest first (key "orderList"); mpayment.getOrderDetail answers the lines
 * of each order asked for in "data" (each {ada, orderNumber, orderPfx, oType}) under "data" as
 * {orderNumber, orderLine}; an order the customer does not have answers errm. Both need a session.
 */
public final class CrmRecordRoutes {

    private static final Gson GSON = new Gson();

    private CrmRecordRoutes() {
    }

    static void register(final StubServer server) {
        ShellRoutes.service("mpayment.getOrderList", new ShellRoutes.Service() {
            @Override
            @SuppressWarnings("unchecked")
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                if (ada == null) {
                    throw new ShellRoutes.Failure("99997", "未登录");
                }
                Calendar from = Calendar.getInstance();
                from.add(Calendar.MONTH, -Integer.parseInt(String.valueOf(body.get("preMonth"))));
                String since = new SimpleDateFormat("yyyyMMdd", Locale.US).format(from.getTime());
                List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
                List<String> orders = CrmRoutes.list(server, CrmRoutes.ORDERS, String.valueOf(body.get("queryAda")));
                synchronized (orders) {
                    for (String row : orders) {
                        Map<String, Object> order = GSON.fromJson(row, Map.class);
                        if (String.valueOf(order.get("date")).compareTo(since) >= 0
                                && String.valueOf(order.get("oType")).equals(String.valueOf(body.get("oType")))) {
                            found.add(order);
                        }
                    }
                }
                found.sort((a, b) -> String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date"))));
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("orderList", found);
                return answer;
            }
        });
        ShellRoutes.service("mpayment.getOrderDetail", new ShellRoutes.Service() {
            @Override
            @SuppressWarnings("unchecked")
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                if (ada == null) {
                    throw new ShellRoutes.Failure("99997", "未登录");
                }
                Map<String, String> lines = server.data(CrmRoutes.ORDER_LINES, new ConcurrentHashMap<String, String>());
                List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> asked : (List<Map<String, Object>>) body.get("data")) {
                    String number = String.valueOf(asked.get("orderNumber"));
                    if (!has(server, String.valueOf(asked.get("ada")), number) || !lines.containsKey(number)) {
                        throw new ShellRoutes.Failure("20001", "订单不存在: " + number);
                    }
                    Map<String, Object> detail = new LinkedHashMap<String, Object>();
                    detail.put("orderNumber", number);
                    detail.put("orderLine", GSON.fromJson(lines.get(number), List.class));
                    details.add(detail);
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("data", details);
                return answer;
            }
        });
    }

    /** Whether the customer has the order. */
    @SuppressWarnings("unchecked")
    private static boolean has(StubServer server, String customerAda, String orderNum) {
        List<String> orders = CrmRoutes.list(server, CrmRoutes.ORDERS, customerAda);
        synchronized (orders) {
            for (String row : orders) {
                if (orderNum.equals(String.valueOf(GSON.fromJson(row, Map.class).get("orderNum")))) {
                    return true;
                }
            }
        }
        return false;
    }
}
