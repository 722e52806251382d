// Stand-in for the phone's side of the app's support jobs: a crash and the next start, a
// notification tap, dialogs, the options menu and texts.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.core.ActivityMonitor;
import app.core.Settings;

import com.zalnonex.TrackActivityReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's side of the app's support jobs: {@code crash} (the main thread throws; the process
 * ends and the app starts again), {@code notification <min_version>} (the user taps a notification
 * that opens the app's launcher activity for apps of at least that version) and
 * {@code dialog [button text]} (the dialog on top: its text, or a tap on one of its buttons) and
 * {@code menu [item title]} (the options menu: its items, or a tap on one), {@code text <view id>}
 * (a text view's text) and {@code link <view id>} (a tap on the link in a text view).
 */
final class Support {
    /** What the system does with a crash that reaches it: the process ends. */
    static final Thread.UncaughtExceptionHandler SYSTEM = (thread, e) -> PhoneSession.say("the process ends: " + e);

    static void command(PhoneSession phone, String[] words) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        switch (words[0]) {
            case "crash": {
                new Handler(Looper.getMainLooper()).post(() -> {
                    throw new IllegalStateException("the phone's crash command");
                });
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (IllegalStateException e) {
                    PhoneSession.say("app crashed: " + e);
                    try {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
                    } catch (RuntimeException noSystemHandler) {
                        SYSTEM.uncaughtException(Looper.getMainLooper().getThread(), e);
                    }
                }
                // A real crash ends the process without calling pause, stop or destroy on its
                // activities; here each activity on the stack runs those callbacks, top first.
                while (!phone.stack.isEmpty()) {
                    phone.stack.pop().pause().stop().destroy();
                }
                // The next start is a new process: the Application's whole start (its once-per-process
                // part too, without the old process's activity monitor), then the launcher activity.
                Thread.setDefaultUncaughtExceptionHandler(SYSTEM);
                List<Application.ActivityLifecycleCallbacks> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
                new ArrayList<>(callbacks).stream().filter(ActivityMonitor.class::isInstance).forEach(app::unregisterActivityLifecycleCallbacks);
                Settings.enabled = true;
                // The same Application object and every static field carry over into this start,
                // unlike a real restart, where a new process makes a new Application and static
                // state starts over; only Settings.enabled is set again here.
                app.onCreate();
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                phone.stack.push(Robolectric.buildActivity(PhoneSession.activityClass(launch), launch).setup());
                phone.activity = phone.stack.peek().get();
                PhoneSession.idle();
                PhoneSession.say("app started again: activity " + phone.activity.getClass().getName() + " shown");
                break;
            }
            case "notification": {
                Intent tap = new Intent(app, TrackActivityReceiver.class)
                        .putExtra(Intent.EXTRA_INTENT, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                        .putExtra("min_version", Integer.parseInt(words[1])).putExtra("label", "phone");
                new TrackActivityReceiver().onReceive(app, tap);
                PhoneSession.say("notification tapped (min_version " + words[1] + ")");
                break;
            }
            case "link":
            case "text": {
                int id = phone.activity.getResources().getIdentifier(words[1], "id", phone.activity.getPackageName());
                TextView view = id == 0 ? null : phone.activity.findViewById(id);
                CharSequence text = view == null ? null : view.getText();
                ClickableSpan[] links = text instanceof Spanned
                        ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
                if (view == null || words[0].equals("link") && links.length == 0) {
                    PhoneSession.say("no " + words[0] + " " + words[1]);
                } else if (words[0].equals("link")) {
                    links[0].onClick(view);
                    PhoneSession.say("link " + ((Spanned) text).subSequence(((Spanned) text).getSpanStart(links[0]),
                            ((Spanned) text).getSpanEnd(links[0])) + " tapped");
                } else {
                    PhoneSession.say(words[1] + ": " + text);
                }
                break;
            }
            case "menu": {
                Menu menu = shadowOf(phone.activity).getOptionsMenu();
                for (int i = 0; menu != null && i < menu.size(); i++) {
                    if (words.length == 1) {
                        PhoneSession.say("menu item " + menu.getItem(i).getTitle());
                    } else if (PhoneSession.line(words).contentEquals(menu.getItem(i).getTitle())) {
                        PhoneSession.say("menu " + PhoneSession.line(words) + ": "
                                + shadowOf(phone.activity).clickMenuItem(menu.getItem(i).getItemId()));
                    }
                }
                break;
            }
            default: {
                Dialog dialog = null;
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    dialog = shown.isShowing() ? shown : dialog;
                }
                if (dialog == null) {
                    PhoneSession.say("no dialog");
                } else if (words.length > 1) {
                    View button = PhoneSession.button(dialog.getWindow().getDecorView(), PhoneSession.line(words));
                    PhoneSession.say(button == null ? "no button " + PhoneSession.line(words)
                            : "press " + PhoneSession.line(words) + ": " + button.performClick());
                } else {
                    PhoneSession.say("dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
                }
            }
        }
    }

    /** The texts shown under view, buttons in brackets. */
    static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.append(view instanceof Button ? " [" + text + "]" : " " + text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** What an intent for one of the phone's own apps (browser, store, share chooser) carries. */
    static String describe(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && inner != null) {
            return "chooser \"" + intent.getStringExtra(Intent.EXTRA_TITLE) + "\" for " + inner.getAction() + " "
                    + inner.getType() + ", subject \"" + inner.getStringExtra(Intent.EXTRA_SUBJECT) + "\", text \""
                    + inner.getStringExtra(Intent.EXTRA_TEXT) + "\"";
        }
        return intent.getAction() + " " + intent.getDataString();
    }
}
