// Part of the stand-in for the app's back end (stubs/server, started by StandInServer).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The socket command table: request code -> the code that computes the reply. The groups
 * (UserCommands, MonitorCommands, WorkCommands) register their handlers here.
 */
final class Commands {
    interface Cmd {
        void run(Session s, JSONObject req, String raw);
    }

    /** Room left in a frame for the envelope around a page of records. */
    static final int PAGE_BYTES = 60000;
    static final int PAGE_SIZE = 20;

    final StandInServer server;
    final State st;
    private final Map<Integer, Cmd> table = new HashMap<>();
    final UserCommands users;
    final MonitorCommands monitors;
    final WorkCommands work;

    Commands(StandInServer server) {
        this.server = server;
        this.st = server.state;
        users = new UserCommands(this);
        monitors = new MonitorCommands(this);
        work = new WorkCommands(this);
    }

    void on(int code, Cmd cmd) {
        table.put(code, cmd);
    }

    void dispatch(Session s, int code, String raw) {
        Cmd cmd = table.get(code);
        if (cmd == null) {
            server.log("#" + s.no + " no handler for " + code);
            return;
        }
        synchronized (st) {
            try {
                work.expireAlarms();
                cmd.run(s, J.parseObject(raw), raw);
            } catch (RuntimeException e) {
                server.log("#" + s.no + " " + code + " failed: " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    /** The monitors the session's user sees in company uid (uid from the request, else the login). */
    List<JSONObject> monitorsFor(Session s, JSONObject req) {
        String uid = J.str(req, "uid", s.uid());
        return st.monitorsFor(uid, s.user);
    }

    /** Sends a reply to every logged-in session of a company. */
    void toCompany(String uid, int code, Object json) {
        for (Session x : server.sessions()) {
            if (x.user != null && uid != null && uid.equals(x.uid())) x.send(code, json);
        }
    }

    static int bytes(Object json) {
        return JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8).length;
    }

    /** Splits records into pages of at most max items whose JSON fits one frame. */
    static List<JSONArray> pages(List<?> items, int max) {
        List<JSONArray> out = new ArrayList<>();
        JSONArray page = new JSONArray();
        int size = 0;
        for (Object item : items) {
            int b = bytes(item) + 1;
            if (!page.isEmpty() && (page.size() >= max || size + b > PAGE_BYTES)) {
                out.add(page);
                page = new JSONArray();
                size = 0;
            }
            page.add(item);
            size += b;
        }
        if (!page.isEmpty()) out.add(page);
        return out;
    }

    /** The first page only (for lists the app pages by id or offset itself). */
    static JSONArray firstPage(List<?> items, int max) {
        List<JSONArray> p = pages(items, max);
        return p.isEmpty() ? new JSONArray() : p.get(0);
    }

    static <T> List<T> skip(List<T> items, int offset) {
        if (offset <= 0) return items;
        if (offset >= items.size()) return new ArrayList<>();
        return items.subList(offset, items.size());
    }

    static JSONArray pictures(Object v) {
        JSONArray out = new JSONArray();
        if (v instanceof JSONArray) return (JSONArray) v;
        if (v == null) return out;
        // the app joins picture urls with ';' (alarm handling) or ','
        for (String p : v.toString().split("[,;]")) {
            p = p.trim();
            if (!p.isEmpty() && !p.equals("null")) out.add(p);
        }
        return out;
    }
}
