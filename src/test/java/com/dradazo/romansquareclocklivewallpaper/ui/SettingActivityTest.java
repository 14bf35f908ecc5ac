/*
 * Drives SettingActivity against the shared ClockSettings. Controls start from the stored values
 * and write each change back at once, with no save step. The tests also pick colours in the
 * palette dialog, confirm a reset to defaults, open the store page with and without a store
 * present, and check the banner's visibility with and without ad removal.
 */
package com.dradazo.romansquareclocklivewallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.dradazo.romansquareclocklivewallpaper.AppRomanClockWallpaper;
import com.dradazo.romansquareclocklivewallpaper.R;
import com.dradazo.romansquareclocklivewallpaper.settings.ClockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final ClockSettings settings = AppRomanClockWallpaper.getInstance().getSettings();

    /**
     * Each call builds a new activity, so it reads the settings as they are at that moment.
     */
    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Returns the newest dialog's decor view, so the caller can find buttons and panels inside it.
     */
    private static View click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void showsAndStoresEverySetting() {
        settings.setClockSize(70);
        settings.setFontIndex(4);
        SettingActivity activity = start();
        SeekBar size = activity.findViewById(R.id.sbsize);
        RadioGroup fonts = activity.findViewById(R.id.rbg_font);
        // The seek bar shows size minus 50, so 70 gives 20; the reset test's 100 and 50 agree.
        assertEquals(20, size.getProgress());
        // The font index is the radio button's child position.
        assertTrue(((RadioButton) fonts.getChildAt(4)).isChecked());

        // Progress 30 stores 80, by the same 50 offset.
        size.setProgress(30);
        ((CheckBox) activity.findViewById(R.id.chksecondhand)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.chkdigitalclock)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.chkdate)).setChecked(false);
        ((EditText) activity.findViewById(R.id.txt_label)).setText(" Kitchen ");
        ((RadioButton) fonts.getChildAt(5)).setChecked(true);

        assertEquals(80, settings.getClockSize());
        assertFalse(settings.isSecondHandEnabled());
        assertFalse(settings.isDigitalClockEnabled());
        assertFalse(settings.isDateEnabled());
        // The label is stored trimmed: " Kitchen " becomes "Kitchen".
        assertEquals("Kitchen", settings.getLabel());
        assertEquals(5, settings.getFontIndex());
    }

    @Test
    public void pickedColoursAreStoredAndShown() {
        SettingActivity activity = start();
        // Column 1 of the left-to-right first row is the second colour in ColorPickerDialog's
        // list, 0xFFE91E63.
        pickSwatch(click(activity, R.id.card_bgcolor), 1);
        assertEquals(0xFFE91E63, settings.getBackgroundColor());
        assertEquals(0xFFE91E63, ((ColorDrawable) activity.findViewById(R.id.txt_bgcolor).getBackground()).getColor());

        pickSwatch(click(activity, R.id.card_secondcolor), 3);
        assertEquals(0xFF3F51B5, settings.getSecondColor());
        assertEquals(0xFF3F51B5, ((ColorDrawable) activity.findViewById(R.id.txt_secondcolor).getBackground()).getColor());
        // Picking the second-hand colour leaves the background colour alone.
        assertEquals(0xFFE91E63, settings.getBackgroundColor());
    }

    // the palette sits in a ScrollView in the dialog's custom panel; its first row runs left to right
    private static void pickSwatch(View dialog, int column) {
        // The custom panel's first child is the ScrollView, and the palette is that view's first
        // child.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.customPanel)).getChildAt(0);
        ViewGroup palette = (ViewGroup) scroll.getChildAt(0);
        ((ViewGroup) palette.getChildAt(0)).getChildAt(column).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resetClearsTheSettingsAndReloadsTheControls() {
        settings.setLabel("Kitchen");
        settings.setClockSize(60);
        SettingActivity activity = start();
        // Confirming the reset stores the defaults and reloads the controls: label Notiflex and
        // size 100, which shows as progress 50.
        click(activity, R.id.card_reset).findViewById(R.id.buttonPositive).performClick();

        assertEquals("Notiflex", settings.getLabel());
        assertEquals(100, settings.getClockSize());
        assertEquals("Notiflex", ((EditText) activity.findViewById(R.id.txt_label)).getText().toString());
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.sbsize)).getProgress());
    }

    @Test
    public void moreAppsOpensTheStorePageAndOnlyLogsWithoutAStore() {
        SettingActivity activity = start();
        activity.findViewById(R.id.card_moreapp).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The click opens the developerAccount address.
        assertEquals(activity.getString(R.string.developerAccount), page.getDataString());

        // With activity checking on, starting an activity that nothing handles fails; the click
        // then starts nothing, and the test goes on without an error.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.card_moreapp).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theBannerIsHiddenOnlyWhenAdFree() {
        // The banner shows by default; after ads are removed, a newly started screen marks it
        // GONE.
        assertEquals(View.VISIBLE, start().findViewById(R.id.adView).getVisibility());
        settings.setAdsRemoved(true);
        assertEquals(View.GONE, start().findViewById(R.id.adView).getVisibility());
    }
}
