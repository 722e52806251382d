/*
 * Plays one video named by the "file_name" argument in a looping VideoView, and starts or pauses
 * it as the fragment's visibility hint changes. The view and the hint can arrive in either order.
 * setUserVisibleHint records playRequested and acts on videoView only if it exists. onViewCreated
 * starts playback only when playRequested is already set. The completion listener rewinds and
 * plays again, so the video loops until the fragment is hidden.
 */
package app.capture;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Fragment that plays a single video file.
 */
public final class VideoFragment extends Fragment {

    /**
     * Null until onViewCreated finds a file name, and stays null when the argument is missing.
     */
    public File videoFile;

    /**
     * Set while the fragment is visible, so a view created then starts playing right away.
     */
    public boolean playRequested;

    /**
     * Null until onViewCreated runs, so every use in setUserVisibleHint checks it first.
     */
    public VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return new VideoView(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.getString("file_name");
            this.videoFile = string != null ? new File(string) : null;
            File file = this.videoFile;
            long length = (file != null ? file.length() : 0) / 1024;

            VideoView player = (VideoView) view;
            this.videoView = player;
            if (file != null) {
                player.setVideoURI(Uri.fromFile(file));
                player.seekTo(0);
                player.setOnCompletionListener(new ReplayOnCompletion(player));
                // Covers a fragment that became visible before its view existed; otherwise the
                // video waits for the next visible hint.
                if (this.playRequested) {
                    file.getName();
                    player.start();
                }
            }
        }
    }

    /**
     * When visible, it rewinds to 0 and plays. When hidden, it pauses only if playing, and the
     * next show rewinds anyway.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        if (visible) {
            this.playRequested = true;
            VideoView player = this.videoView;
            // videoView is null until onViewCreated has run, so visibility can change before the view exists.
            if (player != null) {
                player.seekTo(0);
            }
            VideoView startingPlayer = this.videoView;
            if (startingPlayer != null) {
                startingPlayer.start();
            }
            File file = this.videoFile;
            if (file != null) {
                file.getName();
            }
        } else {
            this.playRequested = false;
            VideoView player = this.videoView;
            if (player != null) {
                if (player.isPlaying()) {
                    VideoView pausingPlayer = this.videoView;
                    if (pausingPlayer != null) {
                        pausingPlayer.pause();
                    }
                    File file = this.videoFile;
                    if (file != null) {
                        file.getName();
                    }
                }
            }
        }
    }

    /**
     * Keeps the VideoView it restarts; the seek and start go through the view rather than the
     * MediaPlayer argument.
     */
    public static final class ReplayOnCompletion implements MediaPlayer.OnCompletionListener {

        public final VideoView videoView;

        public ReplayOnCompletion(VideoView videoView) {
            this.videoView = videoView;
        }

        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            this.videoView.seekTo(0);
            this.videoView.start();
        }
    }
}
