package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The HTTP side: the Retrofit services' endpoints (envelope {code:100000,msg,data}), the Qiniu
 * upload target and image host, the APK host and the loopback-only push call. One endpoint is one
 * method plus one line in the constructor.
 */
final class HttpApi {
    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A reply sent as it is, not wrapped in the envelope. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw json(int status, Object json) {
            return new Raw(status, "application/json; charset=utf-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex, String path, byte[] body) {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            this.path = path;
            this.body = body;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i);
                    String v = i < 0 ? "" : kv.substring(i + 1);
                    query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
        }

        String q(String key) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        JSONObject json() {
            return J.parseObject(new String(body, StandardCharsets.UTF_8));
        }

        boolean fromLoopback() {
            return ex.getRemoteAddress().getAddress().isLoopbackAddress();
        }
    }

    private final StandInServer server;
    private final State st;
    /** "GET user/balance/v2" -> route; a key ending in "/" matches every path below it. */
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();

    HttpApi(StandInServer server, HttpServer http) {
        this.server = server;
        this.st = server.state;
        on("GET user/register/code", this::registerCode);
        on("POST user/register", this::register);
        on("POST user/register/license", this::registerLicense);
        on("GET user/balance/v2", this::balance);
        on("GET monitor/getbusinessscope", this::businessScope);
        on("GET token/upload", this::uploadToken);
        on("GET token/upload/limit", this::uploadTokenLimited);
        on("GET app/upgrade", this::upgrade);
        on("POST qiniu/upload", this::qiniuUpload);
        on("GET img/", this::image);
        on("GET apk/", this::apk);
        on("POST standin/push", this::push);
        on("POST standin/console", this::console);
        http.createContext("/", this::serve);
    }

    private void on(String key, Route route) {
        routes.put(key, route);
    }

    private Route find(String method, String path) {
        Route r = routes.get(method + " " + path);
        if (r != null) return r;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("/") && (method + " " + path).startsWith(k)) return e.getValue();
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Req req = new Req(ex, path, body);
            server.log("HTTP <- " + req.method + " /" + path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery())
                    + (body.length > 0 && !path.startsWith("qiniu/") ? " " + J.shorten(new String(body, StandardCharsets.UTF_8), 300) : ""));
            Route route = find(req.method, path);
            Raw reply;
            if (route == null) {
                reply = Raw.json(404, J.obj("code", 100404, "msg", "not found: " + path));
            } else {
                try {
                    Object result;
                    synchronized (st) {
                        result = route.handle(req);
                    }
                    reply = result instanceof Raw ? (Raw) result : Raw.json(200, envelope(100000, "ok", result));
                } catch (ApiError e) {
                    reply = Raw.json(200, envelope(e.code, e.getMessage(), null));
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    reply = Raw.json(500, envelope(100500, String.valueOf(e), null));
                }
            }
            server.log("HTTP -> " + reply.status + " " + (reply.type.startsWith("application/json")
                    ? J.shorten(new String(reply.body, StandardCharsets.UTF_8), 300) : reply.type + " " + reply.body.length + " bytes"));
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        JSONObject o = J.obj("code", code, "msg", msg);
        if (data != null) o.put("data", data);
        return o;
    }

    /** The user whose secret is the access_token. */
    private JSONObject user(Req r) {
        JSONObject u = st.userBySecret(r.q("access_token"));
        if (u == null) throw new ApiError(100401, "invalid token");
        return u;
    }

    // ------------------------------------------------------------------ user

    private Object registerCode(Req r) {
        String mobile = r.q("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError(100001, "手机号码不正确");
        if (st.userByMobile(mobile) != null) throw new ApiError(100002, "该手机号已注册");
        String code = st.smsCode();
        st.smsCodes.put(mobile, code);
        server.log("SMS code for " + mobile + ": " + code);
        return null;
    }

    /** Creates a centre (company) with the new user as its founder; data = the centre's uid. */
    private Object register(Req r) {
        JSONObject b = r.json();
        String mobile = J.str(b, "mobile");
        String code = J.str(b, "securityCode");
        String password = J.str(b, "password");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError(100001, "手机号码不正确");
        if (st.userByMobile(mobile) != null) throw new ApiError(100002, "该手机号已注册");
        if (code == null || !code.equals(st.smsCodes.get(mobile))) throw new ApiError(100003, "验证码错误");
        if (password == null || password.length() < 6) throw new ApiError(100004, "密码至少6位");
        st.smsCodes.remove(mobile);
        String uid = st.newId();
        String name = J.str(b, "name", mobile);
        st.companies.add(J.obj("uid", uid, "centerName", name, "province", J.str(b, "province", ""),
                "city", J.str(b, "city", ""), "county", J.str(b, "county", ""), "type", J.num(b, "type", 1),
                "distance", 100, "alarmdistance", 0, "autosend", 0, "cameraQuota", 5,
                "ysUser", "", "ysPwd", "", "appKey", "", "secretkey", ""));
        JSONObject u = J.obj("id", st.newId(), "uid", uid, "mobile", mobile, "name", name, "password", password,
                "perfect", false, "role", J.arr(0, 1), "remark", "", "avatar", "", "secret", st.token("sk-"),
                "work", 0, "patrol", 0, "feedback", 0, "mobilevisble", 1, "reciveevent", 0, "balance", 0);
        st.users.add(u);
        st.contactChanged(u, false);
        return uid;
    }

    private Object registerLicense(Req r) {
        JSONObject b = r.json();
        JSONObject co = st.company(J.str(b, "uid"));
        if (co == null) throw new ApiError(100404, "中心不存在");
        for (String k : new String[]{"license", "licenseCode", "licenseName", "licensePerson"}) co.put(k, J.str(b, k, ""));
        return null;
    }

    private Object balance(Req r) {
        JSONObject u = user(r);
        String id = r.q("user_id");
        JSONObject who = id == null ? u : st.userById(id);
        if (who == null) throw new ApiError(100404, "用户不存在");
        return J.obj("balance", who.getDoubleValue("balance"), "balanceOfBinding", who.getDoubleValue("balanceOfBinding"));
    }

    // ------------------------------------------------------------------ monitor

    private Object businessScope(Req r) {
        user(r);
        return st.businessScope;
    }

    // ------------------------------------------------------------------ upload (Qiniu stand-in target)

    private Object uploadToken(Req r) {
        user(r);
        String t = st.token("up-");
        uploadTokens.add(t);
        return t;
    }

    private Object uploadTokenLimited(Req r) {
        if (st.company(r.q("uid")) == null) throw new ApiError(100404, "中心不存在");
        String t = st.token("up-");
        uploadTokens.add(t);
        return t;
    }

    private Object qiniuUpload(Req r) throws Exception {
        if (!uploadTokens.contains(r.q("token"))) return Raw.json(401, J.obj("error", "invalid token"));
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(r.body);
        String hash = Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        String key = r.q("key") == null ? hash : r.q("key");
        uploads.put(key, r.body);
        return Raw.json(200, J.obj("key", key, "hash", hash));
    }

    private Object image(Req r) {
        String key = r.path.substring("img/".length());
        byte[] data = uploads.get(key);
        if (data == null) return Raw.json(404, J.obj("error", "no such file"));
        String k = key.toLowerCase();
        String type = k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg"
                : k.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        return new Raw(200, type, data);
    }

    // ------------------------------------------------------------------ upgrade

    private Object upgrade(Req r) {
        return Raw.json(200, st.upgrade);
    }

    /** A small stand-in file for any APK name. */
    private Object apk(Req r) {
        String name = r.path.substring("apk/".length());
        byte[] data = ("stand-in apk " + name + " version " + st.upgrade.getIntValue("versionCode") + "\n")
                .getBytes(StandardCharsets.UTF_8);
        return new Raw(200, "application/vnd.android.package-archive", data);
    }

    // ------------------------------------------------------------------ push (loopback only)

    private Object push(Req r) {
        if (!r.fromLoopback()) return Raw.json(403, J.obj("code", 100403, "msg", "loopback only"));
        int code;
        try {
            code = Integer.parseInt(r.q("code"));
        } catch (Exception e) {
            throw new ApiError(100001, "code must be a number");
        }
        int sent = server.pushCount(r.q("mobile"), code, new String(r.body, StandardCharsets.UTF_8).trim());
        return J.obj("sent", sent);
    }

    /** Loopback only: runs one console line (body) and answers with what the console printed. */
    private Object console(Req r) {
        if (!r.fromLoopback()) return Raw.json(403, J.obj("code", 100403, "msg", "loopback only"));
        return J.obj("out", server.console(new String(r.body, StandardCharsets.UTF_8).trim()));
    }
}
