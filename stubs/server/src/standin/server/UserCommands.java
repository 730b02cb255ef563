// Part of the stand-in for the app's back end (stubs/server, started by StandInServer).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Session, account, contact, setting, notice and data-sync commands. */
final class UserCommands {
    private final Commands c;
    private final State st;

    UserCommands(Commands c) {
        this.c = c;
        this.st = c.st;
        c.on(300097, this::login);
        c.on(300060, this::heartbeat);
        c.on(300057, this::logout);
        c.on(300002, this::smsCode);
        c.on(300007, this::setPassword);
        c.on(300050, this::changePassword);
        c.on(300014, this::location);
        c.on(300085, this::avatar);
        c.on(300025, this::contacts);
        c.on(300031, this::contactAdd);
        c.on(300048, this::contactUpdate);
        c.on(300052, this::contactDelete);
        c.on(300068, this::patrolDistance);
        c.on(300112, this::alarmDistance);
        c.on(300137, this::alarmAutoSend);
        c.on(300093, this::receiveEvent);
        c.on(300070, this::patrolSwitch);
        c.on(300142, this::ysSetting);
        c.on(100204, this::notices);
        c.on(300083, this::dataSync);
    }

    // ------------------------------------------------------------------ session

    private void login(Session s, JSONObject req, String raw) {
        String mobile = J.str(req, "mobile");
        String password = J.str(req, "password", "");
        JSONObject u = st.userByMobile(mobile);
        if (u == null) {
            s.send(300098, Session.fail("用户不存在"));
            return;
        }
        if (!password.equals(u.getString("password"))) {
            s.send(300098, Session.fail("密码错误"));
            return;
        }
        // a second login of the same account: the older connection is told and logged out
        for (Session other : c.server.sessions()) {
            if (other != s && mobile.equals(other.mobile())) {
                other.send(300100, J.obj("ip", s.ip, "time", State.now()));
                other.user = null;
            }
        }
        s.user = u;
        s.send(u.getBooleanValue("perfect") ? 300009 : 300098, Session.ok(st.userInfo(u)));
        // the pushes kept while the user had no connection follow the login (the app never asks for them)
        JSONArray queued = st.offline.remove(mobile);
        if (queued != null && !queued.isEmpty()) s.send(300046, J.obj("data", queued));
    }

    private void heartbeat(Session s, JSONObject req, String raw) {
        String mobile = J.str(req, "mobile");
        int has = s.user != null && (mobile == null || mobile.equals(s.mobile())) ? 1 : 0;
        s.send(300099, Session.ok(J.obj("haslogin", has)));
    }

    private void logout(Session s, JSONObject req, String raw) {
        String mobile = J.str(req, "mobile");
        if (s.user != null && (mobile == null || mobile.equals(s.mobile()))) s.user = null;
    }

    private void smsCode(Session s, JSONObject req, String raw) {
        String mobile = J.str(req, "mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            s.send(300003, Session.fail("手机号码不正确"));
            return;
        }
        if (st.userByMobile(mobile) == null) {
            s.send(300003, Session.fail("该手机号未注册"));
            return;
        }
        String code = st.smsCode();
        st.smsCodes.put(mobile, code);
        c.server.log("SMS code for " + mobile + ": " + code);
        s.send(300003, Session.ok("验证码已发送"));
    }

    /** Completing the password after a 300009 login (the app's only sender of 300007). */
    private void setPassword(Session s, JSONObject req, String raw) {
        String mobile = J.str(req, "mobile");
        String password = J.str(req, "password");
        JSONObject u = st.userByMobile(mobile);
        if (u == null) {
            s.send(300008, Session.fail("用户不存在"));
            return;
        }
        if (!mobile.equals(s.mobile())) {
            s.send(300008, Session.fail("请先登录"));
            return;
        }
        if (password == null || password.length() < 6) {
            s.send(300008, Session.fail("密码至少6位"));
            return;
        }
        u.put("password", password);
        u.put("perfect", false);
        s.send(300008, Session.ok("密码设置成功"));
    }

    private void changePassword(Session s, JSONObject req, String raw) {
        JSONObject u = st.userByMobile(J.str(req, "mobile"));
        String oldPwd = J.str(req, "oldpwd", "");
        String newPwd = J.str(req, "newpwd");
        if (u == null) {
            s.send(300051, Session.fail("用户不存在"));
        } else if (!oldPwd.equals(u.getString("password"))) {
            s.send(300051, Session.fail("原密码错误"));
        } else if (newPwd == null || newPwd.length() < 6) {
            s.send(300051, Session.fail("密码至少6位"));
        } else {
            u.put("password", newPwd);
            // the app deletes the contact whose id is a non-empty msg, so success carries none
            s.send(300051, Session.ok(""));
        }
    }

    private void location(Session s, JSONObject req, String raw) {
        String mobile = J.str(req, "mobile", s.mobile());
        JSONObject u = st.userByMobile(mobile);
        double[] gps = J.gps(req.get("gps"));
        if (u == null || gps == null) {
            s.send(300015, Session.fail("定位数据错误"));
            return;
        }
        u.put("gps", J.arr(gps[0], gps[1]));
        u.put("gpstime", State.now());
        s.send(300015, Session.ok(J.obj("mobile", mobile, "work", u.getIntValue("work"),
                "time", State.now(), "gps", J.arr(gps[0], gps[1]))));
    }

    private void avatar(Session s, JSONObject req, String raw) {
        JSONObject u = st.userById(J.str(req, "id"));
        String image = J.str(req, "image");
        if (u == null || image == null) {
            s.send(300086, Session.fail("头像更新失败"));
            return;
        }
        u.put("avatar", image);
        st.contactChanged(u, false);
        s.send(300086, Session.ok(J.obj("id", u.getString("id"), "image", image)));
    }

    // ------------------------------------------------------------------ contacts

    private void contacts(Session s, JSONObject req, String raw) {
        String uid = J.str(req, "uid", s.uid());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : st.usersOf(uid)) list.add(State.contactRecord(u));
        List<JSONArray> pages = Commands.pages(list, 200);
        if (pages.isEmpty()) s.send(300026, J.obj("data", new JSONArray()));
        for (JSONArray page : pages) s.send(300026, J.obj("data", page));
    }

    private void contactAdd(Session s, JSONObject req, String raw) {
        String mobile = J.str(req, "mobile");
        String name = J.str(req, "name");
        String uid = J.str(req, "uid", s.uid());
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            s.send(300032, Session.fail("手机号码不正确"));
            return;
        }
        if (name == null) {
            s.send(300032, Session.fail("姓名不能为空"));
            return;
        }
        if (st.userByMobile(mobile) != null) {
            s.send(300032, Session.fail("该手机号已存在"));
            return;
        }
        JSONObject u = J.obj("id", st.newId(), "uid", uid, "mobile", mobile, "name", name,
                "password", "123456", "perfect", true, "role", J.roles(req.get("roles")),
                "remark", J.str(req, "remark", ""), "avatar", "", "secret", st.token("sk-"),
                "work", 0, "patrol", 0, "feedback", 0, "mobilevisble", 1, "reciveevent", 0, "balance", 0);
        st.users.add(u);
        st.contactChanged(u, false);
        s.send(300032, Session.ok(State.contactRecord(u)));
    }

    private void contactUpdate(Session s, JSONObject req, String raw) {
        JSONObject u = st.userById(J.str(req, "id"));
        if (u == null) u = st.userByMobile(J.str(req, "mobile"));
        if (u == null) {
            s.send(300049, Session.fail("联系人不存在"));
            return;
        }
        String mobile = J.str(req, "mobile");
        if (mobile != null && !mobile.equals(u.getString("mobile"))) {
            if (!mobile.matches("1\\d{10}")) {
                s.send(300049, Session.fail("手机号码不正确"));
                return;
            }
            if (st.userByMobile(mobile) != null) {
                s.send(300049, Session.fail("该手机号已存在"));
                return;
            }
            u.put("mobile", mobile);
        }
        String name = J.str(req, "name");
        if (name != null) u.put("name", name);
        JSONArray roles = J.roles(req.get("roles"));
        if (!roles.isEmpty()) u.put("role", roles);
        String remark = J.str(req, "remark");
        if (remark != null) u.put("remark", remark);
        st.contactChanged(u, false);
        s.send(300049, Session.ok(State.contactRecord(u)));
    }

    private void contactDelete(Session s, JSONObject req, String raw) {
        JSONObject u = st.userById(J.str(req, "id"));
        if (u == null) {
            s.send(300053, Session.fail("联系人不存在"));
            return;
        }
        if (u.getString("mobile").equals(s.mobile())) {
            s.send(300053, Session.fail("不能删除自己"));
            return;
        }
        st.users.remove(u);
        st.contactChanged(u, true);
        for (Session x : c.server.sessions()) {
            if (u.getString("mobile").equals(x.mobile())) x.user = null;
        }
        // mobile: the operator's, as sent with the command (the app acts on replies to its own user)
        s.send(300053, Session.ok(J.obj("id", u.getString("id"), "mobile", J.str(req, "mobile", s.mobile()))));
    }

    // ------------------------------------------------------------------ settings

    private JSONObject company(Session s, JSONObject req) {
        return st.company(J.str(req, "uid", s.uid()));
    }

    private void patrolDistance(Session s, JSONObject req, String raw) {
        JSONObject co = company(s, req);
        int d = J.num(req, "distance", -1);
        if (co == null || d <= 0) {
            s.send(300069, Session.fail("巡更距离设置失败"));
            return;
        }
        co.put("distance", d);
        s.send(300069, Session.ok(J.obj("distance", d)));
    }

    private void alarmDistance(Session s, JSONObject req, String raw) {
        JSONObject co = company(s, req);
        int d = J.num(req, "distance", -1);
        if (co == null || d < 0) {
            s.send(300113, Session.fail("接警距离设置失败"));
            return;
        }
        co.put("alarmdistance", d);
        s.send(300113, Session.ok(J.obj("distance", d)));
    }

    private void alarmAutoSend(Session s, JSONObject req, String raw) {
        JSONObject co = company(s, req);
        int state = J.num(req, "state", -1);
        int type = J.num(req, "type", 1);
        if (co == null || (state != 0 && state != 1)) {
            s.send(300139, Session.fail("设置失败"));
            return;
        }
        co.put("autosend", state);
        s.send(300139, Session.ok(J.obj("type", type, "state", state)));
    }

    private void receiveEvent(Session s, JSONObject req, String raw) {
        String mobile = J.str(req, "mobile", s.mobile());
        JSONObject u = st.userByMobile(mobile);
        int state = J.num(req, "state", -1);
        if (u == null || (state != 0 && state != 1)) {
            s.send(300094, Session.fail("设置失败"));
            return;
        }
        u.put("reciveevent", state);
        s.send(300094, Session.ok(J.obj("mobile", mobile, "state", state)));
    }

    /** state "0" turns patrol mode on, "1" turns it off. */
    private void patrolSwitch(Session s, JSONObject req, String raw) {
        JSONObject u = st.userByMobile(J.str(req, "mobile", s.mobile()));
        int state = J.num(req, "state", -1);
        if (u == null || (state != 0 && state != 1)) {
            s.send(300071, Session.fail("巡更模式切换失败"));
            return;
        }
        // the app sends the mode it is leaving: "0" while patrolling (switch off), "1" while not (switch on)
        u.put("patrol", state == 1 ? 1 : 0);
        s.send(300071, Session.ok(state == 1 ? "巡更模式已开启" : "巡更模式已关闭"));
    }

    private void ysSetting(Session s, JSONObject req, String raw) {
        JSONObject co = company(s, req);
        if (co == null) return;
        co.put("appKey", J.str(req, "appkey", ""));
        co.put("ysUser", J.str(req, "ysuser", ""));
        co.put("ysPwd", J.str(req, "yspwd", ""));
        co.put("secretkey", J.str(req, "secretkey", ""));
        c.toCompany(co.getString("uid"), 300143, J.obj("result", true, "uid", co.getString("uid"),
                "appkey", co.getString("appKey"), "ysuser", co.getString("ysUser"),
                "yspwd", co.getString("ysPwd"), "secretkey", co.getString("secretkey")));
    }

    // ------------------------------------------------------------------ notices and sync

    /** minid is the number of notices the app already shows. */
    private void notices(Session s, JSONObject req, String raw) {
        String uid = J.str(req, "uid", s.uid());
        List<JSONObject> list = new ArrayList<>();
        for (int i = st.notices.size() - 1; i >= 0; i--) {
            JSONObject n = st.notices.get(i);
            String nu = n.getString("uid");
            if (nu == null || nu.isEmpty() || nu.equals(uid)) list.add(noticeRecord(n));
        }
        JSONArray page = Commands.firstPage(Commands.skip(list, J.num(req, "minid", 0)), Commands.PAGE_SIZE);
        s.send(100205, J.obj("data", page));
    }

    static JSONObject noticeRecord(JSONObject n) {
        return J.obj("content", n.getString("content"), "picture", n.getString("picture"),
                "title", n.getString("title"), "url", n.getString("url"),
                "sendtime", n.getString("sendtime"), "sender", n.getString("sender"));
    }

    /** Changes of monitors, contacts and cameras of the company since "time". */
    private void dataSync(Session s, JSONObject req, String raw) {
        String uid = J.str(req, "uid", s.uid());
        String since = J.str(req, "time", "");
        String now = State.now();
        List<String> visible = new ArrayList<>();
        for (JSONObject m : st.monitorsFor(uid, s.user)) visible.add(m.getString("id"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject ch : st.changes) {
            if (uid != null && uid.equals(ch.getString("uid")) && ch.getString("time").compareTo(since) >= 0) {
                // a customer only gets the monitors he is a member of (deletes go to everyone)
                if (ch.getString("Table").equals("Monitor") && !ch.getString("Action").equals("delete")
                        && !visible.contains(ch.getString("Tid"))) continue;
                list.add(J.obj("Table", ch.getString("Table"), "Action", ch.getString("Action"),
                        "Tid", ch.getString("Tid"), "Msg", ch.getJSONObject("Msg"), "time", now));
            }
        }
        List<JSONArray> pages = Commands.pages(list, 100);
        if (pages.isEmpty()) s.send(300084, J.obj("data", new JSONArray(), "time", now));
        for (JSONArray page : pages) s.send(300084, J.obj("data", page, "time", now));
    }
}
