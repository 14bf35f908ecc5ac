/*
 * Shows one palette color as a tinted swatch with a checkmark overlay marking the selected color,
 * and reports that color to a ColorSelectionListener when tapped. The view inflates its own layout
 * into itself, tints the swatch through SwatchDrawable and registers itself as its own click
 * listener.
 */
package com.dradazo.romansquareclocklivewallpaper.color;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradazo.romansquareclocklivewallpaper.R;

public class ColorSwatchView extends FrameLayout implements View.OnClickListener {

    private int colorValue;
    private ImageView swatchView, checkmarkView;
    private ColorSelectionListener listener;

    public ColorSwatchView(Context context, int color, boolean isSelected, ColorSelectionListener listener) {
        super(context);
        colorValue = color;
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.view_color_picker_swatch, this);
        swatchView = this.findViewById(R.id.color_picker_swatch);
        checkmarkView = this.findViewById(R.id.color_picker_checkmark);
        setColor(color);
        setChecked(isSelected);
        setOnClickListener(this);
    }

    private void setChecked(boolean checked) {
        if (checked) {
            checkmarkView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE removes the checkmark from layout entirely.
            checkmarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps do nothing.
        if (listener != null) {
            listener.onColorSelected(colorValue);
        }
    }

    /**
     * A fresh drawable is loaded on each call and becomes the single layer of a SwatchDrawable,
     * which applies the color as a filter.
     */
    protected void setColor(int color) {
        Drawable[] colorDrawable = new Drawable[]{
                android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.color_picker_swatch)
        };
        swatchView.setImageDrawable(new SwatchDrawable(colorDrawable, color));
    }

    public interface ColorSelectionListener {
        void onColorSelected(int color);
    }
}
