/*
 * Runnable that shows a captured image as a circular thumbnail on a button. It pads the button by
 * the stroke_small dimension, then has Glide load the file with a circle-crop transform into it.
 */
package app.capture;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.zalnonex.facecam.R;

import java.io.File;

public final class ThumbnailLoader implements Runnable {
    public ThumbnailLoader(CaptureFragment fragment, ImageButton thumbnail, File imageFile) {
        // The fragment is used only to reach resources for the padding size.
        this.fragment = fragment;
        this.thumbnail = thumbnail;
        this.imageFile = imageFile;
    }

    @Override
    public final void run() {
        // getDimension gives pixels as a float and the cast truncates, so 4.5 becomes 4; the same
        // value pads all four sides.
        int dimension = (int) this.fragment.getResources().getDimension(R.dimen.stroke_small);
        this.thumbnail.setPadding(dimension, dimension, dimension, dimension);
        RequestManager requestManager = Glide.with(this.thumbnail);
        File file = this.imageFile;
        RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable().load(file);
        // Applies the shared circle-crop options and starts loading into the button.
        requestBuilder.apply(RequestOptions.circleCropTransform()).into(this.thumbnail);
    }

    public final CaptureFragment fragment;

    public final ImageButton thumbnail;

    public final File imageFile;

}
