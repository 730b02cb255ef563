// Part of the stand-in for the app's back end (stubs/server, started by StandInServer).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

/** One app connection: reads frames, hands them to the commands, writes replies and pushes. */
final class Session implements Runnable {
    private static int counter;

    final int no;
    final Socket socket;
    final String ip;
    private final StandInServer server;
    private final OutputStream out;
    /** The logged-in user, or null. */
    volatile JSONObject user;

    Session(StandInServer server, Socket socket) throws IOException {
        synchronized (Session.class) {
            no = ++counter;
        }
        this.server = server;
        this.socket = socket;
        this.ip = socket.getInetAddress().getHostAddress();
        this.out = socket.getOutputStream();
    }

    String mobile() {
        JSONObject u = user;
        return u == null ? null : u.getString("mobile");
    }

    String uid() {
        JSONObject u = user;
        return u == null ? null : u.getString("uid");
    }

    @Override
    public void run() {
        Frame.Decoder decoder = new Frame.Decoder();
        byte[] buf = new byte[8192];
        try (InputStream in = socket.getInputStream()) {
            int n;
            while ((n = in.read(buf)) > 0) {
                List<Frame> frames = decoder.feed(buf, 0, n);
                for (Frame f : frames) {
                    server.log("#" + no + " <- " + f.code + " " + J.shorten(f.content, 300));
                    server.commands.dispatch(this, f.code, f.content);
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            server.sessionClosed(this);
            close();
        }
    }

    /** Sends one frame; json may be a JSON object/array or JSON text. */
    void send(int code, Object json) {
        String text = json instanceof String ? (String) json
                : JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect);
        byte[] bytes = Frame.encode(code, text);
        synchronized (out) {
            try {
                out.write(bytes);
                out.flush();
                server.log("#" + no + " -> " + code + " " + J.shorten(text, 300));
            } catch (IOException e) {
                server.log("#" + no + " write failed: " + e.getMessage());
            }
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public String toString() {
        return "#" + no + " " + ip + (user == null ? "" : " " + mobile());
    }

    static JSONObject ok(Object msg) {
        return J.obj("result", true, "msg", msg);
    }

    static JSONObject fail(Object msg) {
        return J.obj("result", false, "msg", msg);
    }
}
