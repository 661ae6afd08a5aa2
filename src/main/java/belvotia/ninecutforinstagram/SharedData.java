package belvotia.ninecutforinstagram;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Holds the picture picked for the grid and the tiles cut from it, passed between MainActivity,
 * ImageProcessingActivity and OutputActivity.
 */
public class SharedData {

    /**
     * The tiles in row order. Never null: the cutting code clears it before refilling.
     */
    public static ArrayList<Bitmap> croppedParts = new ArrayList<>();

    /**
     * One label per tile, counting down from the tile count to "1".
     */
    public static String[] partLabels;

    /**
     * The grid the tiles were cut for, such as "3x3".
     */
    public static String gridType;

    /**
     * The picked picture that the crop views show.
     */
    public static Bitmap sourceBitmap;
}
