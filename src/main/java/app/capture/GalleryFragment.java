package app.capture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalnonex.facecam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The gallery: pages through the photos and videos ({@link MediaTypes#MEDIA_EXTENSIONS}) in the
 * directory given as the argument "root_directory", newest first, one {@link ImageFragment} or
 * {@link VideoFragment} a page.
 */
public final class GalleryFragment extends Fragment {

    public static final String ROOT_DIRECTORY = "root_directory";

    /** The media files, newest first: their names are the times they were taken. */
    public final List<File> mediaList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws without arguments. A missing ROOT_DIRECTORY gives a null path,
        // and new File throws.
        File[] files = new File(requireArguments().getString(ROOT_DIRECTORY)).listFiles(
                file -> MediaTypes.MEDIA_EXTENSIONS.contains(extension(file)));
        // listFiles is null for a missing or unreadable directory, which leaves the gallery empty.
        if (files != null) {
            mediaList.addAll(Arrays.asList(files));
            // Reverse path order is newest first, because the names are timestamps.
            Collections.sort(mediaList, Collections.reverseOrder());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = view.findViewById(R.id.photo_view_pager);
        // Two pages on each side stay created while paging.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new MediaPagerAdapter(getChildFragmentManager()));
    }

    /** The file's extension in upper case, as MEDIA_EXTENSIONS has it. */
    static String extension(File file) {
        String name = file.getName();
        // With no dot, lastIndexOf is -1 and the whole name counts: "clip" gives "CLIP".
        // Locale.ROOT keeps case mapping the same on every device.
        return name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
    }

    /** One page a file: a video page for MP4 files, a photo page otherwise. */
    final class MediaPagerAdapter extends FragmentStatePagerAdapter {

        MediaPagerAdapter(FragmentManager fragmentManager) {
            // Pages are told when they become the visible one, which starts and stops videos.
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public Fragment getItem(int position) {
            File file = mediaList.get(position);
            // The extension is already upper case, so "clip.mp4" matches too.
            Fragment page = extension(file).equals("MP4") ? new VideoFragment() : new ImageFragment();
            Bundle arguments = new Bundle();
            arguments.putString("file_name", file.getAbsolutePath());
            page.setArguments(arguments);
            return page;
        }
    }
}
