/*
 * A LinearLayout whose background drawable is always drawn through a MULTIPLY colour filter in
 * tintColor. XML can set that colour with the tintColor attribute, and code can set it with
 * setBackgroundTint. Both background setters are overridden to add the filter, so init and
 * setBackgroundTint pass the current background back through them, picking the setter by API
 * level.
 */
package com.dradazo.romansquareclocklivewallpaper.customecomponant;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dradazo.romansquareclocklivewallpaper.R;

public class ClockLinearLayout extends LinearLayout
{

    private final String tag = "QKLinearLayout";
    /**
     * The white default leaves the background unchanged, because MULTIPLY by full white keeps
     * every channel.
     */
    private int tintColor = Color.WHITE;

    public ClockLinearLayout(Context context)
    {
        super(context);
        init(context, null);
    }

    public ClockLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // Without attributes, as from the one-argument constructor, the background is not
        // reapplied here, so it is filtered only when set later.
        if (attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClockLinearLayout);

            for (int i = 0; i < typedArray.length(); i++)
            {
                int index = typedArray.getIndex(i);
                switch (index)
                {
                    case R.styleable.ClockLinearLayout_tintColor:
                        tintColor = typedArray.getInt(i, Color.WHITE);
                        break;
                }
            }
            //safe cal
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                setBackgroundDrawable(getBackground());
            else
                setBackground(getBackground());

            typedArray.recycle();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setBackground(Drawable background)
    {
        // mutate gives this view its own drawable state, so the filter does not spread to other
        // users of the same resource; setColorFilter replaces any earlier filter, so tints do not
        // stack.
        if (background != null)
            background.mutate().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        super.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background)
    {
        if (background != null)
            background.mutate().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        super.setBackgroundDrawable(background);
    }

    public void setBackgroundTint(int color)
    {
        // Nothing happens when the colour is unchanged; otherwise the current background is passed
        // back through the overridden setter to pick up the new filter.
        if (tintColor != color)
        {
            tintColor = color;
            //safe cal
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                setBackgroundDrawable(getBackground());
            else
                setBackground(getBackground());
        }
    }
}
