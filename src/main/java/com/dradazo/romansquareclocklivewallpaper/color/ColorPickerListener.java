/*
 * Declares a single callback that receives a newly chosen color as an int.
 */
package com.dradazo.romansquareclocklivewallpaper.color;

public interface ColorPickerListener {
    void onColorChanged(int color);
}
