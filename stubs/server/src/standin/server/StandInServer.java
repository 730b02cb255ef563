package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back end: the socket protocol (app port 8030) and the HTTP endpoints,
 * with state in memory seeded from seed.json, and pushes triggered from the console or a
 * loopback-only HTTP call. Binds a loopback address only: 127.0.0.1, or the one in the system
 * property standin.host (e.g. 127.0.0.2, so that several servers can run on one machine).
 *
 * Run: java -cp <out>:fastjson.jar standin.server.StandInServer
 * Settings: -Dstandin.socket.port (default 8030), -Dstandin.http.port (default 8031),
 * -Dstandin.seed (default stubs/server/seed.json, relative to the working directory).
 */
public final class StandInServer {
    final State state;
    final Commands commands;
    /** Shop insurance (set by InsuranceApi); the console's "insurance" commands. */
    InsuranceApi insurance;
    /** Top-ups and the console's account, upgrade and patrol commands (set by AccountApi). */
    AccountApi account;
    private final ServerSocket serverSocket;
    private final HttpServer http;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    private StandInServer(int socketPort, int httpPort, Path seedFile) throws IOException {
        state = new State(seedFile);
        commands = new Commands(this);
        InetAddress loopback = InetAddress.getByName(System.getProperty("standin.host", "127.0.0.1"));
        if (!loopback.isLoopbackAddress()) throw new IOException("not a loopback address: " + loopback);
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(loopback, socketPort));
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        new HttpApi(this, http);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        Thread accept = new Thread(this::acceptLoop, "standin-accept");
        accept.setDaemon(true);
        accept.start();
        log("listening on " + loopback.getHostAddress() + ": socket " + socketPort() + ", http " + httpPort()
                + " (seed " + seedFile + ")");
    }

    /**
     * Starts the server on the loopback address. Port 0 picks a free port (see socketPort(),
     * httpPort()). seedFile null = stubs/server/seed.json relative to the working directory.
     */
    public static StandInServer start(int socketPort, int httpPort, Path seedFile) throws IOException {
        if (seedFile == null) seedFile = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"));
        return new StandInServer(socketPort, httpPort, seedFile);
    }

    public int socketPort() {
        return serverSocket.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public void close() {
        closed = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) s.close();
        http.stop(0);
        log("closed");
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket socket = serverSocket.accept();
                socket.setKeepAlive(true);
                socket.setTcpNoDelay(true);
                Session s = new Session(this, socket);
                sessions.add(s);
                log("#" + s.no + " connected from " + s.ip);
                Thread t = new Thread(s, "standin-session-" + s.no);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!closed) log("accept failed: " + e.getMessage());
            }
        }
    }

    List<Session> sessions() {
        return sessions;
    }

    void sessionClosed(Session s) {
        sessions.remove(s);
        log("#" + s.no + " disconnected" + (s.user == null ? "" : " (" + s.mobile() + ")"));
    }

    void log(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [standin] " + line);
    }

    // ------------------------------------------------------------------ pushes

    /**
     * Sends a push to the logged-in connection(s) of a mobile, or to every logged-in connection
     * when mobile is null. A push for a mobile with no connection is kept until that user logs in.
     */
    public void push(String mobileOrNull, int code, String json) {
        pushCount(mobileOrNull, code, json);
    }

    int pushCount(String mobile, int code, String json) {
        synchronized (state) {
            int n = 0;
            for (Session s : sessions) {
                if (s.user != null && (mobile == null || mobile.equals(s.mobile()))) {
                    s.send(code, json);
                    n++;
                }
            }
            if (n == 0 && mobile != null && state.userByMobile(mobile) != null) {
                state.offline.computeIfAbsent(mobile, k -> new JSONArray())
                        .add(J.obj("Code", code, "Content", J.parseObject(json)));
                log("push " + code + " kept for offline " + mobile);
            }
            return n;
        }
    }

    // ------------------------------------------------------------------ console

    static final String HELP = String.join("\n",
            "console commands:",
            "  push <code> <json>               push to every logged-in connection",
            "  pushto <mobile> <code> <json>    push to one user (kept while offline, sent as 300046 after login)",
            "  alarm <monitorId> [type] [area] [minutesAgo]",
            "                                   new alarm (300020) to the monitor's company",
            "  clear <monitorId> [result]       the centre clears the monitor's open alarm (default 系统自动处理)",
            "  company <uid> <key> <number>     set a company setting (distance, alarmdistance km, autosend)",
            "  event <kind> <monitorId> [area]  device event; kind: alarm, arming, disarming, online, offline,",
            "                                   malfunction, zonedelete",
            "  notice <title> <content>         new notice (300023) to everyone",
            "  tips <content>                   alarm tips (300021) to everyone",
            "  sysmsg <title> <content>         system message (300022) to everyone",
            "  repair <monitorId> <content>     new repair order (300024) to the monitor's company",
            "  duplicate <mobile>               duplicate-login push (300100); logs that connection out",
            "  sms <mobile>                     the last SMS code sent to a mobile (what the phone shows)",
            "  monitor <fxtype> <sn> <name> <memberMobile>",
            "                                   a host installed in the member's centre, the member its customer",
            "  zone <monitorId> <id> <name>     a detector paired at a YunDun host (zone id, name)",
            "  device <fxtype> <sn> <captcha> <iccid> <phonenum>",
            "                                   a host not installed yet (scan / self-install adds it)",
            "  sessions                         list connections",
            InsuranceApi.HELP,
            AccountApi.HELP,
            "  quit");

    /** Runs one console line and returns what it did. */
    public String console(String line) {
        String[] p = line.trim().split("\\s+", 2);
        String cmd = p[0];
        String rest = p.length > 1 ? p[1] : "";
        synchronized (state) {
            commands.work.expireAlarms();
            switch (cmd) {
                case "":
                    return "";
                case "help":
                    return HELP;
                case "push": {
                    String[] a = rest.split("\\s+", 2);
                    if (a.length < 2) return "usage: push <code> <json>";
                    return "sent to " + pushCount(null, Integer.parseInt(a[0]), a[1]);
                }
                case "pushto": {
                    String[] a = rest.split("\\s+", 3);
                    if (a.length < 3) return "usage: pushto <mobile> <code> <json>";
                    return "sent to " + pushCount(a[0], Integer.parseInt(a[1]), a[2]);
                }
                case "alarm": {
                    String[] a = rest.split("\\s+");
                    JSONObject m = state.monitor(a[0]);
                    if (m == null) return "no monitor " + a[0];
                    String time = a.length > 3 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(System.currentTimeMillis() - Long.parseLong(a[3]) * 60000)) : State.now();
                    JSONObject alarm = commands.work.newAlarm(m, a.length > 1 ? a[1] : "紧急报警", a.length > 2 ? a[2] : "1", time);
                    return "alarm " + alarm.getString("id") + " for " + m.getString("monitorname");
                }
                case "clear": {
                    String[] a = rest.split("\\s+", 2);
                    JSONObject alarm = state.openAlarm(a[0]);
                    if (alarm == null) return "no open alarm of monitor " + a[0];
                    commands.work.clearAlarm(alarm, a.length > 1 ? a[1] : WorkCommands.SYSTEM_CLOSE, State.now());
                    return "alarm " + alarm.getString("id") + " cleared";
                }
                case "company": {
                    String[] a = rest.split("\\s+");
                    JSONObject co = a.length < 3 ? null : state.company(a[0]);
                    if (co == null) return "usage: company <uid> <key> <number>";
                    co.put(a[1], Integer.parseInt(a[2]));
                    return a[1] + " = " + a[2];
                }
                case "event":
                    return event(rest.split("\\s+"));
                case "notice": {
                    String[] a = rest.split("\\s+", 2);
                    JSONObject n = J.obj("id", state.newId(), "uid", "", "title", a[0], "content", a.length > 1 ? a[1] : "",
                            "picture", "", "url", "", "sendtime", State.now(), "sender", "系统");
                    state.notices.add(n);
                    return "sent to " + pushCount(null, 300023, UserCommands.noticeRecord(n).toJSONString());
                }
                case "tips":
                    return "sent to " + pushCount(null, 300021, J.obj("content", rest, "time", State.now()).toJSONString());
                case "sms": {
                    String code = state.smsCodes.get(rest.trim());
                    return code == null ? "no SMS code for " + rest.trim() : code;
                }
                case "sysmsg": {
                    String[] a = rest.split("\\s+", 2);
                    return "sent to " + pushCount(null, 300022, J.obj("title", a[0], "content", a.length > 1 ? a[1] : "",
                            "img", "", "link", "", "time", State.now()).toJSONString());
                }
                case "repair": {
                    String[] a = rest.split("\\s+", 2);
                    JSONObject m = state.monitor(a[0]);
                    if (m == null) return "no monitor " + a[0];
                    JSONObject f = commands.work.newRepairOrder(m, a.length > 1 ? a[1] : "设备故障");
                    return "repair order " + f.getString("id");
                }
                case "duplicate": {
                    int n = 0;
                    for (Session s : sessions) {
                        if (rest.equals(s.mobile())) {
                            s.send(300100, J.obj("ip", s.ip, "time", State.now()));
                            s.user = null;
                            n++;
                        }
                    }
                    return "sent to " + n;
                }
                case "insurance":
                    return insurance.console(rest);
                case "monitor":
                case "zone":
                case "device":
                    return commands.monitors.console(cmd, rest.split("\\s+"));
                case "user":
                case "upgrade":
                case "patrol":
                case "recharges":
                    return account.console(cmd, rest);
                case "sessions": {
                    List<String> out = new ArrayList<>();
                    for (Session s : sessions) out.add(s.toString());
                    return out.isEmpty() ? "no connections" : String.join("\n", out);
                }
                default:
                    return "unknown command; type help";
            }
        }
    }

    private String event(String[] a) {
        if (a.length < 2) return "usage: event <kind> <monitorId> [area]";
        JSONObject m = state.monitor(a[1]);
        if (m == null) return "no monitor " + a[1];
        String area = a.length > 2 ? a[2] : "1";
        MonitorCommands mc = commands.monitors;
        switch (a[0]) {
            case "alarm":
                mc.alarmEvent(m, area, "1001", "防区报警");
                break;
            case "arming":
                mc.armingEvent(m, 1, 1, "", "遥控");
                break;
            case "disarming":
                mc.armingEvent(m, 0, 1, "", "遥控");
                break;
            case "online":
                mc.onlineEvent(m, true);
                break;
            case "offline":
                mc.onlineEvent(m, false);
                break;
            case "malfunction":
                mc.malfunctionEvent(m, "2001", "主机故障");
                break;
            case "zonedelete":
                mc.zoneDeleted(m, area, "");
                break;
            default:
                return "unknown kind " + a[0];
        }
        return a[0] + " event for " + m.getString("monitorname");
    }

    public static void main(String[] args) throws IOException {
        int socketPort = Integer.getInteger("standin.socket.port", 8030);
        int httpPort = Integer.getInteger("standin.http.port", 8031);
        StandInServer server = start(socketPort, httpPort, null);
        server.log("type help for console commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("quit")) {
                server.close();
                return;
            }
            try {
                String out = server.console(line);
                if (!out.isEmpty()) System.out.println(out);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        // no console (stdin closed): keep serving until the process is stopped
        server.log("console closed; still serving");
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                break;
            }
        }
        server.close();
    }
}
