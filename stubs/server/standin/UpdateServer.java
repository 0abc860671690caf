/*
 * Stand-in for the game's update server (unnamed.UpdateChecker, unnamed.AppUpdater), which can't
 * be had here. It holds one version code and the APK of that version: GET /update answers
 * {"version", "url", "md5"} for them, with md5 the lowercase hex MD5 of the APK and url its
 * address on the same host; GET /apk/updata.apk sends the APK.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class UpdateServer {

    private static int version = 1;
    private static byte[] apk = new byte[0];

    private UpdateServer() {
    }

    /** The version and APK served from now on. */
    public static synchronized void hold(int versionCode, byte[] apkBytes) {
        version = versionCode;
        apk = apkBytes;
    }

    public static void start() throws IOException {
        StandInServer.route("update.publisher.example", 80, "/update", UpdateServer::version);
        StandInServer.route("update.publisher.example", 80, "/apk/", UpdateServer::apk);
    }

    private static synchronized void version(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        StandInServer.reply(exchange, 200, "{\"version\":" + version + ",\"url\":\"http://" + host
                + "/apk/updata.apk\",\"md5\":\"" + StandInServer.md5(apk) + "\"}");
    }

    private static synchronized void apk(HttpExchange exchange) throws IOException {
        StandInServer.reply(exchange, 200, apk);
    }
}
