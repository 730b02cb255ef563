// Part of the stand-in for the app's back end (stubs/server, started by StandInServer).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data, in memory, seeded from seed.json. Records are kept as JSON objects with the
 * keys the app reads, plus a few server-side keys (monitor "armed"/"online", user "perfect", ...)
 * described in seed.json's "_about".
 */
final class State {
    final List<JSONObject> companies = new ArrayList<>();
    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> monitors = new ArrayList<>();
    final List<JSONObject> devices = new ArrayList<>();
    final List<JSONObject> cameras = new ArrayList<>();
    /** Cameras in the EZVIZ account not bound to a monitor (the EZVIZ cloud stand-in knows them and the cameras). */
    final List<JSONObject> ysDevices = new ArrayList<>();
    final List<JSONObject> notices = new ArrayList<>();
    final List<JSONObject> alarms = new ArrayList<>();
    final List<JSONObject> patrols = new ArrayList<>();
    final List<JSONObject> feedbacks = new ArrayList<>();
    final List<JSONObject> attendance = new ArrayList<>();
    final List<JSONObject> events = new ArrayList<>();
    final List<JSONObject> changes = new ArrayList<>();
    final List<JSONObject> iotcards = new ArrayList<>();
    final List<JSONObject> iotcardOrders = new ArrayList<>();
    final List<JSONObject> bills = new ArrayList<>();
    /** Shop insurance (InsuranceApi): orders, coupons, and "insurance" (activity, schemes, provinces). */
    final List<JSONObject> insurances = new ArrayList<>();
    final List<JSONObject> tickets = new ArrayList<>();
    final JSONObject insuranceSeed;
    final JSONObject businessScope;
    final JSONObject upgrade;

    /** mobile -> SMS code sent (socket 300002 or HTTP user/register/code). */
    final Map<String, String> smsCodes = new HashMap<>();
    /** mobile -> pushes kept while that user had no connection (sent as 300046 after the next login). */
    final Map<String, JSONArray> offline = new HashMap<>();

    private long nextId;
    private final SecureRandom random = new SecureRandom();

    State(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        load(seed, "companies", companies);
        load(seed, "users", users);
        load(seed, "monitors", monitors);
        load(seed, "devices", devices);
        load(seed, "cameras", cameras);
        load(seed, "ysDevices", ysDevices);
        load(seed, "notices", notices);
        load(seed, "alarms", alarms);
        load(seed, "patrols", patrols);
        load(seed, "feedbacks", feedbacks);
        load(seed, "attendance", attendance);
        load(seed, "events", events);
        load(seed, "iotcards", iotcards);
        load(seed, "iotcardOrders", iotcardOrders);
        load(seed, "bills", bills);
        load(seed, "insurances", insurances);
        load(seed, "tickets", tickets);
        JSONObject ins = seed.getJSONObject("insurance");
        insuranceSeed = ins == null ? new JSONObject(true) : ins;
        JSONObject bs = seed.getJSONObject("businessScope");
        businessScope = bs == null ? new JSONObject(true) : bs;
        JSONObject up = seed.getJSONObject("upgrade");
        upgrade = up == null ? J.obj("versionCode", 1, "description", "", "force", false, "updateUrl", "apk/app.apk") : up;

        long max = 1000;
        for (List<JSONObject> l : List.of(companies, users, monitors, cameras, notices, alarms, patrols, feedbacks, events)) {
            for (JSONObject o : l) {
                for (String k : new String[]{"id", "uid", "_id"}) {
                    try {
                        max = Math.max(max, Long.parseLong(o.getString(k)));
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        nextId = max + 1;
    }

    private static void load(JSONObject seed, String key, List<JSONObject> into) {
        JSONArray a = seed.getJSONArray(key);
        if (a == null) return;
        for (int i = 0; i < a.size(); i++) into.add(a.getJSONObject(i));
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String smsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    String token(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    // ------------------------------------------------------------------ time

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The "MM月dd日 HH:mm:ss" form of event pushes (no year; the app adds it). */
    static String eventTime() {
        return new SimpleDateFormat("MM月dd日 HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ------------------------------------------------------------------ look-ups

    JSONObject company(String uid) {
        for (JSONObject c : companies) if (c.getString("uid").equals(uid)) return c;
        return null;
    }

    JSONObject userByMobile(String mobile) {
        if (mobile == null) return null;
        for (JSONObject u : users) if (mobile.equals(u.getString("mobile"))) return u;
        return null;
    }

    JSONObject userById(String id) {
        if (id == null) return null;
        for (JSONObject u : users) if (id.equals(u.getString("id"))) return u;
        return null;
    }

    JSONObject userBySecret(String secret) {
        if (secret == null) return null;
        for (JSONObject u : users) if (secret.equals(u.getString("secret"))) return u;
        return null;
    }

    List<JSONObject> usersOf(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : users) if (uid != null && uid.equals(u.getString("uid"))) out.add(u);
        return out;
    }

    JSONObject monitor(String id) {
        if (id == null) return null;
        for (JSONObject m : monitors) if (id.equals(m.getString("id"))) return m;
        return null;
    }

    JSONObject monitorBySn(String sn) {
        if (sn == null) return null;
        for (JSONObject m : monitors) if (sn.equalsIgnoreCase(m.getString("sn"))) return m;
        return null;
    }

    /** The monitors a user sees: a customer (role 5 only) sees those he is a member of. */
    List<JSONObject> monitorsFor(String uid, JSONObject user) {
        boolean onlyMember = user != null && J.hasRole(user, 5)
                && !J.hasRole(user, 0) && !J.hasRole(user, 1) && !J.hasRole(user, 2)
                && !J.hasRole(user, 3) && !J.hasRole(user, 4);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : monitors) {
            if (uid == null || !uid.equals(m.getString("uid"))) continue;
            if (onlyMember && !isMember(m, user.getString("mobile"))) continue;
            out.add(m);
        }
        return out;
    }

    static boolean isMember(JSONObject monitor, String mobile) {
        JSONArray members = monitor.getJSONArray("member");
        if (members == null || mobile == null) return false;
        for (int i = 0; i < members.size(); i++) {
            if (mobile.equals(members.getJSONObject(i).getString("Mobile"))) return true;
        }
        return false;
    }

    JSONObject camera(String cameraId) {
        if (cameraId == null) return null;
        for (JSONObject c : cameras) if (cameraId.equals(c.getString("CameraID"))) return c;
        return null;
    }

    JSONObject alarm(String id) {
        if (id == null) return null;
        for (JSONObject a : alarms) if (id.equals(a.getString("id"))) return a;
        return null;
    }

    /** The newest alarm of a monitor that is not finished (handle 0 or 1). */
    JSONObject openAlarm(String mid) {
        for (int i = alarms.size() - 1; i >= 0; i--) {
            JSONObject a = alarms.get(i);
            if (a.getString("monitorid").equals(mid) && a.getIntValue("handle") < 2) return a;
        }
        return null;
    }

    JSONObject feedback(String id) {
        if (id == null) return null;
        for (JSONObject f : feedbacks) if (id.equals(f.getString("id"))) return f;
        return null;
    }

    JSONObject patrol(String id) {
        if (id == null) return null;
        for (JSONObject p : patrols) if (id.equals(p.getString("id"))) return p;
        return null;
    }

    // ------------------------------------------------------------------ records as the app reads them

    static final String[] MONITOR_KEYS = {"id", "uid", "fxtype", "monitorname", "sn", "ipsn", "tel", "monitormobile",
            "address", "shopphoto", "type", "begin", "end", "remark", "center", "areamaps", "member", "jytype",
            "indexnumber", "gps"};

    /** The monitor record of 300082 data[], 100013 msg and DataSync Msg. */
    static JSONObject monitorRecord(JSONObject m) {
        JSONObject r = new JSONObject(true);
        for (String k : MONITOR_KEYS) r.put(k, m.get(k));
        if (r.get("areamaps") == null) r.put("areamaps", new JSONArray());
        if (r.get("member") == null) r.put("member", new JSONArray());
        if (r.get("gps") == null) r.put("gps", J.arr(0, 0));
        return r;
    }

    /** The contact record of 300026 data[] and DataSync WeidunUser Msg. */
    static JSONObject contactRecord(JSONObject u) {
        return J.obj("name", u.getString("name"), "id", u.getString("id"), "mobile", u.getString("mobile"),
                "avatar", u.getString("avatar") == null ? "" : u.getString("avatar"),
                "roles", u.getJSONArray("role") == null ? new JSONArray() : u.getJSONArray("role"));
    }

    /** The UserInfo of the login reply. */
    JSONObject userInfo(JSONObject u) {
        JSONObject c = company(u.getString("uid"));
        if (c == null) c = new JSONObject();
        JSONObject r = new JSONObject(true);
        r.put("id", u.getString("id"));
        r.put("uid", u.getString("uid"));
        r.put("mobile", u.getString("mobile"));
        r.put("name", u.getString("name"));
        r.put("work", u.getIntValue("work"));
        r.put("role", u.getJSONArray("role"));
        r.put("mobilevisble", u.getIntValue("mobilevisble"));
        r.put("password", u.getString("password"));
        r.put("centerName", c.getString("centerName"));
        r.put("ysUser", c.getString("ysUser"));
        r.put("ysPwd", c.getString("ysPwd"));
        r.put("appKey", c.getString("appKey"));
        r.put("secretkey", c.getString("secretkey"));
        r.put("balance", u.getDoubleValue("balance"));
        r.put("avatar", u.getString("avatar") == null ? "" : u.getString("avatar"));
        r.put("patrol", u.getIntValue("patrol"));
        r.put("autosend", c.getIntValue("autosend"));
        r.put("feedback", u.getIntValue("feedback"));
        r.put("secret", u.getString("secret"));
        r.put("distance", c.getIntValue("distance"));
        r.put("alarmdistance", c.getIntValue("alarmdistance"));
        r.put("reciveevent", u.getIntValue("reciveevent"));
        return r;
    }

    // ------------------------------------------------------------------ change log (read by 300083)

    void change(String uid, String table, String action, String tid, JSONObject record) {
        changes.add(J.obj("uid", uid, "Table", table, "Action", action, "Tid", tid,
                "Msg", record == null ? new JSONObject() : record, "time", now()));
    }

    void monitorChanged(JSONObject m, boolean deleted) {
        change(m.getString("uid"), "Monitor", deleted ? "delete" : "update", m.getString("id"),
                deleted ? J.obj("id", m.getString("id")) : monitorRecord(m));
    }

    void contactChanged(JSONObject u, boolean deleted) {
        change(u.getString("uid"), "WeidunUser", deleted ? "delete" : "update", u.getString("id"),
                deleted ? J.obj("id", u.getString("id")) : contactRecord(u));
    }

    // ------------------------------------------------------------------ geometry

    /** Great-circle distance in metres. */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
