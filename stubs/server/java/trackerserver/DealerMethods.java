// Server stand-in methods. Dealer center: summary, profiles, device and customer hubs, membership, moving customers.
// All of them act for a dealer session (customers[].type 1, else 20050) on its own account or the customers below it.
// A password reset sets the password to the account name (stored, like every password, as its MD5).
package trackerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static trackerserver.TrackerServer.bool;
import static trackerserver.TrackerServer.error;
import static trackerserver.TrackerServer.find;
import static trackerserver.TrackerServer.ok;
import static trackerserver.TrackerServer.str;

final class DealerMethods {
    private static final String[] POINTS = {"importpoint", "zsimportpoint", "yearrechargepoint", "zsrechargepoint"};

    private DealerMethods() {
    }

    static void register(TrackerServer s) {
        dealer(s, "summaryinfo", (c, cu) -> {
            String id = str(cu, "customerid");
            Set<String> ids = subtree(c.state(), id);
            int total = 0, stock = 0, expired = 0;
            for (JsonElement e : c.state().getAsJsonArray("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (ids.contains(str(d, "customerid"))) {
                    total++;
                    stock += str(d, "customerid").equals(id) ? 1 : 0;
                    expired += expired(d) ? 1 : 0;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("totaldevicecount", total);
            r.addProperty("stockcount", stock);
            r.addProperty("expiredcount", expired);
            r.addProperty("customercount", ids.size() - 1);
            for (String p : POINTS) {
                r.addProperty(p, cu.has(p) ? cu.get(p).getAsDouble() : 0);
            }
            return ok(r);
        });
        dealer(s, "myprofile", (c, cu) -> {
            JsonObject r = copy(cu, "passwd", "settings");
            r.addProperty("customertype", type(cu));
            return ok(r);
        });
        dealer(s, "resetcustomerpasswd", (c, cu) -> {
            cu.addProperty("passwd", md5(str(cu, "account")));
            return ok(null);
        });
        dealer(s, "deletecustomer", (c, cu) -> {
            String id = str(cu, "customerid");
            if (cu == c.account()) {
                return error(20050);
            }
            if (find(c.state(), "customers", "parentid", id) != null || find(c.state(), "devices", "customerid", id) != null) {
                return error(20051);
            }
            c.state().getAsJsonArray("customers").remove(cu);
            return ok(null);
        });
        dealer(s, "relationshipByCustomerId", (c, cu) -> ok(chain(c, cu)));
        dealer(s, "movecustomer", (c, cu) -> {
            JsonObject to = customer(c, c.param("moveto_id"));
            if (to == null) {
                return error(20003);
            }
            if (cu == c.account()) {
                return error(20050);
            }
            if (subtree(c.state(), str(cu, "customerid")).contains(str(to, "customerid"))) {
                return error(20052);
            }
            cu.add("parentid", to.get("customerid"));
            return ok(null);
        });
        device(s, "devicedetailbyid", (c, d, owner) -> {
            JsonObject r = copy(d, "history");
            r.addProperty("lifelong", d.has("lifelong") ? d.get("lifelong").getAsInt() : 0);
            r.addProperty("available", bool(d, "validate") && !expired(d));
            r.addProperty("customername", str(owner, "name"));
            return ok(r);
        });
        device(s, "resetdevicepasswd", (c, d, owner) -> {
            JsonObject a = find(c.state(), "deviceaccounts", "deviceid", str(d, "deviceid"));
            if (a == null) {
                return error(20001);
            }
            a.addProperty("passwd", md5(str(a, "account")));
            return ok(null);
        });
        device(s, "relationshipByDeviceId", (c, d, owner) -> ok(chain(c, owner)));
    }

    interface CustomerHandler {
        JsonObject handle(TrackerServer.Call c, JsonObject customer);
    }

    interface DeviceHandler {
        JsonObject handle(TrackerServer.Call c, JsonObject device, JsonObject owner);
    }

    // A method for a dealer session (customers[].type 1).
    static void on(TrackerServer s, String method, TrackerServer.Handler h) {
        s.onLoggedIn(method, c -> type(c.account()) == 1 ? h.handle(c) : error(20050));
    }

    // A dealer method on the customer named by the "customerid" parameter.
    private static void dealer(TrackerServer s, String method, CustomerHandler h) {
        on(s, method, c -> {
            JsonObject cu = customer(c, c.param("customerid"));
            return cu == null ? error(20003) : h.handle(c, cu);
        });
    }

    // A dealer method on the device named by the "deviceid" parameter.
    private static void device(TrackerServer s, String method, DeviceHandler h) {
        on(s, method, c -> {
            JsonObject d = find(c.state(), "devices", "deviceid", c.param("deviceid"));
            JsonObject owner = d == null ? null : customer(c, str(d, "customerid"));
            return owner == null ? error(20004) : h.handle(c, d, owner);
        });
    }

    static int type(JsonObject customer) {
        JsonElement t = customer.get("type");
        return t == null || t.isJsonNull() ? 2 : t.getAsInt();
    }

    private static boolean expired(JsonObject d) {
        return d.has("expiretime") && d.get("expiretime").getAsLong() <= System.currentTimeMillis();
    }

    // The customer with this id when it is the session's account or below it; null otherwise.
    static JsonObject customer(TrackerServer.Call c, String id) {
        return MonitorMethods.mayRead(c.state(), c.account(), id) ? find(c.state(), "customers", "customerid", id) : null;
    }

    // Ids of the customer and of all customers below it.
    private static Set<String> subtree(JsonObject state, String id) {
        Set<String> ids = new HashSet<>();
        ids.add(id);
        for (int size = 0; size != ids.size(); ) {
            size = ids.size();
            for (JsonElement e : state.getAsJsonArray("customers")) {
                if (ids.contains(str(e.getAsJsonObject(), "parentid"))) {
                    ids.add(str(e.getAsJsonObject(), "customerid"));
                }
            }
        }
        return ids;
    }

    // The customers from the session's account down to this one.
    private static JsonArray chain(TrackerServer.Call c, JsonObject cu) {
        List<JsonObject> up = new ArrayList<>();
        up.add(cu);
        while (up.get(0) != c.account()) {
            up.add(0, find(c.state(), "customers", "customerid", str(up.get(0), "parentid")));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject p : up) {
            rows.add(row(p));
        }
        return rows;
    }

    // A customer as the chain and subCustomerList2 list it.
    static JsonObject row(JsonObject cu) {
        JsonObject r = new JsonObject();
        r.add("customerid", cu.get("customerid"));
        r.addProperty("name", str(cu, "name"));
        r.addProperty("account", str(cu, "account"));
        r.addProperty("customertype", type(cu));
        return r;
    }

    private static JsonObject copy(JsonObject o, String... leave) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            if (!Arrays.asList(leave).contains(f.getKey())) {
                r.add(f.getKey(), f.getValue().deepCopy());
            }
        }
        return r;
    }

    private static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
