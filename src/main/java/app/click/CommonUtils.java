/*
 * Static helpers shared across the app for small linear arithmetic, string joining and single
 * Android view calls. The arithmetic helpers apply their operations in a fixed order. The string
 * helpers place int and long values where their builder puts them, which is not always where they
 * sit in the parameter list.
 */
package app.click;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewGroupKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class CommonUtils {
    /**
     * Multiplies before dividing, and int division truncates toward zero: (7, 3, 2, 1) gives 21 /
     * 2 = 10, then 11. A large value times multiplier can overflow int before the division.
     */
    public static int scaleThenOffsetInt(int value, int multiplier, int divisor, int offset) {
        return ((value * multiplier) / divisor) + offset;
    }

    /**
     * Float division by zero gives an infinity or NaN instead of throwing.
     */
    public static float scaleThenOffsetFloat(float value, float multiplier, float divisor, float offset) {
        return ((value * multiplier) / divisor) + offset;
    }

    /**
     * Subtracts origin first, then truncates: (10, 3, 2, 0) gives 7 / 2 = 3. A divisor of 0 throws
     * ArithmeticException.
     */
    public static int rescaleInt(int value, int origin, int divisor, int offset) {
        return ((value - origin) / divisor) + offset;
    }

    public static float rescaleFloat(float value, float origin, float scale, float offset) {
        return ((value - origin) * scale) + offset;
    }

    /**
     * For example, (2, 3, 4, 10) gives 10 - 6 / 4 = 8.5.
     */
    public static float subtractScaledFloat(float value, float multiplier, float divisor, float base) {
        return base - ((value * multiplier) / divisor);
    }

    /**
     * With + a null argument becomes the text "null". The StringBuilder-based helpers below throw
     * NullPointerException when their first string is null.
     */
    public static String plusStrings(String a, String b) {
        return a + b;
    }

    public static String plusStringsThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatTwo(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }

    public static String concatThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String concatFiveStrings(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }

    /**
     * The output order is prefix, first, suffixMiddle, second: (1, 2, "x=", ",y=") gives
     * "x=1,y=2".
     */
    public static String concatWithInts(int first, int second, String prefix, String suffixMiddle) {
        return new StringBuilder(prefix).append(first).append(suffixMiddle).append(second).toString();
    }

    /**
     * The output order is a, first, b, second, c.
     */
    public static String concatMixedFive(int first, int second, String a, String b, String c) {
        return new StringBuilder(a).append(first).append(b).append(second).append(c).toString();
    }

    /**
     * The text comes before the number: (5, "n") gives "n5".
     */
    public static String concatIntAndString(int value, String text) {
        return new StringBuilder(text).append(value).toString();
    }

    public static String concatIntBetweenStrings(int value, String a, String b) {
        return new StringBuilder(a).append(value).append(b).toString();
    }

    public static String concatLongAndString(long value, String text) {
        return new StringBuilder(text).append(value).toString();
    }

    /**
     * Mutates the caller's builder and returns its whole content, not just the appended part.
     */
    public static String appendIntAndText(StringBuilder sb, int value, String txt) {
        sb.append(value);
        sb.append(txt);
        return sb.toString();
    }

    public static String appendIntAndChar(StringBuilder sb, int value, char c) {
        sb.append(value);
        sb.append(c);
        return sb.toString();
    }

    public static String appendStringPair(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Returns nothing, so the result is available only through sb.
     */
    public static void appendFourTexts(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    public static String appendLongAndText(StringBuilder sb, long value, String txt) {
        sb.append(value);
        sb.append(txt);
        return sb.toString();
    }

    public static StringBuilder startBuilderLongText(String a, long value, String b) {
        return new StringBuilder(a).append(value).append(b);
    }

    public static StringBuilder startBuilderIntText(int value, String a, String b) {
        return new StringBuilder(a).append(value).append(b);
    }

    /**
     * Unlike startBuilderTriple, a null start is appended as "null" instead of throwing.
     */
    public static StringBuilder startBuilderWith(String start) {
        return new StringBuilder().append(start);
    }

    public static StringBuilder startBuilderPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder startBuilderTriple(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    /**
     * Both ints are boxed. If key1 equals key2, value2 overwrites value1.
     */
    public static void putIntPairs(int value1, HashMap hashMap, String key1, int value2, String key2) {
        hashMap.put(key1, Integer.valueOf(value1));
        hashMap.put(key2, Integer.valueOf(value2));
    }

    /**
     * Both rules anchor to the same image view's id.
     */
    public static void alignToView(ImageView imageView, RelativeLayout.LayoutParams layoutParams, int rule1, int rule2) {
        layoutParams.addRule(rule1, imageView.getId());
        layoutParams.addRule(rule2, imageView.getId());
    }

    public static void setWindowColor(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * An offset of 1 returns the last element. An offset of 0 or above the size throws
     * IndexOutOfBoundsException.
     */
    public static Object getFromEnd(int offset, ArrayList arrayList) {
        return arrayList.get(arrayList.size() - offset);
    }

    /**
     * Iterates the group's children through the androidx core ViewGroup extension.
     */
    public static Iterator childrenIterator(ViewGroup viewGroup) {
        return ViewGroupKt.getChildren(viewGroup).iterator();
    }
}
