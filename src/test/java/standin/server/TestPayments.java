package standin.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Test only: what a payment that went through would leave on the in-process stand-in server. The
 * stand-ins never pay (Alipay answers unpaid, top-ups stay unpaid, the insurer's pay page fails);
 * tests that need money or a paid order set it here, in the server's package.
 */
public final class TestPayments {
    private TestPayments() {
    }

    /** A user's balance, as paid top-ups would leave it. */
    public static void balance(StandInServer server, String mobile, double yuan) {
        server.state.userByMobile(mobile).put("balance", yuan);
    }

    /** The insurer's notice that the application of this pay session is paid: its policy is issued, its order paid. */
    public static void payPingAn(StandInServer server, String paySessionId) {
        State st = server.state;
        for (JSONObject a : server.insurance.applications.values()) {
            if (!paySessionId.equals(a.getString("paySessionId"))) continue;
            a.put("paid", true);
            a.put("bankOrderNo", "B" + st.newId());
            a.put("timePay", State.now());
            a.put("policyNo", "1" + String.format("%019d", Long.parseLong(st.newId())));
            a.put("validateCode", String.format("%06d", Math.abs(a.getString("applyPolicyNo").hashCode()) % 1000000));
            for (JSONObject o : st.insurances) {
                if (a.getString("applyPolicyNo").equals(o.getString("_applyPolicyNo"))) {
                    o.put("isPay", 1);
                    o.put("_paid", a.getDoubleValue("premium"));
                    o.put("payTime", System.currentTimeMillis());
                    o.put("finishTime", System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * An order of the user's company that was paid a day ago: "check" (under review), "executed"
     * (insured for 300 more days), "over" (expires in 10 days) or "refunded" (refused, refund due).
     */
    public static String paidOrder(StandInServer server, String mobile, String monitorId, String state, String company, String boss) {
        State st = server.state;
        JSONObject o = server.insurance.consoleOrder(st.userByMobile(mobile), st.monitor(monitorId), company, boss);
        long day = InsuranceApi.DAY, now = System.currentTimeMillis();
        o.put("isPay", 1);
        o.put("_paid", o.getDoubleValue("premium"));
        o.put("payTime", now - day);
        o.put("finishTime", now - day);
        if (state.equals("executed") || state.equals("over")) {
            long end = state.equals("over") ? now + 10 * day : now + 300 * day;
            InsuranceApi.insure(o, (company.equals("PingAn") ? "1" : "PICC") + String.format("%016d", Long.parseLong(o.getString("id"))), end - 365 * day, end);
        } else if (state.equals("refunded")) {
            o.put("passCode", -1);
            o.put("passMsg", "经营场所不符合承保条件");
            o.put("auditTime", now);
        }
        return o.getString("id");
    }

    /** A new insurance coupon of this amount for a user, valid for 90 days: money off a premium. */
    public static void ticket(StandInServer server, String mobile, double yuan) {
        State st = server.state;
        st.tickets.add(J.obj("id", st.newId(), "userId", st.userByMobile(mobile).getString("id"), "amount", yuan,
                "name", "保险代金券" + (int) yuan + "元", "expirationTime", System.currentTimeMillis() + 90 * InsuranceApi.DAY,
                "category", 1, "status", 0));
    }
}
