/*
 * Drives the square editor's flip, mirror and rotate buttons, its adjust panel sliders and its
 * share button. The test picture is 200x100 blue with a red 20x20 top-left corner and a grey 20x20
 * bottom-right corner, and results are read straight from the activity's private fields by
 * reflection. Filter work runs off the main thread while a dialog shows. The helpers therefore
 * idle the main looper in 20 ms steps and poll until that dialog is gone. Pixel checks are exact
 * hex colours worked out from red 255,0,0 and grey 128,128,128 through the editor's adjustments.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.lib.cache.BitmapIoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The square editor's flip/mirror/rotate, adjust panel and share, on a 200x100 picture the test makes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SquareEditorEditTest {

    /**
     * Colours of the two marked corners; grey's 0x80 = 128 per channel is the base for the
     * brightness, colour and tint arithmetic below.
     */
    private static final int RED = 0xFFFF0000;
    private static final int GREY = 0xFF808080;
    private InstaSquareActivity activity;

    /** Opens the editor on a blue 200x100 PNG with a red 20x20 top-left and a grey 20x20 bottom-right corner. */
    @Before
    public void open() throws Exception {
        Bitmap pic = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.BLUE);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                pic.setPixel(x, y, RED);
                // The mirrored index puts grey in columns 180..199 and rows 80..99, so any flip or
                // turn moves the two corners to tell-tale places.
                pic.setPixel(199 - x, 99 - y, GREY);
            }
        }
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstaSquareActivity.class)
                .putExtra("uri", Uri.fromFile(png).toString());
        activity = Robolectric.buildActivity(InstaSquareActivity.class, intent).setup().get();
        // Waits until the editor has a decoded picture and its loading dialog has closed;
        // otherwise the first click could land before the picture exists.
        waitUntil(() -> picture() != null && !busy());
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 20 ms and runs what becomes due, so delayed posts
        // also run, not only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles the main looper (and lets worker threads run) until the condition holds, for at most 10 s. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is checked after each try, so the condition gets one last look before the
        // "timed out" failure; the 5 ms sleep gives worker threads time to progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    private static boolean busy() {
        // A dialog still showing is taken as a filter run in progress; no dialog at all counts as
        // idle.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Lets a posted refresh start, waits for its filter run to end, then runs what it posted. */
    private void settle() throws InterruptedException {
        idle();
        waitUntil(() -> !busy());
        idle();
    }

    /**
     * Reads a private field of the open activity by name; a reflection failure becomes an
     * AssertionError, so the test fails plainly instead of throwing a checked exception.
     */
    private Object field(String name) {
        try {
            Field f = InstaSquareActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Bitmap picture() {
        return (Bitmap) field("currentBitmap");
    }

    private static void assertPixel(int expected, Bitmap bitmap, int x, int y) {
        assertEquals("pixel " + x + "," + y, Integer.toHexString(expected), Integer.toHexString(bitmap.getPixel(x, y)));
    }

    /** Taps adjust item n of the adjust panel's own list. */
    private void tapAdjustItem(int n) {
        RecyclerView list = ((View) field("adjustPanel")).findViewById(R.id.bg_list_view);
        list.scrollToPosition(n);
        idle();
        // Scrolling first matters: findViewHolderForAdapterPosition returns null for a position
        // with no bound view holder, which would fail here with a NullPointerException.
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
        idle();
    }

    private boolean markShown(int n) {
        RecyclerView list = ((View) field("adjustPanel")).findViewById(R.id.bg_list_view);
        list.scrollToPosition(n);
        idle();
        // An item counts as changed only when its haschange view is VISIBLE; GONE and INVISIBLE
        // both read as unmarked.
        return list.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.haschange).getVisibility() == View.VISIBLE;
    }

    /** Drags the open slider's thumb to its right (max) or left (min) end and lets go. */
    private void slide(boolean toMax) {
        View slider = ((View) field("adjustView")).findViewById(R.id.myseekbar);
        SeekBar bar = (SeekBar) ((ViewGroup) slider).getChildAt(0);
        // Touching at the bar's full width or at 0 puts the thumb at its maximum or minimum,
        // whatever range the slider uses.
        float x = toMax ? bar.getWidth() : 0;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart act as a tap; the y is the bar's middle,
        // so the touch lands on the track.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(down);
        bar.dispatchTouchEvent(up);
        // Both events come from the shared MotionEvent pool and are handed back once dispatched.
        down.recycle();
        up.recycle();
        idle();
    }

    private void sliderButton(int id) {
        ((View) field("adjustView")).findViewById(id).performClick();
        idle();
    }

    @Test
    public void flipMirrorRotateRewriteTheBasePicture() throws Exception {
        activity.findViewById(R.id.btn_right_adjust_flip).performClick();
        settle();
        Bitmap shown = picture();
        assertPixel(RED, shown, 195, 5);     // left-right: red top-left -> top-right
        assertPixel(GREY, shown, 5, 95);
        // The flip is written to the cached original too, which is why the later mirror and
        // adjustment start from the flipped picture.
        assertPixel(RED, BitmapIoCache.loadBitmap("ori_square_quick.jpg"), 195, 5);

        // Mirror reads the flipped base, so both turns stay.
        activity.findViewById(R.id.btn_right_adjust_mirror).performClick();
        settle();
        assertPixel(RED, picture(), 195, 95); // top-bottom
        assertPixel(GREY, picture(), 5, 5);

        // Rotate turns 90 degrees clockwise: 200x100 becomes 100x200.
        activity.findViewById(R.id.btn_right_adjust_rotate).performClick();
        settle();
        shown = picture();
        assertEquals(100, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // A clockwise turn of a WxH picture maps (x,y) to (H-1-y, x): red at (195,95) lands on
        // (100-1-95, 195) = (4,195), read at (5,195), and grey at (5,5) lands on (94,5).
        assertPixel(RED, shown, 5, 195);
        assertPixel(GREY, shown, 95, 5);

        // A later adjustment renders from the rewritten picture.
        activity.findViewById(R.id.btn_adjust).performClick();
        idle();
        tapAdjustItem(0);
        slide(true);
        // Red stays clamped at 255 while green and blue rise from 0 to 40 = 0x28, and the width
        // stays 100, so the brightness ran on the rotated picture.
        assertPixel(0xFFFF2828, picture(), 5, 195);
        assertEquals(100, picture().getWidth());
    }

    @Test
    public void brightnessRaisesByTheMatrixAmountAndEnterKeepsIt() throws Exception {
        activity.findViewById(R.id.btn_adjust).performClick();
        idle();
        tapAdjustItem(0);
        slide(true);
        // brightnessMatrix(100) adds 100 * 0.4 = 40 to each channel.
        assertPixel(0xFFFF2828, picture(), 5, 5);
        // Grey gains the same 40 on every channel: 128 + 40 = 168 = 0xA8.
        assertPixel(0xFFA8A8A8, picture(), 195, 95);
        // Enter keeps the value: the item gets its changed mark and the picture stays brightened.
        sliderButton(R.id.btn_adjust_enter);
        assertTrue(markShown(0));
        assertPixel(0xFFFF2828, picture(), 5, 5);
    }

    @Test
    public void cancelRestoresTheSavedValueAndItsMark() throws Exception {
        activity.findViewById(R.id.btn_adjust).performClick();
        idle();
        // Cancel on an item never kept: back to the picture, no mark.
        tapAdjustItem(0);
        slide(true);
        sliderButton(R.id.btn_adjust_cancel);
        assertPixel(RED, picture(), 5, 5);
        assertFalse(markShown(0));

        // Cancel after a kept +100: a -100 preview is dropped, +100 and its mark stay.
        tapAdjustItem(0);
        slide(true);
        sliderButton(R.id.btn_adjust_enter);
        tapAdjustItem(0);
        slide(false);
        // -100 takes 40 away: red 255 - 40 = 215 = 0xD7, while green and blue stay clamped at 0.
        assertPixel(0xFFD70000, picture(), 5, 5);
        sliderButton(R.id.btn_adjust_cancel);
        // Cancel returns to the kept +100 picture, not to the untouched red.
        assertPixel(0xFFFF2828, picture(), 5, 5);
        assertTrue(markShown(0));
    }

    @Test
    public void colourPanelAddsToOneChannelAndMarksColour() throws Exception {
        activity.findViewById(R.id.btn_adjust).performClick();
        idle();
        // Item 4 opens the colour chooser rather than a slider; a channel is picked before the
        // slider applies to it.
        tapAdjustItem(4);
        View panel = (View) field("adjustPanel");
        assertEquals(View.VISIBLE, panel.findViewById(R.id.choosecolor).getVisibility());
        panel.findViewById(R.id.choosecolor_red).performClick();
        idle();
        // Red runs 0..100 and adds its value to the red channel: grey 128 -> 228.
        slide(true);
        // Only red moves: 128 + 100 = 228 = 0xE4, while green and blue stay 0x80.
        assertPixel(0xFFE48080, picture(), 195, 95);
        sliderButton(R.id.btn_adjust_enter);
        panel.findViewById(R.id.btn_bg_confirm).performClick(); // back from the colour panel to the list
        idle();
        assertTrue(markShown(4));
    }

    /** Asserts grey 128 times the tint arrays' gains n/255 at index pos (100 - 60 * value / 100). */
    private void assertTint(int pos, int pixel) {
        // Each tint array holds per-channel gains as decimal strings; the expected channel is
        // round(128 × gain / 255), allowed to be off by one for the filter's rounding.
        int[] arrays = {R.array.sewen_red, R.array.sewen_green, R.array.sewen_blue};
        int[] channels = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        for (int c = 0; c < 3; c++) {
            int gain = Integer.parseInt(activity.getResources().getStringArray(arrays[c])[pos]);
            assertEquals(Math.round(128 * gain / 255f), channels[c], 1);
        }
    }

    @Test
    public void warmthTintsGreyWarmOrCool() throws Exception {
        activity.findViewById(R.id.btn_adjust).performClick();
        idle();
        tapAdjustItem(2);
        slide(true); // +100: index 40, warm
        int warm = picture().getPixel(195, 95);
        assertTint(40, warm);
        // Warm means red above green above blue; the cool case below checks the reverse order.
        assertTrue(Color.red(warm) > Color.green(warm) && Color.green(warm) > Color.blue(warm));
        slide(false); // -100: index 160, cool
        int cool = picture().getPixel(195, 95);
        assertTint(160, cool);
        assertTrue(Color.blue(cool) > Color.green(cool) && Color.green(cool) > Color.red(cool));
    }

    @Test
    public void shareExportsToAfterEdit() throws Exception {
        // Taken before the share, because the export's height follows this view's aspect:
        // outputSize × height / width.
        View sizeView = activity.findViewById(R.id.size_view);
        activity.findViewById(R.id.btn_share).performClick();
        // Share runs in the background and ends by finishing the editor, so the test waits for
        // that before reading the started intent.
        waitUntil(() -> activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AfterEditActivity.class.getName(), started.getComponent().getClassName());
        // The exported bitmap is handed over through a static field of the editor, not inside the
        // intent.
        Bitmap result = InstaSquareActivity.resultBitmap;
        assertNotNull(result);
        assertEquals(ActivityHelper.outputSize, result.getWidth());
        assertEquals(ActivityHelper.outputSize * sizeView.getHeight() / sizeView.getWidth(), result.getHeight());
        // White background around the blue picture (720 wide, 360 high, centred) with its corners.
        assertPixel(Color.WHITE, result, 360, 90);
        assertPixel(Color.WHITE, result, 360, 630);
        assertPixel(Color.BLUE, result, 360, 360);
        assertPixel(RED, result, 36, 216);
        assertPixel(GREY, result, 684, 504);

        // AfterEditActivity shows the exported bitmap.
        AfterEditActivity after = Robolectric.buildActivity(AfterEditActivity.class, started).setup().get();
        // AfterEditActivity is built from the recorded intent; its preview must be as wide as the
        // export, with the red corner in the same place.
        Bitmap shown = ((BitmapDrawable) ((ImageView) after.findViewById(R.id.gpuimage)).getDrawable()).getBitmap();
        assertEquals(result.getWidth(), shown.getWidth());
        assertPixel(RED, shown, 36, 216);
    }
}
