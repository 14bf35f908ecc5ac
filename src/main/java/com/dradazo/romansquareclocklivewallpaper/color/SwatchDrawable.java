/*
 * Tints its layers with one color through a color filter, and darkens that color while the owning
 * view is pressed or focused, giving touch feedback.
 */
package com.dradazo.romansquareclocklivewallpaper.color;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class SwatchDrawable extends LayerDrawable {

    private int baseColor;

    public SwatchDrawable(Drawable[] layers, int color) {
        super(layers);
        baseColor = color;
    }

    /**
     * Only the HSV value is scaled by 0.7, so hue and saturation are kept; a value of 1.0 becomes
     * 0.7. Alpha is not carried through hsv, so the result is opaque.
     */
    private int darken(int baseColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        hsv[2] = hsv[2] * 0.7f;
        return Color.HSVToColor(hsv);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the view forward state changes; the filter is only ever set in
        // onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean highlighted = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused) {
                highlighted = true;
            }
        }
        if (highlighted) {
            // SRC_ATOP paints the color only where the layer already draws, which keeps the
            // swatch's shape.
            super.setColorFilter(darken(baseColor), PorterDuff.Mode.SRC_ATOP);
        } else {
            super.setColorFilter(baseColor, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onStateChange(stateSet);
    }
}
