package com.dradazo.romansquareclocklivewallpaper.color;

/**
 * Called with the newly chosen color.
 */
public interface ColorPickerListener {
    void onColorChange(int color);
}
