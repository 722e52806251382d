// Stand-in for the phone (its launcher and the user): runs the app under Robolectric, the host
// here, and takes typed commands; README's Start lists them.
package phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Stand-in for the phone: starts the app under Robolectric as a phone would (the manifest's
 * Application, then its launcher activity) and takes typed commands from standard input. The
 * session itself is {@link PhoneSession}.
 */
public final class Phone {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(PhoneSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
