/*
 * language is fixed at construction, while country can be replaced later through setCountry.
 * Neither value is checked or normalised here.
 */
package com.lanvevan.tracker.model;

/**
 * A language and country pair, as sent in the agentinfo header.
 */
public class LanguageMetaEntry {
    private String language;
    private String country;

    public LanguageMetaEntry(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
