/*
 * Gives every child the layout's full width and centres it vertically, so a child measured taller
 * than the layout sticks out evenly past the top and bottom edges.
 */
package com.appspot.swisscodemonkeys.effects.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class VerticalCenterCropLayout extends ViewGroup {

	public VerticalCenterCropLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			int childHeight = child.getMeasuredHeight();
			// Example: a layout 100 high with a child 160 high gives top (100 - 160) / 2 = -30 and
			// bottom (160 + 100) / 2 = 130, so 30 pixels of the child extend beyond each edge.
			int top = (height - childHeight) / 2;
			int bottom = (childHeight + height) / 2;
			child.layout(0, top, width, bottom);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children may be taller than this layout; they get cropped in onLayout.
		final int heightFreeSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		this.measureChildren(widthMeasureSpec, heightFreeSpec);
	}
}
