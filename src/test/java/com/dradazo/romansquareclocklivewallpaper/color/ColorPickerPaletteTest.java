/*
 * Checks how ColorPickerPalette lays out ten colours four to a row: alternate rows reversed,
 * swatches named by screen position, and the short last row filled out to full width.
 */
package com.dradazo.romansquareclocklivewallpaper.color;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerPaletteTest {

    @Test
    public void swatchesSnakeThroughTheRowsAndTheLastRowIsPadded() {
        ColorPickerPalette palette = new ColorPickerPalette(RuntimeEnvironment.getApplication());
        palette.init(2, 4, null);
        // The selected value 6 is the sixth colour, which the reversed second row puts in column
        // 2.
        palette.setColors(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, 6);

        // Ten colours at four per row need three rows.
        assertEquals(3, palette.getChildCount());
        ViewGroup second = (ViewGroup) palette.getChildAt(1);
        // odd rows run right to left: the fifth colour is last, described by its place on screen
        assertEquals("Colour 8", second.getChildAt(3).getContentDescription());
        // Column 2 of row 1 is screen place 1 * 4 + 2 + 1 = 7, so the selected swatch is called
        // Colour 7.
        assertEquals("Colour 7, selected", second.getChildAt(2).getContentDescription());
        // The last row holds only colours 9 and 10 yet has four children.
        assertEquals(4, ((ViewGroup) palette.getChildAt(2)).getChildCount());
        // The third row has an even index, so it runs left to right and starts with colour 9.
        assertEquals("Colour 9", ((ViewGroup) palette.getChildAt(2)).getChildAt(0).getContentDescription());
    }
}
