/*
 * Draws two identical open chevron strokes in the style's colour: one near the top edge of the
 * bounds, and a copy shifted down by the bounds height plus a bottom margin. The first path is
 * built once in the constructor. Each bounds change recomputes the shifted copy, and draw strokes
 * both paths. Alpha and colour filter requests are ignored.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ChevronDrawable extends Drawable {

  public final Themes.Style style;
  public final int bottomMargin;
  public final int strokeWidth;
  public final int arrowHeight;
  public final int startX;
  public final int endX;
  public final int midY;

  public final Path linePath = new Path();
  public final Path offsetPath = new Path();
  public final Paint paint = new Paint();

  public ChevronDrawable(
      Themes.Style style, int strokeWidth, int arrowHeight, int startX, int midY, int endX,
      int bottomMargin
  ) {
    this.style = style;
    this.strokeWidth = strokeWidth;
    this.arrowHeight = arrowHeight;
    this.startX = startX;
    this.midY = midY;
    this.endX = endX;
    this.bottomMargin = bottomMargin;

    paint.setColor(this.style.color);
    paint.setStrokeWidth(this.strokeWidth);
    paint.setStrokeJoin(Paint.Join.MITER);
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);

    // The arms start one stroke width outside the horizontal ends and at minus arrowHeight, above
    // the origin, with the point at (startX, midY). For example, strokeWidth 2, arrowHeight 6,
    // startX 10, midY 0 and endX 20 give (-2,-6) to (10,0) to (22,-6).
    linePath.moveTo(-this.strokeWidth, -this.arrowHeight);
    linePath.lineTo(this.startX, this.midY);
    linePath.lineTo(this.endX + this.strokeWidth, -this.arrowHeight);
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // Writes into offsetPath and leaves linePath unchanged, so repeated bounds changes do not add
    // up offsets. With a bounds height of 40 and a bottomMargin of 4, the copy sits 44 pixels
    // lower.
    linePath.offset(0, bounds.height() + bottomMargin, offsetPath);
  }

  @Override
  public void setAlpha(int alpha) {
    // unsupported
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    // unsupported
  }

  @Override
  public int getOpacity() {
    return PixelFormat.UNKNOWN;
  }

  @Override
  public void draw(Canvas canvas) {
    // Until the first bounds change offsetPath is empty, so only the upper chevron is drawn.
    canvas.drawPath(linePath, paint);
    canvas.drawPath(offsetPath, paint);
  }
}
