/*
 * Builds a MessageDialog on a real activity, checks that the title, message and custom view appear
 * where set, that an unset negative button is hidden, and that the positive button runs its
 * listener and then dismisses.
 */
package com.dradazo.romansquareclocklivewallpaper.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradazo.romansquareclocklivewallpaper.R;
import com.dradazo.romansquareclocklivewallpaper.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void showsWhatWasSetAndAButtonRunsItsListenerThenCloses() {
        // An activity is the context, as the dialog is shown in an activity's window.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView custom = new TextView(activity);
        // A one-element array lets the lambda record the click, as captured locals must be
        // effectively final.
        boolean[] ran = {false};
        new MessageDialog().setContext(activity).setTitle("Title").setMessage("Message").setCustomView(custom)
                .setPositiveButton("Yes", v -> ran[0] = true).showDialog();
        // Runs the work queued by showDialog, so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertTrue(custom.getParent() instanceof ScrollView);
        // No negative button was set, so it is GONE, not merely empty.
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonNegative).getVisibility());

        dialog.findViewById(R.id.buttonPositive).performClick();
        // Lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        assertFalse(dialog.isShowing());
    }
}
