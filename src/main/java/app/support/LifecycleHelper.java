package app.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle plumbing of a host activity: the listeners that hear its callbacks.
 */
public class LifecycleHelper<T extends Activity> {
    /** A line that the app adds to what it shares. */
    public static String extraEmailLine;

    /** Hears the lifecycle callbacks of a host activity. */
    public interface LifecycleListener {
        void onStart();

        void onStop();

        void onPause();

        void onResume();

        void onDestroy();

        void onSaveInstanceState(Bundle outState);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** A listener that does nothing, to override in part. */
    public static class LifecycleAdapter implements LifecycleListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
