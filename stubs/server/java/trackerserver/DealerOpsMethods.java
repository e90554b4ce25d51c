// Server stand-in methods. Dealer operations: customers, passwords, devices, cards.
// A dealer session acts on its own account and the customers below it (MonitorMethods.mayRead), and on their
// devices. Card balances by type live on the customer (CARDS); import and recharge spend the session customer's,
// moves go to a sub-dealer; each change adds a row to "pointhistory".
package trackerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static trackerserver.DealerMethods.on;
import static trackerserver.DealerMethods.type;
import static trackerserver.TrackerServer.error;
import static trackerserver.TrackerServer.find;
import static trackerserver.TrackerServer.list;
import static trackerserver.TrackerServer.nextId;
import static trackerserver.TrackerServer.ok;
import static trackerserver.TrackerServer.str;

final class DealerOpsMethods {
    // Balance field by card type 1..4 (new, annual, lifelong recharge, lifelong new).
    private static final String[] CARDS = {"importpoint", "yearrechargepoint", "zsrechargepoint", "zsimportpoint"};
    private static final long LIFELONG_TIME = 4102444800000L;
    private static final long YEAR = 365L * 86400000L;

    private DealerOpsMethods() {
    }

    static void register(TrackerServer s) {
        on(s, "subCustomerList2", c -> {
            JsonObject cu = customer(c, "customerid");
            if (cu == null) {
                return error(20003);
            }
            JsonArray r = new JsonArray();
            for (JsonElement e : list(c, "customers")) {
                JsonObject x = e.getAsJsonObject();
                if (x != cu && MonitorMethods.mayRead(c.state(), cu, str(x, "customerid"))) {
                    r.add(DealerMethods.row(x));
                }
            }
            return ok(r);
        });
        on(s, "editprofile", c -> set(c, customer(c, "customerid"), 20003, "name", "phone", "telephone", "email", "contact"));
        on(s, "edittimezone", c -> {
            JsonObject cu = customer(c, "customerid");
            if (cu == null) {
                return error(20003);
            }
            cu.addProperty("timezone", Integer.parseInt(c.param("timezone")));
            return ok(null);
        });
        on(s, "newcustomer", c -> {
            JsonObject parent = customer(c, "parentid");
            String account = param(c, "account");
            if (parent == null) {
                return error(20003);
            }
            if (account.isEmpty() || param(c, "passwd").isEmpty()) {
                return error(10001);
            }
            if (taken(c, account)) {
                return error(20007);
            }
            JsonObject n = new JsonObject();
            n.addProperty("customerid", nextId(list(c, "customers"), "customerid"));
            n.add("parentid", parent.get("customerid"));
            n.addProperty("type", param(c, "customertype").isEmpty() ? 2 : Integer.parseInt(c.param("customertype")));
            for (String f : new String[]{"account", "passwd", "name", "phone", "email"}) {
                n.addProperty(f, param(c, f));
            }
            list(c, "customers").add(n);
            return ok(null);
        });
        on(s, "setPassword", c -> {
            if (param(c, "passwd").isEmpty()) {
                return error(10001);
            }
            if ("device".equals(c.param("targettype"))) {
                JsonObject a = device(c, "deviceid", c.param("targetid")) == null ? null
                        : find(c.state(), "deviceaccounts", "deviceid", c.param("targetid"));
                return set(c, a, 20001, "passwd");
            }
            return set(c, customer(c, "targetid"), 20003, "passwd");
        });
        on(s, "createDeviceAccount", c -> {
            JsonObject d = device(c, "deviceid", c.param("deviceid"));
            String account = param(c, "account");
            if (d == null) {
                return error(20004);
            }
            if (account.isEmpty() || param(c, "passwd").isEmpty()) {
                return error(10001);
            }
            if (taken(c, account)) {
                return error(20007);
            }
            JsonObject a = new JsonObject();
            a.addProperty("account", account);
            a.addProperty("passwd", c.param("passwd"));
            a.add("deviceid", d.get("deviceid"));
            list(c, "deviceaccounts").add(a);
            return ok(null);
        });
        on(s, "editdevicebydealer", c -> {
            JsonObject d = device(c, "deviceid", c.param("deviceid"));
            if (d != null && c.param("icontype") != null) {
                d.addProperty("icontype", Integer.parseInt(c.param("icontype")));
            }
            return set(c, d, 20004, "devicename", "simcard");
        });
        on(s, "devicetypes", c -> {
            Set<String> types = new LinkedHashSet<>();
            for (JsonElement e : list(c, "devices")) {
                types.add(str(e.getAsJsonObject(), "devicetype"));
            }
            types.remove("");
            JsonArray r = new JsonArray();
            types.forEach(r::add);
            return ok(r);
        });
        on(s, "importdevice", DealerOpsMethods::importDevices);
        on(s, "batchmovedevices", c -> move(c, byImei(c), false));
        on(s, "batchselldevices", c -> move(c, byImei(c), true));
        on(s, "movedevice", c -> move(c, byId(c), false));
        on(s, "selldevice", c -> move(c, byId(c), true));
        on(s, "deletevirtualcustomerdevice", c -> {
            JsonObject from = customer(c, "customerid");
            List<JsonObject> ds = byImei(c);
            if (from == null || type(from) != 3) {
                return error(from == null ? 20003 : 20044);
            }
            if (ds == null || ds.isEmpty()) {
                return error(ds == null ? 20004 : 10001);
            }
            for (JsonObject d : ds) {
                if (!str(d, "customerid").equals(str(from, "customerid"))) {
                    return error(20004);
                }
            }
            for (JsonObject d : ds) {
                d.add("customerid", from.get("parentid"));
            }
            return ok(null);
        });
        on(s, "batchrechargedevice", c -> recharge(c, byImei(c)));
        on(s, "recharge", c -> recharge(c, byId(c)));
        on(s, "changelifelongimei", c -> {
            JsonObject d = device(c, "imei", c.param("oldimei"));
            String imei = param(c, "newimei");
            if (d == null) {
                return error(20004);
            }
            if (!"1".equals(str(d, "lifelong"))) {
                return error(20043);
            }
            if (imei.isEmpty()) {
                return error(10001);
            }
            if (find(c.state(), "devices", "imei", imei) != null) {
                return error(20041);
            }
            d.addProperty("imei", imei);
            return ok(null);
        });
        on(s, "moveimportpoint", c -> movePoints(c, 1, 4));
        on(s, "moverechargepoint", c -> movePoints(c, 2, 3));
        on(s, "pointMoveAll", c -> movePoints(c, 1, 2, 3, 4));
        on(s, "pointhistory", c -> {
            JsonArray r = new JsonArray();
            JsonArray h = list(c, "pointhistory");
            for (int i = h.size() - 1; i >= 0; i--) {
                JsonObject row = h.get(i).getAsJsonObject();
                if (str(row, "customerid").equals(str(c.account(), "customerid"))) {
                    JsonObject o = row.deepCopy();
                    o.remove("imeis");
                    r.add(o);
                }
            }
            return ok(r);
        });
        on(s, "pointhistorydetail", c -> {
            JsonObject row = find(c.state(), "pointhistory", "id", c.param("id"));
            return row == null || !str(row, "customerid").equals(str(c.account(), "customerid")) ? error(10001) : ok(row);
        });
    }

    private static JsonObject importDevices(TrackerServer.Call c) {
        JsonObject to = customer(c, "customerid");
        List<String> imeis = split(c.param("imeis"));
        int type = "4".equals(c.param("cardtype")) ? 4 : 1;
        if (to == null) {
            return error(20003);
        }
        if (imeis.isEmpty()) {
            return error(10001);
        }
        for (String imei : imeis) {
            if (find(c.state(), "devices", "imei", imei) != null) {
                return error(20041);
            }
        }
        if (!spend(c, type, imeis, str(to, "name"))) {
            return error(20040);
        }
        JsonArray devices = list(c, "devices");
        for (String imei : imeis) {
            JsonObject d = new JsonObject();
            d.addProperty("deviceid", nextId(devices, "deviceid"));
            d.add("customerid", to.get("customerid"));
            d.addProperty("imei", imei);
            d.addProperty("devicename", imei);
            d.addProperty("devicetype", param(c, "devicetype"));
            d.addProperty("icontype", 12);
            d.addProperty("groupid", 0);
            d.addProperty("validate", true);
            charge(d, type == 4);
            devices.add(d);
        }
        return ok(null);
    }

    // Moves (or sells) the devices to the customer in param "customerid". A virtual customer buys nothing.
    private static JsonObject move(TrackerServer.Call c, List<JsonObject> ds, boolean sell) {
        JsonObject to = customer(c, "customerid");
        if (to == null) {
            return error(20003);
        }
        if (ds == null || ds.isEmpty()) {
            return error(ds == null ? 20004 : 10001);
        }
        if (sell && type(to) == 3) {
            return error(20044);
        }
        for (JsonObject d : ds) {
            d.add("customerid", to.get("customerid"));
            if (sell) {
                d.addProperty("selltime", System.currentTimeMillis());
            }
        }
        return ok(null);
    }

    // Card type 3 makes the devices lifelong, any other adds a year; lifelong devices take no recharge.
    private static JsonObject recharge(TrackerServer.Call c, List<JsonObject> ds) {
        int type = "3".equals(c.param("cardtype")) ? 3 : 2;
        if (ds == null || ds.isEmpty()) {
            return error(ds == null ? 20004 : 10001);
        }
        List<String> imeis = new ArrayList<>();
        for (JsonObject d : ds) {
            if ("1".equals(str(d, "lifelong"))) {
                return error(20042);
            }
            imeis.add(str(d, "imei"));
        }
        if (!spend(c, type, imeis, "")) {
            return error(20040);
        }
        for (JsonObject d : ds) {
            charge(d, type == 3);
        }
        return ok(null);
    }

    // Moves the counts sent for the given card types from the session customer to a dealer below it.
    private static JsonObject movePoints(TrackerServer.Call c, int... types) {
        JsonObject me = c.account();
        JsonObject to = customer(c, "customerid");
        if (to == null || to == me) {
            return error(20003);
        }
        if (type(to) != 1) {
            return error(20044);
        }
        double[] n = new double[types.length];
        double total = 0;
        for (int i = 0; i < types.length; i++) {
            String f = CARDS[types[i] - 1];
            n[i] = param(c, f).isEmpty() ? 0 : Double.parseDouble(c.param(f));
            if (n[i] < 0 || n[i] > num(me, f)) {
                return error(20040);
            }
            total += n[i];
        }
        if (total <= 0) {
            return error(10001);
        }
        for (int i = 0; i < types.length; i++) {
            if (n[i] > 0) {
                String f = CARDS[types[i] - 1];
                me.addProperty(f, num(me, f) - n[i]);
                to.addProperty(f, num(to, f) + n[i]);
                log(c, me, types[i], 2, n[i], str(to, "name"), null);
                log(c, to, types[i], 4, n[i], str(me, "name"), null);
            }
        }
        return ok(null);
    }

    // Takes one card of the type per IMEI from the session customer and logs it; false when it has too few.
    private static boolean spend(TrackerServer.Call c, int type, List<String> imeis, String name) {
        JsonObject me = c.account();
        String f = CARDS[type - 1];
        if (num(me, f) < imeis.size()) {
            return false;
        }
        me.addProperty(f, num(me, f) - imeis.size());
        log(c, me, type, 3, imeis.size(), name, imeis);
        return true;
    }

    private static void log(TrackerServer.Call c, JsonObject cu, int type, int operation, double count, String name,
                            List<String> imeis) {
        JsonArray h = list(c, "pointhistory");
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId(h, "id"));
        r.add("customerid", cu.get("customerid"));
        r.addProperty("cardtype", type);
        r.addProperty("operation", operation);
        r.addProperty("count", count);
        r.addProperty("time", System.currentTimeMillis());
        r.addProperty("name", name);
        JsonArray a = new JsonArray();
        if (imeis != null) {
            imeis.forEach(a::add);
        }
        r.add("imeis", a);
        h.add(r);
    }

    private static void charge(JsonObject d, boolean lifelong) {
        long now = System.currentTimeMillis();
        long expire = d.has("expiretime") ? d.get("expiretime").getAsLong() : 0;
        d.addProperty("lifelong", lifelong ? 1 : 0);
        d.addProperty("expiretime", lifelong ? LIFELONG_TIME : Math.max(now, expire) + YEAR);
    }

    // Copies the named params that were sent onto o; the error when o is null.
    private static JsonObject set(TrackerServer.Call c, JsonObject o, int code, String... fields) {
        if (o == null) {
            return error(code);
        }
        for (String f : fields) {
            if (c.param(f) != null) {
                o.addProperty(f, c.param(f));
            }
        }
        return ok(null);
    }

    // The customer whose id is in the param, when it is the session's customer or below it; else null.
    private static JsonObject customer(TrackerServer.Call c, String param) {
        return DealerMethods.customer(c, c.param(param));
    }

    // The device whose field has the value, when its customer is the session's customer or below it.
    private static JsonObject device(TrackerServer.Call c, String field, String value) {
        JsonObject d = find(c.state(), "devices", field, value);
        return d != null && MonitorMethods.mayRead(c.state(), c.account(), str(d, "customerid")) ? d : null;
    }

    // The devices of the IMEIs in param "imeis" (comma separated), null when one is unknown or not the dealer's.
    private static List<JsonObject> byImei(TrackerServer.Call c) {
        List<JsonObject> ds = new ArrayList<>();
        for (String imei : split(c.param("imeis"))) {
            JsonObject d = device(c, "imei", imei);
            if (d == null) {
                return null;
            }
            ds.add(d);
        }
        return ds;
    }

    private static List<JsonObject> byId(TrackerServer.Call c) {
        JsonObject d = device(c, "deviceid", c.param("deviceid"));
        return d == null ? null : Collections.singletonList(d);
    }

    private static List<String> split(String s) {
        List<String> r = new ArrayList<>();
        for (String p : (s == null ? "" : s).split(",")) {
            if (!p.trim().isEmpty() && !r.contains(p.trim())) {
                r.add(p.trim());
            }
        }
        return r;
    }

    private static boolean taken(TrackerServer.Call c, String account) {
        return find(c.state(), "customers", "account", account) != null
                || find(c.state(), "deviceaccounts", "account", account) != null;
    }

    private static double num(JsonObject o, String f) {
        return str(o, f).isEmpty() ? 0 : o.get(f).getAsDouble();
    }

    private static String param(TrackerServer.Call c, String param) {
        return c.param(param) == null ? "" : c.param(param).trim();
    }
}
