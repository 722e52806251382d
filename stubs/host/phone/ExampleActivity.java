// README's example screen, a stand-in for a screen of the app that would use the image-editing
// views (no screen does yet).
package phone;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gate.graphics.layer.LayerCollection;

import cmn.HorizontalListView;

import colorpicker.ColorPickerPanelView;

import com.appspot.swisscodemonkeys.effects.view.ColorParameterButton;
import com.appspot.swisscodemonkeys.effects.view.ModifyEffectView;
import com.appspot.swisscodemonkeys.effects.view.VerticalCenterCropLayout;
import com.zalnonex.facecam.R;
import com.zalnonex.image.layer.LayerImageView;

/**
 * README's example, a stand-in for a screen of the app that would use the image-editing views
 * (no screen does yet): a picture with two layers in the zoom view, a list of colours, the colour
 * panel and the parameter button, and the effect view cropped to a strip. Tapping a colour shows
 * it on the panel and the button; taps and long presses of the list are said with their position.
 */
public class ExampleActivity extends Activity {
    static final String[] COLOURS = {"red", "green", "blue", "yellow", "cyan", "magenta"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);

        LayerImageView zoom = new LayerImageView(this, null);
        zoom.setId(R.id.zoom);
        zoom.setDrawable(shape(new RectShape(), Color.DKGRAY, 600, 400));
        zoom.layers.layers.add(new LayerCollection.Layer(shape(new OvalShape(), Color.RED, 150, 150), 100, 100));
        zoom.layers.layers.add(new LayerCollection.Layer(shape(new RectShape(), Color.BLUE, 150, 100), 350, 200));
        screen.addView(zoom, new LinearLayout.LayoutParams(-1, 0, 1));

        HorizontalListView list = new HorizontalListView(this, null);
        list.setId(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, COLOURS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setWidth(dp(80));
                return item;
            }
        });
        screen.addView(list);

        LinearLayout colours = new LinearLayout(this);
        ColorPickerPanelView panel = new ColorPickerPanelView(this, null);
        colours.addView(panel, dp(48), dp(48));
        ColorParameterButton button = new ColorParameterButton(this, null);
        button.setText("Colour");
        colours.addView(button);
        screen.addView(colours);
        list.setOnItemClickListener((parent, view, position, id) -> {
            PhoneSession.say("example: item " + position + " tapped");
            panel.setColor(Color.parseColor(COLOURS[position]));
            button.setColor(Color.parseColor(COLOURS[position]));
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            PhoneSession.say("example: item " + position + " long-pressed");
            return true;
        });

        VerticalCenterCropLayout crop = new VerticalCenterCropLayout(this, null);
        ModifyEffectView effect = new ModifyEffectView(this, null);
        effect.getImageView().setImageDrawable(shape(new OvalShape(), Color.GREEN, 600, 400));
        crop.addView(effect);
        screen.addView(crop, -1, dp(60));
        setContentView(screen);
    }

    int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    static ShapeDrawable shape(Shape shape, int color, int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }
}
