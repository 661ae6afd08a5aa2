package belvotia.ninecutforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/** OutputActivity: shows the nine tiles of a 3x3 cut and posts them to Instagram, "1" first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class OutputActivityTest {

    private OutputActivity activity;
    private GridView grid;

    /**
     * FileProvider keeps each authority's roots in a static cache; every test has its own data
     * folder, so this drops the roots an earlier test in this sandbox left.
     */
    public static void clearFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        clearFileProviderRoots();
        // 90x90, every pixel distinct, cut 3x3 by the real cutter.
        Bitmap picture = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 90; y++) {
                picture.setPixel(x, y, Color.rgb(x, y, 200));
            }
        }
        SharedData.sourceBitmap = picture;
        ImageProcessingActivity cutter = Robolectric.buildActivity(ImageProcessingActivity.class).setup().get();
        cutter.findViewById(R.id.next).performClick();
        Intent result = shadowOf(cutter).getNextStartedActivity();
        activity = Robolectric.buildActivity(OutputActivity.class, result).setup().get();
        grid = activity.findViewById(R.id.gv_tiles);
    }

    /** Taps the post control and returns the share intent it sent, or null. */
    private Intent post() {
        activity.findViewById(R.id.btn_post).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The picture behind the share intent's content Uri, read back through the content resolver. */
    private Bitmap sharedPicture(Intent sent) throws IOException {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals("com.instagram.android", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("belvotia.ninecutforinstagram.provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Checks the label marks of the cells the grid shows after `posted` posts: the posted tiles
     * (the last `posted` cells) uploaded, the one before them selected, the rest unmarked.
     */
    private void assertMarks(int posted) {
        shadowOf(Looper.getMainLooper()).idle();
        int uploaded = ContextCompat.getColor(activity, R.color.uploadedimg);
        int selected = ContextCompat.getColor(activity, R.color.selectedimg);
        assertEquals(9, grid.getChildCount());
        for (int position = 0; position < 9; position++) {
            TextView label = grid.getChildAt(position).findViewById(R.id.imageNumber);
            assertEquals(SharedData.partLabels[position], label.getText().toString());
            int expected = position > 8 - posted ? uploaded : position == 8 - posted ? selected : Color.WHITE;
            assertEquals("cell " + position, expected, ((ColorDrawable) label.getBackground()).getColor());
        }
    }

    @Test
    public void postsTheTileLabelledOneThenTwoAndMovesTheMarks() throws IOException {
        assertEquals(9, OutputActivity.fillCount);
        assertMarks(0);
        for (int n = 1; n <= 2; n++) {
            ListAdapter before = grid.getAdapter();
            Bitmap shared = sharedPicture(post());
            int index = Arrays.asList(SharedData.partLabels).indexOf(String.valueOf(n));
            assertTrue("post " + n, SharedData.croppedParts.get(index).sameAs(shared));
            assertEquals(9 - n, OutputActivity.fillCount);
            assertNotSame(before, grid.getAdapter());
            assertMarks(n);
        }
    }

    @Test
    public void nothingCountsAsPostedWithoutInstagramOrAfterTheLastTile() {
        // No app takes the share: the tile is not counted as posted.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(post());
        assertEquals(9, OutputActivity.fillCount);
        assertEquals(activity.getString(R.string.grid_no_instagram), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        for (int n = 1; n <= 9; n++) {
            assertNotNull("post " + n, post());
        }
        assertEquals(0, OutputActivity.fillCount);
        assertMarks(9);
        assertNull(post());
        assertEquals(0, OutputActivity.fillCount);
        assertEquals(activity.getString(R.string.grid_all_posted), ShadowToast.getTextOfLatestToast());
    }
}
