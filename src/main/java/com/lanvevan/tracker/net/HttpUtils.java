/*
 * Both getters go through one parse helper that turns malformed or non-object JSON into null, so a
 * bad reply gives a fallback value rather than a parse error.
 */
package com.lanvevan.tracker.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the envelope of a server reply: {"errorcode":0,"des":"...","record":...}.
 */
public class HttpUtils {
    /**
     * The server's result code, 0 for success. A reply that is not a JSON object or has no
     * errorcode gives -1, so callers treat it as a failure.
     */
    public static int getResultByJson(String json) {
        JsonObject object = parse(json);
        if (object == null || !object.has("errorcode")) {
            return -1;
        }
        try {
            // A present but non-numeric errorcode makes getAsInt throw, and the catch maps that to
            // -1 as well.
            return object.get("errorcode").getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static String getDesByJson(String json) {
        JsonObject object = parse(json);
        // An absent or JSON-null des gives an empty string, so callers can show it without a null
        // check.
        if (object == null || !object.has("des") || object.get("des").isJsonNull()) {
            return "";
        }
        return object.get("des").getAsString();
    }

    private static JsonObject parse(String json) {
        try {
            // Null input or invalid JSON throws inside the parser; the exception is caught below
            // and null is returned.
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
