// Server stand-in methods. Customer trees and search: subCustomerList, searchcustomertree, search. Each acts only
// within the session account's sub-tree (the account and its descendants).
package trackerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import static trackerserver.TrackerServer.error;
import static trackerserver.TrackerServer.find;
import static trackerserver.TrackerServer.ok;
import static trackerserver.TrackerServer.str;

final class CustomerMethods {
    private CustomerMethods() {
    }

    static void register(TrackerServer s) {
        s.onLoggedIn("subCustomerList", c -> {
            String id = c.param("customerid");
            if (find(c.state(), "customers", "customerid", id) == null) {
                return error(20003);
            }
            if (!MonitorMethods.mayRead(c.state(), c.account(), id)) {
                return error(20050);
            }
            JsonArray r = new JsonArray();
            for (JsonElement e : c.state().getAsJsonArray("customers")) {
                if (id.equals(str(e.getAsJsonObject(), "parentid"))) {
                    r.add(row(c.state(), e.getAsJsonObject()));
                }
            }
            return ok(r);
        });
        s.onLoggedIn("searchcustomertree", c -> c.param("key") == null ? error(10001) : ok(customers(c)));
        s.onLoggedIn("search", c -> {
            String key = c.param("key");
            if (key == null) {
                return error(10001);
            }
            if ("1".equals(c.param("type"))) {
                JsonArray r = customers(c);
                for (JsonElement e : r) {
                    e.getAsJsonObject().add("id", e.getAsJsonObject().get("customerid"));
                }
                return ok(r);
            }
            if (!"2".equals(c.param("type"))) {
                return error(10001);
            }
            JsonArray r = new JsonArray();
            for (JsonElement e : c.state().getAsJsonArray("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (DeviceMethods.maySee(c, d) && (has(d, "devicename", key) || has(d, "imei", key))) {
                    JsonObject o = new JsonObject();
                    o.add("id", d.get("deviceid"));
                    o.addProperty("name", str(d, "devicename"));
                    o.addProperty("imei", str(d, "imei"));
                    r.add(o);
                }
            }
            return ok(r);
        });
    }

    // Customers of the session's sub-tree whose account or name contains the key (case-insensitive).
    private static JsonArray customers(TrackerServer.Call c) {
        JsonArray r = new JsonArray();
        for (JsonElement e : c.state().getAsJsonArray("customers")) {
            JsonObject x = e.getAsJsonObject();
            if (MonitorMethods.mayRead(c.state(), c.account(), str(x, "customerid"))
                    && (has(x, "account", c.param("key")) || has(x, "name", c.param("key")))) {
                r.add(row(c.state(), x));
            }
        }
        return r;
    }

    private static boolean has(JsonObject o, String field, String key) {
        return str(o, field).toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private static JsonObject row(JsonObject state, JsonObject x) {
        JsonObject o = new JsonObject();
        o.add("customerid", x.get("customerid"));
        o.addProperty("name", str(x, "name"));
        o.addProperty("account", str(x, "account"));
        o.addProperty("haschild", find(state, "customers", "parentid", str(x, "customerid")) != null);
        o.addProperty("customertype", x.has("type") ? x.get("type").getAsInt() : 2);
        return o;
    }
}
