/*
 * Lays out an array of colors as a table of square swatches, filling rows in a snake pattern: even
 * rows run left to right and odd rows right to left. init fixes the swatch size, column count,
 * listener and description formats, and it must run before setColors. setColors rebuilds every row
 * and gives each swatch a content description numbered by its place on screen. A partly filled
 * last row is padded with blank cells, so the grid stays aligned.
 */
package com.dradazo.romansquareclocklivewallpaper.color;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dradazo.romansquareclocklivewallpaper.R;

public class ColorPickerPalette extends TableLayout {

    /**
     * This listener is passed to each swatch when it is created, so changing it later affects only
     * swatches built by the next setColors.
     */
    public ColorSwatchView.ColorSelectionListener listener;
    private int swatchSize;
    private int swatchMargin;
    private int columns;
    private String selectedDescriptionFormat;
    private String descriptionFormat;

    public ColorPickerPalette(Context context) {
        super(context);
    }

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A blank cell has the same size and margins as a swatch, so a padded row keeps the columns
     * aligned.
     */
    private ImageView createPlaceholder() {
        ImageView v = new ImageView(getContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
        v.setLayoutParams(params);
        return v;
    }

    private ColorSwatchView createSwatch(int color, int selectedColor) {
        ColorSwatchView view = new ColorSwatchView(getContext(), color, color == selectedColor, listener);
        TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * For even rows, index is the 1-based position in the colors array; for odd rows, diff is the
     * 0-based count within the row. With 4 columns, the first color of row 1 has diff 0, giving
     * (1+1)*4-0 = 8, and its fourth gives 5. Once addToRow has reversed that row, these match
     * cells 5 to 8 read left to right.
     */
    private void updateDescription(int row, int index, int diff, boolean currentColor, View v) {
        int position;
        String description;
        // Odd rows are laid out right to left, so their positions count from the row's end
        if (row % 2 != 0) {
            position = (row + 1) * columns - diff;
        } else {
            position = index;
        }
        if (currentColor) {
            // Each format takes one integer; the selected variant is used only for a swatch equal
            // to the selected color.
            description = String.format(selectedDescriptionFormat, position);
        } else {
            description = String.format(descriptionFormat, position);
        }
        v.setContentDescription(description);
    }

    /**
     * Even rows append. Odd rows insert at index 0, so each later view pushes the earlier ones
     * right and the row reads in reverse.
     */
    private void addToRow(TableRow row, View v, int i) {
        if (i % 2 == 0) {
            row.addView(v);
        } else {
            row.addView(v, 0);
        }
    }

    private TableRow createRow() {
        TableRow row = new TableRow(getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void init(int size, int columns, ColorSwatchView.ColorSelectionListener listener) {
        this.columns = columns;
        Resources res = getResources();
        // Any size other than 1 selects the small dimensions.
        if (size == 1) {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_large);
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_large);
        } else {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_small);
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_small);
        }
        this.listener = listener;
        descriptionFormat = res.getString(R.string.color_swatch_description);
        selectedDescriptionFormat = res.getString(R.string.color_swatch_description_selected);
    }

    /**
     * A null array leaves the current rows untouched; otherwise all rows are removed and rebuilt.
     * Every swatch equal to selectedColor is checked, so duplicate entries are all marked.
     */
    public void setColors(int[] colors, int selectedColor) {
        if (colors != null) {
            this.removeAllViews();
            TableRow row = createRow();
            int row_number = 0;
            // i counts swatches in the current row and restarts at 0 for each row; j is the
            // 1-based count across the whole array.
            int i = 0;
            int j = 0;
            for (int color : colors) {
                j++;
                ColorSwatchView colorSwatchView = createSwatch(color, selectedColor);
                updateDescription(row_number, j, i, color == selectedColor, colorSwatchView);
                addToRow(row, colorSwatchView, row_number);
                i++;
                if (i == columns) {
                    addView(row);
                    row = createRow();
                    row_number++;
                    i = 0;
                }
            }
            // Pad the last row with empty cells
            if (i > 0) {
                // Placeholders also go through addToRow, so on an odd row they land on the left
                // and the colors stay at the right, where that row begins. With 5 colors in 4
                // columns, row 1 holds the fifth color on the right and three blanks to its left.
                for (int c = i; c != columns; c++) {
                    addToRow(row, createPlaceholder(), row_number);
                }
                addView(row);
            }
        }
    }
}
