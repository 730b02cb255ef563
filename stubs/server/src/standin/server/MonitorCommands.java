// Part of the stand-in for the app's back end (stubs/server, started by StandInServer).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Monitor (alarm host), zone, option and camera commands, and the device event pushes. */
final class MonitorCommands {
    private final Commands c;
    private final State st;

    MonitorCommands(Commands c) {
        this.c = c;
        this.st = c.st;
        c.on(300081, this::monitors);
        c.on(300037, (s, req, raw) -> operate(s, J.str(req, "mid"), null, J.num(req, "type", -1), J.num(req, "status", 0)));
        c.on(100214, (s, req, raw) -> operate(s, J.str(req, "id"), J.str(req, "sn"), J.num(req, "state", -1), J.num(req, "send", 0)));
        c.on(100228, (s, req, raw) -> operate(s, J.str(req, "id"), J.str(req, "sn"), J.num(req, "state", -1), J.num(req, "send", 0)));
        c.on(300119, this::status);
        c.on(300089, this::offlineList);
        c.on(300121, this::disarmedList);
        c.on(300058, this::events);
        c.on(100210, this::zoneGet);
        c.on(100212, this::zoneSet);
        // 100215 puts the zone into bypass (the app's "防区旁路"), 100216 takes it out ("旁路恢复")
        c.on(100215, (s, req, raw) -> bypass(s, req, 1));
        c.on(100216, (s, req, raw) -> bypass(s, req, 0));
        c.on(100217, this::zoneDelete);
        c.on(100068, this::konlanZoneGet);
        c.on(100231, this::konlanZoneUpdate);
        c.on(300138, (s, req, raw) -> c.server.log("wire detector control " + J.str(req, "sn") + " area " + J.str(req, "area")));
        c.on(100224, this::control);
        c.on(100206, this::optionsGet);
        c.on(100208, this::optionsSet);
        c.on(100237, this::phoneNumbersGet);
        c.on(100235, this::phoneNumbersSet);
        c.on(300046, this::iotMobiles);
        c.on(300126, this::scan);
        c.on(300039, (s, req, raw) -> add(s, req, 0, 300040));
        c.on(300128, (s, req, raw) -> add(s, req, 1, 300129));
        c.on(300123, this::delete);
        c.on(300054, this::gps);
        c.on(100012, this::update);
        c.on(100167, this::zoneMapUpdate);
        c.on(100192, this::cameras);
        c.on(100061, this::cameraUpdate);
        c.on(100063, this::cameraDelete);
        c.on(100115, this::cameraWxUrl);
        c.on(100117, this::cameraLinkage);
        c.on(100153, this::cameraCheck);
    }

    private JSONObject find(String id, String sn) {
        JSONObject m = st.monitor(id);
        return m != null ? m : st.monitorBySn(sn);
    }

    // ------------------------------------------------------------------ lists

    /** Paged by the last id the app holds; an empty page ends the download. */
    private void monitors(Session s, JSONObject req, String raw) {
        String lastId = J.str(req, "id");
        List<JSONObject> all = new ArrayList<>(c.monitorsFor(s, req));
        all.sort((a, b) -> J.cmpId(a.getString("id"), b.getString("id")));
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject m : all) {
            if (lastId == null || J.cmpId(m.getString("id"), lastId) > 0) rest.add(State.monitorRecord(m));
        }
        JSONObject reply = new JSONObject(true);
        if (lastId == null) reply.put("total", all.size());
        reply.put("time", State.now());
        reply.put("data", Commands.firstPage(rest, Commands.PAGE_SIZE));
        s.send(300082, reply);
    }

    private void offlineList(Session s, JSONObject req, String raw) {
        JSONArray ids = new JSONArray();
        for (JSONObject m : c.monitorsFor(s, req)) if (m.getIntValue("online") == 0) ids.add(m.getString("id"));
        s.send(300090, J.obj("uid", J.str(req, "uid", s.uid()), "data", ids));
    }

    private void disarmedList(Session s, JSONObject req, String raw) {
        JSONArray ids = new JSONArray();
        for (JSONObject m : c.monitorsFor(s, req)) if (m.getIntValue("armed") == 0) ids.add(m.getString("id"));
        s.send(300122, J.obj("uid", J.str(req, "uid", s.uid()), "data", ids));
    }

    // ------------------------------------------------------------------ arming

    private void operate(Session s, String id, String sn, int state, int send) {
        JSONObject m = find(id, sn);
        String mid = m == null ? id : m.getString("id");
        if (m == null || (state != 0 && state != 1) || m.getIntValue("online") == 0) {
            s.send(300038, Session.fail(J.obj("id", mid, "type", state)));
            return;
        }
        String user = s.user == null ? "" : s.user.getString("name");
        s.send(300038, Session.ok(J.obj("id", mid, "type", state)));
        // the host carries the command out and reports its new state a moment after the reply
        java.util.concurrent.CompletableFuture.delayedExecutor(300, java.util.concurrent.TimeUnit.MILLISECONDS).execute(() -> {
            synchronized (st) {
                armingEvent(m, state, send, user, "手机");
            }
        });
    }

    /** Changes the arming state and pushes the device's report (300117) to the company. */
    void armingEvent(JSONObject m, int state, int send, String user, String source) {
        m.put("armed", state);
        addEvent(m, "", state == 1 ? source + "布防" : source + "撤防", "");
        c.toCompany(m.getString("uid"), 300117, J.obj("id", st.newId(), "mid", m.getString("id"), "type", source,
                "state", String.valueOf(state), "send", String.valueOf(send), "user", user,
                "time", State.eventTime(), "devicetype", m.getIntValue("devicetype"),
                "networktype", m.getString("networktype")));
    }

    void onlineEvent(JSONObject m, boolean online) {
        m.put("online", online ? 1 : 0);
        addEvent(m, "", online ? "主机上线" : "主机离线", "");
        c.toCompany(m.getString("uid"), 300114, J.obj("id", st.newId(), "mid", m.getString("id"), "uid", m.getString("uid"),
                "signalStrength", String.valueOf(m.getIntValue("xinhao")), "networktype", m.getString("networktype"),
                "devicetype", m.getIntValue("devicetype"), "time", State.eventTime(), "online", String.valueOf(online)));
    }

    void alarmEvent(JSONObject m, String area, String code, String type) {
        addEvent(m, area, type, code);
        c.toCompany(m.getString("uid"), 300115, J.obj("id", st.newId(), "monitorid", m.getString("id"), "uid", m.getString("uid"),
                "networktype", m.getString("networktype"), "devicetype", m.getIntValue("devicetype"), "areaid", area,
                "code", code, "location", zoneName(m, area), "type", type, "time", State.now()));
    }

    void malfunctionEvent(JSONObject m, String code, String type) {
        addEvent(m, "", type, code);
        c.toCompany(m.getString("uid"), 300118, J.obj("id", st.newId(), "mid", m.getString("id"), "uid", m.getString("uid"),
                "networktype", m.getString("networktype"), "devicetype", m.getIntValue("devicetype"), "area", "",
                "code", code, "location", "", "type", type, "time", State.eventTime()));
    }

    private void addEvent(JSONObject m, String area, String type, String code) {
        st.events.add(J.obj("id", st.newId(), "mid", m.getString("id"), "time", State.now(),
                "areaid", area, "type", type, "code", code));
    }

    private static String zoneName(JSONObject m, String area) {
        JSONObject zones = m.getJSONObject("zones");
        if (zones != null && zones.getJSONArray("ZoneList") != null) {
            for (Object o : zones.getJSONArray("ZoneList")) {
                JSONObject z = (JSONObject) o;
                if (String.valueOf(z.get("ID")).equals(area)) return z.getString("Name");
            }
        }
        JSONArray areas = m.getJSONArray("areas");
        if (areas != null) {
            for (Object o : areas) {
                JSONObject z = (JSONObject) o;
                if (String.valueOf(z.get("AreaID")).equals(area)) return z.getString("Location");
            }
        }
        return "";
    }

    private void status(Session s, JSONObject req, String raw) {
        JSONObject m = st.monitor(J.str(req, "id"));
        if (m == null) {
            s.send(300120, Session.fail("监控主机不存在"));
            return;
        }
        s.send(300120, Session.ok(J.obj("id", m.getString("id"), "online", m.getIntValue("online"),
                "status", m.getIntValue("armed"), "xinhao", m.getIntValue("xinhao"),
                "pgm1", m.getString("pgm1"), "pgm2", m.getString("pgm2"))));
    }

    /** count = the number of events the app already shows. */
    private void events(Session s, JSONObject req, String raw) {
        String mid = J.str(req, "mid");
        List<JSONObject> list = new ArrayList<>();
        for (int i = st.events.size() - 1; i >= 0; i--) {
            JSONObject e = st.events.get(i);
            if (e.getString("mid").equals(mid)) {
                list.add(J.obj("time", e.getString("time"), "areaid", e.getString("areaid"), "id", e.getString("id"),
                        "type", e.getString("type"), "code", e.getString("code")));
            }
        }
        s.send(300059, J.obj("mid", mid, "data",
                Commands.firstPage(Commands.skip(list, J.num(req, "count", 0)), Commands.PAGE_SIZE)));
    }

    // ------------------------------------------------------------------ YunDun zones and options

    private JSONObject zones(JSONObject m) {
        JSONObject z = m.getJSONObject("zones");
        if (z == null) {
            z = J.obj("Delayout", 0, "DelayIn", 0, "ZoneList", new JSONArray());
            m.put("zones", z);
        }
        return z;
    }

    private JSONObject zoneReply(JSONObject m) {
        JSONObject z = zones(m);
        return J.obj("result", true, "id", m.getString("id"), "msg", J.obj("Delayout", z.getIntValue("Delayout"),
                "DelayIn", z.getIntValue("DelayIn"), "SN", m.getString("sn"), "ZoneList", z.getJSONArray("ZoneList")));
    }

    private void zoneGet(Session s, JSONObject req, String raw) {
        JSONObject m = st.monitorBySn(J.str(req, "sn"));
        if (m == null) {
            s.send(100211, Session.fail("设备不存在"));
            return;
        }
        s.send(100211, zoneReply(m));
    }

    private void zoneSet(Session s, JSONObject req, String raw) {
        JSONObject m = find(J.str(req, "id"), J.str(req, "SN"));
        JSONObject msg = req.getJSONObject("msg");
        if (m == null || msg == null) {
            s.send(100211, Session.fail("设备不存在"));
            return;
        }
        JSONObject z = zones(m);
        JSONArray old = z.getJSONArray("ZoneList");
        z.put("Delayout", J.num(msg, "Delayout", z.getIntValue("Delayout")));
        z.put("DelayIn", J.num(msg, "DelayIn", z.getIntValue("DelayIn")));
        JSONArray list = new JSONArray();
        JSONArray in = msg.getJSONArray("ZoneList");
        if (in != null) {
            for (int i = 0; i < in.size(); i++) {
                JSONObject src = in.getJSONObject(i);
                JSONObject zone = new JSONObject(true);
                for (String k : new String[]{"ID", "Type", "ZoneType", "AlarmType", "VoiceType", "ZoneStatus", "DelayStatus",
                        "IsPanglu", "EquipmentType", "EquipmentVoltage", "EquipmentStrength", "Online", "TraditionMode"}) {
                    zone.put(k, J.num(src, k, 0));
                }
                zone.put("Name", J.str(src, "Name", ""));
                zone.put("EquipmentSN", J.str(src, "EquipmentSN", ""));
                zone.put("EquipmentBatch", J.str(src, "equipmentBatch", J.str(src, "EquipmentBatch", "")));
                zone.put("EquipmentModel", J.str(src, "equipmentModel", J.str(src, "EquipmentModel", "")));
                String updated = State.now();
                if (old != null) {
                    for (Object o : old) {
                        JSONObject oz = (JSONObject) o;
                        if (oz.getIntValue("ID") == zone.getIntValue("ID") && oz.getString("EquipmentUpdateTime") != null) {
                            updated = oz.getString("EquipmentUpdateTime");
                        }
                    }
                }
                zone.put("EquipmentUpdateTime", updated);
                list.add(zone);
            }
        }
        z.put("ZoneList", list);
        s.send(100211, zoneReply(m));
    }

    /** style 1 = zone back in use (bypass off), 0 = bypassed; 100215 enables the zone, 100216 bypasses it. */
    private void bypass(Session s, JSONObject req, int bypass) {
        JSONObject m = st.monitorBySn(J.str(req, "sn"));
        String area = J.str(req, "areaid", "");
        if (m == null) {
            c.server.log("bypass: no monitor with sn " + J.str(req, "sn"));
            return;
        }
        for (Object o : zones(m).getJSONArray("ZoneList")) {
            JSONObject z = (JSONObject) o;
            if (String.valueOf(z.get("ID")).equals(area)) z.put("IsPanglu", bypass);
        }
        addEvent(m, area, bypass == 1 ? "防区旁路" : "防区开路", bypass == 1 ? "200B" : "200C");
        s.send(300132, J.obj("mid", m.getString("id"), "areaid", area, "style", bypass == 1 ? 0 : 1));
    }

    private void zoneDelete(Session s, JSONObject req, String raw) {
        JSONObject m = find(J.str(req, "id"), J.str(req, "sn"));
        String area = J.str(req, "areaid", "");
        if (m == null) {
            c.server.log("zone delete: no monitor");
            return;
        }
        zoneDeleted(m, area, s.user == null ? "" : s.user.getString("name"));
    }

    void zoneDeleted(JSONObject m, String area, String user) {
        String location = zoneName(m, area);
        JSONArray list = zones(m).getJSONArray("ZoneList");
        list.removeIf(o -> String.valueOf(((JSONObject) o).get("ID")).equals(area));
        addEvent(m, area, "防区删除", "200D");
        c.toCompany(m.getString("uid"), 100218, J.obj("sn", m.getString("sn"), "mid", m.getString("id"), "user", user,
                "devicetype", m.getIntValue("devicetype"), "networktype", m.getString("networktype"), "areaid", area,
                "location", location, "time", State.eventTime()));
    }

    /**
     * Console lines "monitor <fxtype> <sn> <name> <memberMobile>" (a host just installed: no GPS
     * point collected yet), "zone <monitorId> <id> <name>" and "device <fxtype> <sn> <captcha>
     * <iccid> <phonenum>" (a host not installed yet).
     */
    String console(String cmd, String[] a) {
        if (cmd.equals("device")) {
            if (a.length < 5 || device(a[1]) != null) return "usage: device <fxtype> <new sn> <captcha> <iccid> <phonenum>";
            st.devices.add(J.obj("sn", a[1], "code", a[2], "fxtype", Integer.parseInt(a[0]), "type", 1, "phonenum", a[4],
                    "online", 1, "iccid", a[3], "networktype", "4G"));
            return "device " + a[1] + " ready to install";
        }
        if (cmd.equals("zone")) {
            JSONObject m = a.length < 3 ? null : st.monitor(a[0]);
            if (m == null || m.getIntValue("fxtype") != 1) return "usage: zone <YunDun monitorId> <id> <name>";
            zones(m).getJSONArray("ZoneList").add(J.obj("ID", Integer.parseInt(a[1]), "Name", a[2], "Type", 1, "ZoneType", 1,
                    "AlarmType", 1, "VoiceType", 1, "ZoneStatus", 1, "DelayStatus", 0, "IsPanglu", 0, "EquipmentType", 1,
                    "EquipmentVoltage", 30, "EquipmentStrength", 80, "Online", 1, "TraditionMode", 0));
            return "zone " + a[1] + " paired at " + m.getString("monitorname");
        }
        JSONObject user = a.length < 4 ? null : st.userByMobile(a[3]);
        if (user == null || st.monitorBySn(a[1]) != null) return "usage: monitor <fxtype> <new sn> <name> <memberMobile>";
        JSONObject m = J.obj("id", st.newId(), "uid", user.getString("uid"), "fxtype", Integer.parseInt(a[0]), "monitorname", a[2],
                "sn", a[1], "ipsn", "", "tel", "", "monitormobile", "", "address", a[2] + "地址", "shopphoto", "", "type", 1,
                "begin", 0, "end", 0, "remark", "", "center", st.company(user.getString("uid")).getString("centerName"),
                "areamaps", new JSONArray(), "member", J.arr(J.obj("Mobile", a[3], "SendType", 1, "BeiZhu", user.getString("name"))),
                "jytype", "", "indexnumber", "", "gps", J.arr(0, 0), "armed", 0, "online", 1, "xinhao", 20,
                "pgm1", "", "pgm2", "", "networktype", "4G", "devicetype", 0);
        st.monitors.add(m);
        st.monitorChanged(m, false);
        return m.getString("id");
    }

    private void control(Session s, JSONObject req, String raw) {
        JSONObject m = st.monitorBySn(J.str(req, "sn"));
        if (m == null) return;
        int action = J.num(req, "action", 0);
        int value = J.num(req, "actionvalue", 0);
        // the host reports what it did: 1 reboot, 2 factory reset, 4 PGM output
        if (action == 1) addEvent(m, "", "主机重启", "");
        if (action == 2) addEvent(m, "", "恢复出厂设置", "");
        if (action == 4) addEvent(m, "", "PGM操作", "200F");
        c.server.log("control " + m.getString("sn") + " action " + action + " value " + value);
    }

    private JSONObject options(JSONObject m) {
        JSONObject o = m.getJSONObject("options");
        if (o == null) {
            o = J.obj("AlarmResponse", 0, "PGM1", 0, "PGM1Name", m.getString("pgm1"), "PGM2", 0, "PGM2Name", m.getString("pgm2"),
                    "CheckPower", 1, "CheckBattary", 1, "AlarmOut", 1, "HornVoice", 1, "LedOut", 1, "DisArming", 1,
                    "AutoArmingTimeEnable", 0, "AutoArmingTime1Enable", 0, "AutoDisArmingTimeEnable", 0,
                    "AutoDisArmingTime1Enable", 0, "AutoArmingTime", "22:00", "AutoArmingTime1", "23:00",
                    "AutoDisArmingTime", "08:00", "AutoDisArmingTime1", "09:00");
            m.put("options", o);
        }
        return o;
    }

    private JSONObject optionsReply(JSONObject m) {
        JSONObject msg = new JSONObject(true);
        msg.put("SN", m.getString("sn"));
        msg.putAll(options(m));
        return J.obj("result", true, "msg", msg, "networktype", m.getString("networktype"),
                "appversion", m.getString("appversion"), "priority", m.getIntValue("priority"),
                "activetime", m.getString("activetime"));
    }

    private void optionsGet(Session s, JSONObject req, String raw) {
        JSONObject m = st.monitorBySn(J.str(req, "sn"));
        s.send(100207, m == null ? Session.fail("设备不存在") : optionsReply(m));
    }

    private void optionsSet(Session s, JSONObject req, String raw) {
        JSONObject m = find(J.str(req, "id"), J.str(req, "SN"));
        JSONObject msg = req.getJSONObject("msg");
        if (m == null || msg == null) {
            s.send(100207, Session.fail("设备不存在"));
            return;
        }
        JSONObject o = options(m);
        for (String k : msg.keySet()) {
            if (k.equals("UserMobile") || k.equals("UserType")) continue;
            o.put(k, msg.get(k));
        }
        if (o.getString("PGM1Name") != null) m.put("pgm1", o.getString("PGM1Name"));
        if (o.getString("PGM2Name") != null) m.put("pgm2", o.getString("PGM2Name"));
        m.put("priority", J.num(req, "priority", m.getIntValue("priority")));
        s.send(100207, optionsReply(m));
    }

    // ------------------------------------------------------------------ Konlan zones

    private void konlanZoneGet(Session s, JSONObject req, String raw) {
        JSONObject m = st.monitor(J.str(req, "id"));
        JSONArray areas = m == null ? null : m.getJSONArray("areas");
        s.send(100069, J.obj("id", J.str(req, "id"), "data", areas == null ? new JSONArray() : areas));
    }

    private void konlanZoneUpdate(Session s, JSONObject req, String raw) {
        JSONObject m = st.monitor(J.str(req, "id"));
        JSONArray in = req.getJSONArray("data");
        if (m == null || in == null) {
            s.send(100232, Session.fail("设备不存在"));
            return;
        }
        JSONArray areas = new JSONArray();
        for (int i = 0; i < in.size(); i++) {
            JSONObject a = in.getJSONObject(i);
            areas.add(J.obj("AreaID", J.str(a, "AreaID", ""), "Location", J.str(a, "Location", ""),
                    "IsPangLu", J.num(a, "IsPangLu", 0), "ProberStyle", J.num(a, "ProberStyle", 0)));
        }
        m.put("areas", areas);
        s.send(100232, Session.ok("保存成功"));
    }

    // ------------------------------------------------------------------ phone numbers, IoT cards

    private JSONObject phoneReply(JSONObject m) {
        JSONArray nums = m.getJSONArray("phoneNumbers");
        if (nums == null) nums = new JSONArray();
        return Session.ok(J.obj("isSuccess", true, "alarmDeviceSn", m.getString("sn"), "sn", m.getString("sn"),
                "phoneNumberCount", nums.size(), "phoneNumbers", nums));
    }

    private void phoneNumbersGet(Session s, JSONObject req, String raw) {
        JSONObject m = find(J.str(req, "id"), J.str(req, "sn"));
        s.send(100238, m == null ? Session.fail("设备不存在") : phoneReply(m));
    }

    private void phoneNumbersSet(Session s, JSONObject req, String raw) {
        JSONObject m = find(J.str(req, "id"), J.str(req, "sn"));
        JSONArray in = req.getJSONArray("phoneNumbers");
        if (m == null) {
            s.send(100238, Session.fail("设备不存在"));
            return;
        }
        JSONArray nums = new JSONArray();
        if (in != null) {
            for (Object o : in) {
                String n = String.valueOf(o).trim();
                if (!n.isEmpty() && !nums.contains(n)) nums.add(n);
            }
        }
        if (nums.size() > 5) {
            s.send(100238, Session.fail("最多设置5个电话号码"));
            return;
        }
        m.put("phoneNumbers", nums);
        s.send(100238, phoneReply(m));
    }

    /** Looks an ICCID (or part of one) up among monitors and unbound devices; answers a bare array. */
    private void iotMobiles(Session s, JSONObject req, String raw) {
        String q = J.str(req, "iccid", "").toUpperCase();
        JSONArray out = new JSONArray();
        if (!q.isEmpty()) {
            for (JSONObject m : st.monitors) {
                String iccid = m.getString("iccid");
                if (iccid != null && iccid.toUpperCase().contains(q)) {
                    out.add(J.obj("ICCID", iccid, "PhoneNum", m.getString("monitormobile")));
                }
            }
            for (JSONObject d : st.devices) {
                String iccid = d.getString("iccid");
                if (iccid != null && iccid.toUpperCase().contains(q)) {
                    out.add(J.obj("ICCID", iccid, "PhoneNum", d.getString("phonenum")));
                }
            }
        }
        s.send(300047, out);
    }

    // ------------------------------------------------------------------ add, delete, update

    private JSONObject device(String sn) {
        if (sn == null) return null;
        for (JSONObject d : st.devices) if (sn.equalsIgnoreCase(d.getString("sn"))) return d;
        return null;
    }

    /** code 0 = invalid serial, 1 = already in this centre (id), 2 = bound to another centre. */
    private void scan(Session s, JSONObject req, String raw) {
        String sn = J.str(req, "sn");
        String uid = J.str(req, "uid", s.uid());
        JSONObject m = st.monitorBySn(sn);
        if (m != null) {
            if (m.getString("uid").equals(uid)) {
                s.send(300127, Session.fail(J.obj("code", 1, "id", m.getString("id"), "online", m.getIntValue("online"))));
            } else {
                s.send(300127, Session.fail(J.obj("code", 2)));
            }
            return;
        }
        JSONObject d = device(sn);
        if (d != null) {
            if (d.getIntValue("fxtype") == 1 && !String.valueOf(d.get("code")).equalsIgnoreCase(J.str(req, "code", ""))) {
                s.send(300127, Session.fail(J.obj("code", 0)));
                return;
            }
            s.send(300127, Session.ok(J.obj("sn", d.getString("sn"), "phonenum", d.getString("phonenum"),
                    "devicetype", d.getIntValue("fxtype"), "online", d.getIntValue("online"))));
        } else {
            s.send(300127, Session.fail(J.obj("code", 0)));
        }
    }

    private static JSONArray members(JSONArray in) {
        JSONArray out = new JSONArray();
        if (in == null) return out;
        for (int i = 0; i < in.size(); i++) {
            JSONObject m = in.getJSONObject(i);
            String mobile = J.str(m, "Mobile");
            if (mobile == null) continue;
            out.add(J.obj("Mobile", mobile, "SendType", J.num(m, "SendType", 1), "BeiZhu", J.str(m, "BeiZhu", "")));
        }
        return out;
    }

    private void add(Session s, JSONObject req, int fxtype, int replyCode) {
        String sn = J.str(req, "sn");
        String uid = J.str(req, "uid", s.uid());
        JSONObject co = st.company(uid);
        if (sn == null || co == null) {
            s.send(replyCode, Session.fail("缺少参数"));
            return;
        }
        if (st.monitorBySn(sn) != null) {
            s.send(replyCode, Session.fail("该设备已被添加"));
            return;
        }
        JSONObject d = device(sn);
        if (d == null || fxtype == 1 && !String.valueOf(d.get("code")).equalsIgnoreCase(J.str(req, "code", ""))) {
            s.send(replyCode, Session.fail("序列号或验证码错误"));
            return;
        }
        double[] gps = J.gps(req.get("gps"));
        if (gps == null) gps = new double[]{0, 0};
        JSONObject m = new JSONObject(true);
        m.put("id", st.newId());
        m.put("uid", uid);
        m.put("fxtype", fxtype);
        m.put("monitorname", J.str(req, "mname", sn));
        m.put("sn", sn);
        m.put("ipsn", J.str(req, "ipsn", ""));
        m.put("tel", J.str(req, "tel", ""));
        m.put("monitormobile", J.str(req, "monitormobile", d.getString("phonenum")));
        m.put("address", J.str(req, "address", ""));
        m.put("shopphoto", J.str(req, "shopphoto", ""));
        m.put("type", d.getIntValue("type"));
        m.put("begin", 0);
        m.put("end", 0);
        m.put("remark", "");
        m.put("center", co.getString("centerName"));
        m.put("areamaps", new JSONArray());
        m.put("member", members(req.getJSONArray("member")));
        m.put("jytype", J.str(req, "type", ""));
        m.put("indexnumber", J.str(req, "indexnumber", ""));
        m.put("gps", J.arr(gps[0], gps[1]));
        m.put("armed", 0);
        m.put("online", d.getIntValue("online"));
        m.put("xinhao", 20);
        m.put("networktype", d.getString("networktype"));
        m.put("devicetype", 0);
        if (d.getString("iccid") != null) m.put("iccid", d.getString("iccid"));
        st.monitors.add(m);
        st.monitorChanged(m, false);
        s.send(replyCode, Session.ok(J.obj("id", m.getString("id"), "monitorname", m.getString("monitorname"),
                "address", m.getString("address"), "areamap", "[]", "shopphoto", m.getString("shopphoto"),
                "type", m.getIntValue("type"), "gps", m.getJSONArray("gps"), "begin", 0, "end", 0, "remark", "",
                "online", m.getIntValue("online"))));
    }

    private void delete(Session s, JSONObject req, String raw) {
        JSONObject m = st.monitor(J.str(req, "id"));
        if (m == null) {
            s.send(300124, Session.fail("监控主机不存在"));
            return;
        }
        st.monitors.remove(m);
        st.monitorChanged(m, true);
        List<JSONObject> gone = new ArrayList<>();
        for (JSONObject cam : st.cameras) if (m.getString("id").equals(cam.getString("MonitorID"))) gone.add(cam);
        for (JSONObject cam : gone) {
            st.cameras.remove(cam);
            st.change(m.getString("uid"), "Camera", "delete", cam.getString("CameraID"), J.obj("CameraID", cam.getString("CameraID")));
        }
        s.send(300124, Session.ok(J.obj("id", m.getString("id"), "uid", m.getString("uid"))));
    }

    private void gps(Session s, JSONObject req, String raw) {
        JSONObject m = st.monitor(J.str(req, "mid"));
        double[] gps = J.gps(req.get("gps"));
        if (m == null || gps == null) {
            s.send(300055, Session.fail("定位更新失败"));
            return;
        }
        m.put("gps", J.arr(gps[0], gps[1]));
        st.monitorChanged(m, false);
        JSONObject reply = Session.ok(J.obj("mid", m.getString("id"), "gps", gps[0] + "," + gps[1]));
        reply.put("fid", m.getString("id"));
        reply.put("uid", m.getString("uid"));
        reply.put("platform", "APP");
        s.send(300055, reply);
    }

    private void update(Session s, JSONObject req, String raw) {
        JSONObject m = st.monitor(J.str(req, "id"));
        if (m == null) {
            s.send(100013, Session.fail("监控主机不存在"));
            return;
        }
        String name = J.str(req, "monitorname");
        if (name != null) m.put("monitorname", name);
        m.put("indexnumber", J.str(req, "indexnumber", ""));
        m.put("address", J.str(req, "address", ""));
        m.put("monitormobile", J.str(req, "monitormobile", ""));
        m.put("tel", J.str(req, "tel", ""));
        m.put("begin", J.num(req, "begintime", m.getIntValue("begin")));
        m.put("end", J.num(req, "endtime", m.getIntValue("end")));
        double[] gps = J.gps(req.get("GPS"));
        if (gps != null) m.put("gps", J.arr(gps[0], gps[1]));
        String sn = J.str(req, "sn");
        if (sn != null && !sn.equals("0")) m.put("sn", sn);
        String ipsn = J.str(req, "ipsn");
        if (ipsn != null && !ipsn.equals("0")) m.put("ipsn", ipsn);
        m.put("remark", J.str(req, "remark", ""));
        m.put("shopphoto", J.str(req, "shopphoto", ""));
        if (req.getJSONArray("areamaps") != null) m.put("areamaps", req.getJSONArray("areamaps"));
        m.put("jytype", J.str(req, "type", ""));
        if (req.getJSONArray("Member") != null) m.put("member", members(req.getJSONArray("Member")));
        st.monitorChanged(m, false);
        s.send(100013, Session.ok(State.monitorRecord(m)));
    }

    private void zoneMapUpdate(Session s, JSONObject req, String raw) {
        JSONObject m = st.monitor(J.str(req, "mid"));
        JSONArray maps = req.getJSONArray("areamap");
        if (m == null || maps == null) {
            s.send(100168, Session.fail("更新失败"));
            return;
        }
        m.put("areamaps", maps);
        st.monitorChanged(m, false);
        s.send(100168, Session.ok(J.obj("mid", m.getString("id"), "areamap", maps)));
    }

    // ------------------------------------------------------------------ cameras

    private static JSONObject cameraRecord(JSONObject cam) {
        return J.obj("_id", cam.getString("_id"), "CameraID", cam.getString("CameraID"), "CameraPwd", cam.getString("CameraPwd"),
                "Company", cam.getString("Company"), "CameraType", cam.getString("CameraType"),
                "MonitorID", cam.getString("MonitorID"), "PassWay", cam.getJSONArray("PassWay"));
    }

    /** Paged by the last _id the app holds; an empty page ends the download. */
    private void cameras(Session s, JSONObject req, String raw) {
        String minId = J.str(req, "minid");
        List<String> mids = new ArrayList<>();
        for (JSONObject m : c.monitorsFor(s, req)) mids.add(m.getString("id"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject cam : st.cameras) {
            if (!mids.contains(cam.getString("MonitorID"))) continue;
            if (minId != null && J.cmpId(cam.getString("_id"), minId) <= 0) continue;
            list.add(cameraRecord(cam));
        }
        list.sort(Comparator.comparing((JSONObject o) -> o.getString("_id"), J::cmpId));
        s.send(100193, J.obj("time", State.now(), "data", Commands.firstPage(list, Commands.PAGE_SIZE)));
    }

    private int freeAuthorizations(String uid) {
        JSONObject co = st.company(uid);
        int quota = co == null ? 0 : co.getIntValue("cameraQuota");
        int used = 0;
        for (JSONObject cam : st.cameras) {
            JSONObject m = st.monitor(cam.getString("MonitorID"));
            if (m != null && m.getString("uid").equals(uid)) used++;
        }
        return Math.max(0, quota - used);
    }

    /** ok = the camera is already authorised here; otherwise count = free authorisations left. */
    private void cameraCheck(Session s, JSONObject req, String raw) {
        String uid = J.str(req, "uid", s.uid());
        JSONObject cam = st.camera(J.str(req, "cameraid"));
        JSONObject m = cam == null ? null : st.monitor(cam.getString("MonitorID"));
        if (m != null && m.getString("uid").equals(uid)) {
            s.send(100154, Session.ok("已授权"));
        } else {
            JSONObject r = Session.fail("需要授权");
            r.put("count", freeAuthorizations(uid));
            s.send(100154, r);
        }
    }

    private void cameraUpdate(Session s, JSONObject req, String raw) {
        String sn = J.str(req, "caramid");
        String uid = J.str(req, "uid", s.uid());
        JSONObject m = st.monitor(J.str(req, "mid"));
        if (sn == null || m == null) {
            s.send(100062, Session.fail("请指定商户"));
            return;
        }
        JSONObject cam = st.camera(sn);
        if (cam == null && freeAuthorizations(uid) <= 0) {
            s.send(100062, Session.fail("授权数量不足"));
            return;
        }
        JSONArray ways = new JSONArray();
        JSONArray in = req.getJSONArray("data");
        if (in != null) {
            for (int i = 0; i < in.size(); i++) {
                JSONObject w = in.getJSONObject(i);
                ways.add(J.obj("CameraNo", J.num(w, "camerano", i + 1), "CameraName", J.str(w, "cameraname", ""),
                        "VideoLevel", J.num(w, "videolevel", 0), "IsInUse", J.num(w, "isinuse", 0),
                        "VideoUrl", J.str(w, "videourl", "")));
            }
        }
        if (cam == null) {
            cam = J.obj("_id", st.newId(), "CameraID", sn, "Company", "ys7", "CameraType", "ys7");
            st.cameras.add(cam);
        }
        cam.put("CameraPwd", J.str(req, "carampwd", ""));
        cam.put("MonitorID", m.getString("id"));
        cam.put("PassWay", ways);
        st.change(m.getString("uid"), "Camera", "update", sn, cameraRecord(cam));
        s.send(100062, Session.ok(J.obj("CameraID", sn, "CameraPwd", cam.getString("CameraPwd"),
                "CameraType", cam.getString("CameraType"), "Company", cam.getString("Company"),
                "MonitorID", m.getString("id"), "PassWay", ways)));
    }

    private void cameraDelete(Session s, JSONObject req, String raw) {
        JSONObject cam = st.camera(J.str(req, "caramid"));
        if (cam == null) {
            s.send(100064, Session.fail("摄像机不存在"));
            return;
        }
        st.cameras.remove(cam);
        JSONObject m = st.monitor(cam.getString("MonitorID"));
        st.change(m == null ? J.str(req, "uid", s.uid()) : m.getString("uid"), "Camera", "delete",
                cam.getString("CameraID"), J.obj("CameraID", cam.getString("CameraID")));
        s.send(100064, Session.ok(J.obj("caramid", cam.getString("CameraID"), "mid", cam.getString("MonitorID"))));
    }

    private JSONObject passWay(JSONObject cam, int no) {
        JSONArray ways = cam.getJSONArray("PassWay");
        if (ways == null) return null;
        for (Object o : ways) if (((JSONObject) o).getIntValue("CameraNo") == no) return (JSONObject) o;
        return null;
    }

    private void cameraWxUrl(Session s, JSONObject req, String raw) {
        JSONObject cam = st.camera(J.str(req, "caramid"));
        int no = J.num(req, "caramno", -1);
        JSONObject way = cam == null ? null : passWay(cam, no);
        if (way == null) {
            s.send(100116, Session.fail("通道不存在"));
            return;
        }
        way.put("VideoUrl", J.str(req, "videourl", ""));
        s.send(100116, Session.ok(J.obj("caramid", cam.getString("CameraID"), "videourl", way.getString("VideoUrl"), "caramno", no)));
    }

    private void cameraLinkage(Session s, JSONObject req, String raw) {
        JSONObject cam = st.camera(J.str(req, "cameraid"));
        int no = J.num(req, "camerano", -1);
        int state = J.num(req, "state", 0);
        JSONObject way = cam == null ? null : passWay(cam, no);
        if (way == null) {
            s.send(100118, Session.fail("通道不存在"));
            return;
        }
        way.put("IsInUse", state);
        s.send(100118, Session.ok(J.obj("cameraid", cam.getString("CameraID"), "camerano", no, "state", state)));
    }
}
