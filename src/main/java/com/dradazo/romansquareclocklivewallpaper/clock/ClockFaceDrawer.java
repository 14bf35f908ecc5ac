/*
 * Static drawing routines for the Roman clock. They read the application's shared ClockSettings on
 * every call, so AppRomanClockWallpaper.onCreate must have run first, and a changed setting shows
 * on the next draw. drawClockFace fills a caller-owned bitmap with the face for the current
 * minute. drawBitmapCentered copies that bitmap into the middle of a target canvas, and
 * drawSecondHand is then drawn over the same canvas. Every shape is placed relative to the middle
 * of its bitmap or canvas and scaled from the given face width, through the private drawHand and
 * drawText helpers.
 */
package com.dradazo.romansquareclocklivewallpaper.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;

import com.dradazo.romansquareclocklivewallpaper.AppRomanClockWallpaper;
import com.dradazo.romansquareclocklivewallpaper.R;
import com.dradazo.romansquareclocklivewallpaper.settings.ClockSettings;

import java.util.Calendar;

/**
 * Draws the square Roman-numeral clock. The face (numerals, hour and minute hands, label, digital
 * time and date) goes into a bitmap once a minute; the second hand is drawn on top every second.
 * Sizes are the width of the square face in pixels.
 */
public class ClockFaceDrawer {

    /**
     * Indexed by the hour loop below, so index 0 is XII at the top and each later entry is 30
     * degrees further clockwise.
     */
    private static final String[] NUMERALS = {"XII", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI"};

    /**
     * The six fonts of the settings screen, in the order of its radio buttons.
     */
    public static Typeface typefaceFor(int index) {
        // Any index other than 1 to 5, including 0, negatives and values past 5, falls to
        // sans-serif.
        switch (index) {
            case 1:
                return Typeface.SERIF;
            case 2:
                return Typeface.MONOSPACE;
            case 3:
                return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            case 4:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case 5:
                return Typeface.create("cursive", Typeface.NORMAL);
            default:
                return Typeface.SANS_SERIF;
        }
    }

    /**
     * The face is centred on the bitmap, not sized to it, so a bitmap wider than size leaves a
     * transparent margin and one narrower clips the square. The time is read once, so the text and
     * the hands all show the same moment.
     */
    public static void drawClockFace(Context context, Bitmap bitmap, int size) {
        ClockSettings settings = AppRomanClockWallpaper.getInstance().getSettings();
        Calendar now = Calendar.getInstance();
        // Clears the previous minute's face, so everything outside the white square stays
        // transparent.
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        // With a 301-pixel bitmap and size 201, cx is 150.5 and half is 100.5, so the square spans
        // about 50 to 251 on each axis.
        float cx = bitmap.getWidth() / 2f, cy = bitmap.getHeight() / 2f, half = size / 2f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);

        paint.setColor(ContextCompat.getColor(context, R.color.text));
        paint.setTypeface(typefaceFor(settings.getFontIndex()));
        paint.setTextAlign(Paint.Align.CENTER);
        // Text scales with the face: size 201 gives numerals about 15.5 pixels high.
        paint.setTextSize(size / 13f);
        // each numeral sits where the line from the centre at its hour meets a square inside the edge
        float inner = half * 0.82f;
        for (int hour = 0; hour < 12; hour++) {
            double angle = Math.toRadians(hour * 30);
            float dx = (float) Math.sin(angle), dy = (float) -Math.cos(angle);
            // Dividing by the larger of |dx| and |dy| pushes the point onto a square of half-width
            // inner instead of a circle. At hour 1, dx = 0.5 and dy = -0.866, so the numeral lands
            // on the top edge at cx + 0.577 inner. At hour 2, dx = 0.866, so it lands on the right
            // edge.
            float scale = inner / Math.max(Math.abs(dx), Math.abs(dy));
            drawText(canvas, NUMERALS[hour], cx + dx * scale, cy + dy * scale, paint);
        }

        paint.setTextSize(size / 16f);
        // The label sits above the centre, 40% of the half-width up.
        drawText(canvas, settings.getLabel(), cx, cy - half * 0.4f, paint);
        // DateFormat.getTimeFormat follows the device's 12- or 24-hour choice.
        if (settings.isDigitalClockEnabled())
            drawText(canvas, DateFormat.getTimeFormat(context).format(now.getTime()), cx, cy + half * 0.35f, paint);
        if (settings.isDateEnabled()) {
            paint.setTextSize(size / 22f);
            // The date uses the smallest text, just under the digital time.
            drawText(canvas, DateFormat.format("EEE d MMM yyyy", now).toString(), cx, cy + half * 0.52f, paint);
        }

        int minute = now.get(Calendar.MINUTE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size / 36f);
        // Calendar.HOUR runs 0 to 11, and the minutes add a fraction so the hand moves between
        // numerals: 3:30 gives (3 + 0.5) * 30 = 105 degrees.
        drawHand(canvas, cx, cy, (now.get(Calendar.HOUR) + minute / 60f) * 30, half * 0.5f, paint);
        paint.setStrokeWidth(size / 60f);
        // Six degrees per minute with no seconds term, so this hand moves only when the face is
        // redrawn.
        drawHand(canvas, cx, cy, minute * 6, half * 0.72f, paint);
        // A filled hub in the text colour covers where the two hands meet.
        canvas.drawCircle(cx, cy, size / 40f, paint);
    }

    /**
     * The offsets are half the size difference: a 10x10 bitmap on a 30x50 canvas goes to (10, 20).
     * A larger bitmap gets negative offsets and is clipped on both sides.
     */
    public static void drawBitmapCentered(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, (canvas.getWidth() - bitmap.getWidth()) / 2f,
                (canvas.getHeight() - bitmap.getHeight()) / 2f, null);
    }

    /**
     * Centred on the canvas itself, so it lines up with a face placed by drawBitmapCentered. Its
     * length of 0.4 * size is 80% of the half-width, longer than the minute hand.
     */
    public static void drawSecondHand(Canvas canvas, int size) {
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(AppRomanClockWallpaper.getInstance().getSettings().getSecondColor());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size / 120f);
        // Six degrees per whole second, so the hand steps once per second.
        drawHand(canvas, cx, cy, Calendar.getInstance().get(Calendar.SECOND) * 6, size * 0.4f, paint);
        canvas.drawCircle(cx, cy, size / 60f, paint);
    }

    // degrees run clockwise from twelve o'clock
    private static void drawHand(Canvas canvas, float cx, float cy, float degrees, float length, Paint paint) {
        double angle = Math.toRadians(degrees);
        // Screen y grows downward, so the cosine is subtracted: 0 degrees points up and 90 degrees
        // gives (cx + length, cy).
        canvas.drawLine(cx, cy, cx + length * (float) Math.sin(angle), cy - length * (float) Math.cos(angle), paint);
    }

    // centred on (x, y) both ways
    private static void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        // ascent is negative and descent positive, so subtracting their mean moves the baseline
        // until the middle of the glyph box sits on y.
        canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
