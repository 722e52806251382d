/*
 * Shows one image named by the "file_name" argument. It loads the image with Glide into the plain
 * ImageView created in onCreateView, or shows the photo drawable when no name is given.
 */
package app.capture;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.zalnonex.facecam.R;

import java.io.File;

/**
 * Fragment that displays a single image file.
 */
public final class ImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is a bare ImageView; onViewCreated casts it back.
        return new ImageView(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // With no arguments bundle at all, nothing is loaded and the view stays empty.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.getString("file_name");
            // Without a file name the photo icon is shown.
            Object model = R.drawable.ic_photo;
            if (string != null) {
                model = new File(string);
            }
            RequestManager requestManager = Glide.with(view);
            RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
            requestBuilder = requestBuilder.load(model);
            // The cast holds because onCreateView always returns an ImageView; the model is either
            // a File or a drawable resource id.
            requestBuilder.into((ImageView) view);
        }
    }
}
