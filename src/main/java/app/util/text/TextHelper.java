/*
 * Static helpers that join strings from pieces, apply simple linear arithmetic and set up small
 * LinearLayout pieces, keeping no state between calls.
 */
package app.util.text;

import android.content.Context;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stateless helpers for string building and small view setup.
 */
public class TextHelper {

    /**
     * Shifts by inMin, scales, then adds offset: value 5, inMin 1, scale 2 and offset 3 give 11.
     */
    public static float mapFloat(float value, float inMin, float scale, float offset) {
        return (value - inMin) * scale + offset;
    }

    /**
     * Multiplies before dividing so the truncating integer divide comes last: 7, 3, 2 and 1 give
     * 21/2 = 10, plus 1 is 11. A zero divisor throws ArithmeticException, and a large product can
     * overflow int.
     */
    public static int mapInt(int value, int multiplier, int divisor, int offset) {
        return (value * multiplier) / divisor + offset;
    }

    /**
     * Capacity only presizes the builder, and a null piece is appended as "null".
     */
    public static String buildString(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }

    public static String concatStringInt(String s, int i) {
        return s + i;
    }

    public static String concatStringUri(String s, Uri uri) {
        return s + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Appends to the caller's builder, so the returned string also holds whatever the builder
     * already contained.
     */
    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    /**
     * Places the parser's current position description before s, which ties a message to a spot in
     * the XML.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String s) {
        builder.append(parser.getPositionDescription());
        builder.append(s);
        return builder.toString();
    }

    public static StringBuilder newBuilderFour(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
    }

    /**
     * String.valueOf turns null into "null", so lengthPlus(null, 1) returns 5 instead of throwing.
     */
    public static int lengthPlus(String s, int i) {
        return String.valueOf(s).length() + i;
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilderTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * Sets the gravity on the view as a side effect and returns new params of the given size that
     * are not attached to that view.
     */
    public static LinearLayout.LayoutParams layoutParamsGravity(TextView view, int gravity, int width, int height) {
        view.setGravity(gravity);
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Creates a new LinearLayout with the given orientation.
     */
    public static LinearLayout createLinearLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }

    public static String concatStringIntPair(int capacity, String s, int i) {
        return new StringBuilder(capacity).append(s).append(i).toString();
    }

    public static String concatMixed(int capacity, String s, int i, String s1, int i2) {
        return new StringBuilder(capacity).append(s).append(i).append(s1).append(i2).toString();
    }

    public static String concatStrings(int capacity, String a, String b) {
        return new StringBuilder(capacity).append(a).append(b).toString();
    }
}
