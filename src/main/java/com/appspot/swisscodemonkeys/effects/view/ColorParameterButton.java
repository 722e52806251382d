package com.appspot.swisscodemonkeys.effects.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * titleText and colorView are not assigned in this file. Until they are, setColor and setText
 * throw NullPointerException.
 */
public class ColorParameterButton extends LinearLayout {
	public TextView titleText;
	public View colorView;
	
	public ColorParameterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setColor(int color) {
		colorView.setBackgroundColor(color);
	}

	public void setText(String s) {
		titleText.setText(s);
	}

}
