/*
 * Keeps a static table of terms-and-conditions URLs keyed by app name, filled once when the class
 * loads, and looks up the link for one fixed app key.
 */
package com.lanvevan.tracker.common;

import java.util.HashMap;
import java.util.Map;

public class ServiceTermConditionInfo {
    /**
     * Keys are case-sensitive, so "Carline" and "CARLINE" would be different entries.
     */
    private static Map<String, String> appsTermsMap = new HashMap<>();
    static {
        appsTermsMap.put("SAFETRACK", "https://terms-a.example/terminos-y-condiciones/");
        appsTermsMap.put("GLOBALGPSPERU", "https://terms-b.example/terminos-y-condiciones/");
        appsTermsMap.put("ETRACK", "https://terms-c.example/privacy/termsconditions.jsp");
        appsTermsMap.put("Carline", "https://terms-d.example/privacy/termsconditions.jsp");
        appsTermsMap.put("PRIMETRACK", "http://terms-e.example/webs/termsconditions.jsp");
        appsTermsMap.put("TravrGpsTracker", "http://terms-f.example/privacy/termsconditions.jsp");
    }

    public static String getAppTermLink() {
        return appsTermsMap.get("INGLOBALGPS");
    }
}
