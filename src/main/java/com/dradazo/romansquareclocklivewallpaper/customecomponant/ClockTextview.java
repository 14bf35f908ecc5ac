/*
 * A TextView that, in every constructor, sets the bold typeface supplied by the application object
 * and the colour resource text, so instances built in XML and in code look alike.
 */
package com.dradazo.romansquareclocklivewallpaper.customecomponant;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradazo.romansquareclocklivewallpaper.AppRomanClockWallpaper;
import com.dradazo.romansquareclocklivewallpaper.R;

public class ClockTextview extends TextView
{
    /**
     * Kept so applyStyle can resolve the colour resource, and so applyStyle can be called again
     * later to restore the style.
     */
    private Context context;

    public ClockTextview(Context context)
    {
        super(context);
        this.context = context;
        applyStyle();
    }

    public ClockTextview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        applyStyle();
    }

    public ClockTextview(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyStyle();
    }

    public void applyStyle()
    {
        setTypeface(AppRomanClockWallpaper.getInstance().getCandaraFont(), Typeface.BOLD);
        setTextColor(ContextCompat.getColor(context, R.color.text));
    }
}
