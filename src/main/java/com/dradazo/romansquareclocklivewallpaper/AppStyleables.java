package com.dradazo.romansquareclocklivewallpaper;

/**
 * The styleable arrays that the custom views read, as aapt generates them in R.
 */
public class AppStyleables {

    public static class ClockStyleables {
        public static final int[] ClockLinearLayout = R.styleable.ClockLinearLayout;
    }
}
