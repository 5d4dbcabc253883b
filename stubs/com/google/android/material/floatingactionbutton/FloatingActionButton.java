/*
 * Stand-in for the material library's FloatingActionButton, which the package registries here do
 * not serve. It is a plain ImageButton that keeps only what this app calls: the custom size that
 * the layout gives it (app:fabCustomSize).
 */
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.application.cricket.baaji365.R;

public class FloatingActionButton extends ImageButton {

    private final int customSize;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {R.attr.fabCustomSize});
        // Only stored; unlike Material's button, which sizes itself from fabCustomSize, this value
        // never affects measuring.
        customSize = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    /** The size in pixels that the layout gives the button; 0 where unset. */
    public int getCustomSize() {
        return customSize;
    }
}
