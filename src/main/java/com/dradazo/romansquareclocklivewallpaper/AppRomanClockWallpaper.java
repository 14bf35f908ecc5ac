package com.dradazo.romansquareclocklivewallpaper;

import android.app.Application;
import android.graphics.Typeface;

import com.dradazo.romansquareclocklivewallpaper.settings.ClockSettings;

/**
 * The application: holds the one settings object and the app's font for every screen, the live
 * wallpaper and the widget.
 */
public class AppRomanClockWallpaper extends Application {

    private static AppRomanClockWallpaper instance;
    private ClockSettings settings;
    private Typeface candaraFont;

    public static AppRomanClockWallpaper getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        settings = new ClockSettings(this);
        candaraFont = Typeface.createFromAsset(getAssets(), "Candara.ttf");
    }

    public ClockSettings getSettings() {
        return settings;
    }

    public Typeface getCandaraFont() {
        return candaraFont;
    }
}
