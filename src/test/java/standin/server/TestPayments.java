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
}
