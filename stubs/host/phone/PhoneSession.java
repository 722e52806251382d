// Stand-in for the phone: one session of the app under Robolectric, from its start, driven by the
// commands typed on standard input (see README's Start).
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import app.core.FeedbackLoader;
import app.core.PingScheduler;
import app.core.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalnonex.facecam.TestFaceCamApplication;

import server.AdServer;

/**
 * One phone session: the app starts, the screen is saved, then each line of standard input is a
 * command: {@code tap <view id name> [n]} (the n-th such view, 1 by default),
 * {@code key <volume-down|volume-up|back|camera|...>}, {@code back}, {@code allow} or {@code deny}
 * (the permission dialog), {@code shot [file.png]}, {@code face [<cx> <cy> <w> <h>]} (a face in
 * front of the camera, or none), {@code press <button text>}, {@code page [button text]} (the ad
 * dialog's page: its script on load, or a button's click), {@code server stop} or {@code quit}.
 * README lists the others. The looper is idled after each.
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
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ad SDK's servers are the stand-in on this machine, which the app was pointed at from its start.
        server = TestFaceCamApplication.server;
        System.setProperty("phone.server", server.url());
        // Settings the ad server sends, given as -Dsdk.<key>=<value>: the app's start fetches them.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("sdk.")) {
                server.settings.put(name.substring(4), System.getProperty(name));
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
            settings(app);
            // The phone asks for the -Dsdk settings at once, and the feedback prompt's loader reads them as at a
            // later start.
            PingScheduler.getInstance().postponePing(0);
            for (int i = 0; i < 100 && !server.settings.isEmpty()
                    && SettingsStore.instance.getString(server.settings.keySet().iterator().next(), null) == null; i++) {
                Thread.sleep(50);
            }
            FeedbackLoader.instance.run();
            stack.push(Robolectric.buildActivity(cls, launch).setup());
            activity = stack.peek().get();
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
            boolean finishing = activity.isFinishing();
            try {
                command(words);
            } catch (Exception e) {
                say("error: " + e);
            }
            idle();
            follow();
            if (!finishing && activity.isFinishing()) {
                say("activity " + activity.getClass().getName() + " finished");
            }
        }
    }

    void command(String[] words) throws Exception {
        switch (words[0]) {
            case "tap": {
                int id = activity.getResources().getIdentifier(words[1], "id", activity.getPackageName());
                int n = words.length > 2 ? Integer.parseInt(words[2]) : 1;
                View view = id == 0 ? null : nth(activity.getWindow().getDecorView(), id, n);
                if (view == null) {
                    say("no view " + words[1]);
                } else {
                    // performClick runs the listener even on a disabled or hidden view, which a
                    // finger could not reach.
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
                // Down and up share one time, so a key is never held; on a phone the up comes
                // later.
                boolean handled = activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
                activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
                say("key " + words[1] + ": " + handled);
                break;
            }
            case "back":
                // A dialog on top takes the back key, as on a phone.
                Dialog top = ShadowDialog.getLatestDialog();
                if (top != null && top.isShowing()) {
                    top.onBackPressed();
                    say("back: dialog " + (top.isShowing() ? "stays" : "closed"));
                    break;
                }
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
            case "example":
                // README's example: the image-editing views on one screen (ExampleActivity).
                stack.push(Robolectric.buildActivity(ExampleActivity.class).setup());
                activity = stack.peek().get();
                idle();
                say("activity " + activity.getClass().getName() + " shown");
                shot("target/screen.png");
                break;
            case "banners": {
                if (words.length > 1 && words[1].equals("state")) {
                    say(Banners.shows((BannerExampleActivity) activity));
                    break;
                }
                // README's banner example (BannerExampleActivity); "banners <nbp>" is the server's
                // share of SDK banners that fetch its ad (1 by default), after a fresh ping.
                // "banners <nbp> admob|fallback|noad": the server mediates the banner (see Banners).
                Banners.setUp(server, words.length > 2 ? words[2] : "");
                String nbp = words.length > 1 ? words[1] : "1";
                server.settings.put("nbp", nbp);
                app.core.PingScheduler.getInstance().postponePing(0);
                for (int i = 0; i < 100 && !nbp.equals(app.core.SettingsStore.instance.getString("nbp", null)); i++) {
                    idle();
                }
                stack.push(Robolectric.buildActivity(BannerExampleActivity.class).setup());
                activity = stack.peek().get();
                idle();
                say(Banners.shows((BannerExampleActivity) activity) + ", server: " + server.requests);
                shot("target/screen.png");
                break;
            }
            case "touch":
            case "drag":
            case "pinch": {
                int id = activity.getResources().getIdentifier(words[1], "id", activity.getPackageName());
                View view = id == 0 ? null : activity.findViewById(id);
                say(view == null ? "no view " + words[1] : words[0] + " " + words[1] + ": " + Gestures.run(view, words));
                break;
            }
            // The app goes to the background (home) and comes back (resume); time passes (wait
            // <seconds>); the app's launcher activity is opened again (launch).
            case "home":
                stack.peek().pause().stop();
                // No saveInstanceState here, which a phone calls when the app goes to the
                // background.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                say("home: " + activity.getClass().getName() + " stopped");
                break;
            case "resume":
                stack.peek().restart().resume();
                say("resume: " + activity.getClass().getName() + " resumed");
                break;
            case "wait":
                try {
                    Thread.sleep(1000 * Long.parseLong(words[1])); // the app reads the wall clock
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                say("waited " + words[1] + " s");
                break;
            case "launch":
                activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
                break;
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
                Dialog dialog = ShadowDialog.getLatestDialog();
                button = button != null || dialog == null || !dialog.isShowing() ? button : button(dialog.getWindow().getDecorView(), line(words));
                say(button == null ? "no button " + line(words) : "press " + line(words) + ": " + button.performClick());
                break;
            }
            case "rate":
            case "link": {
                // "rate <stars> [review]": the stars and review of the open dialog; "link <text>": a link of its page.
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
                if (words[0].equals("link")) {
                    WebView webView = view == null ? null : PageScript.find(view);
                    if (webView == null) {
                        Support.command(this, words); // a link in a text of the screen
                    } else {
                        say("link to " + new PageScript(webView).follow(line(words)));
                    }
                    break;
                }
                RatingBar stars = (RatingBar) find(view, RatingBar.class);
                ((EditText) find(view, EditText.class)).setText(line(Arrays.copyOfRange(words, 1, words.length)));
                stars.setRating(Float.parseFloat(words[1]));
                say("rated " + stars.getRating());
                break;
            }
            case "server":
                // "server stop": the ad server goes down.
                if (words.length > 1 && words[1].equals("start")) {
                    server = new AdServer();
                    server.pointApp();
                    say("server started");
                    break;
                }
                server.stop();
                say("server stopped; it answered: " + server.requests);
                break;
            case "shot":
                shot(words.length > 1 ? words[1] : "target/screen.png");
                break;
            case "face":
                // A face in front of the camera (centre and size in the camera frame's pixels), or none.
                if (words.length < 5) {
                    FaceDetector.show();
                    say("no face");
                } else {
                    FaceDetector.show(new Face(new PointF(Float.parseFloat(words[1]), Float.parseFloat(words[2])),
                            Float.parseFloat(words[3]), Float.parseFloat(words[4])));
                    say("face at " + words[1] + "," + words[2] + " size " + words[3] + "x" + words[4]);
                }
                break;
            case "crash":
            case "notification":
            case "dialog":
            case "menu":
            case "text":
                // A crash, a notification tap, the dialog on top, the options menu, texts (see Support).
                Support.command(this, words);
                break;
            case "jobs":
                // The system runs the app's scheduled jobs now, as when their time has come.
                android.app.job.JobScheduler jobs = activity.getSystemService(android.app.job.JobScheduler.class);
                for (android.app.job.JobInfo job : jobs.getAllPendingJobs()) {
                    // This also drops a periodic job for good; the system keeps one scheduled
                    // after it runs.
                    jobs.cancel(job.getId());
                    android.app.job.JobService service = (android.app.job.JobService) Robolectric.buildService(
                            Class.forName(job.getService().getClassName()).asSubclass(android.app.Service.class)).create().get();
                    // onStartJob gets null, where the system passes the job's JobParameters.
                    say("job " + job.getService().getShortClassName() + " started: " + service.onStartJob(null));
                }
                break;
            case "referrer":
                // The store's install referrer broadcast.
                activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.getPackageName())
                        .putExtra("referrer", line(words)));
                idle();
                say("stored referrer: " + cmn.ReferrerReceiver.retrieve());
                break;
            default:
                say("unknown command " + words[0]);
        }
    }

    /** The n-th view (counting from 1, in layout order) with this id below root, or null. */
    static View nth(View root, int id, int n) {
        List<View> found = new ArrayList<>();
        find(root, id, found);
        return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
    }

    static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /**
     * The activity stack as a phone keeps it: an activity the app starts comes on top and the one
     * below stops; the top one, once finishing, goes and the one below comes back.
     */
    void follow() {
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null
                || (activity.isFinishing() && stack.size() > 1); idle()) {
            // Implicit intents are never resolved, even to the app's own activities, as a phone
            // would.
            if (started != null && started.getComponent() == null) {
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    say("the phone's own app gets: " + Support.describe(started));
                }
                continue; // the system's own screens, such as the permission dialog
            }
            ActivityController<? extends Activity> top = stack.pop();
            top.pause();
            if (!top.get().isFinishing()) {
                stack.push(top);
            }
            if (started != null) {
                // Intent flags are not applied: each started activity is built anew on top, even
                // where a phone would reuse one.
                stack.push(Robolectric.buildActivity(activityClass(started), started).setup());
            } else if (!stack.peek().get().isFinishing()) {
                stack.peek().restart().resume();
            }
            top.stop();
            if (top.get().isFinishing()) {
                top.destroy();
            }
            activity = stack.peek().get();
            say("activity " + activity.getClass().getName() + (activity.isFinishing() ? " finished" : " shown")
                    + (started != null ? " (started: " + started + ")" : ""));
        }
    }

    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's content providers, and the stored settings the phone starts with, given as -Dpref.<key>=<value>: the app's preferences
     * (e.g. -Dpref.interstitial_exit=admob/test).
     */
    static void settings(Application app) throws Exception {
        // The manifest's content providers, which a phone creates with the app.
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // A phone creates providers before Application.onCreate; here they come after the app
            // has started.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            String key = name.substring(name.indexOf('.') + 1);
            if (name.startsWith("pref.")) {
                // "$server" in a value is the stand-in server's address.
                PreferenceManager.getDefaultSharedPreferences(app).edit()
                        .putString(key, System.getProperty(name).replace("$server", System.getProperty("phone.server", ""))).commit();
            }
        }
    }

    static String line(String[] words) {
        return String.join(" ", Arrays.copyOfRange(words, 1, words.length));
    }

    static View find(View view, Class<?> type) {
        for (int i = 0; view instanceof ViewGroup && !type.isInstance(view) && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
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
        // Only the app's windows are drawn, with no status or navigation bar as on a phone.
        root.draw(new Canvas(bitmap));
        // What the view finder leaves clear shows the screen's black, as on a phone.
        Bitmap screen = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLACK);
        new Canvas(screen).drawBitmap(bitmap, 0, 0, null);
        // A dialog the app shows is its own window, on top.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(screen);
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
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
