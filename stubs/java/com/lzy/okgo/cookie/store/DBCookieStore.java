// Stand-in for OkGo, the HTTP library (not served here); see README.md, "Stand-ins".
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stand-in for OkGo's DBCookieStore: keeps the server's cookies (the session) in the app's SQLite
 * database, one row per host and cookie name; expired cookies are dropped when read.
 */
public class DBCookieStore extends SQLiteOpenHelper implements CookieStore {

    public DBCookieStore(Context context) {
        super(context, "okgo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cookie (host TEXT, name TEXT, value TEXT, domain TEXT, path TEXT,"
                + " expiresAt INTEGER, secure INTEGER, httpOnly INTEGER, hostOnly INTEGER, PRIMARY KEY (host, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * This stub reads and writes SQLite directly on every save and load, while OkGo's store also
     * keeps the cookies in a memory map that it fills when it is constructed.
     */
    @Override
    public void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = getWritableDatabase();
        for (Cookie cookie : cookies) {
            ContentValues values = new ContentValues();
            values.put("host", url.host());
            values.put("name", cookie.name());
            values.put("value", cookie.value());
            values.put("domain", cookie.domain());
            values.put("path", cookie.path());
            values.put("expiresAt", cookie.expiresAt());
            values.put("secure", cookie.secure() ? 1 : 0);
            values.put("httpOnly", cookie.httpOnly() ? 1 : 0);
            values.put("hostOnly", cookie.hostOnly() ? 1 : 0);
            db.replace("cookie", null, values);
        }
    }

    @Override
    public List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        db.delete("cookie", "expiresAt < ?", new String[]{String.valueOf(System.currentTimeMillis())});
        try (Cursor c = db.query("cookie", null, "host = ?", new String[]{url.host()}, null, null, null)) {
            while (c.moveToNext()) {
                Cookie.Builder builder = new Cookie.Builder()
                        .name(c.getString(c.getColumnIndexOrThrow("name")))
                        .value(c.getString(c.getColumnIndexOrThrow("value")))
                        .path(c.getString(c.getColumnIndexOrThrow("path")))
                        .expiresAt(c.getLong(c.getColumnIndexOrThrow("expiresAt")));
                String domain = c.getString(c.getColumnIndexOrThrow("domain"));
                if (c.getInt(c.getColumnIndexOrThrow("hostOnly")) == 1) builder.hostOnlyDomain(domain);
                else builder.domain(domain);
                if (c.getInt(c.getColumnIndexOrThrow("secure")) == 1) builder.secure();
                if (c.getInt(c.getColumnIndexOrThrow("httpOnly")) == 1) builder.httpOnly();
                cookies.add(builder.build());
            }
        }
        return cookies;
    }
}
