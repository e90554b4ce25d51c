// Stand-in server methods for accounts: config, latestversion, login, modifypwd, logout, refreshFcmToken and the
// two-step password retrieval (/api/retrieve/code/send, /api/retrieve/password/set).
package trackerserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;

import static trackerserver.TrackerServer.bool;
import static trackerserver.TrackerServer.error;
import static trackerserver.TrackerServer.find;
import static trackerserver.TrackerServer.ok;
import static trackerserver.TrackerServer.str;

final class AccountMethods {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountMethods() {
    }

    static void register(TrackerServer s) {
        s.on("config", c -> ok(c.state().get("config")));
        s.on("latestversion", c -> ok(c.state().get("latestversion")));
        s.on("login", AccountMethods::login);
        s.onLoggedIn("modifypwd", c -> {
            if (!str(c.account(), "passwd").equals(c.param("oldpwd"))) {
                return error(20002);
            }
            c.account().addProperty("passwd", c.param("newpwd"));
            return ok(null);
        });
        s.on("logout", c -> {
            c.endSession();
            return ok(null);
        });
        s.on("refreshFcmToken", c -> {
            if (c.account() != null) {
                c.account().addProperty("fcmtoken", c.param("newtoken"));
            }
            return ok(null);
        });
        s.on("retrieve/code/send", c -> {
            JsonObject failed = checkEmail(c);
            if (failed != null) {
                return failed;
            }
            codes(c).addProperty(c.param("account"), String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
            return ok(null);
        });
        s.on("retrieve/password/set", c -> {
            JsonObject failed = checkEmail(c);
            if (failed != null) {
                return failed;
            }
            String account = c.param("account");
            String code = str(codes(c), account);
            if (code.isEmpty() || !code.equals(c.param("verifycode"))) {
                return error(20005);
            }
            find(c.state(), "customers", "account", account).addProperty("passwd", c.param("password"));
            codes(c).remove(account);
            return ok(null);
        });
    }

    private static JsonObject login(TrackerServer.Call c) {
        JsonObject customer = find(c.state(), "customers", "account", c.param("username"));
        JsonObject a = customer != null ? customer : find(c.state(), "deviceaccounts", "account", c.param("username"));
        if (a == null) {
            return error(20001);
        }
        if (!str(a, "passwd").equals(c.param("passwd"))) {
            return error(20002);
        }
        c.startSession(a);
        JsonObject r = new JsonObject();
        if (customer != null) {
            String id = str(a, "customerid");
            r.addProperty("customertype", 2);
            r.addProperty("customerid", Long.parseLong(id));
            for (String f : new String[]{"name", "phone", "account", "telephone", "email", "contact"}) {
                r.addProperty(f, str(a, f));
            }
            r.addProperty("haschild", find(c.state(), "customers", "parentid", id) != null);
            for (String f : new String[]{"importdevice", "moveimportpoint", "modifyplatformtime", "feedback"}) {
                r.addProperty(f, bool(a, f));
            }
            r.addProperty("type", a.has("type") ? a.get("type").getAsInt() : 0);
        } else {
            String id = str(a, "deviceid");
            JsonObject d = find(c.state(), "devices", "deviceid", id);
            r.addProperty("customertype", 9);
            r.addProperty("deviceid", Long.parseLong(id));
            r.addProperty("imei", d == null ? "" : str(d, "imei"));
            r.addProperty("devicename", d == null ? "" : str(d, "devicename"));
        }
        JsonElement settings = a.get("settings");
        if (settings != null && settings.isJsonObject()) {
            r.add("settings", settings.deepCopy());
        }
        return ok(r);
    }

    // The error reply when the account is no customer or its email differs; null when both match.
    private static JsonObject checkEmail(TrackerServer.Call c) {
        JsonObject a = find(c.state(), "customers", "account", c.param("account"));
        if (a == null) {
            return error(20001);
        }
        String email = str(a, "email");
        return email.isEmpty() || !email.equalsIgnoreCase(c.param("email")) ? error(20006) : null;
    }

    private static JsonObject codes(TrackerServer.Call c) {
        if (!c.state().has("retrievecodes")) {
            c.state().add("retrievecodes", new JsonObject());
        }
        return c.state().getAsJsonObject("retrievecodes");
    }
}
