/*
 * Keeps top-ups in a list in this process's memory and never contacts Alipay, so
 * user/recharge/check only ever sees the paid flag this class stores; the console commands write
 * users, patrol records and the upgrade offer straight into the shared State.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * A user's balance top-up through Alipay (user/recharge/...), and the console commands for
 * accounts, the app upgrade the server offers and patrol records.
 */
final class AccountApi {
    static final String HELP = String.join("\n",
            "  user <mobile> <name> [role] [uid] new user (password 123456) of a company (default 1001)",
            "  upgrade <versionCode> [force] [description]",
            "                                   the version GET app/upgrade offers (force: true/false)",
            "  patrol <monitorId> <mobile> [pic] a patrol record of now by that user, with a picture url",
            "  recharges <mobile>               a user's balance and top-ups (paid or unpaid)");

    private final State st;
    /** Top-ups: tradeNo, userId, amount, paid; paid only when Alipay confirms (the stand-in never does). */
    private final List<JSONObject> recharges = new ArrayList<>();

    AccountApi(StandInServer server, BiConsumer<String, HttpApi.Route> on) {
        this.st = server.state;
        server.account = this;
        on.accept("GET user/recharge/paystring", this::payString);
        on.accept("GET user/recharge/check", this::check);
    }

    private JSONObject user(HttpApi.Req r) {
        JSONObject u = st.userBySecret(r.q("access_token"));
        if (u == null) throw new HttpApi.ApiError(100401, "invalid token");
        return u;
    }

    /** A new unpaid top-up; data = the signed order string the Alipay SDK takes. */
    private Object payString(HttpApi.Req r) {
        JSONObject u = user(r);
        JSONObject who = r.q("user_id") == null ? u : st.userById(r.q("user_id"));
        if (who == null) throw new HttpApi.ApiError(100404, "用户不存在");
        double amount = J.dbl(r.q("amount"), -1);
        if (amount < 0.01) throw new HttpApi.ApiError(100004, "最小充值金额：0.01元");
        JSONObject t = J.obj("tradeNo", "R" + st.newId(), "userId", who.getString("id"), "amount", amount,
                "time", State.now(), "paid", false);
        recharges.add(t);
        JSONObject biz = J.obj("out_trade_no", t.getString("tradeNo"), "total_amount", amount, "subject", "余额充值");
        // Alipay's app-pay order strings carry sign, sign_type and version fields, but this one
        // has none of them.
        return "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + t.getString("time")
                + "&biz_content=" + biz.toJSONString();
    }

    private Object check(HttpApi.Req r) {
        user(r);
        for (JSONObject t : recharges) {
            if (t.getString("tradeNo").equals(r.q("trade_no"))) {
                if (!t.getBooleanValue("paid")) throw new HttpApi.ApiError(100006, "订单未支付");
                return null;
            }
        }
        throw new HttpApi.ApiError(100404, "订单不存在");
    }

    String console(String cmd, String rest) {
        String[] a = rest.trim().isEmpty() ? new String[0] : rest.trim().split("\\s+");
        switch (cmd) {
            case "user": {
                if (a.length < 2) return "usage: user <mobile> <name> [role] [uid]";
                if (st.userByMobile(a[0]) != null) return "exists: " + a[0];
                String uid = a.length > 3 ? a[3] : "1001";
                if (st.company(uid) == null) return "no company " + uid;
                JSONObject u = J.obj("id", st.newId(), "uid", uid, "mobile", a[0], "name", a[1], "password", "123456",
                        "perfect", false, "role", J.roles(a.length > 2 ? a[2] : "2"), "remark", "", "avatar", "",
                        "secret", st.token("sk-"), "work", 0, "patrol", 0, "feedback", 0, "mobilevisble", 1,
                        "reciveevent", 0, "balance", 0, "balanceOfBinding", 0);
                st.users.add(u);
                st.contactChanged(u, false);
                return "user " + u.getString("id");
            }
            case "upgrade": {
                if (a.length < 1) return "usage: upgrade <versionCode> [force] [description]";
                st.upgrade.put("versionCode", Integer.parseInt(a[0]));
                st.upgrade.put("force", a.length > 1 && Boolean.parseBoolean(a[1]));
                st.upgrade.put("description", a.length > 2 ? rest.trim().split("\\s+", 3)[2] : "");
                return "offering " + st.upgrade.toJSONString();
            }
            case "patrol": {
                if (a.length < 2) return "usage: patrol <monitorId> <mobile> [pic]";
                JSONObject m = st.monitor(a[0]);
                JSONObject u = st.userByMobile(a[1]);
                if (m == null || u == null) return "no monitor " + a[0] + " or user " + a[1];
                double[] g = J.gps(m.get("gps"));
                JSONObject p = J.obj("id", st.newId(), "uid", m.getString("uid"), "mid", m.getString("id"),
                        "monitorName", m.getString("monitorname"), "shopPhoto", m.getString("shopphoto"),
                        "mobile", a[1], "address", m.getString("address"), "handler", u.getString("name"),
                        "pic", a.length > 2 ? a[2] : "", "latitude", g == null ? 0 : g[1], "longitude", g == null ? 0 : g[0],
                        "distance", 0, "time", State.now(), "remark", "", "result", "正常", "status", 1);
                st.patrols.add(p);
                return "patrol " + p.getString("id");
            }
            case "recharges": {
                JSONObject u = a.length > 0 ? st.userByMobile(a[0]) : null;
                if (u == null) return "usage: recharges <mobile>";
                StringBuilder sb = new StringBuilder("balance " + u.getDoubleValue("balance"));
                for (JSONObject t : recharges) {
                    if (t.getString("userId").equals(u.getString("id"))) {
                        sb.append('\n').append(t.getString("tradeNo")).append(' ').append(t.getDoubleValue("amount"))
                                .append(t.getBooleanValue("paid") ? " paid" : " unpaid");
                    }
                }
                return sb.toString();
            }
            default:
                return "unknown command; type help";
        }
    }
}
