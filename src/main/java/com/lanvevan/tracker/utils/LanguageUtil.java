/*
 * Maps a stored language index to a locale through a table of language and country pairs.
 */
package com.lanvevan.tracker.utils;

import com.lanvevan.tracker.model.LanguageMetaEntry;

import java.util.Locale;

/**
 * The app languages a saved "AppLocale" index stands for; 0 follows the system.
 */
public class LanguageUtil {
    private static final String[][] LOCALES = {{"en", ""}};

    public static LanguageMetaEntry getCustomizedLocaleMeta(int index) {
        // Index 0, a negative index or one past the table gives null here and the system default
        // locale in getCustomizedLocale; index 1 reads row 0.
        if (index < 1 || index > LOCALES.length) {
            return null;
        }
        return new LanguageMetaEntry(LOCALES[index - 1][0], LOCALES[index - 1][1]);
    }

    public static Locale getCustomizedLocale(int index) {
        LanguageMetaEntry meta = getCustomizedLocaleMeta(index);
        return meta == null ? Locale.getDefault() : new Locale(meta.getLanguage(), meta.getCountry());
    }
}
