/*
 * Stand-in for the push server of the push SDK (com.cocos.push), which can't be had here: raw TCP
 * on 127.0.0.1, each frame a 24-byte header of six big-endian ints (version, body length, type,
 * seq, status, flags) and a UTF-8 JSON body. It answers the handshake (1001, with the heartbeat
 * strategy), heartbeats (1002), app register/login/logout (1003), tags (1004), alias (1005) and the
 * device report (2002), each reply echoing the request's seq; push() sends a message (1006), kept
 * unacked until the client acks it with a 1006 of the same seq and msgid. Clients reach it through their serverListTest cache file
 * ("127.0.0.1:port").
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushServer {

    /** Heartbeat strategy handed out in the 1001 answer: seconds, seconds, count. */
    public volatile int interval = 60, timeout = 10, retrys = 3;
    /** Every frame received, as "type seq body". */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    public final AtomicInteger connections = new AtomicInteger();
    /** Pushed messages not yet acked: seq to msgid. */
    public final Map<Integer, String> unacked = new ConcurrentHashMap<>();

    private final ServerSocket server;
    private final List<DataOutputStream> clients = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final AtomicInteger pushSeq = new AtomicInteger(1000);

    private PushServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Listens on 127.0.0.1:port (0 picks a free port). */
    public static PushServer start(int port) throws IOException {
        PushServer push = new PushServer(port);
        Thread accept = new Thread(push::acceptLoop, "push-stand-in");
        accept.setDaemon(true);
        accept.start();
        return push;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Waits for the next received frame of this type; null after the timeout. */
    public String next(int type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (String frame; (frame = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (frame.startsWith(type + " ")) {
                return frame;
            }
        }
        return null;
    }

    /** Pushes a message (1006) to every connected client; returns its seq. */
    public int push(String appid, String pkg, String msgid, String title, String text, String appmsg, JSONObject options)
            throws Exception {
        JSONObject body = new JSONObject().put("appid", appid).put("pkg", pkg).put("context", "")
                .put("msg", new JSONObject().put("msgid", msgid)
                        .put("content", new JSONObject().put("title", title).put("msg", text).put("appmsg", appmsg)));
        if (options != null) {
            body.put("options", options.toString());
        }
        int seq = pushSeq.incrementAndGet();
        unacked.put(seq, msgid);
        for (DataOutputStream out : clients) {
            send(out, 1006, seq, body.toString());
        }
        return seq;
    }

    /** Closes every client connection, as a server restart or network loss does. */
    public void dropClients() throws IOException {
        for (Socket s : sockets) {
            s.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                connections.incrementAndGet();
                Thread t = new Thread(() -> serve(socket), "push-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        DataOutputStream out = null;
        try (Socket s = socket) {
            sockets.add(s);
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            clients.add(out);
            while (true) {
                in.readInt();
                int length = in.readInt();
                int type = in.readInt();
                int seq = in.readInt();
                in.readInt();
                in.readInt();
                byte[] data = new byte[length];
                in.readFully(data);
                String body = new String(data, StandardCharsets.UTF_8);
                received.add(type + " " + seq + " " + body);
                answer(out, type, seq, body);
            }
        } catch (Exception e) {
            // client gone
        } finally {
            clients.remove(out);
            sockets.remove(socket);
        }
    }

    private void answer(DataOutputStream out, int type, int seq, String body) throws Exception {
        JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        JSONObject ok = new JSONObject().put("ret_code", 0).put("ret_msg", "ok");
        switch (type) {
            case 1001:
                send(out, 1001, seq, ok.put("strategy", new JSONObject()
                        .put("interval", interval).put("timeout", timeout).put("retrys", retrys)).toString());
                break;
            case 1002:
                send(out, 1002, seq, "");
                break;
            case 1003:
                send(out, 1003, seq, ok.put("appid", req.optString("appid")).put("pkg", req.optString("pkg"))
                        .put("action", req.optString("action")).toString());
                break;
            case 1004:
                JSONArray tags = req.optJSONArray("tags");
                send(out, 1004, seq, ok.put("appid", req.optString("appid")).put("pkg", req.optString("pkg"))
                        .put("cmd", req.optString("cmd")).put("succeed_tags", tags == null ? new JSONArray() : tags)
                        .put("failed_tags", new JSONArray()).toString());
                break;
            case 1005:
                send(out, 1005, seq, ok.put("appid", req.optString("appid")).put("pkg", req.optString("pkg"))
                        .put("alias", req.optString("alias")).toString());
                break;
            case 2002:
                send(out, 2002, seq, ok.toString());
                break;
            case 1006:
                JSONObject msg = req.optJSONObject("msg");
                if (msg != null) {
                    unacked.remove(seq, msg.optString("msgid"));
                }
                break;
        }
    }

    private static void send(DataOutputStream out, int type, int seq, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            for (int v : new int[] {1, data.length, type, seq, 0, 0}) {
                out.writeInt(v);
            }
            out.write(data);
            out.flush();
        }
    }
}
