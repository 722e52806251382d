/*
 * Paints grey squares on white into a bitmap from the shared BitmapPool each time the bounds
 * change. It then draws that bitmap stretched into the bounds, through a paint that carries any
 * alpha and colour filter set on the drawable. Nothing is drawn until bounds have been set once.
 */
package drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.appspot.swisscodemonkeys.image.BitmapPool;

/**
 * White and grey squares, shown through translucent colours. The pattern is painted into a bitmap
 * of the bounds' size whenever the bounds change.
 */
public class CheckerboardDrawable extends Drawable {
    public final int squareSize;
    public final Paint paint = new Paint();
    public Bitmap bitmap;

    public CheckerboardDrawable(int squareSize) {
        // Kept at 1 or more so the loops in onBoundsChange always advance.
        this.squareSize = Math.max(1, squareSize);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // An empty side still gives a one-pixel bitmap.
        int width = Math.max(1, bounds.width());
        int height = Math.max(1, bounds.height());
        bitmap = BitmapPool.getInstance().getBitmap(width, height, Bitmap.Config.ARGB_8888, false);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint grey = new Paint();
        grey.setColor(Color.LTGRAY);
        for (int top = 0; top < height; top += squareSize) {
            // Rows start one square further on by turns.
            for (int left = top / squareSize % 2 * squareSize; left < width; left += 2 * squareSize) {
                // With squareSize 10, row top 0 paints squares at left 0, 20, 40…, and row top 10
                // (row 1) at 10, 30, 50…, so the grey squares alternate both across and down.
                canvas.drawRect(left, top, left + squareSize, top + squareSize, grey);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
