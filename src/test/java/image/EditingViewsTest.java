/*
 * Robolectric tests of the example screen's image-editing views, driven by the Gestures helpers
 * and checked through the LayerImageView's image-to-screen matrix, its layer state and drawn
 * pixels. Native graphics mode makes view.draw() fill real bitmap pixels, which pixel() reads. The
 * matrix entries used are index 0 (x scale), 2 (x offset), 4 (y scale) and 5 (y offset). The
 * assertions show a 600 by 400 picture fitted to the view's width, a circle layer starting at
 * (100, 100) with a 150-unit side, and a rectangle layer centred at (425, 250). Each test calls
 * start() first.
 */
package image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.gate.graphics.layer.LayerCollection;

import cmn.HorizontalListView;

import colorpicker.ColorPickerPanelView;

import com.appspot.swisscodemonkeys.effects.view.ColorParameterButton;
import com.appspot.swisscodemonkeys.effects.view.ModifyEffectView;
import com.zalnonex.facecam.R;
import com.zalnonex.image.layer.LayerImageView;

import effects.EffectRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import phone.ExampleActivity;
import phone.Gestures;

/** README's example screen with the image-editing views, driven by touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingViewsTest {
    /**
     * These fields are set by start().
     */
    ActivityController<ExampleActivity> controller;
    ExampleActivity activity;
    LayerImageView zoom;

    void start() {
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The layer view, whose matrix and size the helpers read.
        zoom = activity.findViewById(R.id.zoom);
    }

    float[] values() {
        float[] values = new float[9];
        // Filled in Matrix order: x scale, x skew, x offset, y skew, y scale, y offset, then the
        // perspective row.
        zoom.getImageToScreenMatrix().getValues(values);
        return values;
    }

    /** The screen point of an image point. */
    float[] screen(float x, float y) {
        float[] point = {x, y};
        // mapPoints rewrites the array in place with the screen coordinates.
        zoom.getImageToScreenMatrix().mapPoints(point);
        return point;
    }

    static int pixel(View view, int x, int y) {
        // The view must already be laid out, because a bitmap with zero width or height cannot be
        // made.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void exampleShowsThePictureWithTwoLayersTheListAndTheEffectView() {
        start();
        // The picture fills the width: a 480-pixel-wide view gives 0.8, and the 400 image rows
        // then take 320 pixels.
        float fit = zoom.getWidth() / 600f;
        float[] values = values();
        assertEquals(fit, values[0], 1e-4);
        // Centred vertically: in an 800-pixel-high view the offset is (800 - 320) / 2 = 240.
        assertEquals((zoom.getHeight() - 400 * fit) / 2, values[5], 1e-3);
        assertEquals(2, zoom.layers.layers.size());
        // (175, 175) is the circle layer's centre, 100 + 75.
        float[] circle = screen(175, 175);
        assertEquals(Color.RED, pixel(zoom, (int) circle[0], (int) circle[1]));
        float[] picture = screen(50, 50);
        // (50, 50) lies outside both layers, so the picture itself shows there.
        assertEquals(Color.DKGRAY, pixel(zoom, (int) picture[0], (int) picture[1]));

        HorizontalListView list = activity.findViewById(R.id.list);
        // Each item is 80 pixels wide.
        assertEquals(80, list.itemContainer.childWidth);
        // Four items fit in 320 pixels; the fifth is laid out only once scrolled to.
        assertNotNull(list.itemContainer.childViews[3]);
        assertNull(list.itemContainer.childViews[5]);

        ModifyEffectView effect = (ModifyEffectView) activity.findViewById(R.id.image).getParent();
        // The effect view keeps its listener registered while the screen is alive.
        assertTrue(EffectRegistry.listeners.contains(effect.listener));
        // The effect's picture is taller than its strip: centred and cropped at both ends.
        ViewGroup crop = (ViewGroup) effect.getParent();
        // The overflow is equal at both ends: the top sits as far above the strip as the bottom
        // sits below it.
        assertEquals(crop.getHeight() - effect.getBottom(), effect.getTop());
        assertTrue(effect.getTop() < 0);
        controller.pause().stop().destroy();
        // Destroying the screen takes the listener back out of the registry.
        assertFalse(EffectRegistry.listeners.contains(effect.listener));
    }

    @Test
    public void pinchAndPanMoveThePictureAndReleaseBringsItBackInside() {
        start();
        float fit = values()[0];
        float x = zoom.getWidth() / 2f;
        float y = zoom.getHeight() / 2f;
        // Two fingers held about the centre spread from 100 to 300 pixels apart, with no turn.
        Gestures.pinch(zoom, x, y, x, y, 100, 300, 0);
        float zoomed = values()[0];
        // Only a lower bound is checked: more than 1.5 times the fit.
        assertTrue(zoomed > 1.5f * fit);
        // The picture now overflows the view's width: its left edge is off the screen.
        assertTrue(values()[2] < 0);
        float left = values()[2];
        // Both fingers move 20 pixels left at a fixed spread, which is a pure pan.
        Gestures.pinch(zoom, x, y, x - 20, y, 150, 150, 0);
        // The offset follows the fingers to within half a pixel, and the scale is unchanged.
        assertEquals(left - 20, values()[2], 0.5);
        assertEquals(zoomed, values()[0], 1e-4);
        // Dragged far right, it comes back so that its left edge meets the view's.
        Gestures.pinch(zoom, x, y, x + 250, y, 150, 150, 0);
        // After release, the offset is back at 0 and the zoom is kept.
        assertEquals(0, values()[2], 1e-3);
        assertEquals(zoomed, values()[0], 1e-4);
    }

    @Test
    public void aLayerIsDraggedScaledByItsCornerHandlesAndTurnedWithTwoFingers() {
        start();
        float scale = values()[0];
        LayerCollection.Layer circle = zoom.layers.layers.get(0);
        float[] centre = screen(175, 175);
        // A one-finger drag from the circle's centre selects it and moves it 40 by 20 screen
        // pixels.
        Gestures.drag(zoom, centre[0], centre[1], centre[0] + 40, centre[1] + 20);
        assertEquals(circle, zoom.selectedLayer);
        // Screen pixels are divided by the scale: at 0.8, 40 pixels are 50 units, so x goes from
        // 100 to 150.
        assertEquals(100 + 40 / scale, circle.getX(), 0.01);
        assertEquals(100 + 20 / scale, circle.getY(), 0.01);

        // The bottom-right handle taken twice as far from the pivot doubles the scale.
        centre = screen(circle.getX() + 75, circle.getY() + 75);
        float[] corner = screen(circle.getX() + 150, circle.getY() + 150);
        // The target is corner + (corner - centre), which is twice the corner's distance from the
        // centre.
        Gestures.drag(zoom, corner[0], corner[1], 2 * corner[0] - centre[0], 2 * corner[1] - centre[1]);
        assertEquals(2, circle.getScale(), 1e-3);
        assertEquals(0, circle.getRotation(), 1e-3);
        // Scaling leaves the layer's x where the drag put it.
        assertEquals(100 + 40 / scale, circle.getX(), 0.01);

        // The top-left one has no action of its own: taken halfway to the pivot, it moves the layer as any touch on it.
        float[] topLeft = {zoom.selectionRect.left + 2, zoom.selectionRect.top + 2};
        Gestures.drag(zoom, topLeft[0], topLeft[1], (topLeft[0] + centre[0]) / 2, (topLeft[1] + centre[1]) / 2);
        assertEquals(2, circle.getScale(), 1e-3);
        // The layer moves by half the screen distance from the handle to the centre, turned into
        // image units by the scale.
        assertEquals(100 + 40 / scale + (centre[0] - topLeft[0]) / 2 / scale, circle.getX(), 0.01);

        LayerCollection.Layer rectangle = zoom.layers.layers.get(1);
        float[] middle = screen(425, 250);
        // A pinch at the rectangle's centre with no change in spread and a 45-degree turn.
        Gestures.pinch(zoom, middle[0], middle[1], middle[0], middle[1], 100, 100, 45);
        // The touch picks the rectangle, not the circle.
        assertEquals(rectangle, zoom.selectedLayer);
        assertEquals(45, rectangle.getRotation(), 0.01);
        // With the spread unchanged, the scale stays at 1.
        assertEquals(1, rectangle.getScale(), 1e-3);
    }

    @Test
    public void tapsAndLongPressesOfTheListReportTheirItemsPositions() {
        start();
        HorizontalListView list = activity.findViewById(R.id.list);
        List<String> heard = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> heard.add("tap " + position + " " + id));
        list.setOnItemLongClickListener((parent, view, position, id) -> heard.add("long " + position));
        // Arguments are x, y and hold time in ms: 50 is a tap and 1000 a long press. With 80-pixel
        // items, x 100 is item 1 and x 180 is item 2.
        Gestures.touch(list, 100, 10, 50);
        Gestures.touch(list, 180, 10, 1000);
        // After a 160-pixel scroll, x 250 is list position 410, which is item 5 (410 / 80 = 5.1).
        list.scrollTo(160, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Gestures.touch(list, 250, 10, 50);
        // Here each item's id equals its position.
        assertEquals(List.of("tap 1 1", "long 2", "tap 5 5"), heard);

        // An invalidated adapter may be set again, and its taps are heard again.
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        // After being invalidated and set again, the list rebuilds from the same adapter; the
        // click listener is set again before the next tap.
        adapter.notifyDataSetInvalidated();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> heard.add("tap " + position + " " + id));
        shadowOf(Looper.getMainLooper()).idle();
        Gestures.touch(list, 250, 10, 50);
        // The scroll survives the reset: x 250 is item 5 again.
        assertEquals(List.of("tap 1 1", "long 2", "tap 5 5", "tap 5 5"), heard);
    }

    @Test
    public void aTappedColourShowsOnThePanelAndTheParameterButton() {
        start();
        HorizontalListView list = activity.findViewById(R.id.list);
        // Tapping item 2 picks its colour, blue.
        Gestures.touch(list, 180, 10, 50);
        // The colour row is the third child of the list's parent.
        LinearLayout colours = (LinearLayout) ((ViewGroup) list.getParent()).getChildAt(2);
        ColorPickerPanelView panel = (ColorPickerPanelView) colours.getChildAt(0);
        ColorParameterButton button = (ColorParameterButton) colours.getChildAt(1);
        // The panel draws the picked colour across its middle.
        assertEquals(Color.BLUE, pixel(panel, panel.getWidth() / 2, panel.getHeight() / 2));
        assertEquals(Color.BLUE, ((ColorDrawable) button.colorView.getBackground()).getColor());
        assertEquals("Colour", button.titleText.getText().toString());

        // A see-through colour lets the checkerboard show: neighbouring squares differ.
        panel.setColor(0x80ff0000);
        // Two points 5 pixels apart on the same row fall on different squares.
        assertNotEquals(pixel(panel, 3, 3), pixel(panel, 8, 3));
    }

    @Test
    public void zoomIsKeptBetweenTheFitAndEightTimesTheLargerFit() {
        start();
        float fit = values()[0];
        // Eight times the height fit, which is the larger fit since the picture is centred
        // vertically: a 480 by 800 view gives fits of 0.8 and 2, so the most is 16.
        float max = 8 * zoom.getHeight() / 400f;
        float[] values = values();
        // Below the fit: back to the fit, centred.
        values[0] = values[4] = fit / 2;
        zoom.getImageToScreenMatrix().setValues(values);
        zoom.fitImage(false, false);
        assertEquals(fit, values()[0], 1e-4);
        // Back at the fit, the picture fills the width from x 0 and is centred in height.
        assertEquals(0, values()[2], 1e-3);
        assertEquals((zoom.getHeight() - 400 * fit) / 2, values()[5], 1e-3);
        // Twice the most: half the scale, and the offsets about the centre halved.
        values[0] = values[4] = 2 * max;
        // These offsets keep the picture's centre (300, 200) at the view's centre at twice the
        // most.
        values[2] = zoom.getWidth() / 2f - 300 * 2 * max;
        values[5] = zoom.getHeight() / 2f - 200 * 2 * max;
        zoom.getImageToScreenMatrix().setValues(values);
        zoom.fitImage(false, false);
        assertEquals(max, values()[0], 1e-4);
        // The same centre is kept at the most: in a 480-pixel-wide view the offset is 240 - 300 *
        // 16 = -4560.
        assertEquals(zoom.getWidth() / 2f - 300 * max, values()[2], 0.01);
        assertEquals(zoom.getHeight() / 2f - 200 * max, values()[5], 0.01);
    }

    @Test
    public void rotationsWithinThreeDegreesOfNoneSnapToNone() {
        start();
        LayerCollection.Layer rectangle = zoom.layers.layers.get(1);
        float[] middle = screen(425, 250);
        // A 2-degree turn is under 3, so it snaps to 0; so does the -2.5 below.
        Gestures.pinch(zoom, middle[0], middle[1], middle[0], middle[1], 100, 100, 2);
        assertEquals(0, rectangle.getRotation(), 0);
        Gestures.pinch(zoom, middle[0], middle[1], middle[0], middle[1], 100, 100, -2.5f);
        assertEquals(0, rectangle.getRotation(), 0);
        Gestures.pinch(zoom, middle[0], middle[1], middle[0], middle[1], 100, 100, 4);
        // At 4 degrees the turn is past 3, so it is kept.
        assertEquals(4, rectangle.getRotation(), 0.01);
        // The handle turned back by 2 degrees about the pivot lands within 3 of none.
        float[] pivot = screen(425, 250);
        // The bottom-right handle of the turned selection.
        float[] corner = {zoom.selectionRect.right, zoom.selectionRect.bottom};
        double radius = Math.hypot(corner[0] - pivot[0], corner[1] - pivot[1]);
        // The corner's angle about the pivot less 2 degrees: 4 - 2 = 2, which puts the layer
        // within 3 degrees of none.
        double angle = Math.atan2(corner[1] - pivot[1], corner[0] - pivot[0]) - Math.toRadians(2);
        Gestures.drag(zoom, corner[0], corner[1],
                (float) (pivot[0] + radius * Math.cos(angle)), (float) (pivot[1] + radius * Math.sin(angle)));
        // The rotation is snapped to exactly 0.
        assertEquals(0, rectangle.getRotation(), 0);
    }
}
