/*
 * Covers the square editor from opening a picture to leaving it. It checks launch with a file uri
 * or a shared content uri, the background list (colour, blur, mosaic, gradient, photo from the
 * gallery), the ratio panel, the border style button and the dialog that confirms going back. Each
 * test writes a picture to the cache directory and opens InstaSquareActivity on it with open(). It
 * then taps background entries by adapter position and reads the results from private fields
 * through ReflectionHelpers. Work done off the main thread is waited out with waitFor, and slider
 * moves go straight to the seek bar's listener.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.squarequick.view.SizeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SquareEditorTest {

    /**
     * Opaque pure colours, so exact pixel comparisons hold after the lossless PNG round trip.
     */
    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE;
    private InstaSquareActivity activity;

    @Test
    public void openFromLauncherShowsPictureCentredAndCachesIt() throws Exception {
        // 200x100: a red left band, a green middle and a blue right band.
        Bitmap picture = solid(200, 100, GREEN);
        paint(picture, 0, 0, 40, 100, RED);
        paint(picture, 160, 0, 200, 100, BLUE);
        open(launch(picture));

        File dir = new File(Environment.getExternalStorageDirectory(), ".tmpb");
        for (String name : new String[]{"square_quick.jpg", "square_quick2.jpg", "ori_square_quick.jpg"}) {
            // Each cache file's length equals 4 bytes per pixel, 200 × 100 × 4 = 80000, and its
            // .bmpsize companion holds the size as "width:height".
            assertEquals(200 * 100 * 4, new File(dir, name).length());
            assertEquals("200:100", new String(Files.readAllBytes(new File(dir, name + ".bmpsize").toPath())));
        }
        // The picture sits in the middle of the white default background: as much white above as
        // below (the centring guide's cross through the middle shows for a moment: read beside it).
        Bitmap screen = draw(sizeView());
        int w = screen.getWidth(), top = 0, bottom = screen.getHeight() - 1;
        assertEquals(GREEN, screen.getPixel(w / 2 + 10, bottom / 2 + 10));
        while (screen.getPixel(w / 2, top) == Color.WHITE) top++;
        while (screen.getPixel(w / 2, bottom) == Color.WHITE) bottom--;
        // The margins must be equal to within one pixel, allowing for an odd leftover row; top > 0
        // makes sure there is background at all.
        assertTrue(top > 0 && Math.abs(top - (screen.getHeight() - 1 - bottom)) <= 1);

        // The gradient entry runs from the picture's top-left colour to its bottom-right colour.
        tapBackground(5);
        // Entry 5 builds the background from the picture's corner colours: red at top-left, blue
        // at bottom-right.
        Bitmap bg = sizeView().getBgBitmap();
        assertEquals(RED, bg.getPixel(2, 2));
        assertEquals(BLUE, bg.getPixel(bg.getWidth() - 3, bg.getHeight() - 3));
    }

    @Test
    public void openFromShareAndShareWithoutStream() throws Exception {
        // A gallery shares a content uri; the orientation row it answers is closed once read.
        Uri shared = Uri.parse("content://gallery/pictures/7");
        byte[] png = Files.readAllBytes(write(solid(100, 100, RED)).toPath());
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The supplier is called on each open, so the activity can read the same PNG bytes more
        // than once.
        resolver.registerInputStreamSupplier(shared, () -> new ByteArrayInputStream(png));
        RoboCursor orientation = new RoboCursor();
        orientation.setColumnNames(Collections.singletonList(MediaStore.Images.ImageColumns.ORIENTATION));
        // One row with orientation 0, so the picture is used unturned.
        orientation.setResults(new Object[][]{{0}});
        resolver.setCursor(shared, orientation);
        open(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared));
        assertEquals(RED, draw(sizeView()).getPixel(sizeView().getWidth() / 2 + 10, sizeView().getHeight() / 2 + 10));
        // The editor must close the cursor it queried once the orientation has been read.
        assertTrue(orientation.isClosed());

        // A second launch with ACTION_SEND but no EXTRA_STREAM: the editor must toast and finish
        // instead of opening.
        activity = Robolectric.buildActivity(InstaSquareActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/png")).setup().get();
        assertEquals("No image found", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blackBackgroundAroundWhitePictureStaysAfterBackFromASlider() throws Exception {
        open(launch(solid(200, 100, Color.WHITE)));
        // Entry 1 is a black background; the 200x100 white picture is wider than tall, so black
        // fills the rows above and below it.
        tapBackground(1);
        Bitmap screen = draw(sizeView());
        int w = screen.getWidth(), h = screen.getHeight();
        assertEquals(Color.WHITE, screen.getPixel(w / 2 + 10, h / 2 + 10));
        assertEquals(Color.BLACK, screen.getPixel(w / 2 + 10, 2));
        assertEquals(Color.BLACK, screen.getPixel(w / 2 + 10, h - 3));

        // Back from a tone slider closes it and leaves the chosen colour, not a blur.
        activity.findViewById(R.id.btn_adjust).performClick();
        idle();
        View tones = ReflectionHelpers.getField(activity, "adjustPanel");
        tapItem((RecyclerView) tones.findViewById(R.id.bg_list_view), 0);
        idle();
        // Back is sent through onKeyDown directly, as a hardware key press would arrive while the
        // tone slider is open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // The background still reads black at (2,2), so closing the slider did not swap it for a
        // blurred one.
        assertEquals(Color.BLACK, sizeView().getBgBitmap().getPixel(2, 2));
    }

    @Test
    public void blurSoftensEdgeAndSliderEnterKeepsCancelRestores() throws Exception {
        // Left half black, right half white: the background's middle row has a sharp edge.
        Bitmap picture = solid(200, 200, Color.WHITE);
        paint(picture, 0, 0, 100, 200, Color.BLACK);
        open(launch(picture));
        // The first tap on entry 2 turns on the blur; a second tap on the same entry opens its
        // slider.
        tapBackground(2);
        assertTrue(blurred());

        // A second tap opens the slider: 0 previews the sharp picture, cancel brings the blur back.
        tapBackground(2);
        slide(0);
        assertFalse(blurred());
        // Cancel drops the 0 preview and brings back the blurred background from before the slider
        // opened.
        click(adjustPanel(), R.id.btn_adjust_cancel);
        assertTrue(blurred());

        // Enter keeps 0: a later cancel restores the sharp background, not the first 50.
        tapBackground(2);
        slide(0);
        click(adjustPanel(), R.id.btn_adjust_enter);
        assertFalse(blurred());
        tapBackground(2);
        // This cancel returns to the last value kept by enter, 0, so the background stays sharp.
        click(adjustPanel(), R.id.btn_adjust_cancel);
        assertFalse(blurred());
    }

    @Test
    public void mosaicShowsBlocksAndItsSliderSizesThem() throws Exception {
        // A left-to-right grey ramp: every column of the picture differs from its neighbour.
        Bitmap picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 256; x++) {
            // Column x gets grey level x, so every one of the 256 columns has its own colour.
            paint(picture, x, 0, x + 1, 256, Color.rgb(x, x, x));
        }
        open(launch(picture));
        tapBackground(3);
        // The mosaic is waited for by its 300 px width, since it is built off the main thread.
        waitFor(() -> sizeView().getBgBitmap().getWidth() == 300);
        int fine = coloursInMiddleRow(sizeView().getBgBitmap());
        // At the default block size the middle row shows 30 to 40 distinct colours, a count
        // standing for the blocks across the row.
        assertTrue("blocks " + fine, fine >= 30 && fine <= 40);

        tapBackground(3);
        slide(100);
        // At slider 100 the blocks grow, so fewer than 15 colours remain.
        waitFor(() -> coloursInMiddleRow(sizeView().getBgBitmap()) < 15);
        click(adjustPanel(), R.id.btn_adjust_cancel);
        // Cancel must restore exactly the first block count.
        waitFor(() -> coloursInMiddleRow(sizeView().getBgBitmap()) == fine);
    }

    @Test
    public void photoBackgroundCancelRestoresAndPickedPictureIsUsed() throws Exception {
        open(launch(solid(100, 100, Color.WHITE)));
        // Black first, so a cancelled pick can be seen to leave it in place.
        tapBackground(1);
        tapBackground(6);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9, pick.requestCode);
        assertEquals(Intent.ACTION_PICK + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        // RESULT_CANCELED with no data keeps the earlier black background.
        assertEquals(Color.BLACK, sizeView().getBgBitmap().getPixel(20, 20));

        tapBackground(6);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.fromFile(write(solid(50, 80, GREEN)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked 50x80 picture becomes the background at its own size once it has loaded.
        waitFor(() -> sizeView().getBgBitmap().getWidth() == 50);
        assertEquals(80, sizeView().getBgBitmap().getHeight());
        assertEquals(GREEN, sizeView().getBgBitmap().getPixel(25, 40));
    }

    @Test
    public void ratioPanelSizesTheView() throws Exception {
        open(launch(solid(100, 100, RED)));
        activity.findViewById(R.id.btn_adjust_scale).performClick();
        idle();
        View panel = ReflectionHelpers.getField(activity, "ratioPanel");
        RecyclerView ratios = panel.findViewById(R.id.scale_recycler_view);
        View content = activity.findViewById(R.id.content_layout);
        int height = content.getHeight();
        assertTrue(height > 0);

        tapItem(ratios, 1); // 4:5
        idle();
        // 4:5 fits to the content height, dividing before multiplying: a 500 px height gives 500 /
        // 5 * 4 = 400.
        assertEquals(height / 5 * 4, sizeView().getWidth());
        assertEquals(height, sizeView().getHeight());

        tapItem(ratios, 5); // YouTube 16:9, from the screen's width
        idle();
        assertEquals(content.getWidth(), sizeView().getWidth());
        // Integer division again: a 360 px width gives 360 * 9 / 16 = 202.
        assertEquals(content.getWidth() * 9 / 16, sizeView().getHeight());

        panel.findViewById(R.id.btn_confirm).performClick();
        // Gives the panel's closing 300 ms of main-looper time before checking that it is detached
        // and the scale button is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(panel.getParent());
        assertNotNull(activity.findViewById(R.id.btn_adjust_scale));
    }

    @Test
    public void styleButtonCyclesBorders() throws Exception {
        open(launch(solid(120, 80, RED)));
        View style = activity.findViewById(R.id.btn_adjust_style);
        style.performClick(); // shadow: the picture grows by the shadow's margin
        Bitmap shadow = currentBitmap();
        // Scans the middle row: the left edge is clear, and walking in from the right edge finds
        // the picture's last red column.
        int y = shadow.getHeight() / 2, x = shadow.getWidth() - 1;
        assertEquals(0, Color.alpha(shadow.getPixel(0, y)));
        while (shadow.getPixel(x, y) != RED) x--;
        int dark = shadow.getPixel(x + 3, y); // a half-clear black shadow right of the picture
        // RGB is 0 (black) and alpha lies between 0x40 and 0xff, so the pixel is a partly clear
        // shadow, not an opaque frame.
        assertEquals(0, dark & 0xffffff);
        assertTrue(Color.alpha(dark) > 0x40 && Color.alpha(dark) < 0xff);

        style.performClick(); // black: a 3dp frame, the picture inside
        Bitmap black = currentBitmap();
        // The black frame does not grow the picture: it stays 120 wide, pixels 0..2 are frame and
        // pixel 3 is red, so 3dp comes to 3 px at this density.
        assertEquals(120, black.getWidth());
        assertEquals(0xff000000, black.getPixel(0, 0));
        assertEquals(0xff000000, black.getPixel(2, 40));
        assertEquals(0xff000000, black.getPixel(119, 79));
        assertEquals(RED, black.getPixel(3, 40));

        style.performClick(); // white
        assertEquals(Color.WHITE, currentBitmap().getPixel(0, 0));
        style.performClick(); // gradient: starts at #f93522 in the top-left corner
        int corner = currentBitmap().getPixel(0, 0);
        // Only the green channel is checked, within 8 of the gradient's starting 0x35.
        assertTrue(Math.abs(Color.green(corner) - 0x35) < 8);
        // The fifth press closes the cycle of shadow, black, white and gradient and brings back
        // the plain 120 px red picture.
        style.performClick(); // none again: the plain picture
        assertEquals(120, currentBitmap().getWidth());
        assertEquals(RED, currentBitmap().getPixel(0, 0));
    }

    @Test
    public void backAsksFirstStayHereStaysGoBackCloses() throws Exception {
        open(launch(solid(100, 100, RED)));
        activity.findViewById(R.id.btn_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Stay Here only dismisses the dialog; the editor keeps running.
        dialogButton(dialog, "Stay Here").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_back).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialogButton(dialog, "Go Back").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Go Back finishes the editor with result code 3.
        assertEquals(3, shadowOf(activity).getResultCode());
    }

    private Intent launch(Bitmap picture) throws Exception {
        return new Intent().putExtra("uri", Uri.fromFile(write(picture)).toString());
    }

    /** Starts the editor and waits until the picture is loaded and the background list shows. */
    private void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(InstaSquareActivity.class, intent).setup().get();
        // backgroundPanel is set once loading ends, so its being non-null marks the editor as
        // ready.
        waitFor(() -> ReflectionHelpers.getField(activity, "backgroundPanel") != null);
        idle();
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 1000 tries with 10 ms sleeps, about 10 s, idling the main looper after each so
        // posted results land; the final check turns a timeout into a failure.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.call());
    }

    private static void idle() {
        // Runs only tasks already due, without advancing the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SizeView sizeView() {
        return ReflectionHelpers.getField(activity, "sizeView");
    }

    private Bitmap currentBitmap() {
        return ReflectionHelpers.getField(activity, "currentBitmap");
    }

    private View adjustPanel() {
        return activity.findViewById(R.id.adjust_parent);
    }

    private void tapBackground(int position) {
        View panel = ReflectionHelpers.getField(activity, "backgroundPanel");
        tapItem((RecyclerView) panel.findViewById(R.id.bg_list_view), position);
        idle();
    }

    private static void tapItem(RecyclerView list, int position) {
        // Scroll first so the position has a bound view holder; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    /** Moves the open slider as a user's drag does, then lifts the finger. */
    private void slide(int value) {
        ViewGroup bar = adjustPanel().findViewById(R.id.myseekbar);
        SeekBar seekBar = (SeekBar) bar.getChildAt(0);
        // Instead of real touches, the progress is set, the listener is told the change came from
        // the user, and then that tracking stopped, matching what a finished drag delivers.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        seekBar.setProgress(value);
        listener.onProgressChanged(seekBar, value, true);
        listener.onStopTrackingTouch(seekBar);
        idle();
    }

    /** Whether the background's middle row is soft around its black/white edge. */
    private boolean blurred() {
        Bitmap bg = sizeView().getBgBitmap();
        int y = bg.getHeight() / 2, x = bg.getWidth() / 2;
        // A sharp edge would read red 0 six pixels left of centre and 255 six pixels right; blur
        // lifts the left above 20 and pulls the right below 235.
        int left = Color.red(bg.getPixel(x - 6, y)), right = Color.red(bg.getPixel(x + 6, y));
        return left > 20 && right < 235;
    }

    private static int coloursInMiddleRow(Bitmap bitmap) {
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Counts distinct colours along the middle row; each mosaic block is one flat colour,
            // so larger blocks give fewer colours.
            colours.add(bitmap.getPixel(x, bitmap.getHeight() / 2));
        }
        return colours.size();
    }

    private static View dialogButton(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText can also match non-button views with the same words, such as the
        // message, so only a Button is returned.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                return view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void paint(Bitmap bitmap, int left, int top, int right, int bottom, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        // Rectangle bounds are left/top inclusive and right/bottom exclusive, so paint(x, 0, x +
        // 1, h) fills exactly column x.
        new Canvas(bitmap).drawRect(left, top, right, bottom, paint);
    }

    private static Bitmap draw(View view) {
        // Renders the view at its laid-out size into an offscreen bitmap; the view must already
        // have a width and height above 0.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static File write(Bitmap bitmap) throws Exception {
        // A unique temp name in the cache directory, so several pictures in one test never
        // overwrite each other.
        File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
