package app.capture;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zalnonex.facecam.R;

import java.io.File;

/**
 * Fragment that displays a single image file.
 */
public final class ImageFragment extends Fragment {

    @Override
    public View P(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is a bare ImageView; f0 casts it back.
        return new ImageView(l());
    }

    @Override
    public void R() {
        this.H = true;
    }

    @Override
    public void f0(View view, Bundle bundle) {
        // When there are no arguments, nothing is loaded and the view stays empty.
        Bundle arguments = this.j;
        if (arguments != null) {
            // The argument key "file_name" has to match the key the caller sets.
            String string = arguments.getString("file_name");
            // Without a file name the photo icon is shown.
            Object model = R.drawable.ic_photo;
            if (string != null) {
                model = new File(string);
            }
            b.f.a.h_2 requestManager = b.f.a.b_2.d(view);
            b.f.a.g_2 requestBuilder = new b.f.a.g_2(requestManager.e, requestManager, Drawable.class, requestManager.f);
            requestBuilder.J = model;
            requestBuilder.M = true;
            // The model is either a File or a drawable resource id.
            requestBuilder.u((ImageView) view);
        }
    }
}
