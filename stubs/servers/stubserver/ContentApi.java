// Stand-in content server (www.ferry*.example, www.fares.example, config.example) for the app's tests and start.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's PHP APIs, the advert image, the download folder and the app configuration,
 * each computed from the request and the files under stubs/data/. Paths ignore repeated slashes.
 */
public class ContentApi implements HttpHandler {
    static final String DATA = "stubs/data/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().toString();
            int qi = raw.indexOf('?');
            String path = decode((qi < 0 ? raw : raw.substring(0, qi)).replace("+", "%2B")).replaceAll("/{2,}", "/");
            Map<String, String> q = query(qi < 0 ? null : raw.substring(qi + 1));
            int lang = "cht".equals(q.get("lang")) ? 1 : 0;
            Object body;
            if (path.startsWith("/img/") || path.startsWith("/download/")) {
                file(ex, path);
                return;
            } else if (path.equals("/api/advertisement.php")) {
                body = advert(lang);
            } else if (path.equals("/api/route_combination_search.php")) {
                body = Timetables.routes(lang);
            } else if (path.equals("/api/time_table_search.php")) {
                body = Timetables.search(lang, q.get("origin"), q.get("destination"));
            } else if (path.equals("/api/time_table.php")) {
                body = Timetables.full(lang, q.get("from"), q.get("to"));
            } else if (path.equals("/api/fare.php")) {
                body = fares(q.get("origin"), q.get("destination"), q.get("holiday"));
            } else if (path.equals("/api/announce.php")) {
                body = announcements(lang, q.get("status"));
            } else if (path.equals("/api/whatsnew.php")) {
                body = news(lang);
            } else if (path.equals("/api/appconfig_android.json")) {
                body = config();
            } else {
                body = null;
            }
            if (body == null) send(ex, 404, "text/plain", "not found");
            else send(ex, 200, "application/json", GSON.toJson(body));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonElement read(String name) {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(DATA + name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    /** One file of stubs/data/img or stubs/data/download, by its decoded name. */
    static void file(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        File f = new File(DATA + path.substring(1, path.indexOf('/', 1)), name);
        if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "text/plain; charset=UTF-8";
        byte[] b = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String s(JsonObject o, String key, int lang) {
        return o.getAsJsonArray(key).get(lang).getAsString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** The advert whose date window holds today, in the language; the JSON null when none. */
    static Object advert(int lang) {
        String today = LocalDate.now().toString();
        for (JsonElement e : read("adverts.json").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "from").compareTo(today) > 0 || s(a, "to").compareTo(today) < 0) continue;
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("apps_adv_table_id", s(a, "id"));
            m.put("android_img", "http://www.ferry.example/img/" + s(a, "img"));
            m.put("ios_img", "http://www.ferry.example/img/" + s(a, "img"));
            m.put("url", s(a, "url") + (lang == 1 ? "?lang=cht" : ""));
            m.put("alt_text", s(a, "alt", lang));
            m.put("created_datetime", s(a, "created"));
            m.put("modified_datetime", s(a, "modified"));
            return m;
        }
        return JsonNull.INSTANCE;
    }

    /** Every offered class x patron row for the route (either order) and day type. */
    static Object fares(String origin, String destination, String holiday) {
        JsonObject d = read("fares.json").getAsJsonObject();
        JsonObject routes = d.getAsJsonObject("routes");
        JsonObject route = routes.getAsJsonObject(origin + "-" + destination);
        if (route == null) route = routes.getAsJsonObject(destination + "-" + origin);
        JsonObject prices = route == null || holiday == null ? null : route.getAsJsonObject(holiday);
        if (prices == null) return null;
        List<Object> fares = new ArrayList<Object>();
        List<Object> patrons = new ArrayList<Object>();
        JsonArray ps = d.getAsJsonArray("patrons");
        for (JsonElement c : d.getAsJsonArray("classes")) {
            String cls = c.getAsString();
            if (!prices.has(cls)) continue;
            BigDecimal adult = prices.get(cls).getAsBigDecimal();
            for (JsonElement pe : ps) {
                JsonObject p = pe.getAsJsonObject();
                JsonObject fixed = p.getAsJsonObject("fixed");
                BigDecimal fare = fixed != null && fixed.has(cls) ? fixed.get(cls).getAsBigDecimal()
                        : adult.multiply(p.get("rate").getAsBigDecimal()).setScale(1, RoundingMode.HALF_UP);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", String.valueOf(route.get("id").getAsInt() * 1000 + Integer.parseInt(holiday) * 100 + fares.size() + 1));
                m.put("origin", origin);
                m.put("destination", destination);
                m.put("travel_class", cls);
                m.put("holiday", holiday);
                m.put("patron_class", s(p, "code"));
                m.put("fare", fare.doubleValue());
                boolean r = p.has("remarks");
                m.put("remarks_Cht", r ? s(p, "remarks", 1) : "");
                m.put("remarks_Chs", r ? s(p, "remarks", 2) : "");
                m.put("remarks_Eng", r ? s(p, "remarks", 0) : "");
                fares.add(m);
            }
        }
        for (JsonElement pe : ps) {
            JsonObject p = pe.getAsJsonObject();
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("patron_class", s(p, "code"));
            m.put("patron_class_Chi", s(p, "chi"));
            m.put("patron_class_Eng", s(p, "eng"));
            patrons.add(m);
        }
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        res.put("fare", fares);
        res.put("patron", patrons);
        return res;
    }

    /** The announcements with this publish status, published by now and not expired, by seq. */
    static Object announcements(final int lang, String status) {
        String now = now();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : read("announcements.json").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "status").equals(status) && s(a, "publish").compareTo(now) <= 0
                    && ("1".equals(s(a, "never")) || s(a, "expiry").compareTo(now) > 0)) list.add(a);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Integer.parseInt(s(a, "seq")) - Integer.parseInt(s(b, "seq"));
                return c != 0 ? c : s(b, "publish").compareTo(s(a, "publish"));
            }
        });
        List<Object> res = new ArrayList<Object>();
        for (JsonObject a : list) {
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("announce_id", s(a, "id"));
            m.put("publish_datetime", s(a, "publish"));
            m.put("expiry_datetime", s(a, "expiry"));
            m.put("display_datetime", s(a, "publish"));
            m.put("never_expired", s(a, "never"));
            m.put("subject", s(a, "subject", lang));
            m.put("content", s(a, "content", lang));
            m.put("img", "");
            m.put("route_status", s(a, "route_status"));
            m.put("link", s(a, "link") + (lang == 1 ? "?lang=cht" : ""));
            m.put("showlink", "1");
            m.put("publish_status", s(a, "status"));
            m.put("seq", s(a, "seq"));
            m.put("last_updated_by", s(a, "by"));
            m.put("create_datetime", s(a, "created"));
            m.put("modified_datetime", s(a, "publish"));
            res.add(m);
        }
        return res;
    }

    /** What's new in the language, newest first. */
    static Object news(int lang) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (JsonElement e : read("news.json").getAsJsonArray()) {
            JsonObject n = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("date", s(n, "date"));
            m.put("title", s(n, "title", lang));
            m.put("link", s(n, "link"));
            m.put("showlink", n.get("showlink").getAsBoolean());
            m.put("target", s(n, "target"));
            res.add(m);
        }
        Collections.sort(res, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return ((String) b.get("date")).compareTo((String) a.get("date"));
            }
        });
        return res;
    }

    /** The keys of the bundled app configuration, with the values stubs/data/appconfig.json sets. */
    static Object config() {
        JsonObject cfg;
        try (Reader r = new InputStreamReader(Files.newInputStream(new File("src/main/assets/appconfig_android.json").toPath()),
                StandardCharsets.UTF_8)) {
            cfg = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject set = read("appconfig.json").getAsJsonObject();
        for (JsonElement e : cfg.getAsJsonArray("api")) {
            JsonObject item = e.getAsJsonObject();
            if (set.has(s(item, "name"))) item.add("value", set.get(s(item, "name")));
        }
        return cfg;
    }
}
