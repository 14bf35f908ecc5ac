/*
 * Builds the custom views in code and checks their styling and layout. ClockTextview takes the app
 * text colour. ClockLinearLayout applies its tint as a MULTIPLY filter to the background, whether
 * the background comes from attributes or arrives later. ClockWrapLayout chooses horizontal or
 * vertical from the width it is measured at, hiding its space child when stacked.
 */
package com.dradazo.romansquareclocklivewallpaper.customecomponant;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.LinearLayout;

import com.dradazo.romansquareclocklivewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void textviewsTakeTheAppTextColour() {
        // The expected value comes from the resource, so a change to R.color.text needs no change
        // here.
        assertEquals(app.getColor(R.color.text), new ClockTextview(app).getCurrentTextColor());
    }

    @Test
    public void linearLayoutTintsItsBackgroundWithItsAttribute() {
        // The attribute set carries both the background and the tint, as a layout file would.
        ClockLinearLayout layout = new ClockLinearLayout(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@drawable/panel")
                .addAttribute(R.attr.tintColor, "#FF0000").build());
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY), layout.getBackground().getColorFilter());
    }

    @Test
    public void linearLayoutWithoutABackgroundTakesATintAndTintsALaterBackground() {
        // With no background, the tint is kept. setBackgroundTint then replaces red with blue, and
        // the later setBackgroundResource gets the blue filter.
        ClockLinearLayout layout = new ClockLinearLayout(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tintColor, "#FF0000").build());
        layout.setBackgroundTint(Color.BLUE);
        layout.setBackgroundResource(R.drawable.panel);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY), layout.getBackground().getColorFilter());
    }

    @Test
    public void wrapLayoutStacksItsChildrenOnlyWhenTheyDoNotFit() {
        // Children of 100, 10 and 100 pixels need 210 pixels side by side; the middle one carries
        // the space id.
        ClockWrapLayout wrap = new ClockWrapLayout(app);
        View space = new View(app);
        space.setId(R.id.space);
        wrap.addView(new View(app), new LinearLayout.LayoutParams(100, 10));
        wrap.addView(space, new LinearLayout.LayoutParams(10, 10));
        wrap.addView(new View(app), new LinearLayout.LayoutParams(100, 10));
        // Called directly because the view is built in code rather than inflated, so whatever the
        // layout does after inflation still runs.
        wrap.onFinishInflate();

        // 250 is at least 210, so the row fits horizontally and the space stays visible.
        wrap.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(LinearLayout.HORIZONTAL, wrap.getOrientation());
        assertEquals(View.VISIBLE, space.getVisibility());

        // 150 cannot hold even the two 100-pixel children, so the layout stacks them and hides the
        // space.
        wrap.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(LinearLayout.VERTICAL, wrap.getOrientation());
        assertEquals(View.GONE, space.getVisibility());
    }
}
