/*
 * Draws into Robolectric bitmaps with native graphics and checks pixels: the face's placement and
 * size, that each setting changes the result, the second hand's reach and colour, centring, and
 * six distinct fonts. The settings come from the application's shared object, so these tests
 * change exactly what ClockFaceDrawer reads.
 */
package com.dradazo.romansquareclocklivewallpaper.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dradazo.romansquareclocklivewallpaper.AppRomanClockWallpaper;
import com.dradazo.romansquareclocklivewallpaper.settings.ClockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockFaceDrawerTest {

    /**
     * The same ClockSettings instance drawClockFace reads, so setters here take effect on the next
     * face.
     */
    private final ClockSettings settings = AppRomanClockWallpaper.getInstance().getSettings();

    private static Bitmap face(int size) {
        // A fixed 301-pixel square, so any size under 301 leaves a transparent margin around the
        // face.
        Bitmap bitmap = Bitmap.createBitmap(301, 301, Bitmap.Config.ARGB_8888);
        ClockFaceDrawer.drawClockFace(RuntimeEnvironment.getApplication(), bitmap, size);
        return bitmap;
    }

    @Test
    public void drawsTheSquareFaceCentredAtTheSizeGiven() {
        // A face of 201 spans about 50 to 251: pixel 40 and pixel 260 fall outside it, 55 and 245
        // fall inside, and the centre is covered by the hub.
        Bitmap face = face(201);
        assertEquals(Color.TRANSPARENT, face.getPixel(40, 40));
        assertEquals(Color.WHITE, face.getPixel(55, 55));
        assertEquals(Color.WHITE, face.getPixel(245, 245));
        assertEquals(Color.TRANSPARENT, face.getPixel(260, 150));
        assertNotEquals(Color.WHITE, face.getPixel(150, 150));
    }

    @Test
    public void everySettingChangesTheFace() {
        Bitmap before = face(201);
        assertFalse(before.sameAs(face(251)));
        settings.setLabel("Hall");
        // The receiver before is evaluated before the assignment in the argument, so this compares
        // the old face with a new one and leaves before holding the new face for the next step.
        assertFalse(before.sameAs(before = face(201)));
        settings.setDigitalClockEnabled(false);
        assertFalse(before.sameAs(before = face(201)));
        settings.setDateEnabled(false);
        assertFalse(before.sameAs(before = face(201)));
        settings.setFontIndex(2);
        assertFalse(before.sameAs(face(201)));
    }

    @Test
    public void theSecondHandIsDrawnFromTheCentreInTheSecondColour() {
        // On a 101x301 canvas the centre is (50.5, 150.5) and the hub radius is about 1.7, so (50,
        // 150) is green. The hand reaches only 40.4 pixels, so (50, 100), 50 pixels away, stays
        // clear whatever the second.
        settings.setSecondColor(Color.GREEN);
        Bitmap bitmap = Bitmap.createBitmap(101, 301, Bitmap.Config.ARGB_8888);
        ClockFaceDrawer.drawSecondHand(new Canvas(bitmap), 101);
        assertEquals(Color.GREEN, bitmap.getPixel(50, 150));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 100));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 5));
    }

    @Test
    public void bitmapsAreDrawnCentred() {
        Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.RED);
        Bitmap big = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        // The offset is (10, 20), so red covers columns 10 to 19 and rows 20 to 29, and the pixels
        // just outside stay transparent.
        ClockFaceDrawer.drawBitmapCentered(new Canvas(big), small);
        assertEquals(Color.RED, big.getPixel(10, 20));
        assertEquals(Color.RED, big.getPixel(19, 29));
        assertEquals(Color.TRANSPARENT, big.getPixel(9, 19));
        assertEquals(Color.TRANSPARENT, big.getPixel(20, 30));
    }

    @Test
    public void sixDistinctFontsInTheSettingsOrder() {
        HashSet<Object> fonts = new HashSet<>();
        for (int index = 0; index < 6; index++)
            fonts.add(ClockFaceDrawer.typefaceFor(index));
        // Six entries in the set means no two indices return the same typeface.
        assertEquals(6, fonts.size());
    }
}
