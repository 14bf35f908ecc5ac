/*
 * Lets the user edit the clock's settings, which are held by the settings object of the
 * application singleton, and each control writes its change straight through a setter as it
 * happens, with no separate save step. onCreate sets up ads only when they are not removed.
 * initViews then binds the views, fills them from the stored settings through refreshSettings, and
 * only after that attaches the listeners. Colors are picked in a dialog whose result comes back
 * through onColorChanged, routed by colorTarget. The reset card clears the stored preferences and
 * refills the views.
 */
package com.dradazo.romansquareclocklivewallpaper.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dradazo.romansquareclocklivewallpaper.AppRomanClockWallpaper;
import com.dradazo.romansquareclocklivewallpaper.R;
import com.dradazo.romansquareclocklivewallpaper.clock.ClockFaceDrawer;
import com.dradazo.romansquareclocklivewallpaper.clock.MessageDialog;
import com.dradazo.romansquareclocklivewallpaper.color.ColorPickerDialog;
import com.dradazo.romansquareclocklivewallpaper.color.ColorPickerListener;

/**
 * Registered as the listener for the cards, the check boxes, the font group and the color dialog,
 * so the shared handlers below dispatch on the view's id.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,ColorPickerListener {
    AppCompatSeekBar seekBar;
    CardView card_bgcolor, card_secondcolor, card_reset, card_more_app;
    TextView txt_bg, txt_secondcolor;
    CheckBox chksecondhand, chkDigitalClock,chkDate;
    EditText txtLabel;
    RadioGroup fontGroup;
    // 1 = background color, 2 = second color
    int colorTarget = 0;
    /**
     * Stays null when ads are removed, and a new object replaces it each time a load fails;
     * onBackPressed checks for null before using it.
     */
    InterstitialAd interstitialAd=null;
    /**
     * Must run after setContentView because it looks up views in the inflated layout.
     * refreshSettings is called before any listener is attached, so filling the views at startup
     * does not echo the stored values back into the settings.
     */
    private void initViews() {
        seekBar = findViewById(R.id.sbsize);
        card_bgcolor = findViewById(R.id.card_bgcolor);
        card_reset = findViewById(R.id.card_reset);
        card_secondcolor = findViewById(R.id.card_secondcolor);
        card_more_app = findViewById(R.id.card_moreapp);
        txt_bg = findViewById(R.id.txt_bgcolor);
        txt_secondcolor = findViewById(R.id.txt_secondcolor);
        chksecondhand = findViewById(R.id.chksecondhand);
        txtLabel = findViewById(R.id.txt_label);
        chkDigitalClock = findViewById(R.id.chkdigitalclock);
        chkDate=findViewById(R.id.chkdate);
        fontGroup = findViewById(R.id.rbg_font);
        refreshSettings();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Also fires for programmatic changes such as setProgress in refreshSettings, not only
            // for drags by the user.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // seek bar progress is offset by 50 from the stored clock size
                AppRomanClockWallpaper.getInstance().getSettings().setClockSize(progress + 50);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {}
        });
        card_bgcolor.setOnClickListener(this);
        card_reset.setOnClickListener(this);
        card_secondcolor.setOnClickListener(this);
        card_more_app.setOnClickListener(this);
        chksecondhand.setOnCheckedChangeListener(this);
        chkDigitalClock.setOnCheckedChangeListener(this);
        chkDate.setOnCheckedChangeListener(this);
        fontGroup.setOnCheckedChangeListener(this);
        txtLabel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke and stores the trimmed text, so typing "  Rome " leaves
                // the spaces visible in the field while "Rome" is stored.
                AppRomanClockWallpaper.getInstance().getSettings().setLabel(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable)
            {}
        });
    }
    /**
     * Assumes the font group's first six children are RadioButtons in the same order as typeface
     * indices 0 to 5, and that the stored font index names one of them. When this is called from
     * the reset dialog, the listeners are already attached, so setting progress, checks and text
     * can fire them and write the shown values back into the settings.
     */
    private void refreshSettings(){
        ((RadioButton)fontGroup.getChildAt(0)).setTypeface(ClockFaceDrawer.typefaceFor(0));
        ((RadioButton)fontGroup.getChildAt(1)).setTypeface(ClockFaceDrawer.typefaceFor(1));
        ((RadioButton)fontGroup.getChildAt(2)).setTypeface(ClockFaceDrawer.typefaceFor(2));
        ((RadioButton)fontGroup.getChildAt(3)).setTypeface(ClockFaceDrawer.typefaceFor(3));
        ((RadioButton)fontGroup.getChildAt(4)).setTypeface(ClockFaceDrawer.typefaceFor(4));
        ((RadioButton)fontGroup.getChildAt(5)).setTypeface(ClockFaceDrawer.typefaceFor(5));
        ((RadioButton) fontGroup.getChildAt(AppRomanClockWallpaper.getInstance().getSettings().getFontIndex())).setChecked(true);

        // This is the inverse of the listener's offset: a stored size of 80 shows as progress 30,
        // and dragging to 30 stores 80 again.
        seekBar.setProgress(AppRomanClockWallpaper.getInstance().getSettings().getClockSize() - 50);
        txt_bg.setBackgroundColor(AppRomanClockWallpaper.getInstance().getSettings().getBackgroundColor());
        txt_secondcolor.setBackgroundColor(AppRomanClockWallpaper.getInstance().getSettings().getSecondColor());
        chksecondhand.setChecked(AppRomanClockWallpaper.getInstance().getSettings().isSecondHandEnabled());
        // The label field uses the application's shared typeface and a fixed color resource, not
        // the selected clock font.
        txtLabel.setTypeface( AppRomanClockWallpaper.getInstance().getCandaraFont());
        txtLabel.setTextColor(ContextCompat.getColor(this, R.color.text));
        txtLabel.setText(AppRomanClockWallpaper.getInstance().getSettings().getLabel());
        chkDigitalClock.setChecked(AppRomanClockWallpaper.getInstance().getSettings().isDigitalClockEnabled());
        chkDate.setChecked(AppRomanClockWallpaper.getInstance().getSettings().isDateEnabled());

    }
    /**
     * Reads colorTarget, so callers must set it first. Any target other than 1, including the
     * initial 0, opens on the stored second color. The chosen color returns through onColorChanged
     * because this activity is passed to show as the listener.
     */
    private void openColorPicker(){

        ColorPickerDialog dialog=null;
        if(colorTarget == 1){
            dialog = new ColorPickerDialog(this,AppRomanClockWallpaper.getInstance().getSettings().getBackgroundColor());
        }else{
            dialog = new ColorPickerDialog(this,AppRomanClockWallpaper.getInstance().getSettings().getSecondColor());
        }
        dialog.show(this);
    }
    /**
     * Loads a banner into the layout's adView; it is called only when ads are not removed, since
     * otherwise that view is hidden.
     */
    private void setupBannerAd(){
        String app_id=getResources().getString(R.string.appid);
        MobileAds.initialize(getApplicationContext(),app_id);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }
    /**
     * Creates a fresh InterstitialAd on each call and assigns it to the field, so a reload
     * replaces the previous object. A failed load calls this method again at once, so loading
     * repeats until one succeeds.
     */
    private void loadInterstitialAd(){
        String intrestitial_id = getResources().getString(R.string.intrestitialid);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(intrestitial_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadInterstitialAd();
            }

            @Override
            public void c() {
            }
        });
    }
    /**
     * Routed by colorTarget as set in onClick; a value of 0 matches neither case and the color is
     * dropped. The swatch is updated together with the stored setting, so the screen matches
     * without a refresh.
     */
    @Override
    public void onColorChanged(int color) {
        switch (colorTarget){
            case 1:
                AppRomanClockWallpaper.getInstance().getSettings().setBackgroundColor(color);
                txt_bg.setBackgroundColor(color);
                break;
            case 2:
                AppRomanClockWallpaper.getInstance().getSettings().setSecondColor(color);
                txt_secondcolor.setBackgroundColor(color);
                break;
        }
    }

    /**
     * The interstitial is shown only when ads are not removed and an ad has finished loading;
     * otherwise no ad appears. super.onBackPressed runs in every case, so the activity finishes
     * whether or not an ad was shown.
     */
    @Override
    public void onBackPressed() {
        if(!AppRomanClockWallpaper.getInstance().getSettings().isAdsRemoved()){
            if(interstitialAd!=null)
            {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
            }
        }
        super.onBackPressed();
    }
    /**
     * The ad branch runs before initViews; when ads are removed the ad view is hidden and
     * interstitialAd stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if(!AppRomanClockWallpaper.getInstance().getSettings().isAdsRemoved()){
            String app_id=getResources().getString(R.string.appid);
            MobileAds.initialize(getApplicationContext(),app_id);
            loadInterstitialAd();
            setupBannerAd();
        }else{
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

        initViews();

    }
    /**
     * Shared by the three check boxes, while the font radio group uses the other onCheckedChanged
     * overload. Ids outside the three cases are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.chksecondhand:
                AppRomanClockWallpaper.getInstance().getSettings().setSecondHandEnabled(isChecked);
                break;
            case R.id.chkdigitalclock:
                AppRomanClockWallpaper.getInstance().getSettings().setDigitalClockEnabled(isChecked);
                break;
            case R.id.chkdate:
                AppRomanClockWallpaper.getInstance().getSettings().setDateEnabled(isChecked);
                break;
        }
    }
    /**
     * Ignores checkedId and scans the first six children in order, storing the position of the
     * first checked one. That position is the index refreshSettings later maps back through
     * typefaceFor. If none is checked, for example after the check is cleared, nothing is stored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(((RadioButton)fontGroup.getChildAt(0)).isChecked()){
            AppRomanClockWallpaper.getInstance().getSettings().setFontIndex(0);
        }else  if(((RadioButton)fontGroup.getChildAt(1)).isChecked()){
            AppRomanClockWallpaper.getInstance().getSettings().setFontIndex(1);
        }else  if(((RadioButton)fontGroup.getChildAt(2)).isChecked()){
            AppRomanClockWallpaper.getInstance().getSettings().setFontIndex(2);
        }else  if(((RadioButton)fontGroup.getChildAt(3)).isChecked()){
            AppRomanClockWallpaper.getInstance().getSettings().setFontIndex(3);
        }else  if(((RadioButton)fontGroup.getChildAt(4)).isChecked()){
            AppRomanClockWallpaper.getInstance().getSettings().setFontIndex(4);
        }else  if(((RadioButton)fontGroup.getChildAt(5)).isChecked()){
            AppRomanClockWallpaper.getInstance().getSettings().setFontIndex(5);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.card_moreapp:
                try {
                    // Opens the developer account string as a URI in any app that handles
                    // ACTION_VIEW; if none does, the exception is only logged and the user sees no
                    // response.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + getString(R.string.developerAccount))));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.card_bgcolor:
                // Set before opening the picker because both openColorPicker and the later
                // onColorChanged callback read it.
                colorTarget = 1;
                openColorPicker();
                break;
            case R.id.card_secondcolor:
                colorTarget = 2;
                openColorPicker();
                break;
            case R.id.card_reset:
                final MessageDialog dialog = new MessageDialog();
                dialog.setContext(SettingActivity.this);
                dialog.setTitle(getString(R.string.app_name));
                dialog.setMessage("Are you sure? do you want to reset clock.");
                dialog.setPositiveButton("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears every key in the preferences, then refreshSettings reads them
                        // again, so the views show what the getters return for an empty store.
                        // apply writes to disk asynchronously.
                        AppRomanClockWallpaper.getInstance().getSettings().getPreferences().edit().clear().apply();
                        refreshSettings();
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.showDialog();
                break;
        }

    }
}
