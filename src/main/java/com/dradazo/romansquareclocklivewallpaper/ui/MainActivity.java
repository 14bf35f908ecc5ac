/*
 * Shows an in-app preview of the clock and offers setting it as the live wallpaper, sharing,
 * settings, a donation purchase that removes ads, interstitial ads and a rate prompt. A Timer
 * fires every second on its own thread and hands drawClock to the UI thread through runOnUiThread.
 * drawClock renders the face into faceBitmap only when the minute changes, and composites it with
 * the second hand into clockBitmap for the ImageView. The billing service is bound in initViews;
 * once connected it either hides the donate text or queries owned purchases, and a successful buy
 * result sets the ads-removed flag the same way.
 */
package com.dradazo.romansquareclocklivewallpaper.ui;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dradazo.romansquareclocklivewallpaper.AppRomanClockWallpaper;
import com.dradazo.romansquareclocklivewallpaper.R;
import com.dradazo.romansquareclocklivewallpaper.clock.ClockFaceDrawer;
import com.dradazo.romansquareclocklivewallpaper.clock.MessageDialog;
import com.dradazo.romansquareclocklivewallpaper.service.MyWallpaperService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnSharedPreferenceChangeListener, OnClickListener {
    /////////////// Declare Component
    static Bitmap faceBitmap;
    /**
     * Together with faceBitmap, these static fields outlive a single activity instance: the
     * bitmaps and canvas are created once per process, while timer is replaced by each initViews
     * and cancelled in onDestroy.
     */
    static Bitmap clockBitmap;
    static Canvas clockCanvas;
    /**
     * The shorter display side in pixels; both bitmaps are squares of this side.
     */
    static int clockSize;
    static Timer timer;
    private RelativeLayout mainLayout;
    ImageView clockImage;
    private TextView donateText;
    private TextView madeWithText;
    /**
     * Stays null when ads are removed, which onBackPressed checks before showing it.
     */
    InterstitialAd interstitialAd = null;
    FloatingActionButton shareButton, settingButton;
    private IInAppBillingService billingService;

    /**
     * Connection callbacks arrive on the main thread after onCreate returns, so donateText is
     * assigned by then. If ads are already marked removed, the purchase query is skipped and the
     * donate text is hidden.
     */
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            billingService = IInAppBillingService.Stub.asInterface(iBinder);

            if (AppRomanClockWallpaper.getInstance().getSettings().isAdsRemoved()) {
                donateText.setVisibility(View.INVISIBLE);

            } else {
                checkOwnedPurchases();
            }

        }


        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // While this is null, checkOwnedPurchases and startDonatePurchase fail into their
            // catch blocks.
            billingService = null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Ads are initialised and the first interstitial requested only when the ads-removed flag
        // is not set.
        if (!AppRomanClockWallpaper.getInstance().getSettings().isAdsRemoved()) {
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.appid));
            loadInterstitialAd();
        }

        initViews();
    }


    /* Common Methods */
    private void initViews() {
        bindBillingService();
        donateText = findViewById(R.id.tvDonate);
        madeWithText = findViewById(R.id.madewith);
        donateText.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
        madeWithText.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));

        mainLayout = this.findViewById(R.id.relativeMain);

        SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Creates the shared bitmaps once, sized to the shorter display side (for example 1080 on
        // a 1080 by 1920 screen); later activity instances reuse them.
        if (faceBitmap == null) {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            clockSize = Math.min(metrics.widthPixels, metrics.heightPixels);
            faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);


            clockBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            // clockCanvas draws into clockBitmap, the frame shown in the ImageView, while
            // faceBitmap holds only the face.
            clockCanvas = new Canvas(clockBitmap);

        }

        clockImage = this.findViewById(R.id.imgAnalogClock);

        timer = new Timer();
        // Starts at once and repeats every 1000 ms on the Timer's own thread, which must not touch
        // views, so ClockTickTask only posts to the UI thread.
        timer.scheduleAtFixedRate(new ClockTickTask(), 0, 1000);

        shareButton = findViewById(R.id.fabShare);
        settingButton = findViewById(R.id.fabSetting);
        shareButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        clockImage.setOnClickListener(this);
        donateText.setOnClickListener(this);
    }

    /**
     * -1 matches no real minute, so the first drawClock renders the face;
     * onSharedPreferenceChanged resets it to force a render with the new settings.
     */
    int lastMinute = -1;
    private Runnable updateRunnable = new ClockRedrawTask();

    class ClockTickTask extends TimerTask {
        @Override
        public void run() {
            postClockUpdate();
        }
    }

    class ClockRedrawTask implements Runnable {
        @Override
        public void run() {
            drawClock();
        }
    }

    private void launchWallpaperPicker() {
        Intent chooserIntent;
        // Tries the intentMainAction action with an extra naming MyWallpaperService. If no
        // activity resolves it, the intentLiveWallpaper action is tried next, and a toast is shown
        // if that also fails to resolve.
        chooserIntent = new Intent(getString(R.string.intentMainAction));
        if (chooserIntent.resolveActivity(getPackageManager()) != null) {
            chooserIntent.putExtra(getString(R.string.intentActionCompinent), new ComponentName(this,
                    MyWallpaperService.class));

            startActivity(chooserIntent);

        } else {
            chooserIntent = new Intent();
            chooserIntent.setAction(getString(R.string.intentLiveWallpaper));
            if (chooserIntent.resolveActivity(getPackageManager()) != null)
                startActivity(chooserIntent);
            else
                Toast.makeText(this, getString(R.string.wallpaperSetActionError), Toast.LENGTH_SHORT).show();
        }
    }

    private void drawClock() {
        boolean clockUpdated = false;
        Calendar cal = Calendar.getInstance();

        // The face is re-rendered only when the minute changes or lastMinute was reset.
        if (cal.get(Calendar.MINUTE) != lastMinute) {
            lastMinute = cal.get(Calendar.MINUTE);

            ClockFaceDrawer.drawClockFace(getApplicationContext(), faceBitmap, computeClockSize(clockSize));
            clockUpdated = true;
        }

        // Clearing the frame each tick removes the previous second-hand position before the face
        // is copied back.
        clockBitmap.eraseColor(Color.TRANSPARENT);
        ClockFaceDrawer.drawBitmapCentered(clockCanvas, faceBitmap);

        if (AppRomanClockWallpaper.getInstance().getSettings().isSecondHandEnabled()) {
            ClockFaceDrawer.drawSecondHand(clockCanvas, computeClockSize(clockSize));
            clockImage.setImageBitmap(clockBitmap);
        } else if (clockUpdated)
            clockImage.setImageBitmap(clockBitmap);
        clockImage.setImageBitmap(clockBitmap);
        // The background colour is reapplied every tick, so a settings change shows within a
        // second.
        mainLayout.setBackgroundColor(AppRomanClockWallpaper.getInstance().getSettings().getBackgroundColor());
    }

    /**
     * Same formula as the wallpaper service: it shrinks the side by 2, scales by the clock-size
     * percentage and forces an odd result, so 720 at 100 percent gives 718, then 717.
     */
    public int computeClockSize(int smallest) {
        int size = (smallest - 2) * AppRomanClockWallpaper.getInstance().getSettings().getClockSize() / 100;
        if ((size & 0x01) == 0)
            size -= 1;

        return size;
    }

    private void postClockUpdate() {
        // Timer callbacks run off the main thread, so the redraw is queued on the UI thread; the
        // same Runnable instance is reused every tick.
        runOnUiThread(updateRunnable);
    }

    private void showRateDialog() {
        final MessageDialog dialog = new MessageDialog();
        dialog.setContext(this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(getString(R.string.rta_dialog_message));
        dialog.setPositiveButton(getString(R.string.rta_dialog_ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);
                // Storing a rate status lets onBackPressed fall through to normal back handling
                // from then on.
                AppRomanClockWallpaper.getInstance().getSettings().setRateStatus("1");
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(getString(R.string.rta_dialog_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining closes the activity, completing the back press that opened the dialog.
                finish();
            }
        });
        dialog.showDialog();
    }

    private void loadInterstitialAd() {
        final String adUnitId = getResources().getString(R.string.intrestitialid);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void c() {
            }

            @Override
            public void a() {

                super.a();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Each failed load starts a new request at once, with no delay or retry limit.
                loadInterstitialAd();
            }
        });
    }

    ////// Common Methods Done

    //////////////  Update UI by change in DataModel
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Forces drawClock to re-render the face on its next tick with the changed settings.
        lastMinute = -1;
    }
    ////// onSharedPreferenceChanged() Method Done

    private void bindBillingService() {
        // Binds to the store's in-app billing service by explicit package; BIND_AUTO_CREATE starts
        // the service if needed.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, BIND_AUTO_CREATE);
    }

    private boolean checkOwnedPurchases() {

        try {
            // Asks billing API version 3 for owned one-time ("inapp") products with no
            // continuation token, so only the first page of results is read.
            Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
            int responseCode = ownedItems.getInt("RESPONSE_CODE");
            // Zero is the billing API's OK code; any other code leaves the settings and the donate
            // text unchanged.
            if (responseCode == 0) {
                ArrayList purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList intentData = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList signatures = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                assert intentData != null;
                // An empty list clears the ads-removed flag and shows the donate text again.
                if (intentData.size() > 0) {
                    // any owned item marks the donation as done
                    for (int i = 0; i < intentData.size(); ++i) {
                        Log.e("Item", signatures.get(i) + "---" + purchaseDataList.get(i) + "----" + continuationToken);
                        AppRomanClockWallpaper.getInstance().getSettings().setAdsRemoved(true);
                        donateText.setVisibility(View.INVISIBLE);
                        return true;
                    }
                } else {
                    AppRomanClockWallpaper.getInstance().getSettings().setAdsRemoved(false);
                    donateText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception exception) {
            // Any failure, including a null billingService before the connection is made, is
            // logged and reported as false.
            Log.e("Errorget", exception.getMessage());
        }
        return false;

    }

    private void startDonatePurchase() {
        try {
            // Requests a buy intent for the donation product, with the package name as developer
            // payload, and launches it under request code 1001, which onActivityResult matches.
            Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                    "com.dradazo.romansquareclocklivewallpaper.clock.donat.remove.advertise",
                    "inapp", getPackageName());
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
                    0, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure, such as having no bound service yet, triggers a rebind so a later tap can
            // succeed.
            bindBillingService();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Only RESULT_OK with purchase JSON that holds both productId and purchaseToken marks
            // ads as removed; parse errors are logged and leave the flag unchanged.
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    // fails when the purchase token is missing
                    jo.getString("purchaseToken");
                    Log.e("MainActivity", "You have bought the " + sku + ". Excellent choice,adventurer!");
                    AppRomanClockWallpaper.getInstance().getSettings().setAdsRemoved(true);
                    donateText.setVisibility(View.INVISIBLE);
                    showThankYouDialog();

                } catch (JSONException e) {
                    Log.e("MainActivity Error", "Failed to parse purchase data.");
                    e.printStackTrace();
                }

            }
        }

    }

    private void showThankYouDialog() {
        final MessageDialog dialog = new MessageDialog();
        dialog.setContext(this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(getString(R.string.thankyouPayment));
        dialog.setPositiveButton(getString(R.string.show_ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.showDialog();
    }

    @Override
    public void onBackPressed() {
        // The interstitial shows only when ads are not removed and one has finished loading;
        // otherwise back proceeds without an ad.
        if (!AppRomanClockWallpaper.getInstance().getSettings().isAdsRemoved()) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }
        // While no rate status is stored, the rate dialog replaces the back action, and its
        // buttons then decide whether the activity finishes.
        if (AppRomanClockWallpaper.getInstance().getSettings().getRateStatus().equals("")) {
            showRateDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the static timer so ticks no longer post redraws for this destroyed activity; the
        // service is unbound only if a connection was made.
        timer.cancel();
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with the stored view references.
        if (v == settingButton) {
            Intent intentSetting = new Intent(MainActivity.this, SettingActivity.class);
            startActivity(intentSetting);
        } else if (v == shareButton) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // The share text names the app and points to its store page, built from the package
            // name.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey " + getResources().getString(R.string.app_name) + " fan! Please click on link below to install " + getResources().getString(R.string.app_name) + " Android Mobile app https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
        } else if (v == clockImage) {
            launchWallpaperPicker();

        } else if (v == donateText) {
            startDonatePurchase();
        }
    }
}
