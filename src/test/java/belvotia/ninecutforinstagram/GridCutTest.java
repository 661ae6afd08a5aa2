package belvotia.ninecutforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ImageProcessingActivity: crop the picked picture and cut it into a 3xN grid of square tiles. */
@RunWith(RobolectricTestRunner.class)
public class GridCutTest {

    private ImageProcessingActivity activity;

    @Before
    public void setUp() {
        // 120x90, every pixel distinct: red = x, green = y.
        Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 90; y++) {
                picture.setPixel(x, y, Color.rgb(x, y, 200));
            }
        }
        SharedData.sourceBitmap = picture;
        SharedData.croppedParts.clear();
        SharedData.partLabels = null;
        SharedData.gridType = null;
        activity = Robolectric.buildActivity(ImageProcessingActivity.class).setup().get();
    }

    /** Taps the next arrow and checks that the result screen opens. */
    private void cut() {
        activity.findViewById(R.id.next).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OutputActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Presses and lifts a finger on a grid button. */
    private void touch(int buttonId) {
        View button = activity.findViewById(buttonId);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
            button.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Checks 3 x rows square tiles of side `side`, stored row by row and labelled from the count
     * down to "1", cut from the crop whose top-left is (left, top) in the picture: each tile's
     * corners must be the picture's pixels at that tile's place.
     */
    private void assertTiles(int rows, int left, int top, int side) {
        int count = 3 * rows;
        assertEquals("3x" + rows, SharedData.gridType);
        assertEquals(count, SharedData.croppedParts.size());
        assertEquals(count, SharedData.partLabels.length);
        for (int i = 0; i < count; i++) {
            Bitmap tile = SharedData.croppedParts.get(i);
            assertEquals(side, tile.getWidth());
            assertEquals(side, tile.getHeight());
            assertEquals(String.valueOf(count - i), SharedData.partLabels[i]);
            int x = left + side * (i % 3);
            int y = top + side * (i / 3);
            assertEquals("tile " + i, Color.rgb(x, y, 200), tile.getPixel(0, 0));
            assertEquals("tile " + i, Color.rgb(x + side - 1, y + side - 1, 200), tile.getPixel(side - 1, side - 1));
        }
    }

    @Test
    public void nextCutsTheCentred3x3CropIntoNineTilesInRowOrder() {
        assertTrue(activity.findViewById(R.id.cropImageView3x3).isShown());
        cut();
        // The 90x90 centred crop starts at x 15: tile 0 holds its top-left, tile 8 its bottom-right.
        assertTiles(3, 15, 0, 30);
    }

    @Test
    public void gridButtonsShowTheirCropAndCutThatGrid() {
        touch(R.id.btn_3x1);
        assertTrue(activity.findViewById(R.id.cropImageView3x1).isShown());
        assertFalse(activity.findViewById(R.id.cropImageView3x3).isShown());
        cut();
        // 3:1 crop: 120x40 at y 25.
        assertTiles(1, 0, 25, 40);

        touch(R.id.btn_3x5);
        assertTrue(activity.findViewById(R.id.cropImageView3x5).isShown());
        assertFalse(activity.findViewById(R.id.cropImageView3x1).isShown());
        cut();
        // 3:5 crop: 54x90 at x 33.
        assertTiles(5, 33, 0, 18);
    }

    @Test
    public void backArrowFinishesWithoutCutting() {
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(SharedData.croppedParts.isEmpty());
    }
}
