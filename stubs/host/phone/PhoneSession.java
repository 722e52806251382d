package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import server.AdServer;

/**
 * One phone session: the app starts, the screen is saved, then each line of standard input is a
 * command: {@code tap <view id name>}, {@code key <volume-down|volume-up|back|camera|...>},
 * {@code back}, {@code allow} or {@code deny} (the permission dialog), {@code press <button text>},
 * {@code page [button text]} (the ad dialog's page: its script on load, or a button's click),
 * {@code server stop}, {@code shot [file.png]} or {@code quit}. The looper is idled after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {
    static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        KEYS.put("volume-down", KeyEvent.KEYCODE_VOLUME_DOWN);
        KEYS.put("volume-up", KeyEvent.KEYCODE_VOLUME_UP);
        KEYS.put("back", KeyEvent.KEYCODE_BACK);
        KEYS.put("camera", KeyEvent.KEYCODE_CAMERA);
        KEYS.put("menu", KeyEvent.KEYCODE_MENU);
        KEYS.put("enter", KeyEvent.KEYCODE_ENTER);
    }

    Activity activity;
    AdServer server;

    @Test
    public void run() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The ad SDK's servers are the stand-in on this machine; -Dpref.<key>=<value> are the
        // user's settings.
        server = new AdServer();
        server.pointApp();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("pref.")) {
                PreferenceManager.getDefaultSharedPreferences(app).edit()
                        .putString(name.substring(5), System.getProperty(name)).commit();
            }
        }
        idle();
        say("application " + app.getClass().getName() + " started");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            say("no launcher activity in the build yet; stopping after the Application");
            return;
        }
        try {
            Class<? extends Activity> cls =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, launch).setup().get();
        } catch (ClassNotFoundException e) {
            say("launcher activity " + launch.getComponent().getClassName()
                    + " is not in the build yet; stopping after the Application");
            return;
        }
        idle();
        say("activity " + activity.getClass().getName() + " shown");
        shot("target/screen.png");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            if (words[0].equals("quit")) {
                break;
            }
            try {
                command(words);
            } catch (Exception e) {
                say("error: " + e);
            }
            idle();
        }
    }

    void command(String[] words) throws Exception {
        switch (words[0]) {
            case "tap": {
                int id = activity.getResources().getIdentifier(words[1], "id", activity.getPackageName());
                View view = id == 0 ? null : activity.findViewById(id);
                if (view == null) {
                    say("no view " + words[1]);
                } else {
                    say("tap " + words[1] + ": " + view.performClick());
                }
                break;
            }
            case "key": {
                Integer code = KEYS.get(words[1]);
                if (code == null) {
                    say("unknown key " + words[1]);
                    break;
                }
                long now = SystemClock.uptimeMillis();
                boolean handled = activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
                activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
                say("key " + words[1] + ": " + handled);
                break;
            }
            case "back":
                activity.onBackPressed();
                say("back: finishing=" + activity.isFinishing());
                break;
            case "allow":
            case "deny": {
                // The answer to the permission dialog that the app opened last.
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null) {
                    say("no permission request");
                    break;
                }
                boolean allow = words[0].equals("allow");
                if (allow) {
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                }
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                say(words[0] + " " + String.join(", ", request.requestedPermissions));
                break;
            }
            case "page": {
                // The ad dialog's page, as its script runs: on load, or a button's click.
                android.app.Fragment ad = activity.getFragmentManager().findFragmentByTag("ad_screen");
                WebView webView = ad == null ? null : PageScript.find(ad.getView());
                if (webView == null) {
                    say("no page");
                    break;
                }
                PageScript page = new PageScript(webView);
                for (String result : words.length > 1 ? page.click(line(words)) : page.load()) {
                    say("page " + result);
                }
                break;
            }
            case "press": {
                // A button by its text, in the ad dialog or on the screen.
                android.app.Fragment ad = activity.getFragmentManager().findFragmentByTag("ad_screen");
                View button = ad == null ? null : button(ad.getView(), line(words));
                button = button != null ? button : button(activity.getWindow().getDecorView(), line(words));
                say(button == null ? "no button " + line(words) : "press " + line(words) + ": " + button.performClick());
                break;
            }
            case "server":
                // "server stop": the ad server goes down.
                server.stop();
                say("server stopped; it answered: " + server.requests);
                break;
            case "shot":
                shot(words.length > 1 ? words[1] : "target/screen.png");
                break;
            default:
                say("unknown command " + words[0]);
        }
    }

    static String line(String[] words) {
        return String.join(" ", Arrays.copyOfRange(words, 1, words.length));
    }

    static View button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void shot(String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // What the view finder leaves clear shows the screen's black, as on a phone.
        Bitmap screen = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLACK);
        new Canvas(screen).drawBitmap(bitmap, 0, 0, null);
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screen saved to " + file);
    }

    /** Runs what is due on the UI thread, also what other threads hand it within half a second. */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void say(String line) {
        System.out.println("phone: " + line);
    }
}
