/*
 * Drives the square editor under Robolectric on a 400x300 picture, red above blue, and checks the
 * filter strip through the files the editor writes to its cache. start writes the picture,
 * launches InstaSquareActivity with it, waits for the editor's square copy and opens the strip.
 * Filter results arrive from worker threads through the main looper. Tests therefore delete the
 * ".bmpsize" markers, tap a row, then poll with waitFor until cached() sees the new marker. item,
 * idle and waitFor carry all timing. The static ad fill flag is shared across tests and is reset
 * after each one.
 */
package belvotia.ninecutforinstagram.instasquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.data.filter.FilterItem;
import belvotia.ninecutforinstagram.instasquare.effect.AsyncFilterRunner;
import belvotia.ninecutforinstagram.instasquare.lib.cache.BitmapIoCache;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.FilterFactory;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.FilterGroup;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.ImageFilter;
import belvotia.ninecutforinstagram.instasquare.lib.filter.listener.FilterCallback;
import belvotia.ninecutforinstagram.instasquare.squarequick.activity.InstaSquareActivity;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.AdjustPanel;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.FilterView;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.FilterList;
import belvotia.ninecutforinstagram.instasquare.squarequick.view.SizeView;

/**
 * The square editor's filter strip: the strip, applying a filter, its strength slider,
 * and the locked entries that an ad unlocks. The picture is 400x300, red above blue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FilterTest {

    /**
     * Every cache name the editor writes. start deletes each picture and its .bmpsize marker, so a
     * file left by an earlier test can't satisfy a later wait.
     */
    private static final String[] CACHE = {"ori_square_quick.jpg", "square_quick.jpg", "square_quick2.jpg"};
    private InstaSquareActivity activity;
    private RecyclerView strip;

    @Before
    public void start() throws Exception {
        // Both files go, because cached() looks only at the marker; a stale marker would end a
        // waitFor at once.
        for (String name : CACHE) {
            new File(BitmapIoCache.getCacheDir(), name).delete();
            new File(BitmapIoCache.getCacheDir(), name + ".bmpsize").delete();
        }
        Context app = RuntimeEnvironment.getApplication();
        // Erasing to red and then filling only the clipped rows 150 to 299 with blue gives the top
        // half red and the bottom half blue.
        Bitmap pic = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.RED);
        Canvas canvas = new Canvas(pic);
        canvas.clipRect(0, 150, 400, 300);
        canvas.drawColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor takes its picture from the "uri" extra as a file URI string, so the PNG must
        // be written before this intent is built.
        Intent intent = new Intent(app, InstaSquareActivity.class).putExtra("uri", Uri.fromFile(file).toString());
        activity = Robolectric.buildActivity(InstaSquareActivity.class, intent).setup().visible().get();
        // The square copy is written off the main thread; the filter button is tapped only once it
        // exists on disk.
        waitFor(() -> cached("ori_square_quick.jpg"));
        idle(100);
        activity.findViewById(R.id.btn_adjust_filter).performClick();
        idle(100);
        // The strip is the RecyclerView with id myrec inside the FilterView, which is found by its
        // type because it is added at run time.
        strip = find(activity.getWindow().getDecorView(), FilterView.class).findViewById(R.id.myrec);
    }

    @After
    public void resetAd() {
        // fill is static and outlives a test. The locked-entry test sets it to true, and without
        // this reset a later test would start with an ad already available.
        com.facebook.ads.InterstitialAd.fill = false;
    }

    /**
     * Checks that the adapter has one row per FilterList entry, that each row shows its entry's
     * name and thumbnail, and that confirm removes the strip and restores the "Square" title.
     */
    @Test
    public void stripShowsEveryEntryWithNameAndThumbnailAndConfirmClosesIt() {
        FilterList list = FilterList.getInstance(activity);
        assertEquals(list.size(), strip.getAdapter().getItemCount());
        for (int i = 0; i < list.size(); i++) {
            View item = item(i);
            assertEquals(((FilterItem) list.get(i)).getName(),
                    ((TextView) item.findViewById(R.id.filter_item_name_text)).getText().toString());
            Bitmap thumb = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.list_item_image)).getDrawable()).getBitmap();
            // The centre square of the picture, 200 pixels wide: red above, blue below.
            assertEquals(200, thumb.getWidth());
            assertEquals(200, thumb.getHeight());
            // The 300-pixel centre square is scaled to 200, so each thumbnail pixel covers 1.5
            // source rows. Row 20 maps to source row 30, which is red, and row 180 maps to row
            // 270, which is blue.
            assertEquals(Color.RED, thumb.getPixel(100, 20));
            assertEquals(Color.BLUE, thumb.getPixel(100, 180));
        }
        assertEquals("Original", ((FilterItem) list.get(0)).getName());

        activity.findViewById(R.id.btn_bg_confirm).performClick();
        idle(400);
        assertNull(find(activity.getWindow().getDecorView(), FilterView.class));
        assertEquals("Square", ((TextView) activity.findViewById(R.id.app_logo_txt)).getText().toString());
    }

    /**
     * The positions end with 0, so "Original" is the final selection and the only row whose select
     * marker the last asserts expect to be visible.
     */
    @Test
    public void applyingWritesBothCacheFilesFromTheOriginalPicture() {
        // A filter reads ori_square_quick.jpg: a green square_quick.jpg (the last result) must
        // not be filtered again. The picture stand-in returns the picture unrendered.
        Bitmap green = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        for (int position : new int[]{1, 2, 0}) {
            // Each round plants a 10x10 green result. If a filter read this file instead of
            // ori_square_quick.jpg, assertPicture would fail on the size check (10 against 400).
            BitmapIoCache.saveBitmap("square_quick.jpg", green);
            // Only square_quick2's marker is cleared, so the wait below ends on this tap's write
            // and not on an earlier one.
            new File(BitmapIoCache.getCacheDir(), "square_quick2.jpg.bmpsize").delete();
            item(position).performClick();
            waitFor(() -> cached("square_quick2.jpg"));
            assertPicture(BitmapIoCache.loadBitmap("square_quick.jpg"));
            assertPicture(BitmapIoCache.loadBitmap("square_quick2.jpg"));
            // Lets the main looper hand the result to the SizeView before its bitmap is read.
            idle(50);
            assertPicture(shown());
        }
        assertEquals(View.VISIBLE, item(0).findViewById(R.id.list_item_select_img).getVisibility());
        assertEquals(View.INVISIBLE, item(1).findViewById(R.id.list_item_select_img).getVisibility());
    }

    @Test
    public void secondTapOpensTheStrengthSliderEnterKeepsCancelCloses() {
        ViewGroup parent = activity.findViewById(R.id.adjust_parent);
        TextView title = activity.findViewById(R.id.app_logo_txt);
        // "Original" and the "S" entries never open the slider: a second tap applies again.
        for (int position : new int[]{0, 12}) {
            item(position).performClick();
            item(position).performClick();
            idle(50);
            assertNull(find(parent, AdjustPanel.class));
        }
        // The first tap applies N2. drainFilters waits until that run is back, so the second tap
        // is taken as a repeat tap on the selected row, which opens the slider.
        item(2).performClick();
        drainFilters();
        item(2).performClick();
        idle(50);
        AdjustPanel panel = find(parent, AdjustPanel.class);
        assertNotNull(panel);
        assertEquals("N2", title.getText().toString());
        TextView progress = panel.findViewById(R.id.txtProgress);
        assertEquals("100", progress.getText().toString());

        // Sliding shows the value; lifting the finger renders the entry again.
        deleteFiltered();
        // The SeekBar is the first child of the myseekbar container.
        SeekBar bar = (SeekBar) ((ViewGroup) panel.findViewById(R.id.myseekbar)).getChildAt(0);
        slide(bar, 0.4f);
        assertEquals(String.valueOf(bar.getProgress()), progress.getText().toString());
        // The panel opens at "100", which suggests a 0 to 100 range. At 0.4 of the track the
        // progress should be near 40, and the 30 to 50 window absorbs thumb and rounding offsets.
        assertTrue(bar.getProgress() > 30 && bar.getProgress() < 50);
        waitFor(() -> cached("square_quick.jpg") && cached("square_quick2.jpg"));
        assertPicture(BitmapIoCache.loadBitmap("square_quick.jpg"));

        // Enter keeps that render: nothing is rendered again.
        deleteFiltered();
        panel.findViewById(R.id.btn_adjust_enter).performClick();
        // Waits until any render the Enter tap might have queued is done, so the assertFalse that
        // follows proves that no render happened.
        drainFilters();
        assertFalse(cached("square_quick.jpg"));
        assertNull(find(parent, AdjustPanel.class));
        assertEquals("Filter", title.getText().toString());

        // Opened again, it starts at full strength; cancel closes it and renders at full strength.
        item(2).performClick();
        idle(50);
        panel = find(parent, AdjustPanel.class);
        assertEquals("100", ((TextView) panel.findViewById(R.id.txtProgress)).getText().toString());
        deleteFiltered();
        // No drain is needed here: the waitFor below blocks until both files are written again.
        panel.findViewById(R.id.btn_adjust_cancel).performClick();
        assertNull(find(parent, AdjustPanel.class));
        waitFor(() -> cached("square_quick.jpg") && cached("square_quick2.jpg"));
        assertPicture(BitmapIoCache.loadBitmap("square_quick2.jpg"));
    }

    /**
     * Builds every listed filter type directly. assertSame requires the single member to be
     * exactly ImageFilter, not a subclass.
     */
    @Test
    public void everyListedTypeGivesTheGroupTheStrengthPanelCasts() {
        FilterList list = FilterList.getInstance(activity);
        for (int i = 0; i < list.size(); i++) {
            ImageFilter filter = FilterFactory.create(activity, ((FilterItem) list.get(i)).getFilterType());
            assertTrue(filter instanceof FilterGroup);
            // Without the filter assets every group falls back to one plain filter.
            assertEquals(1, ((FilterGroup) filter).getFilters().size());
            assertSame(ImageFilter.class, ((FilterGroup) filter).getFilters().get(0).getClass());
        }
    }

    @Test
    public void lockedEntryAsksForAnAdAndUnlocksOnlyWhenOneIsShown() {
        // This is the live list of locked positions, so removals made by the ad flow show up here
        // directly.
        ArrayList<Integer> locked = AdsHandler.instance.indexList;
        assertTrue(locked.contains(10));
        assertEquals(View.GONE, item(9).findViewById(R.id.iv_lock_filter_item).getVisibility());
        assertEquals(View.VISIBLE, item(10).findViewById(R.id.iv_lock_filter_item).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Offline: a toast, the dialog stays, nothing is applied.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog dialog = tapLocked();
        watchAd(dialog);
        assertEquals("Please check your network connection...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(cached("square_quick.jpg"));
        dialog.dismiss();

        // Online, but the ad service has no ad: still locked, a tap asks again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog = tapLocked();
        watchAd(dialog);
        assertFalse(dialog.isShowing());
        // Whatever dialog the ad attempt opened last has closed as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(locked.contains(10));
        assertEquals(View.VISIBLE, item(10).findViewById(R.id.iv_lock_filter_item).getVisibility());
        // A second tap must open a fresh dialog, as tapLocked asserts, which shows the entry is
        // still locked.
        tapLocked().dismiss();

        // An ad that loads and shows unlocks the entry; a tap then applies it.
        com.facebook.ads.InterstitialAd.fill = true;
        watchAd(tapLocked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(locked.contains(10));
        assertEquals(View.GONE, item(10).findViewById(R.id.iv_lock_filter_item).getVisibility());
        // Once unlocked, a tap applies the entry like any other row instead of opening a dialog.
        item(10).performClick();
        waitFor(() -> cached("square_quick.jpg"));
        assertPicture(BitmapIoCache.loadBitmap("square_quick.jpg"));
    }

    /**
     * Clears the markers first, so a later cached() check shows whether the tap rendered anything.
     * The previous latest dialog is recorded to prove that this tap opened a new PrettyDialog.
     */
    private Dialog tapLocked() {
        deleteFiltered();
        Dialog before = ShadowDialog.getLatestDialog();
        item(10).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != before && dialog instanceof libs.mjn.prettydialog.PrettyDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * Requires exactly one view carrying the "Watch Ad" text. The idle lets the ad and dialog
     * callbacks run before the caller checks them.
     */
    private void watchAd(Dialog dialog) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "Watch Ad", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
        idle(50);
    }

    /** Filter runs are done in order: once a run asked for now is back, every earlier one is. */
    private static void drainFilters() {
        // A one-element array, so the anonymous callback can set a flag that the lambda passed to
        // waitFor reads.
        final boolean[] done = {false};
        // Queues a run with a null bitmap and a plain filter. Only its onFiltered signal is used,
        // and it marks the point where every earlier run is back.
        AsyncFilterRunner.applyFilter(null, new ImageFilter(), new FilterCallback() {
            @Override
            public void onPreview(Bitmap result) {
            }

            @Override
            public void onFiltered(Bitmap result) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        idle(50);
    }

    private void slide(SeekBar bar, float fraction) {
        // Places x on the track between the paddings. For example, a width of 300 with 20 pixels
        // of padding on each side gives 20 + 0.4 × 260 = 124.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up all land on the same point at the same time. The up event ends the
        // drag, which is what makes the editor render again.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Passes only for a full 400x300 bitmap that still has red at the top and blue at the bottom,
     * that is, the original colours with no other picture in their place.
     */
    private static void assertPicture(Bitmap bitmap) {
        assertEquals(400, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(200, 10));
        assertEquals(Color.BLUE, bitmap.getPixel(200, 290));
    }

    private Bitmap shown() {
        return activity.<SizeView>findViewById(R.id.size_view).getBitmap();
    }

    /**
     * Removes only the markers and leaves the JPEGs. cached() looks at nothing else, so this is
     * enough to make both files count as not written.
     */
    private static void deleteFiltered() {
        for (String name : new String[]{"square_quick.jpg", "square_quick2.jpg"}) {
            new File(BitmapIoCache.getCacheDir(), name + ".bmpsize").delete();
        }
    }

    private static boolean cached(String name) {
        return new File(BitmapIoCache.getCacheDir(), name + ".bmpsize").exists();
    }

    /** The strip's row at the position, scrolled into view and bound. */
    private View item(int position) {
        // Rows off screen have no view holder. Scrolling and then idling lets the RecyclerView lay
        // out and bind the row before it is looked up.
        strip.scrollToPosition(position);
        idle(50);
        RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /**
     * Depth-first and in child order, starting with the root itself. It returns the first view of
     * the type, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Advances the paused main looper's clock by the given time and runs every task that falls due
     * in that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Worker threads post to the main looper: idle it until the condition holds (5 s at most). */
    private static void waitFor(BooleanSupplier condition) {
        // Uses wall-clock time because the worker threads run in real time. The 5 ms sleep gives
        // them room to post their results.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
