package com.bravimex.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the order services the CRM's shopping records import from (services of the shell's
 * service API, see ShellRoutes): mpayment.getOrderList answers the orders of a PC customer
 * ("queryAda") of type "oType" dated within the last "preMonth" months, newest first (key
 * "orderList"); mpayment.getOrderDetail answers the lines of each order asked for in "data"
 * (each {ada, orderNumber, orderPfx, oType}) under "data" as {orderNumber, orderLine}. An order the
 * customer does not have answers errm.
 *
 * <p>Orders are kept by the customer's ada ({@link #ORDERS}: ada to orders; each order has
 * orderNum, orderNumFull, orderPfx3, oType, date "yyyyMMdd", channel, orderOriginalPrice and
 * "orderLine", a list of {itemNum, itemName, orderQuantity, amount}).
 */
public final class CrmRecordRoutes {

    public static final String ORDERS = "crm.orders";

    private CrmRecordRoutes() {
    }

    static void register(final StubServer server) {
        ShellRoutes.service("mpayment.getOrderList", new ShellRoutes.Service() {
            @Override
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                if (ada == null) {
                    throw new ShellRoutes.Failure("99999", "未登录");
                }
                int months = Integer.parseInt(String.valueOf(body.get("preMonth")));
                Calendar from = Calendar.getInstance();
                from.add(Calendar.MONTH, -months);
                String since = new SimpleDateFormat("yyyyMMdd", Locale.US).format(from.getTime());
                List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> orders = orders(server, String.valueOf(body.get("queryAda")));
                synchronized (orders) {
                    for (Map<String, Object> order : orders) {
                        if (String.valueOf(order.get("date")).compareTo(since) >= 0
                                && String.valueOf(order.get("oType")).equals(String.valueOf(body.get("oType")))) {
                            Map<String, Object> head = new java.util.LinkedHashMap<String, Object>(order);
                            head.remove("orderLine");
                            found.add(head);
                        }
                    }
                }
                found.sort((a, b) -> String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date"))));
                Map<String, Object> answer = new java.util.LinkedHashMap<String, Object>();
                answer.put("orderList", found);
                return answer;
            }
        });
        ShellRoutes.service("mpayment.getOrderDetail", new ShellRoutes.Service() {
            @Override
            @SuppressWarnings("unchecked")
            public Map<String, Object> call(String ada, Map<String, Object> body) throws Exception {
                if (ada == null) {
                    throw new ShellRoutes.Failure("99999", "未登录");
                }
                List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> asked : (List<Map<String, Object>>) body.get("data")) {
                    Map<String, Object> order = find(orders(server, String.valueOf(asked.get("ada"))), String.valueOf(asked.get("orderNumber")));
                    if (order == null) {
                        throw new ShellRoutes.Failure("20001", "订单不存在: " + asked.get("orderNumber"));
                    }
                    Map<String, Object> detail = new java.util.LinkedHashMap<String, Object>();
                    detail.put("orderNumber", order.get("orderNum"));
                    detail.put("orderLine", order.get("orderLine"));
                    details.add(detail);
                }
                Map<String, Object> answer = new java.util.LinkedHashMap<String, Object>();
                answer.put("data", details);
                return answer;
            }
        });
    }

    /** The orders of a customer (a test may put orders in them). */
    public static List<Map<String, Object>> orders(StubServer server, String customerAda) {
        Map<String, List<Map<String, Object>>> all = server.data(ORDERS, new ConcurrentHashMap<String, List<Map<String, Object>>>());
        synchronized (all) {
            List<Map<String, Object>> orders = all.get(customerAda);
            if (orders == null) {
                orders = new ArrayList<Map<String, Object>>();
                all.put(customerAda, orders);
            }
            return orders;
        }
    }

    private static Map<String, Object> find(List<Map<String, Object>> orders, String orderNum) {
        synchronized (orders) {
            for (Map<String, Object> order : orders) {
                if (orderNum.equals(String.valueOf(order.get("orderNum")))) {
                    return order;
                }
            }
        }
        return null;
    }
}
