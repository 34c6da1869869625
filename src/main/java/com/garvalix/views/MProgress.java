/*
 * A ProgressBar that switches itself to indeterminate mode in the constructor used for layout
 * inflation, so it spins without any progress value.
 */
package com.garvalix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning wheel that the special-issue pages show while their issues load.
 */
public class MProgress extends ProgressBar {

    public MProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
