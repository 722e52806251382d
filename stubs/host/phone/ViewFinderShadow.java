// Stand-in for the display's hardware layer behind android.view.TextureView, which Robolectric does
// not have (a TextureView never becomes available there). Once attached and laid out, the view gets
// a SurfaceTexture of its size and tells its listener, as the first hardware draw would; getBitmap
// then hands back a frame of that size (its pixels stay blank).
package phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TextureView.class)
public class ViewFinderShadow extends ShadowView {
    @RealObject TextureView textureView;

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, textureView).onAttachedToWindow();
        makeAvailable();
    }

    @Implementation
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        reflector(TextureViewReflector.class, textureView).onSizeChanged(width, height, oldWidth, oldHeight);
        makeAvailable();
    }

    private void makeAvailable() {
        int width = textureView.getWidth();
        int height = textureView.getHeight();
        if (textureView.isAvailable() || !textureView.isAttachedToWindow() || width == 0 || height == 0) {
            return;
        }
        SurfaceTexture surface = new SurfaceTexture(false);
        surface.setDefaultBufferSize(width, height);
        // Set by reflection because TextureView.isAvailable() only checks that this field is not
        // null.
        ReflectionHelpers.setField(textureView, "mSurface", surface);
        TextureView.SurfaceTextureListener listener = textureView.getSurfaceTextureListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }
}
