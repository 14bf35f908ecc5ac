package com.dradazo.romansquareclocklivewallpaper.color;

import android.content.Context;

import com.dradazo.romansquareclocklivewallpaper.clock.MessageDialog;

/**
 * The swatch palette in a MessageDialog. A tapped swatch reports its colour to the listener and
 * closes the dialog. The context must be the AppCompatActivity that shows it.
 */
public class ColorPickerDialog implements ColorSwatchView.ColorSelectionListener {

    private static final int[] COLORS = {
            0xFFE51C23, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF03A9F4, 0xFF009688, 0xFF8BC34A, 0xFFFFEB3B,
            0xFFFF9800, 0xFF795548, 0xFF9E9E9E, 0xFF000000};

    private final Context context;
    private final int selectedColor;
    private final MessageDialog dialog = new MessageDialog();
    private ColorPickerListener listener;

    public ColorPickerDialog(Context context, int selectedColor) {
        this.context = context;
        this.selectedColor = selectedColor;
    }

    public void show(ColorPickerListener listener) {
        this.listener = listener;
        ColorPickerPalette palette = new ColorPickerPalette(context);
        palette.init(1, 4, this);
        palette.setColors(COLORS, selectedColor);
        dialog.setContext(context).setCustomView(palette).showDialog();
    }

    @Override
    public void onColorSelected(int color) {
        listener.onColorChanged(color);
        dialog.dismiss();
    }
}
