package app.core;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.support.DensityUtils;

/**
 * Draws the SDK's native banners: an ad's texts and button laid out in a theme at a size.
 */
public class BannerRenderers {
    /** Draws a banner for a request. */
    public interface BannerRendererType {
        View createView(Context context, Request request);
    }

    /** The themes a native banner may take (its style index is a position here). */
    public static final Themes.Style[] STYLES = {Themes.LIGHT, Themes.DARK, Themes.BLUE};

    /** The banner for full-page sizes: the texts stacked, the button below. */
    public static final BannerRendererType FALLBACK = new BannerRendererType() {
        @Override
        public View createView(Context context, Request request) {
            LinearLayout banner = layout(context, request, LinearLayout.VERTICAL);
            // The title is larger here (20sp) than in the row renderers (14 or 16sp), to suit the
            // taller space.
            banner.addView(text(context, request.layout.title, request.style, 20, true));
            banner.addView(text(context, request.layout.description, request.style, 14, false));
            banner.addView(button(context, request));
            return banner;
        }
    };

    /** What an ad says, and what a click does. */
    public static class Layout {
        public final String title;
        public final String description;
        public final String buttonText;
        public final View.OnClickListener onClick;

        public Layout(String title, String description, String buttonText, View.OnClickListener onClick) {
            this.title = title;
            this.description = description;
            this.buttonText = buttonText;
            this.onClick = onClick;
        }
    }

    /** A banner to draw: the ad, its image, theme and size in pixels. */
    public static class Request {
        public final Layout layout;
        public final String imageUrl;
        public final Themes.Style style;
        public final int width;
        public final int height;

        public Request(Layout layout, String imageUrl, Themes.Style style, int width, int height) {
            this.layout = layout;
            this.imageUrl = imageUrl;
            this.style = style;
            this.width = width;
            this.height = height;
        }
    }

    /** The banner's frame: its theme's background, clicks going to the ad. */
    public static LinearLayout layout(Context context, Request request, int orientation) {
        LinearLayout banner = new LinearLayout(context);
        banner.setOrientation(orientation);
        banner.setGravity(Gravity.CENTER);
        // 4dp of padding on every side, converted to pixels for the device.
        int padding = DensityUtils.dpToPx(4f);
        banner.setPadding(padding, padding, padding, padding);
        // Each call builds new drawables, so banners never share drawable state.
        banner.setBackgroundDrawable(new DrawableBuilder(request.style).background());
        // The whole frame is clickable, not only the button.
        banner.setOnClickListener(request.layout.onClick);
        return banner;
    }

    public static TextView text(Context context, String text, Themes.Style style, int sp, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(style.textColor);
        // The size is in sp, so it follows the user's font scale.
        view.setTextSize(sp);
        // Bold texts (titles and buttons) are kept to one line; plain descriptions may wrap.
        view.setSingleLine(bold);
        view.setEllipsize(TextUtils.TruncateAt.END);
        if (bold) {
            view.setTypeface(view.getTypeface(), android.graphics.Typeface.BOLD);
        }
        return view;
    }

    public static TextView button(Context context, Request request) {
        TextView button = text(context, request.layout.buttonText, request.style, 14, true);
        // The button face is style.color, so on a white face the text takes the theme's bottom
        // colour to stay readable.
        button.setTextColor(request.style.color == Color.WHITE ? request.style.bottom : Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(8f);
        // Vertical padding is half the horizontal: 8dp at the sides and 4dp at top and bottom.
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setBackgroundDrawable(new DrawableBuilder(request.style).button());
        // This is the frame's listener too, because the button takes its own clicks and the
        // frame's listener would not see them.
        button.setOnClickListener(request.layout.onClick);
        return button;
    }

    /** The ad's image, fetched by the image loader when the app has one; here its address. */
    public static ImageView image(Context context, Request request) {
        ImageView image = new ImageView(context);
        // The address is kept only as the content description; the image drawn is the chevron.
        image.setContentDescription(request.imageUrl);
        // The chevron is half the banner's height, e.g. 40px for an 80px banner.
        image.setImageDrawable(new DrawableBuilder(request.style).chevron(request.height / 2));
        return image;
    }

    /** The title over the description, taking the room the other parts leave. */
    public static void addTexts(LinearLayout banner, Context context, Request request) {
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(context, request.layout.title, request.style, 14, true));
        texts.addView(text(context, request.layout.description, request.style, 12, false));
        // Width 0 with weight 1 gives the texts whatever width the image and button leave.
        banner.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
    }
}
