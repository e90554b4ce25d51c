// Server stand-in methods. One device: tracking (deviceAndGpsone, track), playback, alert settings
// (getDeviceAlertSettings and the edit methods, kept in alertsettings per device) and commands (cmdlist, sendcmd,
// cmdstatus, cmdhistory; commands per device type or device, sent ones in cmdhistory). A session sees the devices
// of its customer's sub-tree, a device account its own device; other devices answer 20004.
package trackerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static trackerserver.TrackerServer.error;
import static trackerserver.TrackerServer.find;
import static trackerserver.TrackerServer.list;
import static trackerserver.TrackerServer.nextId;
import static trackerserver.TrackerServer.ok;
import static trackerserver.TrackerServer.str;

final class DeviceMethods {
    // A daily period "HH:mm-HH:mm".
    private static final String PERIOD = "([01]\\d|2[0-3]):[0-5]\\d-([01]\\d|2[0-3]):[0-5]\\d";

    private DeviceMethods() {
    }

    static void register(TrackerServer s) {
        s.onLoggedIn("deviceAndGpsone", c -> withDevice(c, d -> ok(state(d))));
        s.onLoggedIn("track", c -> withDevice(c, d -> ok(state(d))));
        s.onLoggedIn("playback", c -> withDevice(c, d -> playback(c, d)));
        s.onLoggedIn("getDeviceAlertSettings", c -> withDevice(c, d -> {
            JsonObject r = settings(c, d).deepCopy();
            r.addProperty("speedingvalue", str(d, "overspeed"));
            return ok(r);
        }));
        s.onLoggedIn("editOverspeedSwitch", c -> edit(c, "alarmswitch", "speeding", null, null));
        s.onLoggedIn("editOverspeedValue", c -> withDevice(c, d -> {
            int kmh = number(c.param("overspeed"), 10, 400);
            if (kmh < 0) {
                return error(10001);
            }
            d.addProperty("overspeed", kmh);
            return ok(null);
        }));
        s.onLoggedIn("editAccSwitch", c -> edit(c, "accswitch", pick(c.param("acctype"), "accoff", "accon"), null, null));
        s.onLoggedIn("editDoorAlertSwitch", c -> edit(c, "doorswitch", pick(c.param("doortype"), "doorclose", "dooropen"), null, null));
        s.onLoggedIn("editFuelSwitch", c -> edit(c, "fuelswitch", pick(c.param("fueltype"), "oilsteal", "refuel"), null, null));
        s.onLoggedIn("editAccIdleSwitch", c -> edit(c, "alarmswitch", "accidle", "accidlethreshold", "accidlevalue"));
        s.onLoggedIn("editParkingSwitch", c -> edit(c, "alarmswitch", "parking", "parkingthreshold", "parkingvalue"));
        s.onLoggedIn("editOfflineSwitch", c -> edit(c, "alarmswitch", "offline", null, null));
        s.onLoggedIn("editIllegaldrivingSwitch", c -> withDevice(c, d -> {
            String period = c.param("restricteddrivingtime") == null ? "" : c.param("restricteddrivingtime");
            int on = number(c.param("alarmswitch"), 0, 1);
            if (on < 0 || !(period.matches(PERIOD) || period.isEmpty() && on == 0)) {
                return error(10001);
            }
            settings(c, d).addProperty("restricteddriving", on);
            settings(c, d).addProperty("restricteddrivingtime", period);
            return ok(null);
        }));
        s.onLoggedIn("cmdlist", c -> withDevice(c, d -> ok(commands(c, d))));
        s.onLoggedIn("sendcmd", c -> withDevice(c, d -> {
            String params = c.param("params") == null ? "" : c.param("params").trim();
            for (JsonElement e : commands(c, d)) {
                JsonObject cmd = e.getAsJsonObject();
                if (str(cmd, "cmdcode").equals(c.param("cmdcode")) && (params.isEmpty() == str(cmd, "cmdparam").isEmpty())) {
                    JsonArray history = list(c, "cmdhistory");
                    JsonObject sent = new JsonObject();
                    sent.addProperty("cmdid", nextId(history, "cmdid"));
                    sent.addProperty("deviceid", d.get("deviceid").getAsLong());
                    sent.addProperty("cmdcode", str(cmd, "cmdcode"));
                    sent.addProperty("cmdname", str(cmd, "cmdname"));
                    sent.addProperty("params", params);
                    sent.addProperty("sendtime", System.currentTimeMillis());
                    sent.addProperty("status", 1);
                    history.add(sent);
                    return ok(sent);
                }
            }
            return error(10001);
        }));
        s.onLoggedIn("cmdstatus", c -> {
            JsonObject sent = find(c.state(), "cmdhistory", "cmdid", c.param("cmdid"));
            return sent == null ? error(10001) : withDevice(c, str(sent, "deviceid"), d -> ok(sent));
        });
        s.onLoggedIn("cmdhistory", c -> withDevice(c, d -> {
            List<JsonObject> sent = new ArrayList<>();
            for (JsonElement e : list(c, "cmdhistory")) {
                if (str(e.getAsJsonObject(), "deviceid").equals(str(d, "deviceid"))) {
                    sent.add(e.getAsJsonObject());
                }
            }
            sent.sort(Comparator.comparingLong((JsonObject h) -> h.get("sendtime").getAsLong())
                    .thenComparingLong(h -> h.get("cmdid").getAsLong()).reversed());
            JsonArray r = new JsonArray();
            sent.forEach(r::add);
            return ok(r);
        }));
    }

    private interface DeviceHandler {
        JsonObject handle(JsonObject device);
    }

    private static JsonObject withDevice(TrackerServer.Call c, DeviceHandler h) {
        return withDevice(c, c.param("deviceid"), h);
    }

    // Runs h with the device if the session may see it, else answers 20004.
    private static JsonObject withDevice(TrackerServer.Call c, String deviceId, DeviceHandler h) {
        JsonObject d = find(c.state(), "devices", "deviceid", deviceId);
        return d != null && maySee(c, d) ? h.handle(d) : error(20004);
    }

    // Whether the session sees o (a device or an alarm): a device account its own device's, a customer those of
    // itself and every customer below it.
    static boolean maySee(TrackerServer.Call c, JsonObject o) {
        JsonObject a = c.account();
        return a.has("deviceid") ? str(a, "deviceid").equals(str(o, "deviceid"))
                : MonitorMethods.mayRead(c.state(), a, str(o, "customerid"));
    }

    // The device now: its fields, moved to its latest history point not later than now when that point is newer
    // than its gpstime; servertime is now. Absent sensors read -1 ("no data"; 0 would show "off" and "0.0V").
    static JsonObject state(JsonObject d) {
        long now = System.currentTimeMillis();
        JsonObject r = d.deepCopy();
        r.remove("history");
        JsonObject last = null;
        for (JsonObject p : history(d, Long.MIN_VALUE, now)) {
            last = p;
        }
        long gpstime = d.has("gpstime") ? d.get("gpstime").getAsLong() : 0;
        if (last != null && last.get("time").getAsLong() > gpstime) {
            long t = last.get("time").getAsLong();
            for (String f : new String[]{"lat", "lng", "speed", "course"}) {
                r.add(f, last.get(f));
            }
            r.addProperty("gpstime", t);
            r.addProperty("systime", t);
            r.addProperty("hearttime", Math.max(t, d.has("hearttime") ? d.get("hearttime").getAsLong() : 0));
        }
        for (String f : new String[]{"airconditionstatus", "externalpower"}) {
            if (!r.has(f)) {
                r.addProperty(f, -1);
            }
        }
        r.addProperty("servertime", now);
        return r;
    }

    // The device's history points from begin to end (both included), oldest first.
    private static List<JsonObject> history(JsonObject d, long begin, long end) {
        List<JsonObject> points = new ArrayList<>();
        if (d.has("history")) {
            for (JsonElement e : d.getAsJsonArray("history")) {
                long t = e.getAsJsonObject().get("time").getAsLong();
                if (t >= begin && t <= end) {
                    points.add(e.getAsJsonObject());
                }
            }
        }
        points.sort(Comparator.comparingLong(p -> p.get("time").getAsLong()));
        return points;
    }

    // Points from begintime to endtime (and not later than now) as "lng,lat,time,speed,course;..."; none gives "".
    private static JsonObject playback(TrackerServer.Call c, JsonObject d) {
        long begin;
        long end;
        try {
            begin = Long.parseLong(c.param("begintime"));
            end = Long.parseLong(c.param("endtime"));
        } catch (NumberFormatException e) {
            return error(10001);
        }
        StringBuilder sb = new StringBuilder();
        for (JsonObject p : history(d, begin, Math.min(end, System.currentTimeMillis()))) {
            sb.append(sb.length() == 0 ? "" : ";").append(String.join(",", str(p, "lng"), str(p, "lat"), str(p, "time"),
                    str(p, "speed"), str(p, "course")));
        }
        return ok(new JsonPrimitive(sb.toString()));
    }

    // The device's alert settings, made with everything off when it has none yet.
    private static JsonObject settings(TrackerServer.Call c, JsonObject d) {
        JsonObject all = c.state().getAsJsonObject("alertsettings");
        if (all == null) {
            all = new JsonObject();
            c.state().add("alertsettings", all);
        }
        JsonObject set = all.getAsJsonObject(str(d, "deviceid"));
        if (set == null) {
            set = new JsonObject();
            for (String f : new String[]{"speeding", "accon", "accoff", "dooropen", "doorclose", "oilsteal", "refuel",
                    "accidle", "parking", "offline", "restricteddriving"}) {
                set.addProperty(f, 0);
            }
            set.addProperty("accidlevalue", 10);
            set.addProperty("parkingvalue", 10);
            set.addProperty("restricteddrivingtime", "");
            all.add(str(d, "deviceid"), set);
        }
        return set;
    }

    // Sets settings[field] from the 0/1 param sw and, with a threshold param, settings[valueField] from it (2..120).
    private static JsonObject edit(TrackerServer.Call c, String sw, String field, String threshold, String valueField) {
        return withDevice(c, d -> {
            int on = number(c.param(sw), 0, 1);
            int value = threshold == null ? 0 : number(c.param(threshold), 2, 120);
            if (field == null || on < 0 || value < 0) {
                return error(10001);
            }
            settings(c, d).addProperty(field, on);
            if (threshold != null) {
                settings(c, d).addProperty(valueField, value);
            }
            return ok(null);
        });
    }

    // The whole number in from..to that s holds, else -1.
    private static int number(String s, int from, int to) {
        try {
            int n = Integer.parseInt(s);
            return n >= from && n <= to ? n : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // off for type "0", on for type "1", else null.
    private static String pick(String type, String off, String on) {
        return "0".equals(type) ? off : "1".equals(type) ? on : null;
    }

    // The commands for the device: entries of commands naming its deviceid or its devicetype.
    private static JsonArray commands(TrackerServer.Call c, JsonObject d) {
        JsonArray r = new JsonArray();
        for (JsonElement e : list(c, "commands")) {
            JsonObject cmd = e.getAsJsonObject();
            if (cmd.has("deviceid") ? str(cmd, "deviceid").equals(str(d, "deviceid")) : str(cmd, "devicetype").equals(str(d, "devicetype"))) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"cmdcode", "cmdname", "cmdparam"}) {
                    row.addProperty(f, str(cmd, f));
                }
                r.add(row);
            }
        }
        return r;
    }
}
