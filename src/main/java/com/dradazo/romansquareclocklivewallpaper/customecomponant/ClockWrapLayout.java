/*
 * A LinearLayout that lays its children out in a row when they fit and stacks them vertically
 * otherwise, showing the child with id space only in the row case.
 */
package com.dradazo.romansquareclocklivewallpaper.customecomponant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dradazo.romansquareclocklivewallpaper.R;

public class ClockWrapLayout extends LinearLayout
{
    private View spaceView;
    public ClockWrapLayout(Context context)
    {
        super(context);
    }
    public ClockWrapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockWrapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        // onMeasure dereferences this spacer, so the layout must be inflated with a descendant
        // that has this id.
        spaceView = findViewById(R.id.space);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Resetting to a row and hiding the spacer on every pass lets the layout switch back once
        // there is room, and keeps the spacer's width out of the sum.
        this.setOrientation(LinearLayout.HORIZONTAL);
        spaceView.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childCount = getChildCount();
        int childWidth = 0;

        for (int i = 0; i < childCount; ++i)
        {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE)
            {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                childWidth += child.getMeasuredWidth();
            }
        }

        // stack the children vertically when they do not fit side by side
        if(childWidth > availableWidth)
            this.setOrientation(VERTICAL);
        else {
            spaceView.setVisibility(VISIBLE);
        }

        // A second measure applies the chosen orientation and spacer visibility. For example, with
        // 600 px available, children 250 and 400 wide sum to 650, so they stack.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



}
