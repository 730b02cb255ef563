package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

/**
 * The HTTP endpoints of IoT SIM cards (IotcardService) and of a user's bill (user/bills/{id}).
 * A user sees the cards of the monitors he sees (State.monitorsFor), matched by
 * the monitor's mobile. Renewal orders are paid by balance (the server then renews each card for a
 * year and writes a bill) or through Alipay, whose stand-in never pays.
 */
final class IotcardApi {
    private static final int ORDER_PAGE = 10;

    private final State st;

    IotcardApi(StandInServer server, BiConsumer<String, HttpApi.Route> on) {
        st = server.state;
        for (JSONObject c : st.iotcards) {
            if (c.getString("expireDate") == null) c.put("expireDate", seedExpiry(c).toString());
        }
        on.accept("GET iotcard/getStatisticsData", this::statistics);
        on.accept("GET iotcard/getall", r -> page(r, cards(r, c -> true)));
        on.accept("GET iotcard/getexpired", r -> page(r, cards(r, c -> expire(c).isBefore(LocalDate.now()))));
        on.accept("GET iotcard/getexpiresin30days", r -> page(r, cards(r, IotcardApi::in30Days)));
        on.accept("GET iotcard/getIotcards", this::cardsBetween);
        on.accept("GET iotcard/recharge/expires", this::renewable);
        on.accept("POST iotcard/recharge/nums/check", this::checkNums);
        on.accept("POST iotcard/recharge/order", this::createOrder);
        on.accept("GET iotcard/recharge/order", this::orders);
        on.accept("GET iotcard/recharge/paystring", this::payString);
        on.accept("POST iotcard/recharge/pay", this::pay);
        on.accept("POST iotcard/recharge/order/cancel", this::cancel);
        on.accept("GET iotcard/flow", this::flow);
        on.accept("GET v1/iotcard/siminfo", this::flow);
        on.accept("GET user/bills/", this::bill);
    }

    /** expireDays from today, or day expireDay (0 = the last) of the month expireMonth months on. */
    private static LocalDate seedExpiry(JSONObject c) {
        LocalDate today = LocalDate.now();
        if (c.containsKey("expireDays")) return today.plusDays(c.getIntValue("expireDays"));
        LocalDate month = today.withDayOfMonth(1).plusMonths(c.getIntValue("expireMonth"));
        int day = c.getIntValue("expireDay");
        return day <= 0 || day > month.lengthOfMonth() ? month.withDayOfMonth(month.lengthOfMonth()) : month.withDayOfMonth(day);
    }

    private static LocalDate expire(JSONObject c) {
        return LocalDate.parse(c.getString("expireDate"));
    }

    private static boolean in30Days(JSONObject c) {
        LocalDate today = LocalDate.now();
        return !expire(c).isBefore(today) && !expire(c).isAfter(today.plusDays(30));
    }

    private static boolean inMonth(JSONObject c, int monthsOn) {
        LocalDate m = LocalDate.now().plusMonths(monthsOn);
        return expire(c).getYear() == m.getYear() && expire(c).getMonthValue() == m.getMonthValue();
    }

    /** The renewal categories of the app: current / next month, expired (up to 30 days), yzx. */
    private static boolean inCategory(JSONObject c, String category) {
        LocalDate today = LocalDate.now();
        switch (category == null ? "" : category) {
            case "current":
                return inMonth(c, 0) && !expire(c).isBefore(today);
            case "next":
                return inMonth(c, 1);
            case "expired":
                return expire(c).isBefore(today) && !expire(c).isBefore(today.minusDays(30));
            case "yzx":
                return c.getIntValue("iotcardType") == 1 && inMonth(c, 1);
            default:
                return true;
        }
    }

    private static boolean renewable(JSONObject c) {
        return c.getIntValue("iotcardStatus") != 7;
    }

    private JSONObject user(HttpApi.Req r) {
        JSONObject u = st.userBySecret(r.q("access_token"));
        if (u == null) throw new HttpApi.ApiError(100401, "invalid token");
        return u;
    }

    /** The user's cards that pass the filter and match the keyword (number, shop name or ICCID), as IotcardInfo. */
    private List<JSONObject> cards(HttpApi.Req r, Predicate<JSONObject> filter) {
        JSONObject u = user(r);
        String keyword = r.q("keyword");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : st.iotcards) {
            JSONObject m = monitorOf(u, c.getString("monitorMobile"));
            if (m == null || !filter.test(c)) continue;
            JSONObject info = info(c, m);
            if (keyword != null && !(info.getString("monitorMobile").contains(keyword)
                    || info.getString("monitorName").contains(keyword) || info.getString("ICCID").contains(keyword))) continue;
            out.add(info);
        }
        return out;
    }

    private JSONObject monitorOf(JSONObject u, String mobile) {
        for (JSONObject m : st.monitorsFor(u.getString("uid"), u)) {
            if (mobile != null && mobile.equals(m.getString("monitormobile"))) return m;
        }
        return null;
    }

    private JSONObject card(JSONObject u, String mobile) {
        if (monitorOf(u, mobile) == null) return null;
        for (JSONObject c : st.iotcards) if (c.getString("monitorMobile").equals(mobile)) return c;
        return null;
    }

    /** The IotcardInfo record. */
    private static JSONObject info(JSONObject c, JSONObject m) {
        int status = c.getIntValue("iotcardStatus");
        int type = c.getIntValue("iotcardType");
        return J.obj("monitorMobile", c.getString("monitorMobile"), "monitorName", m.getString("monitorname"),
                "monitorId", m.getString("id"), "iotcardStatus", status,
                "statusDes", status == 0 ? "正常" : status == 7 ? "待激活" : "停机",
                "iotcardType", type, "typeDes", type == 1 ? "联通(2018年5月前)" : "移动",
                "expireDate", c.getString("expireDate") + " 23:59:59", "expireStr", c.getString("expireDate"),
                "ICCID", J.str(c, "iccid", J.str(m, "iccid", "")), "price", c.getDoubleValue("price"));
    }

    private static List<JSONObject> page(HttpApi.Req r, List<JSONObject> all) {
        int size = Math.max(1, (int) J.dbl(r.q("size"), 10));
        int from = Math.max(0, ((int) J.dbl(r.q("page"), 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private Object statistics(HttpApi.Req r) {
        JSONObject u = user(r);
        int all = 0, expired = 0, in30 = 0, current = 0, next = 0, expiredRenewable = 0, yzx = 0;
        for (JSONObject c : st.iotcards) {
            if (monitorOf(u, c.getString("monitorMobile")) == null) continue;
            all++;
            if (expire(c).isBefore(LocalDate.now())) expired++;
            if (in30Days(c)) in30++;
            if (!renewable(c)) continue;
            if (inCategory(c, "current")) current++;
            if (inCategory(c, "next")) next++;
            if (inCategory(c, "expired")) expiredRenewable++;
            if (inCategory(c, "yzx")) yzx++;
        }
        return J.obj("AllCount", all, "yzx", yzx, "expired", expiredRenewable, "current", current, "next", next,
                "expiresIn30DaysCount", in30, "expiredCount", expired);
    }

    /** Cards expiring between start and stop (yyyy-MM-dd, both included); type "yzx" = old Unicom cards only. */
    private Object cardsBetween(HttpApi.Req r) {
        LocalDate start, stop;
        try {
            start = LocalDate.parse(r.q("start"));
            stop = LocalDate.parse(r.q("stop"));
        } catch (Exception e) {
            throw new HttpApi.ApiError(100001, "日期格式不正确");
        }
        boolean yzx = "yzx".equals(r.q("type"));
        return cards(r, c -> !expire(c).isBefore(start) && !expire(c).isAfter(stop)
                && (!yzx || c.getIntValue("iotcardType") == 1));
    }

    /** The IotcardRecharge records of a category ("" = every card that can be renewed). */
    private Object renewable(HttpApi.Req r) {
        String category = r.q("category");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject info : cards(r, c -> renewable(c) && inCategory(c, category))) {
            out.add(J.obj("monitorMobile", info.get("monitorMobile"), "monitorName", info.get("monitorName"),
                    "iotcardStatus", info.get("iotcardStatus"), "iotcardType", info.get("iotcardType"),
                    "expireDate", info.get("expireDate"), "expireStr", info.get("expireStr"), "price", info.get("price")));
        }
        return out;
    }

    private Object checkNums(HttpApi.Req r) {
        JSONObject u = user(r);
        JSONArray nums = r.json().getJSONArray("cardNums");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; nums != null && i < nums.size(); i++) {
            JSONObject c = card(u, nums.getString(i));
            out.add(J.obj("cardNum", nums.getString(i), "canRecharge", c != null && renewable(c),
                    "price", c == null ? 0 : c.getDoubleValue("price")));
        }
        return out;
    }

    /** Creates an unpaid order; the prices and the amount are the server's. */
    private Object createOrder(HttpApi.Req r) {
        JSONObject u = user(r);
        JSONArray details = r.json().getJSONArray("details");
        if (details == null || details.isEmpty()) throw new HttpApi.ApiError(100001, "请至少选择一张物联卡");
        JSONArray lines = new JSONArray();
        double amount = 0;
        for (int i = 0; i < details.size(); i++) {
            String mobile = J.str(details.getJSONObject(i), "mobile");
            JSONObject c = card(u, mobile);
            if (c == null || !renewable(c)) throw new HttpApi.ApiError(100002, "物联卡" + mobile + "不能续费");
            lines.add(J.obj("mobile", mobile, "price", c.getDoubleValue("price")));
            amount += c.getDoubleValue("price");
        }
        JSONObject order = J.obj("id", "IO" + st.newId(), "userId", u.getString("id"), "createTime", State.now(),
                "createName", u.getString("name"), "createMobile", u.getString("mobile"), "amount", amount,
                "createType", 0, "status", 1, "details", lines);
        st.iotcardOrders.add(order);
        return order;
    }

    private JSONObject order(JSONObject u, String id) {
        for (JSONObject o : st.iotcardOrders) {
            if (o.getString("id").equals(id) && o.getString("userId").equals(u.getString("id"))) return o;
        }
        throw new HttpApi.ApiError(100404, "订单不存在");
    }

    private static JSONObject unpaid(JSONObject order) {
        if (order.getIntValue("status") != 1) throw new HttpApi.ApiError(100003, "订单不是待付款状态");
        return order;
    }

    /** The user's orders of a status (-1 = all), newest first, ten a page. */
    private Object orders(HttpApi.Req r) {
        JSONObject u = user(r);
        int status = (int) J.dbl(r.q("status"), -1);
        List<JSONObject> mine = new ArrayList<>();
        for (int i = st.iotcardOrders.size() - 1; i >= 0; i--) {
            JSONObject o = st.iotcardOrders.get(i);
            if (o.getString("userId").equals(u.getString("id")) && (status == -1 || o.getIntValue("status") == status)) mine.add(o);
        }
        int from = Math.max(0, ((int) J.dbl(r.q("page"), 1) - 1) * ORDER_PAGE);
        return from >= mine.size() ? new ArrayList<>() : mine.subList(from, Math.min(mine.size(), from + ORDER_PAGE));
    }

    /** The Alipay order string of an unpaid order (passBack "orderId,userId"). */
    private Object payString(HttpApi.Req r) {
        JSONObject u = user(r);
        String[] passBack = String.valueOf(r.q("passBack")).split(",");
        JSONObject order = unpaid(order(u, passBack[0]));
        if (J.dbl(r.q("amount"), -1) != order.getDoubleValue("amount")) throw new HttpApi.ApiError(100004, "金额不符");
        JSONObject biz = J.obj("out_trade_no", order.getString("id"), "total_amount", order.getDoubleValue("amount"),
                "subject", "物联卡续费" + order.getJSONArray("details").size() + "张", "passback_params", r.q("passBack"));
        return "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + State.now()
                + "&biz_content=" + biz.toJSONString();
    }

    /** Pays an unpaid order from the payer's balance, writes the bill and renews the cards for a year. */
    private Object pay(HttpApi.Req r) {
        JSONObject u = user(r);
        JSONObject b = r.json();
        JSONObject order = unpaid(order(u, J.str(b, "order_id")));
        double amount = order.getDoubleValue("amount");
        if (J.dbl(b.get("amount"), -1) != amount) throw new HttpApi.ApiError(100004, "金额不符");
        JSONObject payer = st.userById(J.str(b, "user_id", u.getString("id")));
        if (payer == null) throw new HttpApi.ApiError(100404, "用户不存在");
        if (payer.getDoubleValue("balance") < amount) throw new HttpApi.ApiError(100005, "余额不足");
        payer.put("balance", payer.getDoubleValue("balance") - amount);
        JSONObject bill = J.obj("id", "B" + st.newId(), "userId", payer.getString("id"), "createTime", State.now(),
                "paymentTime", State.now(), "payTypeStr", "余额支付",
                "subject", "物联卡续费" + order.getJSONArray("details").size() + "张", "totalAmount", amount,
                "tradeNo", "T" + System.currentTimeMillis());
        st.bills.add(bill);
        order.put("billId", bill.getString("id"));
        order.put("payerName", payer.getString("name"));
        order.put("payerMobile", payer.getString("mobile"));
        JSONArray details = order.getJSONArray("details");
        for (int i = 0; i < details.size(); i++) {
            JSONObject c = card(u, details.getJSONObject(i).getString("mobile"));
            if (c == null) continue;
            LocalDate from = expire(c).isBefore(LocalDate.now()) ? LocalDate.now() : expire(c);
            c.put("expireDate", from.plusYears(1).toString());
            c.put("iotcardStatus", 0);
        }
        // paid and the cards renewed: the order is done
        order.put("status", 4);
        order.put("completedTime", State.now());
        return HttpApi.Raw.json(200, J.obj("code", 100000, "msg", "支付成功", "data", true));
    }

    private Object cancel(HttpApi.Req r) {
        JSONObject u = user(r);
        JSONObject b = r.json();
        JSONObject order = unpaid(order(u, J.str(b, "order_id")));
        order.put("status", 3);
        order.put("cancelName", J.str(b, "user_name", u.getString("name")));
        order.put("cancelMobile", J.str(b, "user_mobile", u.getString("mobile")));
        order.put("completedTime", State.now());
        return true;
    }

    /** The IotcardFlow of a card: this month's data in MB. */
    private Object flow(HttpApi.Req r) {
        JSONObject u = user(r);
        JSONObject c = card(u, r.q("num"));
        if (c == null) throw new HttpApi.ApiError(100404, "未找到该物联卡");
        JSONObject info = info(c, monitorOf(u, r.q("num")));
        double total = c.getDoubleValue("total"), used = c.getDoubleValue("used");
        return J.obj("iccid", info.get("ICCID"), "sim", c.getString("monitorMobile"), "status", info.get("statusDes"),
                "total", total, "left", Math.max(0, total - used), "used", used,
                "activeDate", J.str(c, "activeDate", ""), "expireDate", c.getString("expireDate"));
    }

    private Object bill(HttpApi.Req r) {
        JSONObject u = user(r);
        String id = r.path.substring("user/bills/".length());
        for (JSONObject b : st.bills) {
            if (b.getString("id").equals(id) && b.getString("userId").equals(u.getString("id"))) {
                return J.obj("id", b.get("id"), "createTime", b.get("createTime"), "paymentTime", b.get("paymentTime"),
                        "payTypeStr", b.get("payTypeStr"), "subject", b.get("subject"),
                        "totalAmount", b.get("totalAmount"), "tradeNo", b.get("tradeNo"));
            }
        }
        throw new HttpApi.ApiError(100404, "账单不存在");
    }
}
