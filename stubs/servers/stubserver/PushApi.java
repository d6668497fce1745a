// Stand-in push and user-setting server (push.ferry.example) for the app's tests and start.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Push settings per app from stubs/data/push_settings.json (the app token is MD5 of the lower-case
 * package name + "_android"); user settings are kept in memory per app token and device id.
 */
public final class PushApi {
    static final String JSON = "application/json; charset=UTF-8";
    static final String TEXT = "text/plain; charset=UTF-8";
    private static final Map<String, JsonObject> SETTINGS = new ConcurrentHashMap<String, JsonObject>();

    interface Route {
        void serve(HttpExchange ex, Map<String, String> p) throws Exception;
    }

    private PushApi() {
    }

    public static void register(HttpServer server) {
        route(server, "/PNSCOutbox.jsws/GetAppPushSetting", PushApi::appPushSetting);
        route(server, "/UserSetting.jsws/SaveSetting", PushApi::saveSetting);
        route(server, "/UserSetting.jsws/GetSetting", PushApi::getSetting);
        route(server, "/UserSetting.jsws/UpdatePushMechanism", PushApi::updatePushMechanism);
    }

    /** The app token comes as "token"; 404 when no app in the data has that token. */
    static void appPushSetting(HttpExchange ex, Map<String, String> p) throws Exception {
        String token = p.get("token");
        for (JsonElement e : JsonParser.parseString(data("push_settings.json")).getAsJsonArray()) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            String appToken = md5(app.get("appPackageName").getAsString().toLowerCase(Locale.ROOT) + "_android");
            if (appToken.equalsIgnoreCase(token)) {
                app.addProperty("appToken", appToken);
                reply(ex, 200, app.toString(), JSON);
                return;
            }
        }
        reply(ex, 404, "unknown app token", TEXT);
    }

    static void saveSetting(HttpExchange ex, Map<String, String> p) throws Exception {
        JsonObject setting = JsonParser.parseString(p.get("userSettingJson")).getAsJsonObject();
        String key = key(p.get("appToken"), setting.get("deviceId"));
        if (key == null) {
            reply(ex, 400, "appToken and deviceId needed", TEXT);
            return;
        }
        SETTINGS.put(key, setting);
        reply(ex, 200, "", TEXT);
    }

    static void getSetting(HttpExchange ex, Map<String, String> p) throws Exception {
        String key = key(p.get("appToken"), p.get("deviceID") == null ? null : new JsonPrimitive(p.get("deviceID")));
        JsonObject setting = key == null ? null : SETTINGS.get(key);
        if (setting == null) {
            reply(ex, 404, "no setting", TEXT);
        } else {
            reply(ex, 200, setting.toString(), JSON);
        }
    }

    /** pushMechanism = {deviceID, pushToken, targetGateway}: updates the stored setting. */
    static void updatePushMechanism(HttpExchange ex, Map<String, String> p) throws Exception {
        JsonObject m = JsonParser.parseString(p.get("pushMechanism")).getAsJsonObject();
        String key = key(p.get("appToken"), m.get("deviceID"));
        JsonObject setting = key == null ? null : SETTINGS.get(key);
        if (setting == null) {
            reply(ex, 404, "no setting", TEXT);
            return;
        }
        synchronized (setting) {
            setting.add("pushToken", m.get("pushToken"));
            setting.addProperty("targetGateway", m.get("targetGateway").getAsInt());
        }
        reply(ex, 200, "", TEXT);
    }

    private static String key(String appToken, JsonElement deviceId) {
        return appToken == null || deviceId == null || deviceId.isJsonNull() ? null
                : appToken.toLowerCase(Locale.ROOT) + "\n" + deviceId.getAsString();
    }

    /** A malformed request (missing or bad JSON) gets 400. */
    static void route(HttpServer server, String path, Route r) {
        server.createContext(path, ex -> {
            try {
                r.serve(ex, params(ex));
            } catch (Exception e) {
                reply(ex, 400, String.valueOf(e), TEXT);
            } finally {
                ex.close();
            }
        });
    }

    /** Query and form-body parameters together. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, String> p = query(ex.getRequestURI().getRawQuery());
        p.putAll(query(new String(body.toByteArray(), StandardCharsets.UTF_8)));
        return p;
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    static void reply(HttpExchange ex, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", "data", name)), StandardCharsets.UTF_8);
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
