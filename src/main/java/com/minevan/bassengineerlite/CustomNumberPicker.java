/*
 * Shrinks a NumberPicker's input text by restyling each EditText child to size 12 as it passes
 * through the overridden addView overloads.
 */
package com.minevan.bassengineerlite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class CustomNumberPicker extends NumberPicker {
    int state = 0;

    public CustomNumberPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only EditText children change; other children keep their styling. setTextSize(float) takes
     * scaled pixels (sp).
     */
    private void styleEditText(View child) {
        if (child instanceof EditText) {
            ((EditText) child).setTextSize(12);
        }
    }

    @Override
    public void addView(View child) {
        // The child is attached by the superclass first, then styled.
        super.addView(child);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }
}
