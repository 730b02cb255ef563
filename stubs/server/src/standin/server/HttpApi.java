/*
 * Uploads, upload tokens, EZVIZ access tokens and open live sources live only in fields of this
 * object, so they last only while the process runs, unlike the hosted Qiniu and EZVIZ services,
 * which keep them.
 */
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
 * upload target, the picture hosts (asked through this server as the HTTP proxy), the APK host,
 * the EZVIZ open platform's api/lapp calls (token, live streaming) and the loopback-only push and
 * console calls. One endpoint is one method plus one line in the constructor.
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
    /** The hosts of the app's upload URLs; asked through this server as the HTTP proxy, they serve the stored uploads. */
    private static final Set<String> PICTURE_HOSTS = Set.of("img.example", "img.photos.example", "img.pictures.example", "img.cdn.example");
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    /** EZVIZ cloud stand-in: access tokens issued by api/lapp/token/get, and the "serial:channel" sources with live streaming open. */
    private final Set<String> ysTokens = new HashSet<>();
    private final Set<String> ysLiveSources = new HashSet<>();

    HttpApi(StandInServer server, HttpServer http) {
        this.server = server;
        this.st = server.state;
        on("GET user/register/code", this::registerCode);
        on("POST user/register", this::register);
        on("POST user/register/license", this::registerLicense);
        on("GET user/balance/v2", this::balance);
        on("GET monitor/getbusinessscope", this::businessScope);
        on("GET monitor/fee/scheme", this::feeSchemes);
        on("POST monitor/fee/scheme", this::setFeeSchemes);
        on("GET monitor/service/expiration", this::expiration);
        on("POST monitor/service/expiration", this::setExpiration);
        on("GET token/upload", this::uploadToken);
        on("GET token/upload/limit", this::uploadTokenLimited);
        on("GET app/upgrade", this::upgrade);
        on("POST qiniu/upload", this::qiniuUpload);
        on("GET apk/", this::apk);
        on("POST standin/push", this::push);
        on("POST standin/console", this::console);
        on("POST api/lapp/token/get", this::ysToken);
        on("POST api/lapp/live/video/open", r -> ysLive(r, true));
        on("POST api/lapp/live/video/close", r -> ysLive(r, false));
        on("POST api/lapp/live/address/get", this::ysLiveAddress);
        new IotcardApi(server, this::on);
        new InsuranceApi(server, this::on);
        new AccountApi(server, this::on);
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
            // an absolute URI: a request through this server as the HTTP proxy (http.proxyHost)
            String host = ex.getRequestURI().getHost();
            Route route = host == null ? find(req.method, path)
                    : req.method.equals("GET") && PICTURE_HOSTS.contains(host) ? this::image : null;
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

    /** A monitor of the token user's centre (mid from the query or the JSON body). */
    private JSONObject ownMonitor(Req r, String mid) {
        JSONObject u = user(r);
        JSONObject m = st.monitor(mid);
        if (m == null || !m.getString("uid").equals(u.getString("uid"))) throw new ApiError(100404, "监控主机不存在");
        return m;
    }

    /** {mid, schemes: [{month, originalFee, vipFee, coverage}]}, fees in cents. */
    private Object feeSchemes(Req r) {
        JSONObject m = ownMonitor(r, r.q("mid"));
        com.alibaba.fastjson.JSONArray schemes = m.getJSONArray("feeSchemes");
        return J.obj("mid", m.getString("id"), "schemes", schemes == null ? new com.alibaba.fastjson.JSONArray() : schemes);
    }

    /** Replaces the whole list; one scheme per month. */
    private Object setFeeSchemes(Req r) {
        JSONObject b = r.json();
        JSONObject m = ownMonitor(r, J.str(b, "mid"));
        com.alibaba.fastjson.JSONArray in = b.getJSONArray("schemes");
        com.alibaba.fastjson.JSONArray out = new com.alibaba.fastjson.JSONArray();
        Set<Integer> months = new HashSet<>();
        for (int i = 0; in != null && i < in.size(); i++) {
            JSONObject x = in.getJSONObject(i);
            int month = J.num(x, "month", 0);
            if (month <= 0 || !months.add(month)) throw new ApiError(100001, "服务时长不正确");
            out.add(J.obj("month", month, "originalFee", J.num(x, "originalFee", 0),
                    "vipFee", J.num(x, "vipFee", 0), "coverage", J.num(x, "coverage", 0)));
        }
        m.put("feeSchemes", out);
        return null;
    }

    /** {mid, expiration "yyyy-MM-dd"} (no expiration when none is set). */
    private Object expiration(Req r) {
        JSONObject m = ownMonitor(r, r.q("mid"));
        return J.obj("mid", m.getString("id"), "expiration", m.getString("expiration"));
    }

    private Object setExpiration(Req r) {
        JSONObject b = r.json();
        JSONObject m = ownMonitor(r, J.str(b, "mid"));
        String date = J.str(b, "expiration");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new ApiError(100001, "日期格式不正确");
        m.put("expiration", date);
        return null;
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
        // This takes token and key from the query string and stores the raw request body as the
        // file; Qiniu's form upload instead posts token, key and file as multipart/form-data
        // fields.
        if (!uploadTokens.contains(r.q("token"))) return Raw.json(401, J.obj("error", "invalid token"));
        // Qiniu's hash is its etag, which for a file of up to 4 MB is the URL-safe Base64 of a
        // 0x16 byte followed by the SHA-1. This hash is the bare SHA-1, so it never equals Qiniu's
        // for the same bytes.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(r.body);
        String hash = Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        String key = r.q("key") == null ? hash : r.q("key");
        uploads.put(key, r.body);
        return Raw.json(200, J.obj("key", key, "hash", hash));
    }

    /** The upload stored under the key, the path of the picture host's URL. */
    private Object image(Req r) {
        String key = r.path;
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

    /** A small stand-in file for the APK the update info names (updateUrl); no other name is served. */
    private Object apk(Req r) {
        if (!r.path.equals(st.upgrade.getString("updateUrl"))) return Raw.json(404, J.obj("error", "no such file"));
        String name = r.path.substring("apk/".length());
        byte[] data = ("stand-in apk " + name + " version " + st.upgrade.getIntValue("versionCode") + "\n")
                .getBytes(StandardCharsets.UTF_8);
        return new Raw(200, "application/vnd.android.package-archive", data);
    }

    // ------------------------------------------------------------------ EZVIZ open platform (api/lapp/..., form posts)

    /** The form fields of a url-encoded POST body. */
    private static Map<String, String> form(Req r) {
        Map<String, String> out = new HashMap<>();
        for (String kv : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) out.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** EZVIZ replies are not in the envelope: {code:"200", msg, data}. */
    private static Raw ys(String code, String msg, Object data) {
        JSONObject o = J.obj("code", code, "msg", msg);
        if (data != null) o.put("data", data);
        return Raw.json(200, o);
    }

    /** A token for a centre's appKey + secret, valid for 7 days (expireTime in epoch ms). */
    private Object ysToken(Req r) {
        Map<String, String> f = form(r);
        for (JSONObject co : st.companies) {
            String key = co.getString("appKey");
            if (key != null && !key.isEmpty() && key.equals(f.get("appKey"))
                    && String.valueOf(co.getString("secretkey")).equals(f.get("appSecret"))) {
                String t = st.token("at.");
                ysTokens.add(t);
                return ys("200", "操作成功!", J.obj("accessToken", t, "expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
            }
        }
        return ys("10017", "appKey不存在或与appSecret不匹配", null);
    }

    /** One entry per source of the comma-separated "source": ret 200 for a known camera channel. */
    private Object ysLive(Req r, boolean open) {
        Map<String, String> f = form(r);
        // Tokens stay in ysTokens for the life of the process and are still accepted after their
        // expireTime, whereas EZVIZ answers 10002 for an expired token; the same holds in
        // ysLiveAddress.
        if (!ysTokens.contains(f.get("accessToken"))) return ys("10002", "accessToken异常或过期", null);
        com.alibaba.fastjson.JSONArray out = new com.alibaba.fastjson.JSONArray();
        for (String source : String.valueOf(f.get("source")).split(",")) {
            String[] sn = source.trim().split(":");
            if (!ysChannel(sn)) {
                out.add(J.obj("id", source, "ret", "20002", "desc", "设备不存在"));
            } else if (open ? !ysLiveSources.add(source.trim()) : !ysLiveSources.remove(source.trim())) {
                out.add(J.obj("id", source, "ret", open ? "60062" : "60063", "desc", open ? "该通道直播已开通" : "该通道直播未开通"));
            } else {
                out.add(J.obj("id", source, "ret", "200", "desc", "操作成功!"));
            }
        }
        return ys("200", "操作成功!", out);
    }

    /** The addresses of the sources whose live stream is open, on this server's host. */
    private Object ysLiveAddress(Req r) {
        Map<String, String> f = form(r);
        if (!ysTokens.contains(f.get("accessToken"))) return ys("10002", "accessToken异常或过期", null);
        com.alibaba.fastjson.JSONArray out = new com.alibaba.fastjson.JSONArray();
        String host = r.ex.getRequestHeaders().getFirst("Host");
        for (String source : String.valueOf(f.get("source")).split(",")) {
            if (!ysLiveSources.contains(source.trim())) continue;
            String[] sn = source.trim().split(":");
            String base = "http://" + host + "/live/" + sn[0] + "/" + sn[1];
            // rtmp and rtmpHd are always empty strings here, whereas EZVIZ fills them with its
            // RTMP stream URLs.
            out.add(J.obj("deviceSerial", sn[0], "channelNo", Integer.parseInt(sn[1]), "status", 1,
                    "hls", base + ".m3u8", "hlsHd", base + ".hd.m3u8", "rtmp", "", "rtmpHd", ""));
        }
        if (out.isEmpty()) return ys("60061", "直播未开通", null);
        return ys("200", "操作成功!", out);
    }

    /** "serial", "channel": a channel of a camera the server knows or of a device in the EZVIZ account (ysDevices). */
    private boolean ysChannel(String[] sn) {
        if (sn.length != 2 || !sn[1].matches("\\d+")) return false;
        JSONObject cam = st.camera(sn[0]);
        for (JSONObject d : st.ysDevices) if (cam == null && sn[0].equals(d.getString("CameraID"))) cam = d;
        if (cam == null) return false;
        com.alibaba.fastjson.JSONArray ways = cam.getJSONArray("PassWay");
        if (ways == null) return false;
        for (int i = 0; i < ways.size(); i++) {
            if (ways.getJSONObject(i).getIntValue("CameraNo") == Integer.parseInt(sn[1])) return true;
        }
        return false;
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
