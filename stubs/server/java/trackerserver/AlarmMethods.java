// Server stand-in methods: alarms (list, delete, mark read, detail), alarm notification settings, alert types and messages.
package trackerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static trackerserver.TrackerServer.error;
import static trackerserver.TrackerServer.find;
import static trackerserver.TrackerServer.list;
import static trackerserver.TrackerServer.ok;
import static trackerserver.TrackerServer.str;

final class AlarmMethods {
    static void register(TrackerServer s) {
        s.onLoggedIn("alarmList", c -> {
            long from = Long.parseLong(c.param("fromtime"));
            int count = Integer.parseInt(c.param("count"));
            String device = c.param("deviceid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : alarms(c)) {
                if ((from == 0 || a.get("receivetime").getAsLong() < from)
                        && (device == null || device.equals(str(a, "deviceid")))) {
                    list.add(a);
                }
            }
            list.sort((x, y) -> Long.compare(y.get("receivetime").getAsLong(), x.get("receivetime").getAsLong()));
            JsonArray page = new JsonArray();
            for (JsonObject a : list.subList(0, Math.min(count, list.size()))) {
                page.add(named(c, a));
            }
            return ok(page);
        });
        s.onLoggedIn("deletealarm", c -> {
            Set<String> ids = new HashSet<>(Arrays.asList(c.param("alarmids").split(",")));
            for (JsonObject a : alarms(c)) {
                if (ids.contains("-1") || ids.contains(str(a, "alarmid"))) {
                    c.state().getAsJsonArray("alarms").remove(a);
                }
            }
            return ok(null);
        });
        s.onLoggedIn("clearallalarm", c -> {
            for (JsonObject a : alarms(c)) {
                a.addProperty("readstatus", 1);
            }
            return ok(null);
        });
        s.onLoggedIn("alarmDetail", c -> {
            String customer = c.param("customerid");
            for (JsonObject a : alarms(c)) {
                if (str(a, "alarmid").equals(c.param("alarmid")) && (customer == null || customer.equals(str(a, "customerid")))) {
                    return ok(named(c, a));
                }
            }
            return error(10001);
        });
        s.onLoggedIn("alarmsettings", c -> {
            JsonObject saved = settings(c).getAsJsonObject(str(c.account(), "account"));
            if (saved != null) {
                return ok(saved);
            }
            JsonObject r = new JsonObject();
            r.addProperty("notifyswitch", 1);
            r.addProperty("vibrate", 1);
            r.addProperty("warnallday", 1);
            r.addProperty("begintime", "00:00");
            r.addProperty("endtime", "23:59");
            r.addProperty("alarmsettings", new String(new char[list(c, "alertmeta").size()]).replace('\0', '1'));
            return ok(r);
        });
        s.onLoggedIn("saveAlarmSettings", c -> {
            JsonObject r = new JsonObject();
            for (String f : new String[]{"notifyswitch", "vibrate", "warnallday"}) {
                if (!"0".equals(c.param(f)) && !"1".equals(c.param(f))) {
                    return error(10001);
                }
                r.addProperty(f, Integer.parseInt(c.param(f)));
            }
            String alarms = c.param("alarms");
            if (c.param("begintime") == null || c.param("endtime") == null || alarms == null || !alarms.matches("[01]*")) {
                return error(10001);
            }
            r.addProperty("begintime", c.param("begintime"));
            r.addProperty("endtime", c.param("endtime"));
            r.addProperty("alarmsettings", alarms);
            settings(c).add(str(c.account(), "account"), r);
            return ok(null);
        });
        s.onLoggedIn("alertmeta", c -> ok(list(c, "alertmeta")));
        s.onLoggedIn("messageDetail", c -> {
            JsonObject m = message(c, c.param("id"));
            return m == null ? error(10001) : ok(m);
        });
        s.onLoggedIn("readMessage", c -> {
            for (String id : c.param("ids").split(",")) {
                JsonObject m = message(c, id);
                if (m != null) {
                    m.addProperty("read", 1);
                }
            }
            return ok(null);
        });
    }

    // The alarms the session account sees.
    private static List<JsonObject> alarms(TrackerServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : list(c, "alarms")) {
            if (DeviceMethods.maySee(c, e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // The alarm as sent: its fields and its device's name.
    private static JsonObject named(TrackerServer.Call c, JsonObject a) {
        JsonObject r = a.deepCopy();
        JsonObject d = find(c.state(), "devices", "deviceid", str(a, "deviceid"));
        r.addProperty("devicename", d == null ? "" : str(d, "devicename"));
        return r;
    }

    private static JsonObject settings(TrackerServer.Call c) {
        if (!c.state().has("alarmsettings")) {
            c.state().add("alarmsettings", new JsonObject());
        }
        return c.state().getAsJsonObject("alarmsettings");
    }

    // A message of the session account's customer, or null.
    private static JsonObject message(TrackerServer.Call c, String id) {
        for (JsonElement e : list(c, "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "id").equals(id) && str(m, "customerid").equals(str(c.account(), "customerid"))) {
                return m;
            }
        }
        return null;
    }
}
