/*
 * Draws a color swatch: a border-colored rectangle inside the padding, a checkerboard inset by one
 * pixel, and the current color over it, so a translucent color lets the checkerboard show through.
 * The rectangles and checkerboard are rebuilt on each size change, and the setters trigger a
 * redraw.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import drawable.CheckerboardDrawable;

public class ColorPickerPanelView extends View {

    /**
     * Display density, used to scale the checkerboard cells.
     */
    public float density = 1f;
    public Paint borderPaint;
    public RectF innerRect;
    public RectF outerRect;
    public CheckerboardDrawable checkerboardDrawable;
    public int borderColor = Color.parseColor("#ff6e6e6e");
    public int color = Color.BLACK;
    public Paint colorPaint;

	public ColorPickerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
        this.colorPaint = new Paint();
        this.borderPaint = new Paint();
        density = getContext().getResources().getDisplayMetrics().density;
	}

	@Override
    public void onDraw(Canvas canvas) {
		RectF rect = innerRect;
		borderPaint.setColor(borderColor);
		// The outer fill is painted first, and the inner layers cover all but a one-pixel edge,
		// which shows as the border.
		canvas.drawRect(outerRect, borderPaint);

		if(checkerboardDrawable != null) {
            // A null source rectangle stretches the whole bitmap into the drawable's bounds.
            canvas.drawBitmap(checkerboardDrawable.bitmap, null, checkerboardDrawable.getBounds(),
                    checkerboardDrawable.paint);
		}
        colorPaint.setColor(color);
        canvas.drawRect(rect, colorPaint);
	}

	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the sizes offered by the parent as they are, whatever the spec mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		outerRect = new RectF();
        outerRect.left = getPaddingLeft();
        outerRect.right = w - getPaddingRight();
        outerRect.top = getPaddingTop();
        outerRect.bottom = h - getPaddingBottom();
		float borderWidth = 1f;
		// Example: 100 by 50 with no padding gives an outer rect of 0,0,100,50 and an inner one of
		// 1,1,99,49. The border stays one pixel at any density.
		innerRect = new RectF(outerRect.left + borderWidth, outerRect.top
                + borderWidth, outerRect.right - borderWidth, outerRect.bottom
                - borderWidth);

        // At density 2 this passes 10.
        checkerboardDrawable = new CheckerboardDrawable((int)(5 * density));
        checkerboardDrawable.setBounds(Math.round(innerRect.left),
                Math.round(innerRect.top), Math.round(innerRect.right),
                Math.round(innerRect.bottom));


	}

	public void setBorderColor(int color) {
		this.borderColor = color;
		invalidate();
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}
}
