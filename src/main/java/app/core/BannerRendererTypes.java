package app.core;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The kinds of native banner the SDK draws (a banner's renderer index is a position in TYPES).
 */
public class BannerRendererTypes {
    /** Renderers that show the ad's description, so they need an ad with a landing page. */
    public static final int[] requiresText = {1, 3};

    /** A kind of banner; one that supports a size hint takes the banner's style index. */
    public abstract static class BannerRenderer implements BannerRenderers.BannerRendererType {
        /**
         * GridRenderer and SingleAppRenderer pass false; they are the two renderers that draw the
         * ad's image.
         */
        public final boolean supportsSizeHint;

        public BannerRenderer(boolean supportsSizeHint) {
            this.supportsSizeHint = supportsSizeHint;
        }
    }

    /** Title and button in a row. */
    public static class DefaultRenderer extends BannerRenderer {
        public DefaultRenderer() {
            super(true);
        }

        @Override
        public View createView(Context context, BannerRenderers.Request request) {
            LinearLayout banner = BannerRenderers.layout(context, request, LinearLayout.HORIZONTAL);
            // Width 0 with weight 1 gives the title all the width the button leaves; -2 is
            // WRAP_CONTENT.
            banner.addView(BannerRenderers.text(context, request.layout.title, request.style, 16, true),
                    new LinearLayout.LayoutParams(0, -2, 1));
            banner.addView(BannerRenderers.button(context, request));
            return banner;
        }
    }

    /** Title over description, button at the side. */
    public static class ListRenderer extends BannerRenderer {
        public ListRenderer() {
            super(true);
        }

        @Override
        public View createView(Context context, BannerRenderers.Request request) {
            LinearLayout banner = BannerRenderers.layout(context, request, LinearLayout.HORIZONTAL);
            // addTexts gives the text column the spare width, so the button keeps its own size.
            BannerRenderers.addTexts(banner, context, request);
            banner.addView(BannerRenderers.button(context, request));
            return banner;
        }
    }

    /** The ad's image beside its title and button. */
    public static class GridRenderer extends BannerRenderer {
        public GridRenderer() {
            super(false);
        }

        @Override
        public View createView(Context context, BannerRenderers.Request request) {
            LinearLayout banner = BannerRenderers.layout(context, request, LinearLayout.HORIZONTAL);
            // The image goes first, so it sits at the start edge before the title.
            banner.addView(BannerRenderers.image(context, request));
            banner.addView(BannerRenderers.text(context, request.layout.title, request.style, 16, true),
                    new LinearLayout.LayoutParams(0, -2, 1));
            banner.addView(BannerRenderers.button(context, request));
            return banner;
        }
    }

    /** One app: image, title, description and button. */
    public static class SingleAppRenderer extends BannerRenderer {
        public SingleAppRenderer() {
            super(false);
        }

        @Override
        public View createView(Context context, BannerRenderers.Request request) {
            LinearLayout banner = BannerRenderers.layout(context, request, LinearLayout.HORIZONTAL);
            banner.addView(BannerRenderers.image(context, request));
            // Of the TYPES, only this renderer and ListRenderer show the description, which
            // matches requiresText's indexes 1 and 3.
            BannerRenderers.addTexts(banner, context, request);
            banner.addView(BannerRenderers.button(context, request));
            return banner;
        }
    }

    /** The renderers by index, as BannerCallback picks them. */
    public static final BannerRenderer[] TYPES = {new DefaultRenderer(), new ListRenderer(),
            new GridRenderer(), new SingleAppRenderer()};

    /** The styles a banner may ask for (its size hint). */
    public static final Themes.Style[] MODES = BannerRenderers.STYLES;
}
