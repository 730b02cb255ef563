package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Shop insurance: the back end's own endpoints (insurance/..., FxInsuranceService), the Ping An
 * insurer relayed under insurance/pingan/... (InsuranceService), the insurer's pay page
 * (pingan/pay, a plain stand-in: paying there fails), the policy PDFs, coupons (user/tickets), the
 * insurance e-mail (user/alarm/email) and the OCR tokens (token/ocr, token/ocr/limit).
 *
 * Orders (State.insurances) carry the keys of the app's FxInsuranceInfo, dates as epoch
 * milliseconds, plus server-side keys starting with "_" (_uid company, _user creator,
 * _applyPolicyNo Ping An application, _pdf policy PDF available). Their state: isPay 0 unpaid;
 * paid with passCode 0 under review, 1 insured (effectiveDate..expirationDate), -1 rejected
 * (isRefund 0 refund due, 1 refunded). A company's claim rate ("insuranceRate", default 1) and
 * licence ("license") sit on its record.
 */
final class InsuranceApi {
    static final long DAY = 24L * 3600 * 1000;

    private final StandInServer server;
    private final State st;
    /** Ping An applications by applyPolicyNo: scheme, premium, dates, pay session, policy. */
    final Map<String, JSONObject> applications = new HashMap<>();
    private final Map<String, Boolean> documentGroups = new HashMap<>();

    InsuranceApi(StandInServer server, BiConsumer<String, HttpApi.Route> on) {
        this.server = server;
        this.st = server.state;
        server.insurance = this;
        long now = System.currentTimeMillis();
        for (JSONObject o : st.insurances) {
            // seeded relative dates: addDays, expireDays (a year's cover ending then)
            if (o.containsKey("addDays")) o.put("addTime", now + o.getIntValue("addDays") * DAY);
            if (o.containsKey("expireDays")) {
                o.put("expirationDate", now + o.getIntValue("expireDays") * DAY);
                o.put("effectiveDate", now + (o.getIntValue("expireDays") - 365) * DAY);
            }
            o.remove("addDays");
            o.remove("expireDays");
            if (paid(o)) {
                o.putIfAbsent("payTime", time(o, "addTime"));
                o.putIfAbsent("finishTime", time(o, "addTime"));
            }
        }
        for (JSONObject t : st.tickets) {
            if (t.containsKey("expireDays")) t.put("expirationTime", now + t.getIntValue("expireDays") * DAY);
        }
        on.accept("GET insurance/get", this::get);
        on.accept("GET insurance/search", this::search);
        on.accept("GET insurance/activity", r -> {
            user(r);
            return st.insuranceSeed.getJSONObject("activity");
        });
        on.accept("GET insurance/statistics", this::statistics);
        on.accept("GET insurance/list", this::list);
        on.accept("POST insurance/v2", this::add);
        on.accept("POST insurance/delete", this::delete);
        on.accept("POST insurance/refund", this::refund);
        on.accept("POST insurance/pay/paystring", r -> payString(r, J.str(r.json(), "id"), J.str(r.json(), "coupon")));
        on.accept("GET insurance/pay/orderstring", r -> payString(r, r.q("ids"), null));
        on.accept("POST insurance/pay/balance", this::payByBalance);
        on.accept("POST insurance/pay/success", r -> {
            JSONObject o = order(r, J.str(r.json(), "insurance_id"));
            return o.getIntValue("isPay") == 1;
        });
        on.accept("POST insurance/pay/failed", r -> {
            user(r);
            return true;
        });
        on.accept("GET insurance/pay/check", this::payCheck);
        on.accept("POST insurance/pay/session", this::paySession);
        on.accept("POST insurance/policy/url", this::policyUrl);
        on.accept("POST insurance/policy/no", this::policyNo);
        on.accept("GET insurance/license", r -> company(r).getString("license"));
        on.accept("POST insurance/license", r -> {
            company(r).put("license", J.str(r.json(), "url", ""));
            return true;
        });
        on.accept("GET insurance/policy/pdf/", this::pdf);
        on.accept("GET insurance/pingan/provinces", r -> address(r, null, null));
        on.accept("GET insurance/pingan/cities", r -> address(r, r.q("province"), null));
        on.accept("GET insurance/pingan/counties", r -> address(r, r.q("province"), r.q("city")));
        on.accept("GET insurance/pingan/schemes", r -> {
            user(r);
            return st.insuranceSeed.getJSONArray("schemes");
        });
        on.accept("POST insurance/pingan/document", this::document);
        on.accept("POST insurance/pingan/apply", this::apply);
        on.accept("POST insurance/pingan/pay/url", this::realPayUrl);
        on.accept("GET insurance/pingan/pay/status", this::payStatus);
        on.accept("POST insurance/pingan/policy", this::queryPolicy);
        on.accept("GET pingan/pay", r -> payPage(r, false));
        on.accept("POST pingan/pay", r -> payPage(r, true));
        on.accept("GET user/tickets", this::tickets);
        on.accept("GET user/alarm/email", r -> user(r).getString("email"));
        on.accept("POST user/alarm/email", this::updateEmail);
        on.accept("GET token/ocr", r -> {
            user(r);
            return st.token("ocr-");
        });
        on.accept("GET token/ocr/limit", r -> {
            if (st.company(r.q("uid")) == null) throw new HttpApi.ApiError(100404, "中心不存在");
            return st.token("ocr-");
        });
    }

    // ------------------------------------------------------------------ look-ups

    private JSONObject user(HttpApi.Req r) {
        JSONObject u = st.userBySecret(r.q("access_token"));
        if (u == null) throw new HttpApi.ApiError(100401, "invalid token");
        return u;
    }

    private JSONObject company(HttpApi.Req r) {
        JSONObject c = st.company(user(r).getString("uid"));
        if (c == null) throw new HttpApi.ApiError(100404, "中心不存在");
        return c;
    }

    /** An order of the caller's company. */
    private JSONObject order(HttpApi.Req r, String id) {
        String uid = user(r).getString("uid");
        for (JSONObject o : st.insurances) {
            if (o.getString("id").equals(id) && uid.equals(o.getString("_uid"))) return o;
        }
        throw new HttpApi.ApiError(100404, "保单不存在");
    }

    private static String base(HttpApi.Req r) {
        return "http://" + r.ex.getRequestHeaders().getFirst("Host") + "/";
    }

    /** An order as the app reads it: without the server-side keys, with the policy PDF's URL. */
    private static JSONObject record(JSONObject o, HttpApi.Req r) {
        JSONObject out = new JSONObject(true);
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) out.put(e.getKey(), e.getValue());
        }
        if (o.getBooleanValue("_pdf")) out.put("pdfUrl", base(r) + "insurance/policy/pdf/" + o.getString("id") + ".pdf");
        return out;
    }

    // ------------------------------------------------------------------ order states

    private static long time(JSONObject o, String key) {
        Object v = o.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        if (v == null) return 0;
        String s = v.toString();
        if (s.matches("\\d+")) return Long.parseLong(s);
        try {
            // the app's form "yyyy-MM-dd'T'HH:mm:ss.sss+08:00", or a plain date
            String p = s.length() >= 19 ? s.substring(0, 19).replace('T', ' ') : s;
            return new SimpleDateFormat(p.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(p).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean paid(JSONObject o) {
        return o.getIntValue("isPay") == 1;
    }

    private static boolean insured(JSONObject o) {
        return paid(o) && o.getIntValue("passCode") == 1;
    }

    /** Insured and expiring within 30 days, or expired. */
    private static boolean due(JSONObject o) {
        return insured(o) && time(o, "expirationDate") - System.currentTimeMillis() <= 30 * DAY;
    }

    private static boolean is(JSONObject o, String type) {
        switch (type == null ? "all" : type) {
            case "obligation":
                return !paid(o);
            case "check":
                return paid(o) && o.getIntValue("passCode") == 0;
            case "executed":
                return insured(o) && time(o, "expirationDate") > System.currentTimeMillis();
            case "over":
                return due(o);
            case "refunded":
                return paid(o) && o.getIntValue("passCode") == -1;
            case "month": {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                return time(o, "addTime") >= c.getTimeInMillis();
            }
            default:
                return true;
        }
    }

    /** What a monitor's insurance is: its newest order's state, "non" without one (or only rejected ones). */
    private String status(JSONObject monitor) {
        JSONObject newest = newestOrder(monitor.getString("id"));
        if (newest == null) return "non";
        for (String t : new String[]{"obligation", "check", "executed", "refunded"}) {
            if (is(newest, t)) return t;
        }
        return "non";
    }

    private JSONObject newestOrder(String monitorId) {
        JSONObject newest = null;
        for (JSONObject o : st.insurances) {
            if (monitorId != null && monitorId.equals(o.getString("monitorID"))
                    && (newest == null || time(o, "addTime") >= time(newest, "addTime"))) newest = o;
        }
        return newest;
    }

    /** Monitors with no unpaid, pending or running insurance. */
    private List<JSONObject> uninsured(JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : st.monitorsFor(user.getString("uid"), user)) {
            boolean covered = false;
            for (JSONObject o : st.insurances) {
                if (m.getString("id").equals(o.getString("monitorID"))
                        && (is(o, "obligation") || is(o, "check") || is(o, "executed"))) covered = true;
            }
            if (!covered) out.add(m);
        }
        return out;
    }

    private List<JSONObject> orders(JSONObject user, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : st.insurances) {
            if (user.getString("uid").equals(o.getString("_uid")) && is(o, type)) out.add(o);
        }
        out.sort(Comparator.comparingLong((JSONObject o) -> time(o, "addTime")).reversed());
        return out;
    }

    // ------------------------------------------------------------------ own endpoints

    private Object get(HttpApi.Req r) {
        return record(order(r, r.q("id")), r);
    }

    private Object search(HttpApi.Req r) {
        JSONObject u = user(r);
        String name = r.q("name") == null ? "" : r.q("name");
        JSONArray out = new JSONArray();
        for (JSONObject m : st.monitorsFor(u.getString("uid"), u)) {
            if (!m.getString("monitorname").contains(name)) continue;
            String status = status(m);
            JSONObject newest = newestOrder(m.getString("id"));
            out.add(J.obj("id", status.equals("non") || newest == null ? null : newest.getString("id"),
                    "monitorId", m.getString("id"), "monitorName", m.getString("monitorname"),
                    "address", m.getString("address"), "status", status, "shopPhoto", m.getString("shopphoto")));
        }
        return out;
    }

    private Object statistics(HttpApi.Req r) {
        JSONObject u = user(r);
        JSONObject c = company(r);
        int refundDue = 0;
        for (JSONObject o : orders(u, "refunded")) if (o.getIntValue("isRefund") == 0) refundDue++;
        return J.obj("current", orders(u, "month").size(), "non", uninsured(u).size(), "due", orders(u, "over").size(),
                "obligation", orders(u, "obligation").size(), "executed", orders(u, "executed").size(),
                "check", orders(u, "check").size(), "refunded", refundDue,
                "rate", c.getDoubleValue("insuranceRate") <= 0 ? 1.0 : c.getDoubleValue("insuranceRate"),
                "license", c.getString("license") == null ? "" : c.getString("license"),
                "email", u.getString("email") == null ? "" : u.getString("email"));
    }

    private Object list(HttpApi.Req r) {
        JSONObject u = user(r);
        int page = Math.max(1, J.num(J.obj("p", r.q("page")), "p", 1));
        int size = Math.max(1, J.num(J.obj("s", r.q("size")), "s", 10));
        List<JSONObject> all = new ArrayList<>();
        if ("non".equals(r.q("type"))) {
            for (JSONObject m : uninsured(u)) {
                String photo = m.getString("shopphoto");
                all.add(J.obj("monitorID", m.getString("id"), "monitorName", m.getString("monitorname"),
                        "address", m.getString("address"),
                        "shopPhotos", photo == null || photo.isEmpty() ? new JSONArray() : J.arr(photo)));
            }
        } else {
            for (JSONObject o : orders(u, r.q("type"))) all.add(record(o, r));
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < (long) page * size; i++) out.add(all.get(i));
        return out;
    }

    /** A new (unpaid) order; 100041 while the monitor's insurance is pending or running. */
    private Object add(HttpApi.Req r) {
        JSONObject u = user(r);
        JSONObject b = r.json();
        for (String k : new String[]{"monitorName", "boss", "idNumber", "company"}) {
            if (J.str(b, k) == null) throw new HttpApi.ApiError(100001, "缺少 " + k);
        }
        if (J.dbl(b.get("premium"), 0) <= 0) throw new HttpApi.ApiError(100001, "保费不正确");
        String monitorId = J.str(b, "monitorID");
        if (monitorId != null) {
            for (JSONObject o : st.insurances) {
                if (monitorId.equals(o.getString("monitorID")) && (is(o, "check") || is(o, "executed") && !due(o))) {
                    throw new HttpApi.ApiError(100041, "该商户已有保单，请勿重复投保");
                }
            }
        }
        JSONObject o = newOrder(u, b.getString("company"));
        for (String k : b.keySet()) {
            if (!k.startsWith("_") && !o.containsKey(k) && b.get(k) != null) o.put(k, b.get(k));
        }
        for (String k : new String[]{"effectiveDate", "expirationDate"}) if (b.get(k) != null) o.put(k, time(b, k));
        String payUrl = J.str(b, "payUrl");
        if (payUrl != null) {
            String no = query(payUrl, "applyPolicyNo");
            if (applications.containsKey(no)) {
                o.put("_applyPolicyNo", no);
                applications.get(no).put("insuranceId", o.getString("id"));
            }
        }
        st.insurances.add(o);
        return record(o, r);
    }

    private JSONObject newOrder(JSONObject u, String company) {
        return J.obj("id", st.newId(), "uid", u.getString("uid"), "company", company, "isPay", 0, "passCode", 0,
                "isRefund", 0, "addTime", System.currentTimeMillis(), "_uid", u.getString("uid"), "_user", u.getString("id"));
    }

    private Object delete(HttpApi.Req r) {
        JSONObject o = order(r, J.str(r.json(), "id"));
        if (paid(o) && o.getIntValue("isRefund") == 0) throw new HttpApi.ApiError(100043, "已支付的保单不能删除");
        st.insurances.remove(o);
        return true;
    }

    /** A rejected, paid order: the premium goes back to the payer's balance. */
    private Object refund(HttpApi.Req r) {
        JSONObject o = order(r, J.str(r.json(), "id"));
        if (!is(o, "refunded") || o.getIntValue("isRefund") == 1) throw new HttpApi.ApiError(100044, "该保单不能退款");
        JSONObject payer = st.userById(o.getString("_user"));
        if (payer != null) payer.put("balance", payer.getDoubleValue("balance") + o.getDoubleValue("_paid"));
        o.put("isRefund", 1);
        o.put("refundId", "R" + o.getString("id"));
        o.put("refundTime", System.currentTimeMillis());
        return true;
    }

    private JSONObject ticket(JSONObject user, String id) {
        if (id == null) return null;
        for (JSONObject t : st.tickets) {
            if (t.getString("id").equals(id) && user.getString("id").equals(t.getString("userId")) && t.getIntValue("status") == 0) return t;
        }
        throw new HttpApi.ApiError(100045, "优惠券不可用");
    }

    /** The premium less the coupon, at least 0. */
    private static double due(JSONObject order, JSONObject ticket) {
        return Math.max(0, order.getDoubleValue("premium") - (ticket == null ? 0 : ticket.getDoubleValue("amount")));
    }

    /** The Alipay order string of unpaid orders (comma-separated ids). */
    private Object payString(HttpApi.Req r, String ids, String coupon) {
        JSONObject u = user(r);
        JSONObject ticket = ticket(u, coupon);
        double amount = 0;
        for (String id : (ids == null ? "" : ids).split(",")) {
            JSONObject o = order(r, id);
            if (paid(o)) throw new HttpApi.ApiError(100046, "保单已支付");
            amount += due(o, ticket);
            ticket = null;
        }
        // The trade fields (out_trade_no, total_amount) go here as plain top-level parameters, and
        // the string has no signature. A real Alipay app-pay order string carries them inside a
        // biz_content parameter and includes sign and sign_type.
        return "app_id=standin&method=alipay.trade.app.pay&out_trade_no=BX" + ids.replace(',', '_')
                + "&subject=bx&total_amount=" + String.format("%.2f", amount);
    }

    private Object payByBalance(HttpApi.Req r) {
        JSONObject u = user(r);
        JSONObject b = r.json();
        JSONObject o = order(r, J.str(b, "insurance_id"));
        if (paid(o)) throw new HttpApi.ApiError(100046, "保单已支付");
        JSONObject ticket = ticket(u, J.str(b, "ticket_id"));
        double amount = due(o, ticket);
        if (u.getDoubleValue("balance") < amount) throw new HttpApi.ApiError(100005, "余额不足");
        u.put("balance", u.getDoubleValue("balance") - amount);
        if (ticket != null) ticket.put("status", 1);
        long now = System.currentTimeMillis();
        o.put("isPay", 1);
        o.put("passCode", 0);
        o.put("_paid", amount);
        o.put("_user", u.getString("id"));
        o.put("payTime", now);
        o.put("finishTime", now);
        o.put("tradeID", "T" + now);
        return true;
    }

    private Object payCheck(HttpApi.Req r) {
        for (String id : (r.q("ids") == null ? "" : r.q("ids")).split(",")) {
            if (!paid(order(r, id))) return 0;
        }
        return 1;
    }

    private Object paySession(HttpApi.Req r) {
        JSONObject b = r.json();
        JSONObject o = order(r, J.str(b, "insuranceId"));
        o.put("_cpcNoticeNo", J.str(b, "cpcNoticeNo"));
        o.put("_paySessionId", J.str(b, "paySessionId"));
        return true;
    }

    private Object policyUrl(HttpApi.Req r) {
        JSONObject b = r.json();
        JSONObject o = order(r, J.str(b, "insuranceId"));
        o.put("_policyUrl", J.str(b, "policyUrl"));
        return true;
    }

    /** The insurer's policy number: the order is insured from the application's begin date. */
    private Object policyNo(HttpApi.Req r) {
        JSONObject b = r.json();
        JSONObject o = order(r, J.str(b, "insuranceId"));
        JSONObject a = applications.get(J.str(b, "applyPolicyNo"));
        if (a == null || !J.str(b, "policyNo", "").equals(a.getString("policyNo"))) {
            throw new HttpApi.ApiError(100047, "保单号不符");
        }
        insure(o, a.getString("policyNo"), time(a, "beginDate"), time(a, "endDate"));
        return true;
    }

    static void insure(JSONObject o, String policyNo, long begin, long end) {
        o.put("policyNumber", policyNo);
        o.put("passCode", 1);
        o.put("passMsg", "审核通过");
        o.put("auditTime", System.currentTimeMillis());
        o.put("effectiveDate", begin);
        o.put("expirationDate", end);
        o.put("_pdf", true);
    }

    /** A small PDF of the policy: the policy page and the clauses page. */
    private Object pdf(HttpApi.Req r) {
        String id = r.path.substring("insurance/policy/pdf/".length()).replace(".pdf", "");
        JSONObject o = null;
        for (JSONObject x : st.insurances) if (x.getString("id").equals(id)) o = x;
        if (o == null || !o.getBooleanValue("_pdf")) return HttpApi.Raw.json(404, J.obj("error", "no such policy"));
        // The two A4-sized pages (595 × 842 points) have no content stream, so a viewer shows them
        // blank. The policy number appears only on a line starting with "%", which PDF treats as a
        // comment and never renders.
        String text = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n"
                + "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n"
                + "% policy " + o.getString("policyNumber") + "\ntrailer << /Root 1 0 R >>\n%%EOF\n";
        return new HttpApi.Raw(200, "application/pdf", text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private Object tickets(HttpApi.Req r) {
        JSONObject u = user(r);
        JSONArray out = new JSONArray();
        for (JSONObject t : st.tickets) {
            if (u.getString("id").equals(t.getString("userId"))
                    && String.valueOf(t.getIntValue("category")).equals(r.q("category"))
                    && String.valueOf(t.getIntValue("status")).equals(r.q("status"))) {
                out.add(J.obj("id", t.getString("id"), "amount", t.getDoubleValue("amount"), "name", t.getString("name"),
                        "expirationTime", time(t, "expirationTime"), "category", t.getIntValue("category"), "status", t.getIntValue("status")));
            }
        }
        return out;
    }

    private Object updateEmail(HttpApi.Req r) {
        JSONObject u = user(r);
        JSONObject b = r.json();
        String email = J.str(b, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new HttpApi.ApiError(100001, "邮箱不正确");
        JSONObject who = st.userById(J.str(b, "uid", u.getString("id")));
        if (who == null || !who.getString("uid").equals(u.getString("uid"))) throw new HttpApi.ApiError(100404, "用户不存在");
        who.put("email", email);
        return email;
    }

    // ------------------------------------------------------------------ Ping An (relayed)

    /** Provinces, the cities of a province, or the counties of a city (AddressInfo). */
    private Object address(HttpApi.Req r, String province, String city) {
        user(r);
        JSONArray provinces = st.insuranceSeed.getJSONArray("provinces");
        JSONObject out = J.obj("proviceList", new JSONArray(), "cityList", new JSONArray());
        for (int i = 0; i < provinces.size(); i++) {
            JSONObject p = provinces.getJSONObject(i);
            if (province == null) {
                out.getJSONArray("proviceList").add(J.obj("provinceCode", p.getString("code"), "provinceName", p.getString("name")));
                continue;
            }
            if (!p.getString("code").equals(province)) continue;
            JSONArray cities = p.getJSONArray("cities");
            for (int j = 0; j < cities.size(); j++) {
                JSONObject c = cities.getJSONObject(j);
                if (city == null) {
                    out.getJSONArray("cityList").add(J.obj("cityCode", c.getString("code"), "provinceCode", province, "cityName", c.getString("name")));
                } else if (c.getString("code").equals(city)) {
                    JSONArray counties = c.getJSONArray("counties");
                    for (int k = 0; k < counties.size(); k++) {
                        JSONObject x = counties.getJSONObject(k);
                        out.getJSONArray("cityList").add(J.obj("cityCode", x.getString("code"), "provinceCode", province, "cityName", x.getString("name")));
                    }
                }
            }
        }
        return out;
    }

    private JSONObject scheme(String no) {
        JSONArray schemes = st.insuranceSeed.getJSONArray("schemes");
        for (int i = 0; i < schemes.size(); i++) {
            if (schemes.getJSONObject(i).getString("schemeNo").equals(no)) return schemes.getJSONObject(i);
        }
        return null;
    }

    /** The ID card and licence pictures (base64); answers the document group id. */
    private Object document(HttpApi.Req r) {
        user(r);
        JSONArray files = r.json().getJSONArray("fileDataList");
        if (files == null || files.isEmpty()) throw new HttpApi.ApiError(100001, "缺少影像资料");
        for (int i = 0; i < files.size(); i++) {
            JSONObject f = files.getJSONObject(i);
            if (J.str(f, "inputStream") == null || J.str(f, "fileName") == null) throw new HttpApi.ApiError(100001, "影像资料不完整");
        }
        String group = "DG" + st.newId();
        documentGroups.put(group, true);
        return J.obj("result", J.obj("documentGroupId", group));
    }

    /** A policy application; resultCode "200" with the insurer's cashier address, or the reason. */
    private Object apply(HttpApi.Req r) {
        user(r);
        JSONObject b = r.json();
        JSONObject scheme = scheme(J.str(b, "schemeNo"));
        JSONObject applicant = b.getJSONObject("applicantInfo");
        JSONObject beneficary = b.getJSONObject("beneficaryInfo");
        String reason = null;
        if (scheme == null) reason = "方案不存在";
        else if (scheme.getIntValue("premium") != J.num(b, "totalActualPremium", 0)) reason = "保费与方案不符";
        else if (!documentGroups.containsKey(J.str(b, "documentGroupId", ""))) reason = "影像资料不存在";
        else if (J.str(applicant, "mobileTelephone") == null || J.str(applicant, "email") == null) reason = "投保人信息不完整";
        else if (J.str(beneficary, "name") == null || J.str(beneficary, "certificateNo") == null) reason = "被保险人信息不完整";
        else if (LocalDate.parse(J.str(b, "insuranceBeginDate", "2000-01-01")).isBefore(LocalDate.now())) reason = "起保日期不正确";
        if (reason != null) return J.obj("resultCode", "400", "resultMessage", reason);
        JSONObject a = newApplication(scheme.getIntValue("premium"), LocalDate.parse(J.str(b, "insuranceBeginDate")));
        return J.obj("resultCode", "200", "resultMessage", "成功", "applyPolicyNo", a.getString("applyPolicyNo"),
                "payUrl", base(r) + "pingan/cashier?applyPolicyNo=" + a.getString("applyPolicyNo"));
    }

    private JSONObject newApplication(int premium, LocalDate begin) {
        String no = "5" + String.format("%018d", Long.parseLong(st.newId()));
        long from = begin.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long to = begin.plusYears(1).minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JSONObject a = J.obj("applyPolicyNo", no, "premium", premium, "beginDate", from, "endDate", to, "paid", false);
        applications.put(no, a);
        return a;
    }

    private static String query(String url, String key) {
        int q = url == null ? -1 : url.indexOf('?');
        if (q < 0) return null;
        for (String kv : url.substring(q + 1).split("&")) {
            if (kv.startsWith(key + "=")) return kv.substring(key.length() + 1);
        }
        return null;
    }

    /** The cashier address of an application -> a pay session on the insurer's pay page. */
    private Object realPayUrl(HttpApi.Req r) {
        user(r);
        JSONObject a = applications.get(query(J.str(r.json(), "payUrl"), "applyPolicyNo"));
        if (a == null) throw new HttpApi.ApiError(100404, "投保单不存在");
        if (a.getString("paySessionId") == null) {
            a.put("cpcNoticeNo", "CPC" + st.newId());
            a.put("paySessionId", st.token("ps-"));
        }
        return base(r) + "pingan/pay?cpcNoticeNo=" + a.getString("cpcNoticeNo") + "&paySessionId=" + a.getString("paySessionId");
    }

    private JSONObject applicationBySession(String paySessionId, String cpcNoticeNo) {
        for (JSONObject a : applications.values()) {
            if (paySessionId != null && paySessionId.equals(a.getString("paySessionId"))
                    && (cpcNoticeNo == null || cpcNoticeNo.equals(a.getString("cpcNoticeNo")))) return a;
        }
        return null;
    }

    /** Always a success envelope: resultCode "SUCCESS" once paid, otherwise "NOTPAY". */
    private Object payStatus(HttpApi.Req r) {
        user(r);
        JSONObject a = applicationBySession(r.q("paySessionId"), r.q("cpcNoticeNo"));
        if (a == null || !a.getBooleanValue("paid")) {
            return J.obj("resultCode", "NOTPAY", "resultMsg", "未支付", "cpcNoticeNo", r.q("cpcNoticeNo"));
        }
        return J.obj("resultCode", "SUCCESS", "resultMsg", "支付成功", "cpcNoticeNo", a.getString("cpcNoticeNo"),
                "amount", String.valueOf(a.getIntValue("premium")), "bankOrderNo", a.getString("bankOrderNo"),
                "timePay", a.getString("timePay"), "noticeStatus", "1", "productName", "平安店铺综合保险",
                "frontNotifyUrl", base(r) + "pingan/notify?mainApplyPolicyNo=" + a.getString("applyPolicyNo"));
    }

    /** The policy of a paid application (resultCode "200"); "201" while unpaid. */
    private Object queryPolicy(HttpApi.Req r) {
        user(r);
        JSONObject a = applications.get(J.str(r.json(), "applyPolicyNo"));
        if (a == null || !a.getBooleanValue("paid")) {
            return J.obj("resultCode", "201", "resultMessage", "保单未生成", "applyPolicyNo", J.str(r.json(), "applyPolicyNo"),
                    "result", new JSONObject());
        }
        return J.obj("resultCode", "200", "resultMessage", "成功", "applyPolicyNo", a.getString("applyPolicyNo"),
                "result", J.obj("policyNo", a.getString("policyNo"), "validateCode", a.getString("validateCode")));
    }

    /** The insurer's pay page (stand-in): GET shows the bill; a POST (paying) fails, the application stays unpaid. */
    private Object payPage(HttpApi.Req r, boolean pay) {
        JSONObject a = applicationBySession(r.q("paySessionId"), r.q("cpcNoticeNo"));
        if (a == null) return html("支付", "支付会话不存在");
        if (pay && !a.getBooleanValue("paid")) return html("支付失败", "支付未完成，订单未支付");
        if (a.getBooleanValue("paid")) return html("支付成功", "已支付 " + a.getIntValue("premium") + " 元");
        return html("订单支付", "应付 " + a.getIntValue("premium") + " 元<form method='post'><button>支付宝支付</button></form>");
    }

    private static HttpApi.Raw html(String title, String body) {
        String page = "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body>" + body + "</body></html>";
        return new HttpApi.Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ console

    static final String HELP = String.join("\n",
            "  insurance add <mobile> <monitorId> <ChinaPeople|PingAn> [boss]",
            "                                   new unpaid order of that user's company",
            "  insurance get <id>               an order as the app reads it",
            "  insurance rate <uid> <rate>      a company's claim rate (1 = normal)",
            "  insurance license <uid> [url]    a company's business licence (none: cleared)");

    String console(String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "add": {
                if (a.length < 4) return "usage: insurance add <mobile> <monitorId> <company> [boss]";
                JSONObject u = st.userByMobile(a[1]);
                JSONObject m = st.monitor(a[2]);
                if (u == null || m == null) return "no such user or monitor";
                return consoleOrder(u, m, a[3], a.length > 4 ? a[4] : u.getString("name")).getString("id");
            }
            case "get":
                for (JSONObject o : st.insurances) if (o.getString("id").equals(a.length > 1 ? a[1] : "")) return o.toJSONString();
                return "no insurance " + (a.length > 1 ? a[1] : "");
            case "rate": {
                JSONObject c = a.length > 2 ? st.company(a[1]) : null;
                if (c == null) return "usage: insurance rate <uid> <rate>";
                c.put("insuranceRate", Double.parseDouble(a[2]));
                return "rate " + a[2];
            }
            case "license": {
                JSONObject c = a.length > 1 ? st.company(a[1]) : null;
                if (c == null) return "usage: insurance license <uid> [url]";
                c.put("license", a.length > 2 ? a[2] : "");
                return "license " + c.getString("license");
            }
            default:
                return HELP;
        }
    }

    /** An unpaid order, as the app would have made it. */
    JSONObject consoleOrder(JSONObject u, JSONObject m, String company, String boss) {
        JSONObject o = newOrder(u, company);
        o.putAll(J.obj("monitorID", m.getString("id"), "monitorName", m.getString("monitorname"), "address", m.getString("address"),
                "boss", boss, "idNumber", "330106199001011234", "businessScope", "零售", "province", "浙江省", "city", "杭州市",
                "county", "西湖区", "coverage", 10.0, "glassCoverage", 0.0, "deductible", 0.05, "hasFire", 1, "month", 12,
                "premium", 80.0, "subCompany", company, "insuredPersonMobile", u.getString("mobile"),
                "businessName", u.getString("name"), "businessMobile", u.getString("mobile"), "shopPhotos", new JSONArray()));
        if (company.equals("PingAn")) {
            JSONObject app = newApplication(50, LocalDate.now().plusDays(1));
            o.putAll(J.obj("coverage", 5.0, "premium", 50.0, "_applyPolicyNo", app.getString("applyPolicyNo"),
                    "payUrl", "http://" + System.getProperty("standin.host", "127.0.0.1") + ":" + server.httpPort()
                            + "/pingan/cashier?applyPolicyNo=" + app.getString("applyPolicyNo")));
            app.put("insuranceId", o.getString("id"));
        }
        st.insurances.add(o);
        return o;
    }
}
