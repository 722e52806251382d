/*
 * Shrinks a TextView's font until its text fits the measured width, height and line limit, then
 * measures again at that size. onMeasure drives the fit and overflows tests each candidate size
 * with a StaticLayout. The requested base size lives in textSize and the last result in
 * fittedSize. Setting lastWidth to -1 makes the next measure compute the fit again.
 */
package app.support;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size so the contents fit.
 * 
 */
public class AutoFitTextView extends TextView {
    /**
     * Together with lastText, this is the cache key for fittedSize; -1 never matches a real width,
     * so it forces a new fit.
     */
    public int lastWidth = -1;
    public float fittedSize = -1;

    public String lastText = "";

    public int maxLines;

    /**
     * The unshrunk size in pixels, used as the upper bound of every fit.
     */
    public float textSize;

    /**
     * Constructor.
     * 
     * @param context see {@link Context}.
     */
    public AutoFitTextView(Context context) {
        super(context);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        textSize = getTextSize();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float fittedTextSize = textSize;

        // A zero width skips fitting and leaves fittedTextSize at the base size, so the view falls
        // back to textSize.
        int requestedWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (requestedWidth > 0) {
            String text = getText().toString();
            if (requestedWidth != lastWidth || !text.equals(lastText)) {
                lastWidth = requestedWidth;
                lastText = text;

                int requestedHeight;
                // An UNSPECIFIED height puts no limit on height, so only the line count can make
                // the text overflow.
                switch (MeasureSpec.getMode(heightMeasureSpec)) {
                case MeasureSpec.EXACTLY:
                case MeasureSpec.AT_MOST:
                    requestedHeight = MeasureSpec.getSize(heightMeasureSpec);
                    break;
                default:
                    requestedHeight = Integer.MAX_VALUE;
                    break;
                }

                // The extra pixel removed on each axis keeps a fit that only just fits inside the
                // bounds.
                int availableWidth = requestedWidth - getCompoundPaddingLeft() - getCompoundPaddingRight() - 1;
                int availableHeight = requestedHeight - getCompoundPaddingTop() - getCompoundPaddingBottom() - 1;

                if (availableWidth > 0) {
                    String content = getText().toString();
                    int maxLines = this.maxLines;
                    float hi = textSize;
                    // The smallest size the search will try.
                    float lo = DensityUtils.dpToPx(8.0f);
                    final float threshold = 0.5f;

                    TextPaint textPaint = getPaint();
                    Typeface typeface = getTypeface();

                    // overflows calls setTextSize on the paint it is given, so it gets a copy; the
                    // view's own paint keeps its size.
                    Paint basePaint = new Paint();
                    basePaint.set(textPaint);
                    TextPaint paint = new TextPaint(basePaint);
                    paint.setTypeface(typeface);

                    // Binary search runs only when
                    // the full size overflows, and ends with lo as the largest size that was seen
                    // to fit.
                    if (overflows(hi, paint, content, availableWidth, availableHeight, maxLines)) {
                        // Bisection keeps lo fitting and hi overflowing, and stops once they are
                        // 0.5 or less apart. Example: with hi=30 and lo=8, it tries 19 (fits, so
                        // lo=19), then 24.5 (overflows, so hi=24.5), and so on.
                        while ((hi - lo) > threshold) {
                            float size = (hi + lo) / 2;
                            if (overflows(size, paint, content, availableWidth, availableHeight, maxLines)) {
                                hi = size;
                            }
                            else {
                                lo = size;
                            }
                        }
                        fittedTextSize = lo;
                    }
                    else {
                        fittedTextSize = hi;
                    }

                    // Sizes of 10 or more are rounded down to whole pixels; smaller ones keep
                    // their fraction.
                    if (fittedTextSize >= 10) {
                        fittedTextSize = (float) Math.floor(fittedTextSize);
                    }
                }
                // Cached even when availableWidth is not positive; in that case the value is just
                // textSize.
                fittedSize = fittedTextSize;
            }
            else {
                fittedTextSize = fittedSize;
            }
        }
        // The 0.1 tolerance stops a re-measure that would change nothing. Calling
        // super.setTextSize avoids this class's override, which would overwrite textSize and clear
        // the cache.
        if (Math.abs(getTextSize() - fittedTextSize) > 0.1f) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns {@code true} if the text at the given size exceeds the allowed line count or height.
     */
    public static boolean overflows(float textSize, TextPaint paint, String text,
            int availableWidth, int availableHeight, int maxLines) {
        paint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, false);
        // Too many lines or too much height counts as overflow; the width is enforced by the
        // layout wrapping.
        return layout.getLineCount() > maxLines || layout.getHeight() > availableHeight;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        // The fitted size was for the old limit: the next measure fits again.
        lastWidth = -1;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Reads the size back in pixels, whatever unit the caller passed in.
        textSize = getTextSize();
        lastWidth = -1;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        textSize = getTextSize();
        lastWidth = -1;
    }
}
