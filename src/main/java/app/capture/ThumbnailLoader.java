package app.capture;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import b.f.a.l.w.c.k_2;
import b.f.a.l.w.c.m_2;

import com.zalnonex.facecam.R;

import java.io.File;

/**
 * Loads an image file into a thumbnail button, padded by the small stroke dimension.
 */
public final class ThumbnailLoader implements Runnable {
    public ThumbnailLoader(CameraFragment fragment, ImageButton thumbnail, File imageFile) {
        this.fragment = fragment;
        this.thumbnail = thumbnail;
        this.imageFile = imageFile;
    }

    @Override
    public final void run() {
        int dimension = (int) this.fragment.v().getDimension(R.dimen.stroke_small);
        this.thumbnail.setPadding(dimension, dimension, dimension, dimension);
        b.f.a.h_2 requestManager = b.f.a.b_2.d(this.thumbnail);
        File file = this.imageFile;
        b.f.a.g_2 requestBuilder = new b.f.a.g_2(requestManager.e, requestManager, Drawable.class, requestManager.f);
        requestBuilder.J = file;
        requestBuilder.M = true;
        // Shared request options, created on first use.
        if (b.f.a.p.e_2.E == null) {
            b.f.a.p.e_2 options = new b.f.a.p.e_2().o(m_2.b_4, new k_2());
            options.b();
            b.f.a.p.e_2.E = options;
        }
        // Applies the shared options and starts loading into the button.
        requestBuilder.a(b.f.a.p.e_2.E).u(this.thumbnail);
    }

    public final CameraFragment fragment;

    public final ImageButton thumbnail;

    public final File imageFile;

}
