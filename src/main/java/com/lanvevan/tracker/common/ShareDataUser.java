/*
 * Keeps the current account and a short list of recent accounts. Each slot is its own preferences
 * file, reached through a fresh ShareDataUser with that index.
 */
package com.lanvevan.tracker.common;

import android.content.Context;

/**
 * The logged-in account's data (file "ShareDataUser"), and the saved accounts in slots 1 to
 * Constants.Config.MaxLoginAccount (files "ShareDataUser1".."ShareDataUser3"), newest first, each
 * holding "uid" and the MD5 "password".
 */
public class ShareDataUser extends ShareData {
    private final Context context;

    public ShareDataUser(Context context) {
        this(context, 0);
    }

    public ShareDataUser(Context context, int index) {
        super(context, index == 0 ? "ShareDataUser" : "ShareDataUser" + index);
        this.context = context;
    }

    /**
     * Makes uid the current account and puts it in slot 1, moving the other saved accounts down;
     * the oldest drops out when all slots are full.
     */
    public void saveLoginAccount(String uid, String password, boolean savePassword, boolean autoLogin) {
        // Index 0 holds the current account, and a password that is not to be saved is stored as
        // empty. uid must not be null, since it is compared with equals below.
        setString("uid", uid);
        setString("password", savePassword ? password : "");
        int max = Constants.Config.MaxLoginAccount;
        int last = max;
        // last is the slot where uid already sits, or the final slot when uid is new, so that slot
        // is overwritten by the shift.
        for (int i = 1; i <= max; i++) {
            if (uid.equals(slot(i).getString("uid", ""))) {
                last = i;
                break;
            }
        }
        // Copying from the bottom up moves each account before it is overwritten. E.g. with slots
        // A,B,C, saving B gives last 2: slot 2 takes A and slot 1 takes B, giving B,A,C. Saving a
        // new D gives D,A,B, and C drops out.
        for (int i = last; i > 1; i--) {
            copy(slot(i - 1), slot(i));
        }
        slot(1).setString("uid", uid);
        slot(1).setString("password", savePassword ? password : "");
    }

    public void changePw(String password) {
        setString("password", password);
    }

    /** Removes the saved account of slot index; the later ones move up. */
    public void delUserByIndex(int index) {
        int max = Constants.Config.MaxLoginAccount;
        // For an index from 1 to max: removing index 1 from A,B,C gives B,C and an empty last
        // slot.
        for (int i = index; i < max; i++) {
            copy(slot(i + 1), slot(i));
        }
        slot(max).clearInfo("uid");
        slot(max).clearInfo("password");
    }

    private ShareDataUser slot(int index) {
        return new ShareDataUser(context, index);
    }

    private static void copy(ShareDataUser from, ShareDataUser to) {
        to.setString("uid", from.getString("uid", ""));
        to.setString("password", from.getString("password", ""));
    }
}
