/*
 * Checks the clock widget's life cycle under Robolectric: enabling it schedules a repeating alarm,
 * firing that alarm redraws the bound widget as a bitmap whose tap opens the settings screen, and
 * disabling it cancels the alarm. The steps share one application, widget manager and alarm
 * shadow, and must run in this order, because each one relies on the state the previous step left.
 */
package com.dradazo.romansquareclocklivewallpaper.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.dradazo.romansquareclocklivewallpaper.R;
import com.dradazo.romansquareclocklivewallpaper.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SquareClockWidgetTest {

    @Test
    public void theAlarmRedrawsEveryWidgetAndATapOpensSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Binding id 7 to the widget's component gives the redraw a widget to update and
        // getViewFor(7) a view to return.
        shadowOf(manager).bindAppWidgetId(7, new ComponentName(app, SquareClockWidget.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        SquareClockWidget widget = new SquareClockWidget();

        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // An interval of 1000 ms means the face is redrawn once a second.
        assertEquals(1000, alarm.getIntervalMs());

        alarm.operation.send();
        // Sending the alarm only queues the broadcast, so idling the main looper delivers it
        // before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView clock = (ImageView) shadowOf(manager).getViewFor(7);
        assertNotNull(((BitmapDrawable) clock.getDrawable()).getBitmap());
        clock.performClick();
        // Robolectric records the activity that the click starts instead of launching it, so the
        // test can check it.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // Null means that disabling removed the alarm that enabling had scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
