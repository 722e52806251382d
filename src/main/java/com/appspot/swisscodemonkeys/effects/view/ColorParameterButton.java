/*
 * Lays out a text label followed by a square colour swatch in a LinearLayout row; callers change
 * the label and the swatch colour through the two setters.
 */
package com.appspot.swisscodemonkeys.effects.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a title with a swatch of the colour after it.
 */
public class ColorParameterButton extends LinearLayout {
	public TextView titleText;
	public View colorView;
	
	public ColorParameterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleText = new TextView(context);
		addView(titleText);
		colorView = new View(context);
		// The swatch is 24 density-independent pixels square, so on a screen with density 2.0 it
		// is round(48.0) = 48 pixels on each side.
		int size = Math.round(24 * getResources().getDisplayMetrics().density);
		addView(colorView, size, size);
	}
	
	public void setColor(int color) {
		colorView.setBackgroundColor(color);
	}

	public void setText(String s) {
		titleText.setText(s);
	}

}
