package belvotia.ninecutforinstagram.instasquare.squarequick.activity;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import belvotia.ninecutforinstagram.AdsHandler;

/**
 * Size limits of the square editor, taken from the screen and from the memory class AdsHandler
 * reads at start.
 */
public class ActivityHelper {

    /**
     * Width of the exported picture in pixels: 1080 (Instagram's width), 720 on low-memory devices.
     */
    public static int outputSize = AdsHandler.lowMemoryDevice ? 720 : 1080;

    /**
     * Longest side a picture is decoded to: 1080 on low-memory devices, 1600 on medium ones and
     * 2048 above that.
     */
    public static int getMaxImageSize() {
        if (AdsHandler.lowMemoryDevice) {
            return 1080;
        }
        return AdsHandler.highMemoryDevice ? 2048 : 1600;
    }

    /**
     * A screen shorter than 533 dp (a 480x800 hdpi phone) counts as small.
     */
    public static boolean isSmallScreen() {
        DisplayMetrics metrics = AdsHandler.appContext != null
                ? AdsHandler.appContext.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels / metrics.density < 533;
    }

    /**
     * Filter names are left out on small screens, whose tool panel is too short for a thumbnail and
     * its name.
     */
    public static boolean shouldHideNames() {
        return isSmallScreen();
    }
}
