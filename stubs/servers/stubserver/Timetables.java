// Stand-in timetable server (route list, timetable search, full timetable) for the app's tests and start.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The route list, timetable search and full timetable from stubs/data/timetable.json: two-column
 * routes (workday, holiday) whose cells are "HH:mm[marks]" (* = fast ferry), and the four-pier
 * inter-island rows, good for any two stops.
 */
final class Timetables {
    private static final Comparator<Sailing> BY_TIME = new Comparator<Sailing>() {
        @Override
        public int compare(Sailing a, Sailing b) {
            return a.time.compareTo(b.time);
        }
    };

    /** One sailing between two piers; column 0 workday, 1 holiday, -1 every day. */
    static final class Sailing {
        String routeId, time, marks;
        int vessel, column, minutes;
        boolean back;
    }

    static JsonObject data() {
        return ContentApi.read("timetable.json").getAsJsonObject();
    }

    static String name(JsonObject d, String pier, int lang) {
        return d.getAsJsonObject("piers").getAsJsonArray(pier).get(lang).getAsString();
    }

    static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<String>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    static int minutes(String cell) {
        return Integer.parseInt(cell.substring(0, 2)) * 60 + Integer.parseInt(cell.substring(3, 5));
    }

    static List<Sailing> sailings(JsonObject d, String origin, String destination) {
        List<Sailing> res = new ArrayList<Sailing>();
        List<String> piers = new ArrayList<String>(d.getAsJsonObject("piers").keySet());
        for (JsonElement e : d.getAsJsonArray("routes")) {
            JsonObject r = e.getAsJsonObject();
            if (!ContentApi.s(r, "from").equals(origin) || !ContentApi.s(r, "to").equals(destination)) continue;
            for (JsonElement row : r.getAsJsonArray("times")) {
                for (int col = 0; col < 2; col++) {
                    String cell = row.getAsJsonArray().get(col).getAsString();
                    if (cell.isEmpty()) continue;
                    Sailing s = new Sailing();
                    s.routeId = ContentApi.s(r, "id");
                    s.time = cell.substring(0, 5);
                    s.marks = cell.substring(5);
                    s.vessel = s.marks.contains("*") ? 1 : 0;
                    s.column = col;
                    s.minutes = r.getAsJsonArray("mins").get(s.vessel).getAsInt();
                    s.back = piers.indexOf(origin) > piers.indexOf(destination);
                    res.add(s);
                }
            }
        }
        List<String> stops = strings(d.getAsJsonArray("stops"));
        int from = stops.indexOf(origin), to = stops.indexOf(destination);
        if (from < 0 || to < 0 || from == to) return res;
        for (JsonElement e : d.getAsJsonArray("islands")) {
            JsonObject row = e.getAsJsonObject();
            List<String> cells = strings(row.getAsJsonArray("data"));
            if (row.get("direction").getAsBoolean() != from > to || cells.get(from).isEmpty() || cells.get(to).isEmpty()) continue;
            Sailing s = new Sailing();
            s.routeId = ContentApi.s(d, "islandsId");
            s.time = cells.get(from).substring(0, 5);
            s.marks = cells.get(from).substring(5);
            s.column = -1;
            s.minutes = minutes(cells.get(to)) - minutes(cells.get(from));
            s.back = from > to;
            res.add(s);
        }
        return res;
    }

    /** Every pier with a sailing to another, with those piers. */
    static Object routes(int lang) {
        JsonObject d = data();
        List<Object> res = new ArrayList<Object>();
        for (String o : d.getAsJsonObject("piers").keySet()) {
            List<Object> dests = new ArrayList<Object>();
            for (String t : d.getAsJsonObject("piers").keySet()) {
                if (o.equals(t) || sailings(d, o, t).isEmpty()) continue;
                Map<String, String> m = new LinkedHashMap<String, String>();
                m.put("code", t);
                m.put("name", name(d, t, lang));
                dests.add(m);
            }
            if (dests.isEmpty()) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("code", o);
            m.put("name", name(d, o, lang));
            m.put("destinations", dests);
            res.add(m);
        }
        return res;
    }

    static boolean holiday(JsonObject d, LocalDate day) {
        return day.getDayOfWeek() == DayOfWeek.SUNDAY
                || strings(d.getAsJsonArray("holidays")).contains(day.toString().substring(5));
    }

    /** Whether a sailing with these marks runs on the day: ! Saturdays only, = not on holidays, + June to September. */
    static boolean runs(JsonObject d, String marks, LocalDate day) {
        return !(marks.contains("!") && day.getDayOfWeek() != DayOfWeek.SATURDAY || marks.contains("=") && holiday(d, day)
                || marks.contains("+") && (day.getMonthValue() < 6 || day.getMonthValue() > 9));
    }

    /** Today's and tomorrow's sailings by their day type, the first one after now marked nextShip. */
    static Object search(int lang, String origin, String destination) {
        JsonObject d = data();
        List<Object> res = new ArrayList<Object>();
        if (origin == null || destination == null) return res;
        List<Sailing> all = sailings(d, origin, destination);
        Collections.sort(all, BY_TIME);
        ZoneId zone = ZoneId.systemDefault();
        LocalDateTime now = LocalDateTime.now(zone);
        boolean marked = false;
        for (int i = 0; i < 2; i++) {
            LocalDate day = now.toLocalDate().plusDays(i);
            int col = holiday(d, day) ? 1 : 0;
            for (Sailing s : all) {
                if (s.column != -1 && s.column != col || !runs(d, s.marks, day)) continue;
                boolean next = !marked && LocalDateTime.of(day, LocalTime.parse(s.time)).isAfter(now);
                marked |= next;
                Map<String, String> sch = new LinkedHashMap<String, String>();
                sch.put("direction", s.back ? "1" : "0");
                sch.put("time", s.time);
                sch.put("nightship", s.time.compareTo("05:00") < 0 || s.time.compareTo("23:00") >= 0 ? "1" : "0");
                sch.put("special", s.marks);
                sch.put("vessel", String.valueOf(s.vessel));
                sch.put("prefix", "");
                List<String> notes = new ArrayList<String>();
                for (char c : s.marks.toCharArray()) {
                    JsonArray n = d.getAsJsonObject("notes").getAsJsonArray(String.valueOf(c));
                    if (n != null) notes.add(n.get(lang).getAsString());
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("route_id", s.routeId);
                m.put("date", String.valueOf(day.atStartOfDay(zone).toEpochSecond()));
                m.put("schedule", sch);
                m.put("holiday", String.valueOf(col));
                m.put("origin_pier", ContentApi.s(d.getAsJsonObject("piersAt"), origin));
                m.put("destination_pier", ContentApi.s(d.getAsJsonObject("piersAt"), destination));
                m.put("nextShip", next ? "1" : "");
                m.put("day", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, lang == 1 ? Locale.TRADITIONAL_CHINESE : Locale.ENGLISH));
                m.put("vessel", d.getAsJsonArray("vessels").get(s.vessel).getAsJsonArray().get(lang).getAsString());
                m.put("journey_time", String.format(ContentApi.s(d, "journey", lang), s.minutes));
                m.put("special_messages", notes);
                res.add(m);
            }
        }
        return res;
    }

    /** The workday and holiday columns for a two-column route, else the inter-island rows. */
    static Object full(int lang, String from, String to) {
        if (from == null || to == null) return null;
        final JsonObject d = data();
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        List<Object> time = new ArrayList<Object>();
        List<String> heading = new ArrayList<String>();
        res.put("heading", heading);
        res.put("time", time);
        for (JsonElement e : d.getAsJsonArray("routes")) {
            JsonObject r = e.getAsJsonObject();
            if (!ContentApi.s(r, "from").equals(from) || !ContentApi.s(r, "to").equals(to)) continue;
            for (JsonElement c : d.getAsJsonArray("columns")) heading.add(c.getAsJsonArray().get(lang).getAsString());
            for (JsonElement row : r.getAsJsonArray("times")) {
                JsonArray cells = row.getAsJsonArray();
                time.add(new String[] {cells.get(0).getAsString(), cells.get(1).getAsString()});
            }
            return res;
        }
        List<String> stops = strings(d.getAsJsonArray("stops"));
        if (!stops.contains(from) || !stops.contains(to)) return res;
        for (String stop : stops) heading.add(name(d, stop, lang));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : d.getAsJsonArray("islands")) rows.add(e.getAsJsonObject());
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return departure(a).compareTo(departure(b));
            }
        });
        for (JsonObject row : rows) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("data", strings(row.getAsJsonArray("data")));
            m.put("direction", row.get("direction").getAsBoolean());
            time.add(m);
        }
        return res;
    }

    /** The time a row leaves its first pier in its direction of travel. */
    static String departure(JsonObject row) {
        List<String> cells = strings(row.getAsJsonArray("data"));
        if (row.get("direction").getAsBoolean()) Collections.reverse(cells);
        for (String c : cells) if (!c.isEmpty()) return c;
        return "";
    }
}
