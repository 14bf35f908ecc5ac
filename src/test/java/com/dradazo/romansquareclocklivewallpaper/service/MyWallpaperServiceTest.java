/*
 * Runs MyWallpaperService's engine against a Surface subclass whose canvas draws into a 300x500
 * bitmap. The test advances the main looper one second at a time and reads pixel (5, 5), which
 * tick clears first, so the background colour there means a frame was drawn in that second. Across
 * the tests this shows the drawing pace with and without the second hand, redraw on a setting
 * change, resuming after surface loss or hiding, and that a failed frame is still posted.
 */
package com.dradazo.romansquareclocklivewallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dradazo.romansquareclocklivewallpaper.AppRomanClockWallpaper;
import com.dradazo.romansquareclocklivewallpaper.settings.ClockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperServiceTest {

    private final ClockSettings settings = AppRomanClockWallpaper.getInstance().getSettings();
    /**
     * The bitmap plays the wallpaper surface.
     */
    private final Bitmap screen = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);

    /**
     * Clearing first means only a frame drawn during this second can put the background back.
     */
    private void tick() {
        screen.eraseColor(Color.TRANSPARENT);
        // Advances the looper's clock one second and runs every callback due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The last canvas passed to unlockCanvasAndPost, kept to check that a frame was posted.
     */
    private Canvas posted;

    /** Starts an engine on the wallpaper window that the system would attach, drawn into a bitmap. */
    private WallpaperService.Engine startEngine(final Canvas surface) {
        // setupService creates the service and runs its onCreate.
        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // Sets the framework's private flag the system would set once the window is attached;
        // without it the engine may not draw.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
        // Every lockCanvas returns the test's canvas, so each frame the engine draws ends up in
        // the bitmap or canvas given here.
        ReflectionHelpers.setField(holder, "mSurface", new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return surface;
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                posted = canvas;
            }
        });
        engine.onCreate(holder);
        // The surface-created call draws the first frame at once, which the first assertions check
        // before any tick.
        engine.onSurfaceCreated(holder);
        return engine;
    }

    @Test
    public void theEngineDrawsTheClockEverySecondOrEveryMinuteWithoutTheSecondHand() {
        startEngine(new Canvas(screen));
        assertEquals(settings.getBackgroundColor(), screen.getPixel(5, 5));
        // A pixel inside the centred face square, which drawClockFace fills white.
        assertEquals(Color.WHITE, screen.getPixel(10, 110));

        // With the second hand on, a new frame comes within one second.
        tick();
        assertEquals(settings.getBackgroundColor(), screen.getPixel(5, 5));

        settings.setSecondHandEnabled(false);
        // The first second after disabling still draws, but the next draws nothing, as the engine
        // now waits for the minute.
        tick();
        assertEquals(settings.getBackgroundColor(), screen.getPixel(5, 5));
        tick();
        assertEquals(Color.TRANSPARENT, screen.getPixel(5, 5));

        settings.setBackgroundColor(Color.BLUE);
        // A changed setting brings a frame on the next tick even while the engine waits for the
        // minute.
        tick();
        assertEquals(Color.BLUE, screen.getPixel(5, 5));
    }

    @Test
    public void theClockGoesOnWhenTheSurfaceComesBackOrTheWallpaperShowsAgain() {
        WallpaperService.Engine engine = startEngine(new Canvas(screen));
        // Losing and regaining the surface must restart the ticking, as the next tick shows.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        tick();
        assertEquals(settings.getBackgroundColor(), screen.getPixel(5, 5));

        // While hidden, no frame is drawn.
        engine.onVisibilityChanged(false);
        tick();
        assertEquals(Color.TRANSPARENT, screen.getPixel(5, 5));
        engine.onVisibilityChanged(true);
        tick();
        // Only the state after the second tick is checked, so drawing must have resumed by then.
        tick();
        assertEquals(settings.getBackgroundColor(), screen.getPixel(5, 5));
    }

    @Test
    public void aFrameThatFailsToDrawStillPostsItsCanvas() {
        // A Canvas with no bitmap has no size, so drawing the frame fails; posted being that
        // canvas shows unlockCanvasAndPost still runs.
        Canvas unsized = new Canvas();
        startEngine(unsized);
        assertSame(unsized, posted);
    }
}
