/*
 * Draws the clock as a bitmap for every home-screen widget of this provider, driven by a repeating
 * alarm rather than by onUpdate. onEnabled schedules a broadcast with a custom action every 1000
 * ms, onReceive turns each such broadcast into one updateWidget call per widget id, and onDisabled
 * cancels the alarm. The face bitmap, the composite bitmap and its canvas are static: they are
 * created once per process at the smaller screen dimension and shared by all widgets and calls.
 * updateWidget redraws the face when the minute changes and then adds the optional second hand on
 * top.
 */
package com.dradazo.romansquareclocklivewallpaper.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.dradazo.romansquareclocklivewallpaper.AppRomanClockWallpaper;
import com.dradazo.romansquareclocklivewallpaper.R;
import com.dradazo.romansquareclocklivewallpaper.clock.ClockFaceDrawer;
import com.dradazo.romansquareclocklivewallpaper.ui.SettingActivity;

import java.util.Calendar;

public class SquareClockWidget extends AppWidgetProvider {
    final String updateAction = "update_all_widgetssquareclock";
    static Bitmap faceBitmap,clockBitmap;
    static Canvas clockCanvas;
    static int clockSize;
    /**
     * Starts at -1, a value MINUTE never takes, so the first update on each provider instance
     * always draws the face.
     */
    int lastMinute=-1;
    /**
     * onEnabled and onDisabled build this the same way, with the same action and request code 0,
     * so the cancel matches the PendingIntent that was scheduled.
     */
    private PendingIntent getUpdateIntent(Context context) {
        Intent i = new Intent(context, SquareClockWidget.class);
        i.setAction(updateAction);
        return PendingIntent.getBroadcast(context, 0, i, 0);
    }
    // scales the size by the configured percentage and keeps the result odd
    public int computeClockSize(int clockSize) {
        // Multiplies before dividing so that integer division rounds only once. With a setting of
        // 80 and a bitmap of 1080: 80 * 1078 / 100 = 862, which is even, so 861 is returned.
        int size = AppRomanClockWallpaper.getInstance().getSettings().getClockSize() * (clockSize - 2) / 100;
        if ((size & 1) == 0)
            return size - 1;
        return size;
    }

    /**
     * The first call creates the bitmaps from the display metrics; later calls reuse them because
     * only the null check decides whether to create them.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager,int appWidgetId)
    {
        if(faceBitmap==null){
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            clockSize = Math.min(dm.widthPixels, dm.heightPixels);
            faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            clockBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            clockCanvas = new Canvas(clockBitmap);
        }
        Calendar mCalendar = Calendar.getInstance();
        // the face is only redrawn once per minute
        if(mCalendar.get(Calendar.MINUTE)!=lastMinute){
            lastMinute = mCalendar.get(Calendar.MINUTE);
            ClockFaceDrawer.drawClockFace(context, faceBitmap, computeClockSize(clockSize));
        }
        // Erasing first removes the previous second hand before the cached face is copied back and
        // a new hand is drawn on top.
        clockBitmap.eraseColor(Color.TRANSPARENT);
        ClockFaceDrawer.drawBitmapCentered(clockCanvas, faceBitmap);
        if(AppRomanClockWallpaper.getInstance().getSettings().isSecondHandEnabled()){
            ClockFaceDrawer.drawSecondHand(clockCanvas, computeClockSize(clockSize));
        }
        RemoteViews view=new RemoteViews(context.getPackageName(),R.layout.widget);
        view.setImageViewBitmap(R.id.clock,clockBitmap);
        // Tapping the clock opens SettingActivity.
        view.setOnClickPendingIntent(R.id.clock, PendingIntent.getActivity(context, 0, new Intent(context, SettingActivity.class), 0));
        appWidgetManager.updateAppWidget(appWidgetId, view);
    }
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getUpdateIntent(context));
    }
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, and the start time is now, so the first broadcast is due
        // right after the first widget is added.
        alarmManager.setRepeating(AlarmManager.RTC,System.currentTimeMillis(), 1000, getUpdateIntent(context));
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // super.onReceive first handles the standard widget broadcasts; only the custom action
        // reaches the redraw loop.
        if (action.equalsIgnoreCase(updateAction))
        {
            ComponentName widget = new ComponentName(context.getPackageName(), getClass().getName());
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(widget);
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, manager, appWidgetId);
            }
        }
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
