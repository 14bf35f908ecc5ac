/*
 * Wraps the app's SharedPreferences with typed getters and setters for clock size, colors, font,
 * label, display toggles, rate status and ad state. Each getter supplies the value it returns
 * while its key has never been written.
 */
package com.dradazo.romansquareclocklivewallpaper.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores clock options in a private preferences file named after the package. One editor is
 * reused, and every setter commits synchronously and ignores the result. Each setter and its
 * getter must use the same key.
 */
public class ClockSettings {

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    /**
     * The package name is the file name. The editor created here is shared by every setter for the
     * object's lifetime.
     */
    public ClockSettings(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * This returns the same instance the getters read, so values the setters commit are visible
     * through it at once.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setClockSize(int size) {
        editor.putInt("Size", size);
        editor.commit();
    }

    /**
     * putBoolean takes a primitive, so a null Boolean throws NullPointerException on unboxing
     * before anything is stored; the same holds for each Boolean setter.
     */
    public void setSecondHandEnabled(Boolean enabled) {
        editor.putBoolean("Secondhand", enabled);
        editor.commit();
    }

    public void setLabel(String label) {
        editor.putString("Label", label);
        editor.commit();
    }

    public int getClockSize() {
        return preferences.getInt("Size", 100);
    }

    public void setBackgroundColor(int backgroundcolor) {
        editor.putInt("Backgroundcolor", backgroundcolor);
        editor.commit();
    }

    public void setDigitalClockEnabled(Boolean enabled) {
        editor.putBoolean("Digitalclock", enabled);
        editor.commit();
    }

    public void setRateStatus(String rate) {
        editor.putString("rate", rate);
        editor.commit();
    }

    /**
     * Background and second color share one default, so both read equal until one of them is
     * stored.
     */
    public int getBackgroundColor() {
        return preferences.getInt("Backgroundcolor", -1762269);
    }

    public void setSecondColor(int secondarycolor) {
        editor.putInt("Secondarycolor", secondarycolor);
        editor.commit();
    }

    public void setDateEnabled(Boolean enabled) {
        editor.putBoolean("Date", enabled);
        editor.commit();
    }

    public int getSecondColor() {
        return preferences.getInt("Secondarycolor", -1762269);
    }

    public void setFontIndex(int fontstyle) {
        editor.putInt("Fontstyle", fontstyle);
        editor.commit();
    }

    public void setAdsRemoved(Boolean isDonated) {
        editor.putBoolean("isDoneted", isDonated);
        editor.commit();
    }

    /**
     * The second hand, digital clock and date toggles default to true, while isAdsRemoved defaults
     * to false.
     */
    public boolean isSecondHandEnabled() {
        return preferences.getBoolean("Secondhand", true);
    }

    public String getLabel() {
        return preferences.getString("Label", "Notiflex");
    }

    public boolean isDigitalClockEnabled() {
        return preferences.getBoolean("Digitalclock", true);
    }

    /**
     * This returns 1 until setFontIndex stores a value; the index is not range-checked here.
     */
    public int getFontIndex() {
        return preferences.getInt("Fontstyle", 1);
    }

    public boolean isDateEnabled() {
        return preferences.getBoolean("Date", true);
    }

    public String getRateStatus() {
        return preferences.getString("rate", "");
    }

    public boolean isAdsRemoved() {
        return preferences.getBoolean("isDoneted", false);
    }
}
