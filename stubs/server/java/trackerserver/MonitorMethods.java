// Server stand-in methods. Monitor map and device list data: customerDeviceAndGpsone, monitor, geocode, POIs (poiList,
// addPoi; kept in pois per account), quick geofence (quicklyNewGeofence; kept in geofences).
package trackerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import static trackerserver.TrackerServer.error;
import static trackerserver.TrackerServer.find;
import static trackerserver.TrackerServer.list;
import static trackerserver.TrackerServer.ok;
import static trackerserver.TrackerServer.str;

final class MonitorMethods {
    private MonitorMethods() {
    }

    static void register(TrackerServer s) {
        s.onLoggedIn("customerDeviceAndGpsone", MonitorMethods::devices);
        s.onLoggedIn("monitor", MonitorMethods::devices);
        s.on("geocode", MonitorMethods::geocode);
        s.onLoggedIn("poiList", c -> {
            JsonArray r = new JsonArray();
            for (JsonElement e : list(c, "pois")) {
                if (str(e.getAsJsonObject(), "account").equals(str(c.account(), "account"))) {
                    r.add(e);
                }
            }
            return ok(r);
        });
        s.onLoggedIn("addPoi", c -> {
            String name = c.param("poiname");
            double[] p = latLng(c.param("lat"), c.param("lng"));
            Integer icon = number(c.param("icon"), 1, 12, 1);
            if (name == null || name.trim().isEmpty() || p == null || icon == null) {
                return error(10001);
            }
            JsonObject poi = new JsonObject();
            poi.addProperty("poiid", list(c, "pois").size() + 1);
            poi.addProperty("account", str(c.account(), "account"));
            poi.addProperty("poiname", name.trim());
            poi.addProperty("lat", p[0]);
            poi.addProperty("lng", p[1]);
            poi.addProperty("icon", icon);
            poi.addProperty("remark", c.param("remark") == null ? "" : c.param("remark"));
            list(c, "pois").add(poi);
            JsonObject r = new JsonObject();
            r.add("poiid", poi.get("poiid"));
            return ok(r);
        });
        s.onLoggedIn("quicklyNewGeofence", c -> {
            JsonObject d = find(c.state(), "devices", "deviceid", c.param("deviceid"));
            if (d == null || !DeviceMethods.maySee(c, d)) {
                return error(20004);
            }
            Integer radius = number(c.param("radius"), 1, 1000000, null);
            Integer tz = number(c.param("tzOffset"), -840, 840, 0);
            if (radius == null || tz == null) {
                return error(10001);
            }
            JsonObject now = DeviceMethods.state(d);
            JsonObject fence = new JsonObject();
            fence.addProperty("geofenceid", list(c, "geofences").size() + 1);
            fence.add("deviceid", d.get("deviceid"));
            fence.addProperty("name", str(d, "devicename"));
            fence.add("lat", now.get("lat"));
            fence.add("lng", now.get("lng"));
            fence.addProperty("radius", radius);
            fence.addProperty("tzoffset", tz);
            fence.addProperty("createdtime", System.currentTimeMillis());
            list(c, "geofences").add(fence);
            return ok(null);
        });
    }

    // Whether the session account may read customer customerId: that customer is the account or one of its
    // descendants (parentid chain). Device accounts read no customer.
    static boolean mayRead(JsonObject state, JsonObject account, String customerId) {
        String own = str(account, "customerid");
        JsonObject cu = find(state, "customers", "customerid", customerId);
        for (int steps = 0; cu != null && !own.isEmpty() && steps < 1000; steps++) {
            if (str(cu, "customerid").equals(own)) {
                return true;
            }
            cu = find(state, "customers", "customerid", str(cu, "parentid"));
        }
        return false;
    }

    // The customer's devices as they are now, its groups (with the default group 0 when outputdefaultgroup is 1)
    // and whether it has sub-customers. No customerid means the session's customer.
    private static JsonObject devices(TrackerServer.Call c) {
        String id = c.param("customerid");
        if (id == null || id.isEmpty() || "0".equals(id)) {
            id = str(c.account(), "customerid");
        }
        if (find(c.state(), "customers", "customerid", id) == null) {
            return error(20003);
        }
        if (!mayRead(c.state(), c.account(), id)) {
            return error(20050);
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : list(c, "devices")) {
            if (str(e.getAsJsonObject(), "customerid").equals(id)) {
                JsonObject d = DeviceMethods.state(e.getAsJsonObject());
                d.remove("servertime");
                data.add(d);
            }
        }
        JsonArray groups = new JsonArray();
        if ("1".equals(c.param("outputdefaultgroup"))) {
            groups.add(group(0, "Default group"));
        }
        for (JsonElement e : list(c, "groups")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "customerid").equals(id)) {
                groups.add(group(g.get("groupid").getAsInt(), str(g, "groupname")));
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("servertime", System.currentTimeMillis());
        r.add("data", data);
        r.add("groups", groups);
        r.addProperty("haschild", find(c.state(), "customers", "parentid", id) != null);
        return ok(r);
    }

    // The address of latlng: its coordinates and, within 5 km, the distance to the nearest POI of the session's account.
    private static JsonObject geocode(TrackerServer.Call c) {
        String latlng = c.param("latlng");
        int comma = latlng == null ? -1 : latlng.indexOf(',');
        double[] p = comma < 0 ? null : latLng(latlng.substring(0, comma), latlng.substring(comma + 1));
        if (p == null) {
            return error(10001);
        }
        String address = String.format(Locale.ROOT, "%.5f %s, %.5f %s", Math.abs(p[0]), p[0] < 0 ? "S" : "N",
                Math.abs(p[1]), p[1] < 0 ? "W" : "E");
        String account = c.account() == null ? null : str(c.account(), "account");
        double best = 5000;
        String near = null;
        for (JsonElement e : list(c, "pois")) {
            JsonObject poi = e.getAsJsonObject();
            double m = meters(p[0], p[1], poi.get("lat").getAsDouble(), poi.get("lng").getAsDouble());
            if (str(poi, "account").equals(account) && m <= best) {
                best = m;
                near = str(poi, "poiname");
            }
        }
        if (near != null) {
            address += String.format(Locale.ROOT, " (%d m from %s)", Math.round(best), near);
        }
        JsonObject r = new JsonObject();
        r.addProperty("address", address);
        return ok(r);
    }

    private static JsonObject group(int id, String name) {
        JsonObject g = new JsonObject();
        g.addProperty("groupid", id);
        g.addProperty("groupname", name);
        return g;
    }

    // {lat, lng} when both parse and lie in range, else null.
    private static double[] latLng(String lat, String lng) {
        try {
            double[] p = {Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
            return Math.abs(p[0]) <= 90 && Math.abs(p[1]) <= 180 ? p : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // s as an int from..to; absent gives dflt, anything else null.
    private static Integer number(String s, int from, int to, Integer dflt) {
        if (s == null || s.isEmpty()) {
            return dflt;
        }
        try {
            int n = Integer.parseInt(s.trim());
            return n >= from && n <= to ? Integer.valueOf(n) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
