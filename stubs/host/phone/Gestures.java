// Stand-in for the phone's touch screen: fingers on a view as the MotionEvents a screen sends.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.Function;

/**
 * The phone's touch screen: fingers on a view, in its own pixels, as the MotionEvents a screen
 * sends, 16 ms apart. After the fingers lift, half a second passes, so what they started (an
 * animation) plays out.
 */
public final class Gestures {
    static final int STEPS = 10;

    /** From a command: {@code touch <id> x y [ms]}, {@code drag <id> x1 y1 x2 y2} or {@code pinch <id> x1 y1 x2 y2 d1 d2 [degrees]}. */
    static boolean run(View view, String[] words) {
        float[] a = new float[words.length - 2];
        for (int i = 0; i < a.length; i++) {
            a[i] = Float.parseFloat(words[i + 2]);
        }
        switch (words[0]) {
            case "touch":
                return touch(view, a[0], a[1], a.length > 2 ? (long) a[2] : 50);
            case "drag":
                return drag(view, a[0], a[1], a[2], a[3]);
            default:
                return pinch(view, a[0], a[1], a[2], a[3], a[4], a[5], a.length > 6 ? a[6] : 0);
        }
    }

    /** One finger down at (x, y), held for ms, and lifted. */
    public static boolean touch(View view, float x, float y, long ms) {
        return play(view, 1, ms, 1, t -> new float[][] {{x, y}});
    }

    /** One finger from (x1, y1) to (x2, y2). */
    public static boolean drag(View view, float x1, float y1, float x2, float y2) {
        return play(view, 1, 16, STEPS, t -> new float[][] {{x1 + (x2 - x1) * t, y1 + (y2 - y1) * t}});
    }

    /**
     * Two fingers on a line through their midpoint: the midpoint goes from (x1, y1) to (x2, y2),
     * their distance from d1 to d2, and the line turns by degrees (clockwise on the screen).
     */
    public static boolean pinch(View view, float x1, float y1, float x2, float y2, float d1, float d2, float degrees) {
        return play(view, 2, 16, STEPS, t -> {
            float x = x1 + (x2 - x1) * t;
            float y = y1 + (y2 - y1) * t;
            float half = (d1 + (d2 - d1) * t) / 2;
            double angle = Math.toRadians(degrees * t);
            float dx = (float) (half * Math.cos(angle));
            float dy = (float) (half * Math.sin(angle));
            return new float[][] {{x - dx, y - dy}, {x + dx, y + dy}};
        });
    }

    static boolean play(View view, int fingers, long stepMs, int steps, Function<Float, float[][]> at) {
        long downTime = SystemClock.uptimeMillis();
        boolean handled = send(view, downTime, MotionEvent.ACTION_DOWN, 1, at.apply(0f));
        if (fingers == 2) {
            send(view, downTime, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, at.apply(0f));
        }
        for (int i = 1; i <= steps; i++) {
            pass(stepMs);
            send(view, downTime, MotionEvent.ACTION_MOVE, fingers, at.apply((float) i / steps));
        }
        if (fingers == 2) {
            send(view, downTime, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, at.apply(1f));
        }
        send(view, downTime, MotionEvent.ACTION_UP, 1, at.apply(1f));
        pass(500);
        return handled;
    }

    static boolean send(View view, long downTime, int action, int count, float[][] points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
