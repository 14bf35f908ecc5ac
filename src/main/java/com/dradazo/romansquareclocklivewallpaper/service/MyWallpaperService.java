/*
 * Runs a live wallpaper that paints the clock once a second. Each engine posts a RedrawTask to its
 * Handler, and the task schedules the next tick before drawing. Ticks stop when the surface is
 * destroyed or hidden and resume when it becomes visible. The face is rendered into an off-screen
 * buffer only when the minute changes, then copied centred onto a background fill each frame, with
 * the second hand drawn on top when enabled. Setting lastMinute to -1, on preference changes and
 * surface creation, forces the face to be rendered again.
 */
package com.dradazo.romansquareclocklivewallpaper.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dradazo.romansquareclocklivewallpaper.AppRomanClockWallpaper;
import com.dradazo.romansquareclocklivewallpaper.clock.ClockFaceDrawer;

import java.util.Calendar;

public class MyWallpaperService extends WallpaperService
{

    private SharedPreferences preferences;

    /**
     * Takes the shorter surface edge minus 2, scales it by the clock-size percentage and forces
     * the result odd. For example, 1080 at 80 percent gives 1078 * 80 / 100 = 862, which becomes
     * 861.
     */
    public int computeClockSize(int smallest)
    {
        int size = (smallest - 2) * AppRomanClockWallpaper.getInstance().getSettings().getClockSize() / 100;
        if ((size & 0x01) == 0)
            size -= 1;

        return size;
    }

    @Override
    public Engine onCreateEngine()
    {
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        private final Handler handler;
        private final Runnable tickTask;
        private boolean visible;
        private int lastMinute;
        private Bitmap buffer;

        public WallpaperEngine()
        {
            super();

            // The listener is registered on the package-named preferences here and on the default
            // preferences in onCreate, so a change in either triggers a face redraw.
            preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            preferences.registerOnSharedPreferenceChangeListener(this);

            visible = true;
            handler = new Handler();
            lastMinute = -1;
            tickTask = new RedrawTask();
        }

        void drawFrame()
        {
            Calendar cal = Calendar.getInstance();

            // With the second hand off, nothing moves within a minute, so the frame is skipped
            // until the minute changes.
            if (!AppRomanClockWallpaper.getInstance().getSettings().isSecondHandEnabled() && cal.get(Calendar.MINUTE) == lastMinute)
                return;

            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;

            try
            {
                c = holder.lockCanvas();
                if (c != null)
                {
                    int smallest = Math.min(c.getWidth(), c.getHeight());

                    // Allocated once, on the first frame that gets a canvas, as a square with the
                    // side of that canvas's shorter edge.
                    if (buffer == null)
                        buffer = Bitmap.createBitmap(smallest, smallest, Bitmap.Config.ARGB_8888);

                    if (cal.get(Calendar.MINUTE) != lastMinute)
                    {
                        lastMinute = cal.get(Calendar.MINUTE);
                        ClockFaceDrawer.drawClockFace(getApplicationContext(), buffer, computeClockSize(smallest));
                    }

                    c.drawColor(AppRomanClockWallpaper.getInstance().getSettings().getBackgroundColor());
                    ClockFaceDrawer.drawBitmapCentered(c, buffer);

                    if (AppRomanClockWallpaper.getInstance().getSettings().isSecondHandEnabled())
                    {
                        ClockFaceDrawer.drawSecondHand(c, computeClockSize(smallest));
                    }
                }

                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
            catch (Throwable e)
            {
                // Any failure still unlocks a locked canvas so the surface is not left held; the
                // error is otherwise dropped, and the next tick tries again.
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
        }

        protected void scheduleTick()
        {
            // Drops any pending tick first, so repeated calls never queue more than one.
            handler.removeCallbacks(tickTask);

            if (visible)
            {
                handler.postDelayed(tickTask, 1000);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();

            handler.removeCallbacks(tickTask);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
        {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            lastMinute = -1;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder)
        {
            super.onSurfaceCreated(holder);

            lastMinute = -1;
            visible = true;
            scheduleTick();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
            super.onSurfaceDestroyed(holder);
            visible = false;

            handler.removeCallbacks(tickTask);
        }

        @Override
        public void onTouchEvent(MotionEvent event)
        {
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean isVisible)
        {
            visible = isVisible;
            // Posting at once rather than after a second redraws as soon as the wallpaper becomes
            // visible.
            if (isVisible)
                handler.post(tickTask);
            else
                handler.removeCallbacks(tickTask);
        }

        class RedrawTask implements Runnable
        {

            @Override
            public void run()
            {
                // Scheduling before drawing keeps the one-second chain going whatever the draw
                // does.
                scheduleTick();
                drawFrame();
            }
        }
    }
}
