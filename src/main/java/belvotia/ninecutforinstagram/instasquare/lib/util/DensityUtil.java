package belvotia.ninecutforinstagram.instasquare.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels and reads the screen size from the display metrics.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel. Example: 80 dp at density 1.5 gives 120 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The height in dp, truncated. Example: 800 px at density 1.5 gives 533.
     */
    public static int getScreenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }
}
