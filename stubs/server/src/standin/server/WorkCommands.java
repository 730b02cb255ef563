// Part of the stand-in for the app's back end (stubs/server, started by StandInServer).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Alarm, patrol, attendance and repair-order commands. An alarm's userName/userMobile is who
 * received and handled it, assignName/assignMobile whom the centre assigned it to (none: everyone).
 */
final class WorkCommands {
    /** Radius of the self-patrol "nearby monitors" list, in metres. */
    static final double NEARBY_METRES = 3000;
    /** The receive time of an alarm nobody received, in the form the app checks for (AlarmDB). */
    static final String NEVER_RECEIVED = "0001-01-01 00:00:00";
    /** The result of an alarm the system closed (AlarmDB, AlarmDetailActivity and the records filter check for it). */
    static final String SYSTEM_CLOSE = "系统自动处理";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Commands c;
    private final State st;

    WorkCommands(Commands c) {
        this.c = c;
        this.st = c.st;
        c.on(300016, this::alarmReceive);
        c.on(300018, this::alarmHandle);
        c.on(300079, this::alarmStatus);
        c.on(300104, this::alarmRecords);
        c.on(300108, this::alarmDownload);
        c.on(300106, this::alarmArrive);
        c.on(300077, this::patrol);
        c.on(300075, this::patrolUpdate);
        c.on(300102, this::patrolRecords);
        c.on(300110, this::patrolWaitList);
        c.on(300130, this::patrolNearby);
        c.on(300010, this::attendance);
        c.on(300095, this::attendanceRecords);
        c.on(300066, this::repairOrders);
        c.on(300062, this::repairReceive);
        c.on(300064, this::repairHandle);
    }

    // ------------------------------------------------------------------ alarms

    /** A new alarm of a monitor, pushed (300020) to the monitor's company. */
    JSONObject newAlarm(JSONObject m, String type, String area) {
        return newAlarm(m, type, area, State.now());
    }

    JSONObject newAlarm(JSONObject m, String type, String area, String time) {
        JSONObject a = J.obj("id", st.newId(), "uid", m.getString("uid"), "monitorid", m.getString("id"),
                "time", time, "type", type, "areaid", area, "handle", 0, "status", 0, "count", 1,
                "userName", "", "userMobile", "", "AlarmPicture", new JSONArray());
        st.alarms.add(a);
        st.events.add(J.obj("id", st.newId(), "mid", m.getString("id"), "time", a.getString("time"),
                "areaid", area, "type", type, "code", ""));
        c.toCompany(m.getString("uid"), 300020, alarmMessage(a));
        return a;
    }

    static JSONObject alarmMessage(JSONObject a) {
        return J.obj("id", a.getString("id"), "time", a.getString("time"), "monitorid", a.getString("monitorid"),
                "type", a.getString("type"), "areaid", a.getString("areaid"), "handle", a.getIntValue("handle"),
                "status", a.getIntValue("status"), "userName", a.getString("userName"),
                "userMobile", a.getString("userMobile"), "count", a.getIntValue("count"));
    }

    private static String str(JSONObject o, String k) {
        String v = o.getString(k);
        return v == null ? "" : v;
    }

    private void alarmReceive(Session s, JSONObject req, String raw) {
        String mid = J.str(req, "mid");
        String mobile = J.str(req, "mobile", s.mobile());
        String name = J.str(req, "name", s.user == null ? "" : s.user.getString("name"));
        JSONObject a = st.openAlarm(mid);
        if (a == null) {
            s.send(300017, Session.fail(J.obj("msg", "该警情已处理完毕")));
            return;
        }
        if (a.getIntValue("handle") == 1 && !str(a, "userMobile").equals(mobile)) {
            s.send(300017, Session.fail(J.obj("monitorid", mid, "mobile", a.getString("userMobile"),
                    "name", a.getString("userName"), "time", a.getString("RecieveTime"),
                    "msg", "该警情已由" + a.getString("userName") + "接警")));
            return;
        }
        if (a.getIntValue("handle") == 0) {
            a.put("handle", 1);
            a.put("status", 1);
            a.put("userMobile", mobile);
            a.put("userName", name);
            a.put("RecieveTime", State.now());
        }
        s.send(300017, Session.ok(J.obj("monitorid", mid, "mobile", mobile, "name", name, "time", a.getString("RecieveTime"))));
    }

    private void alarmHandle(Session s, JSONObject req, String raw) {
        String mid = J.str(req, "mid");
        String mobile = J.str(req, "mobile", s.mobile());
        String name = J.str(req, "name", s.user == null ? "" : s.user.getString("name"));
        JSONObject a = st.openAlarm(mid);
        if (a == null) {
            s.send(300019, Session.fail(J.obj("msg", "该警情不存在或已处理")));
            return;
        }
        if (a.getIntValue("handle") == 1 && !str(a, "userMobile").equals(mobile)) {
            s.send(300019, Session.fail(J.obj("msg", "该警情已由" + a.getString("userName") + "接警")));
            return;
        }
        String now = State.now();
        if (a.getIntValue("handle") == 0) {
            a.put("userMobile", mobile);
            a.put("userName", name);
            a.put("RecieveTime", now);
        }
        a.put("handle", 2);
        a.put("status", 2);
        a.put("HandleTime", now);
        a.put("Result", J.str(req, "result", ""));
        a.put("Remarks", J.str(req, "remark", ""));
        a.put("AlarmPicture", Commands.pictures(J.str(req, "picture")));
        a.put("misreport", J.num(req, "misreport", 0));
        s.send(300019, Session.ok(J.obj("mobile", mobile, "name", name, "time", now, "monitorid", mid)));
    }

    /**
     * The centre clears an open alarm itself (no patrol member) at handleTime; nothing is pushed.
     * Only the system (SYSTEM_CLOSE) leaves it never received; the centre receives it when it handles it.
     */
    void clearAlarm(JSONObject a, String result, String handleTime) {
        if (a.getString("RecieveTime") == null) {
            a.put("RecieveTime", SYSTEM_CLOSE.equals(result) ? NEVER_RECEIVED : handleTime);
            a.put("userName", st.company(a.getString("uid")).getString("centerName"));
        }
        a.put("handle", 2);
        a.put("status", 2);
        a.put("HandleTime", handleTime);
        a.put("Result", result);
    }

    /** The system closes each alarm that nobody received within 30 minutes of it (read before any command). */
    void expireAlarms() {
        LocalDateTime limit = LocalDateTime.now().minusMinutes(30);
        for (JSONObject a : st.alarms) {
            if (a.getIntValue("handle") != 0) continue;
            LocalDateTime raised = time(a.getString("time"));
            if (raised.isBefore(limit)) clearAlarm(a, SYSTEM_CLOSE, raised.plusMinutes(30).format(TIME));
        }
    }

    private void alarmStatus(Session s, JSONObject req, String raw) {
        JSONObject a = st.alarm(J.str(req, "id"));
        if (a == null) {
            s.send(300080, Session.fail("警情不存在"));
            return;
        }
        // the app numbers a handled alarm 3 (0 new, 1 received)
        int handle = a.getIntValue("handle") >= 2 ? 3 : a.getIntValue("handle");
        s.send(300080, J.obj("HandleState", String.valueOf(handle), "Mobile", str(a, "userMobile"),
                "RecieveTime", str(a, "RecieveTime"), "HandleTime", str(a, "HandleTime"), "Result", str(a, "Result"),
                "Remarks", str(a, "Remarks"), "Person", str(a, "userName"), "AlarmPicture", Commands.pictures(a.get("AlarmPicture"))));
    }

    /**
     * begin/end are dates with or without zero padding and an optional time ("2024-5-1 00:00:00",
     * "2024-05-01"), or empty; type "1" keeps records with pictures only.
     */
    private static boolean inRange(String time, String begin, String end) {
        LocalDate day = day(time);
        if (begin != null && day.isBefore(day(begin))) return false;
        return end == null || !day.isAfter(day(end));
    }

    private static LocalDate day(String text) {
        return LocalDate.parse(text.trim().split(" ")[0], DateTimeFormatter.ofPattern("yyyy-M-d"));
    }

    /**
     * The app's status filter (AlarmStatusAdapter, AlarmRecordNewActivity): 2 received by another
     * than the one it was assigned to, 3 received over 10 minutes after the alarm, 4 cleared by the
     * system (SYSTEM_CLOSE); anything else keeps every alarm.
     */
    private static boolean hasStatus(JSONObject a, int status) {
        String received = str(a, "RecieveTime");
        switch (status) {
            case 2:
                return !str(a, "assignMobile").isEmpty() && !str(a, "userMobile").isEmpty()
                        && !str(a, "assignMobile").equals(str(a, "userMobile"));
            case 3:
                return !received.isEmpty() && Duration.between(time(a.getString("time")), time(received)).toMinutes() > 10;
            case 4:
                return SYSTEM_CLOSE.equals(a.getString("Result"));
            default:
                return true;
        }
    }

    private static LocalDateTime time(String text) {
        return LocalDateTime.parse(text, TIME);
    }

    private void alarmRecords(Session s, JSONObject req, String raw) {
        String uid = J.str(req, "uid", s.uid());
        String mobile = J.str(req, "mobile");
        String begin = J.str(req, "begin"), end = J.str(req, "end");
        boolean pics = "1".equals(J.str(req, "type"));
        String mid = J.str(req, "monitorid");
        int status = J.num(req, "status", 0);
        List<JSONObject> list = new ArrayList<>();
        for (int i = st.alarms.size() - 1; i >= 0; i--) {
            JSONObject a = st.alarms.get(i);
            if (!a.getString("uid").equals(uid) || a.getIntValue("handle") < 2) continue;
            if (mobile != null && !mobile.equals(a.getString("userMobile"))) continue;
            if (mid != null && !mid.equals(a.getString("monitorid"))) continue;
            if (!inRange(a.getString("time"), begin, end)) continue;
            if (pics && Commands.pictures(a.get("AlarmPicture")).isEmpty()) continue;
            if (!hasStatus(a, status)) continue;
            JSONObject m = st.monitor(a.getString("monitorid"));
            list.add(J.obj("status", a.getIntValue("status"), "id", a.getString("id"), "mid", a.getString("monitorid"),
                    "monitorName", m == null ? "" : m.getString("monitorname"), "usermobile", str(a, "assignMobile"),
                    "username", str(a, "assignName"), "Person", str(a, "userName"), "RecieveTime", str(a, "RecieveTime"),
                    "HandleTime", str(a, "HandleTime"), "Mobile", str(a, "userMobile"), "Result", str(a, "Result"),
                    "Remarks", str(a, "Remarks"), "HandleState", String.valueOf(a.getIntValue("handle")),
                    "ArriveTime", str(a, "ArriveTime"), "AlarmPicture", Commands.pictures(a.get("AlarmPicture")),
                    "SendTime", a.getString("time"), "AlarmArea", str(a, "areaid"),
                    "address", m == null ? "" : m.getString("address"), "AlarmType", a.getString("type"),
                    "description", a.getIntValue("misreport") == 1 ? "误报" : ""));
        }
        s.send(300105, J.obj("data", Commands.firstPage(Commands.skip(list, J.num(req, "minid", 0)), Commands.PAGE_SIZE)));
    }

    /** The company's alarms still open, sent to a patrol member after login. */
    private void alarmDownload(Session s, JSONObject req, String raw) {
        String uid = J.str(req, "uid", s.uid());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : st.alarms) {
            if (!a.getString("uid").equals(uid) || a.getIntValue("handle") >= 2) continue;
            list.add(J.obj("monitorid", a.getString("monitorid"), "id", a.getString("id"), "ArriveTime", str(a, "ArriveTime"),
                    "usermobile", str(a, "assignMobile"), "username", str(a, "assignName"), "areaid", str(a, "areaid"),
                    "Remarks", str(a, "Remarks"), "Mobile", str(a, "userMobile"), "Person", str(a, "userName"),
                    "HandleState", a.getIntValue("handle"), "RecieveTime", str(a, "RecieveTime"),
                    "HandleTime", str(a, "HandleTime"), "type", a.getString("type"), "time", a.getString("time"),
                    "AlarmPicture", Commands.pictures(a.get("AlarmPicture"))));
        }
        List<JSONArray> pages = Commands.pages(list, 100);
        if (pages.isEmpty()) s.send(300109, J.obj("data", new JSONArray()));
        for (JSONArray p : pages) s.send(300109, J.obj("data", p));
    }

    private void alarmArrive(Session s, JSONObject req, String raw) {
        JSONObject a = st.openAlarm(J.str(req, "mid"));
        if (a == null) {
            s.send(300107, Session.fail("没有进行中的警情"));
            return;
        }
        if (a.getString("ArriveTime") == null || a.getString("ArriveTime").isEmpty()) a.put("ArriveTime", State.now());
        s.send(300107, Session.ok(J.obj("mid", a.getString("monitorid"), "time", a.getString("ArriveTime"))));
    }

    // ------------------------------------------------------------------ patrol

    private static JSONObject patrolRecord(JSONObject p) {
        JSONObject r = new JSONObject(true);
        for (String k : new String[]{"mid", "id", "monitorName", "shopPhoto", "mobile", "address", "handler", "pic",
                "latitude", "longitude", "distance", "time", "remark", "result", "status"}) {
            r.put(k, p.get(k));
        }
        return r;
    }

    private boolean patrolledToday(String mid, String mobile) {
        String today = State.today();
        for (JSONObject p : st.patrols) {
            if (p.getString("mid").equals(mid) && (mobile == null || mobile.equals(p.getString("mobile")))
                    && p.getString("time").startsWith(today)) return true;
        }
        return false;
    }

    private void patrol(Session s, JSONObject req, String raw) {
        String mobile = J.str(req, "mobile", s.mobile());
        JSONObject u = st.userByMobile(mobile);
        JSONArray in = req.getJSONArray("data");
        JSONArray out = new JSONArray();
        if (u != null && in != null) {
            for (int i = 0; i < in.size(); i++) {
                JSONObject e = in.getJSONObject(i);
                JSONObject m = st.monitor(J.str(e, "mid"));
                if (m == null || patrolledToday(m.getString("id"), mobile)) continue;
                double[] g = J.gps(m.get("gps"));
                double[] ug = J.gps(u.get("gps"));
                double dist = g != null && ug != null ? Math.round(State.distance(ug[0], ug[1], g[0], g[1])) : 0;
                JSONObject p = J.obj("id", st.newId(), "uid", m.getString("uid"), "mid", m.getString("id"),
                        "monitorName", m.getString("monitorname"), "shopPhoto", m.getString("shopphoto"),
                        "mobile", mobile, "address", m.getString("address"), "handler", u.getString("name"),
                        "pic", J.str(e, "pic", ""), "latitude", g == null ? 0 : g[1], "longitude", g == null ? 0 : g[0],
                        "distance", dist, "time", State.now(), "remark", J.str(e, "remark", ""),
                        "result", J.str(e, "result", ""), "status", 1);
                st.patrols.add(p);
                out.add(patrolRecord(p));
            }
        }
        s.send(300078, J.obj("result", !out.isEmpty(), "mobile", mobile, "data", out));
    }

    private void patrolUpdate(Session s, JSONObject req, String raw) {
        JSONObject p = st.patrol(J.str(req, "id"));
        if (p == null) {
            s.send(300076, Session.fail("巡更记录不存在"));
            return;
        }
        p.put("pic", J.str(req, "pic", ""));
        p.put("result", J.str(req, "result", ""));
        p.put("remark", J.str(req, "remark", ""));
        s.send(300076, Session.ok(J.obj("id", p.getString("id"), "pic", p.getString("pic"),
                "result", p.getString("result"), "remark", p.getString("remark"))));
    }

    private void patrolRecords(Session s, JSONObject req, String raw) {
        String uid = J.str(req, "uid", s.uid());
        String mobile = J.str(req, "mobile");
        String begin = J.str(req, "begin"), end = J.str(req, "end");
        boolean pics = "1".equals(J.str(req, "type"));
        String mid = J.str(req, "monitorid");
        List<JSONObject> list = new ArrayList<>();
        for (int i = st.patrols.size() - 1; i >= 0; i--) {
            JSONObject p = st.patrols.get(i);
            if (!p.getString("uid").equals(uid)) continue;
            if (mobile != null && !mobile.equals(p.getString("mobile"))) continue;
            if (mid != null && !mid.equals(p.getString("mid"))) continue;
            if (!inRange(p.getString("time"), begin, end)) continue;
            if (pics && Commands.pictures(p.getString("pic")).isEmpty()) continue;
            list.add(patrolRecord(p));
        }
        s.send(300103, J.obj("data", Commands.firstPage(Commands.skip(list, J.num(req, "minid", 0)), Commands.PAGE_SIZE)));
    }

    private List<JSONObject> byDistance(Session s, JSONObject req) {
        double[] here = J.gps(req.get("gps"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.monitorsFor(s, req)) {
            double[] g = J.gps(m.get("gps"));
            double d = here == null || g == null || (g[0] == 0 && g[1] == 0) ? -1
                    : Math.round(State.distance(here[0], here[1], g[0], g[1]));
            out.add(J.obj("m", m, "d", d));
        }
        out.sort(Comparator.comparingDouble(o -> o.getDoubleValue("d") < 0 ? Double.MAX_VALUE : o.getDoubleValue("d")));
        return out;
    }

    /** Monitors of the company not patrolled today, nearest first. */
    private void patrolWaitList(Session s, JSONObject req, String raw) {
        JSONArray data = new JSONArray();
        for (JSONObject o : byDistance(s, req)) {
            JSONObject m = o.getJSONObject("m");
            if (patrolledToday(m.getString("id"), null)) continue;
            data.add(J.obj("id", m.getString("id"), "distance", Math.max(0, o.getDoubleValue("d"))));
        }
        s.send(300111, J.obj("data", data));
    }

    /** Monitors within NEARBY_METRES, with the time of their last patrol. */
    private void patrolNearby(Session s, JSONObject req, String raw) {
        JSONArray data = new JSONArray();
        for (JSONObject o : byDistance(s, req)) {
            double d = o.getDoubleValue("d");
            if (d < 0 || d > NEARBY_METRES) continue;
            JSONObject m = o.getJSONObject("m");
            String last = "";
            for (JSONObject p : st.patrols) {
                if (p.getString("mid").equals(m.getString("id")) && p.getString("time").compareTo(last) > 0) last = p.getString("time");
            }
            data.add(J.obj("id", m.getString("id"), "distance", String.valueOf((long) d), "time", last));
        }
        s.send(300131, J.obj("data", data));
    }

    // ------------------------------------------------------------------ attendance

    /** stats "1" clocks on, "0" clocks off. */
    private void attendance(Session s, JSONObject req, String raw) {
        JSONObject u = st.userByMobile(J.str(req, "mobile", s.mobile()));
        int stats = J.num(req, "stats", -1);
        if (u == null || (stats != 0 && stats != 1)) {
            s.send(300011, Session.fail("打卡失败"));
            return;
        }
        u.put("work", stats);
        double[] g = J.gps(req.get("latLng"));
        st.attendance.add(J.obj("uid", u.getString("uid"), "action", stats == 1 ? "上班" : "下班",
                "address", J.str(req, "address", ""), "mobile", u.getString("mobile"), "time", State.now(),
                "gps", g == null ? new JSONArray() : J.arr(g[0], g[1])));
        s.send(300011, Session.ok(J.obj("stats", stats)));
    }

    private void attendanceRecords(Session s, JSONObject req, String raw) {
        String uid = J.str(req, "uid", s.uid());
        List<String> mobiles = new ArrayList<>();
        Object m = req.get("mobile");
        if (m instanceof JSONArray) for (Object o : (JSONArray) m) mobiles.add(String.valueOf(o));
        List<JSONObject> list = new ArrayList<>();
        for (int i = st.attendance.size() - 1; i >= 0; i--) {
            JSONObject a = st.attendance.get(i);
            if (!a.getString("uid").equals(uid)) continue;
            if (!mobiles.isEmpty() && !mobiles.contains(a.getString("mobile"))) continue;
            list.add(J.obj("action", a.getString("action"), "address", a.getString("address"),
                    "mobile", a.getString("mobile"), "time", a.getString("time"), "gps", a.getJSONArray("gps")));
        }
        s.send(300096, J.obj("data", Commands.firstPage(Commands.skip(list, J.num(req, "minid", 0)), Commands.PAGE_SIZE)));
    }

    // ------------------------------------------------------------------ repair orders

    /** A new repair order of a monitor, pushed (300024) to the monitor's company. */
    JSONObject newRepairOrder(JSONObject m, String content) {
        JSONArray members = m.getJSONArray("member");
        String phone = members != null && !members.isEmpty() ? members.getJSONObject(0).getString("Mobile") : "";
        JSONObject f = J.obj("id", st.newId(), "uid", m.getString("uid"), "mid", m.getString("id"), "phonenumber", phone,
                "content", content, "type", 1, "feedbackmethod", 1, "reporttime", State.now(), "recivetime", "",
                "recivemobile", "", "receiveuser", "", "handletime", "", "state", 0, "handleresult", 0,
                "result", "", "score", 0, "comment", "");
        st.feedbacks.add(f);
        c.toCompany(m.getString("uid"), 300024, repairRecord(f));
        return f;
    }

    static JSONObject repairRecord(JSONObject f) {
        JSONObject r = new JSONObject(true);
        for (String k : new String[]{"id", "mid", "phonenumber", "content", "type", "feedbackmethod", "reporttime",
                "recivetime", "recivemobile", "receiveuser", "handletime", "state", "handleresult", "result", "score", "comment"}) {
            r.put(k, f.get(k));
        }
        return r;
    }

    /** state "" = all; minid = the number of orders the app already shows. */
    private void repairOrders(Session s, JSONObject req, String raw) {
        String uid = J.str(req, "uid", s.uid());
        int state = J.num(req, "state", -1);
        List<JSONObject> list = new ArrayList<>();
        for (int i = st.feedbacks.size() - 1; i >= 0; i--) {
            JSONObject f = st.feedbacks.get(i);
            if (!f.getString("uid").equals(uid)) continue;
            if (state >= 0 && f.getIntValue("state") != state) continue;
            list.add(repairRecord(f));
        }
        s.send(300067, J.obj("result", true, "data",
                Commands.firstPage(Commands.skip(list, J.num(req, "minid", 0)), Commands.PAGE_SIZE)));
    }

    private void repairReceive(Session s, JSONObject req, String raw) {
        JSONObject f = st.feedback(J.str(req, "id"));
        if (f == null) {
            s.send(300063, Session.fail("工单不存在"));
            return;
        }
        if (f.getIntValue("state") != 0) {
            s.send(300063, Session.fail("该工单已被" + f.getString("receiveuser") + "接单"));
            return;
        }
        f.put("state", 1);
        f.put("recivetime", State.now());
        f.put("recivemobile", s.mobile() == null ? "" : s.mobile());
        f.put("receiveuser", s.user == null ? "" : s.user.getString("name"));
        s.send(300063, Session.ok(J.obj("id", f.getString("id"), "uid", f.getString("uid"),
                "mobile", f.getString("recivemobile"), "user", f.getString("receiveuser"))));
    }

    /** The request's "state" is the handling result (kept in handleresult); the order becomes state 2. */
    private void repairHandle(Session s, JSONObject req, String raw) {
        JSONObject f = st.feedback(J.str(req, "id"));
        if (f == null) {
            s.send(300065, Session.fail("工单不存在"));
            return;
        }
        if (f.getIntValue("state") >= 2) {
            s.send(300065, Session.fail("该工单已处理"));
            return;
        }
        int handleResult = J.num(req, "state", 1);
        f.put("state", 2);
        f.put("handleresult", handleResult);
        f.put("result", J.str(req, "result", ""));
        f.put("handletime", State.now());
        if (s.user != null) {
            f.put("recivemobile", s.mobile());
            f.put("receiveuser", s.user.getString("name"));
        }
        s.send(300065, Session.ok(J.obj("id", f.getString("id"), "uid", f.getString("uid"),
                "mobile", f.getString("recivemobile"), "user", f.getString("receiveuser"),
                "state", handleResult, "result", f.getString("result"))));
    }
}
