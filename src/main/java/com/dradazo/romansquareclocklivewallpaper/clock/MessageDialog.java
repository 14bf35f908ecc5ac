/*
 * Builds a custom-styled modal dialog from chained setters. Each setter records its text, listener
 * or view and raises a matching flag. onCreateDialog then inflates one shared layout and reveals
 * only the sections whose flags are set. Button clicks run the caller's listener and then dismiss
 * the dialog. onStart dims what is behind the window and sizes it to most of the screen width, and
 * onPause dismisses it, so the dialog lives only while its host is in the foreground.
 */
package com.dradazo.romansquareclocklivewallpaper.clock;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradazo.romansquareclocklivewallpaper.R;

import java.util.ArrayList;

public class MessageDialog extends DialogFragment {

    /**
     * Both are set together by setContext; the Dialog is built from context.
     */
    protected Resources resources;
    protected Context context;

    private String title;
    /**
     * The flag, not a null check, decides whether onCreateDialog reveals the view, so a null title
     * still shows an empty title line; the same holds for the other has flags.
     */
    private boolean hasTitle;

    private String message;
    private boolean hasMessage;

    private String positiveText;
    private boolean hasPositive;
    /**
     * Holds the wrapper built by setPositiveButton, not the caller's listener.
     */
    private View.OnClickListener positiveListener;

    private String neutralText;
    private boolean hasNeutral;
    private View.OnClickListener neutralListener;

    private String negativeText;
    private boolean hasNegative;
    private View.OnClickListener negativeListener;

    private View customView;
    private boolean hasCustomView;

    /**
     * Looked up from the inflated layout only when their section is shown; otherwise they stay
     * null.
     */
    private TextView titleView, messageView, positiveButton, neutralButton, negativeButton;
    private LinearLayout buttonPanel, contentPanel, customPanel;

    private final String tag = "SquareClockDialog";

    private int orientation = LinearLayout.HORIZONTAL;

    private ArrayList<String> labels = new ArrayList<>();

    private ArrayList<Long> timestamps = new ArrayList<>();

    public MessageDialog() {
        super();
    }

    /**
     * Must be called before showDialog. onCreateDialog builds the Dialog from this context, and
     * showDialog casts it to AppCompatActivity.
     */
    public MessageDialog setContext(Context context) {
        this.context = context;
        resources = context.getResources();
        return this;
    }

    /**
     * The view is attached in onCreateDialog, so it must not already have a parent by then;
     * addView throws IllegalStateException for a view that has one.
     */
    public MessageDialog setCustomView(View customView) {
        hasCustomView = true;
        this.customView = customView;
        return this;
    }

    public MessageDialog setTitle(String title) {
        hasTitle = true;
        this.title = title;
        return this;
    }


    /**
     * The wrapper runs the caller's listener first and then dismisses, so a null listener gives a
     * button that only closes the dialog. A second call replaces both the text and the wrapper.
     */
    public MessageDialog setPositiveButton(String text, View.OnClickListener listener) {
        hasPositive = true;
        positiveText = text;
        positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dismiss();
            }
        };
        return this;
    }



    /**
     * A context that is not an AppCompatActivity throws ClassCastException here. An
     * IllegalStateException from show, such as one raised after the activity has saved its state,
     * leaves the dialog unshown with no report.
     */
    public void showDialog() {
        try {
            super.show(((AppCompatActivity) context).getFragmentManager(), null);
        } catch (IllegalStateException ignored) {
        }
    }

    public MessageDialog setMessage(String message) {
        hasMessage = true;
        this.message = message;
        return this;
    }

    /**
     * Same wrapping as setPositiveButton: the caller's listener runs if present, then dismiss.
     */
    public MessageDialog setNegativeButton(String text, View.OnClickListener listener) {
        hasNegative = true;
        negativeText = text;
        negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dismiss();
            }
        };
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The Dialog comes from the stored context, so setContext must have run, while the
        // inflater below comes from the attached activity.
        Dialog dialog = new Dialog(context);
        final Window window = dialog.getWindow();

        // Window features must be requested before content is added, and setContentView runs only
        // at the end of this method.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A transparent window background leaves only the inflated layout's own drawing visible,
        // instead of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_material, null);

        // Title and message share the content panel, so it is shown if either is set.
        if (hasTitle || hasMessage) {
            contentPanel = layout.findViewById(R.id.contentPanel);
            contentPanel.setVisibility(View.VISIBLE);
        }

        if (hasTitle) {
            titleView = layout.findViewById(R.id.alertTitle);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            Log.d(tag, "title enabled");
        }

        if (hasMessage) {
            messageView = layout.findViewById(R.id.message);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        if (hasCustomView) {
            customPanel = layout.findViewById(R.id.customPanel);
            customPanel.setVisibility(View.VISIBLE);

            // Scrolling views are added as they are; anything else is wrapped in a ScrollView
            if (customView instanceof ListView || customView instanceof RecyclerView) {
                customPanel.addView(customView);
            } else {
                // The wrapper lets a tall custom view scroll, because onStart gives the window a
                // WRAP_CONTENT height.
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(customView);
                customPanel.addView(scrollView);
            }
        }

        // The buttons sit in one row.
        if (hasPositive || hasNegative) {
            buttonPanel = layout.findViewById(R.id.buttonPanel);
            buttonPanel.setVisibility(View.VISIBLE);
            buttonPanel.setOrientation(orientation);
        }

        if (hasPositive) {
            positiveButton = layout.findViewById(R.id.buttonPositive);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(positiveListener);
        }

        if (hasNeutral) {
            neutralButton = layout.findViewById(R.id.buttonNeutral);
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(neutralText);
            neutralButton.setOnClickListener(neutralListener);
        }

        if (hasNegative) {
            negativeButton = layout.findViewById(R.id.buttonNegative);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(negativeListener);
        }
        dialog.setContentView(layout);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause also occurs on rotation, so the dialog is gone after any configuration change and
        // callers must show it again.
        dismiss();

    }

    @Override
    public void onStart() {
        super.onStart();

        // The window exists once onCreateDialog has run, so its attributes and size are applied
        // here.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // dimAmount only takes effect with FLAG_DIM_BEHIND set; 0.33 darkens the content behind by
        // about a third.
        params.dimAmount = 0.33f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        // The width is 90% of the default display's width, e.g. 1080 × 0.9 = 972 px, with the cast
        // dropping any fraction; the height follows the content.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        window.setLayout((int) (metrics.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * This still delegates to the superclass. Unlike showDialog, it does not catch
     * IllegalStateException.
     */
    @Override
    @Deprecated
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
