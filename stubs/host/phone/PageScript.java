// Stand-in for a WebView's JavaScript engine, which the host lacks, for the plain pages of the
// stand-in servers.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a WebView's JavaScript engine (the host has none), for plain pages such as the
 * stand-in ad server's: it runs the page's calls {@code name.method(args)} to the JavaScript
 * interfaces the app added, with string and number arguments, idling the UI thread after each.
 */
public class PageScript {
    static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\(([^()]*)\\)");

    public final WebView webView;
    public final String page;

    /** The page the WebView loaded last. */
    public PageScript(WebView webView) throws IOException {
        this.webView = webView;
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first WebView under view, or null. */
    public static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the calls of the page's scripts, as loading it does; gives each call and its result. */
    public List<String> load() throws Exception {
        List<String> results = new ArrayList<>();
        Matcher scripts = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL).matcher(page);
        while (scripts.find()) {
            results.addAll(run(scripts.group(1)));
        }
        return results;
    }

    /** Runs the onclick calls of the page's button labelled label. */
    public List<String> click(String label) throws Exception {
        Matcher button = Pattern.compile("<button onclick='([^']*)'>" + Pattern.quote(label) + "</button>").matcher(page);
        if (!button.find()) {
            throw new IllegalArgumentException("no button " + label);
        }
        return run(button.group(1));
    }

    /** Follows the page's link labelled label, as a tap on it does; gives where it leads. */
    public String follow(String label) {
        Matcher link = Pattern.compile("<a href='([^']*)'>" + Pattern.quote(label) + "</a>").matcher(page);
        if (!link.find()) {
            throw new IllegalArgumentException("no link " + label);
        }
        // The return value is ignored, so nothing is loaded even where a real WebView would go on
        // to the link.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        return link.group(1);
    }

    List<String> run(String script) throws Exception {
        List<String> results = new ArrayList<>();
        Matcher call = CALL.matcher(script);
        while (call.find()) {
            Object target = shadowOf(webView).getJavascriptInterface(call.group(1));
            if (target == null) {
                // A real engine throws a ReferenceError on an unknown name and stops the script;
                // here that call is skipped and the rest run.
                continue;
            }
            results.add(call.group(2) + ": " + invoke(target, call.group(2), new JSONArray("[" + call.group(3) + "]")));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    static Object invoke(Object target, String name, JSONArray args) throws Exception {
        // Any public method can be called here, Object's too; a real WebView exposes only methods
        // marked @JavascriptInterface.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length()) {
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = method.getParameterTypes()[i] == int.class ? args.getInt(i) : args.get(i);
                }
                return method.invoke(target, values);
            }
        }
        throw new JSONException("no method " + name);
    }
}
