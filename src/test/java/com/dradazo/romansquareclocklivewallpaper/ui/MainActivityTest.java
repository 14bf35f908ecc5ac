/*
 * Drives MainActivity under Robolectric with a StandInBillingService bound before each test. It
 * covers the clock image and background colour, the tick stopping on destroy, the wallpaper
 * chooser intents, the share and settings buttons, the donation purchase flow and the rating
 * dialog on back. Settings are the application's shared object, so a test can set them before
 * start and read the activity's writes afterwards.
 */
package com.dradazo.romansquareclocklivewallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.dradazo.romansquareclocklivewallpaper.AppRomanClockWallpaper;
import com.dradazo.romansquareclocklivewallpaper.R;
import com.dradazo.romansquareclocklivewallpaper.StartApp;
import com.dradazo.romansquareclocklivewallpaper.service.MyWallpaperService;
import com.dradazo.romansquareclocklivewallpaper.settings.ClockSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The product id both the store and the activity use for the donation.
     */
    private static final String DONATE_SKU = "com.dradazo.romansquareclocklivewallpaper.clock.donat.remove.advertise";
    /**
     * Its owned set lets a test mark the donation as bought before the activity queries the store.
     */
    private StandInBillingService store;
    private ClockSettings settings;

    /**
     * Runs before every test, so the activity's billing bind always reaches the fresh store.
     */
    @Before
    public void bindStore() {
        store = new StandInBillingService(RuntimeEnvironment.getApplication());
        StartApp.bindStore(RuntimeEnvironment.getApplication(), store);
        settings = AppRomanClockWallpaper.getInstance().getSettings();
    }

    /**
     * setup takes the activity through create, start and resume; idle then runs the work it
     * posted, such as the store query.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the next activity the app started, or null when the click started none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheClockOnTheBackgroundColour() throws Exception {
        settings.setSecondHandEnabled(false);
        settings.setBackgroundColor(Color.BLUE);
        MainActivity activity = start();
        // Waits briefly in real time and then runs the main looper's queue, so the clock image has
        // been set before it is read.
        Thread.sleep(300);
        idle();

        ImageView clock = activity.findViewById(R.id.imgAnalogClock);
        assertNotNull(((BitmapDrawable) clock.getDrawable()).getBitmap());
        assertEquals(Color.BLUE, ((ColorDrawable) activity.findViewById(R.id.relativeMain).getBackground()).getColor());
        // the face is always an odd number of pixels wide
        assertEquals(319, activity.computeClockSize(322));
        assertEquals(159, activity.computeClockSize(162));
    }

    @Test
    public void theClockStopsTickingWhenTheScreenIsDestroyed() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        // Destroys the activity after it has started ticking.
        MainActivity activity = controller.destroy().get();
        idle();
        ImageView clock = activity.findViewById(R.id.imgAnalogClock);
        // Clearing the image means any tick after destroy would set a new one.
        clock.setImageDrawable(null);
        // 1.5 seconds covers at least one one-second tick, yet the drawable stays null.
        Thread.sleep(1500);
        idle();
        assertNull(clock.getDrawable());
    }

    @Test
    public void clockOpensTheLiveWallpaperChooserOrSaysThereIsNone() {
        MainActivity activity = start();
        // With no activity for either wallpaper action, nothing starts and the error toast shows
        // instead.
        assertEquals(null, click(activity, R.id.imgAnalogClock));
        assertEquals(activity.getString(R.string.wallpaperSetActionError), ShadowToast.getTextOfLatestToast());

        // Once the live-wallpaper chooser action resolves, the click starts it.
        addActivityFor(activity, R.string.intentLiveWallpaper);
        assertEquals(activity.getString(R.string.intentLiveWallpaper), click(activity, R.id.imgAnalogClock).getAction());

        // When the intentMainAction action also resolves, the click uses it instead and names
        // MyWallpaperService under the component extra.
        addActivityFor(activity, R.string.intentMainAction);
        Intent change = click(activity, R.id.imgAnalogClock);
        assertEquals(activity.getString(R.string.intentMainAction), change.getAction());
        assertEquals(new ComponentName(activity, MyWallpaperService.class),
                change.getParcelableExtra(activity.getString(R.string.intentActionCompinent)));
    }

    /**
     * Registers a ResolveInfo, so the package manager reports an activity for that action; the
     * package and class names only need to be present.
     */
    private static void addActivityFor(Activity activity, int action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "WallpaperChooser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(activity.getString(action)), info);
    }

    @Test
    public void shareOpensATextChooserAndSettingsOpensTheSettingsScreen() {
        MainActivity activity = start();
        // The share text is wrapped in ACTION_CHOOSER with a text/plain inner intent.
        Intent chooser = click(activity, R.id.fabShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        assertEquals(SettingActivity.class.getName(), click(activity, R.id.fabSetting).getComponent().getClassName());
    }

    @Test
    public void donatingAsksTheStoreAndKeepsTheAdsUntilPaid() {
        MainActivity activity = start();
        activity.findViewById(R.id.tvDonate).performClick();

        // The purchase flow starts an intent sender with request code 1001; nothing is paid yet,
        // so the ads and the donate text stay.
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertFalse(settings.isAdsRemoved());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvDonate).getVisibility());
    }

    @Test
    public void anOwnedPurchaseHidesTheDonateText() {
        // Set before start, so the activity's owned-items query finds the donation.
        store.owned.add(DONATE_SKU);
        MainActivity activity = start();

        assertTrue(settings.isAdsRemoved());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvDonate).getVisibility());
    }

    @Test
    public void aPurchaseResultRemovesAdsAndThanksOnlyWithProductAndToken() {
        MainActivity activity = start();
        // Purchase data with a product id but no purchaseToken removes nothing.
        activity.onActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + DONATE_SKU + "\"}"));
        assertFalse(settings.isAdsRemoved());

        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"" + DONATE_SKU + "\",\"purchaseToken\":\"t\"}"));
        // Runs the queued work that shows the thank-you dialog.
        idle();
        assertTrue(settings.isAdsRemoved());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvDonate).getVisibility());
        assertEquals(activity.getString(R.string.thankyouPayment),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void backAsksForARatingUntilRated() {
        // The first back press shows the rating dialog instead of closing the screen.
        MainActivity activity = start();
        activity.onBackPressed();
        idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Rating opens the app's Play Store page, records rate status 1 and closes the dialog,
        // while the activity stays open.
        rate.findViewById(R.id.buttonPositive).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("1", settings.getRateStatus());
        assertFalse(rate.isShowing());
        assertFalse(activity.isFinishing());

        // Once rated, back finishes at once with no dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheRatingClosesTheScreen() {
        MainActivity activity = start();
        activity.onBackPressed();
        idle();
        // Declining leaves the rate status empty and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNegative).performClick();
        idle();
        assertEquals("", settings.getRateStatus());
        assertTrue(activity.isFinishing());
    }
}
