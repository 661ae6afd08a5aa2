/*
 * Tests the gallery of saved pictures. Helpers write 20x20 PNGs into the external-storage folder
 * named after the app, which is the folder that the after-edit save writes to. A listing task
 * fills the gv_my_photos grid, and awaitGrid idles the main looper until the adapter count and the
 * laid-out child count both match. An empty folder shows the Lottie empty state. Tapping a tile
 * opens ShareActivity, and a delete asks for confirmation. clickInDialog is package-visible for
 * use by other tests.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import belvotia.ninecutforinstagram.OutputActivityTest;
import belvotia.ninecutforinstagram.R;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    private static File savePicture(String name) throws Exception {
        File file = new File(folder(), name);
        // The folder may not exist yet in a fresh test environment, so it is created before the
        // file is written.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Lets the listing task finish: idles the main looper until the grid has the given count. */
    private static void awaitGrid(MyCreationActivity activity, int count) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.gv_my_photos);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both counts are needed: the adapter can hold the list before the grid has laid out
            // the tiles that the tests click.
            if (grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getChildCount() == count) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("grid never showed " + count + " pictures");
    }

    /**
     * findViewsWithText also returns views whose text only contains the search text, so an exact
     * match is required. Each found view is cast to TextView.
     */
    static void clickInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void galleryListsSavedFilesAndShowsEmptyStateForNone() throws Exception {
        ActivityController<MyCreationActivity> controller =
                Robolectric.buildActivity(MyCreationActivity.class).setup();
        MyCreationActivity activity = controller.get();
        awaitGrid(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animationLayout).getVisibility());
        LottieAnimationView animation = activity.findViewById(R.id.animation_view);
        // The animation's composition loads asynchronously. The loop polls for up to about 5 s
        // before its layers are read.
        for (int i = 0; i < 500 && animation.getComposition() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, animation.getComposition().getLayers().size());

        // Two pictures saved; the list is rebuilt on the next resume.
        File first = savePicture("a.png");
        File second = savePicture("b.png");
        // The list is rebuilt on resume, so a pause and resume cycle is what makes the two new
        // files appear.
        controller.pause().resume();
        awaitGrid(activity, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.animationLayout).getVisibility());
        GridView grid = activity.findViewById(R.id.gv_my_photos);
        ArrayList<String> listed = new ArrayList<>();
        // The listing order is not checked, so both paths are tested with contains.
        listed.add((String) grid.getAdapter().getItem(0));
        listed.add((String) grid.getAdapter().getItem(1));
        assertTrue(listed.contains(first.getAbsolutePath()));
        assertTrue(listed.contains(second.getAbsolutePath()));

        // A tile opens ShareActivity with its file; its share button sends the file through a chooser.
        View tile = grid.getChildAt(1);
        // The click target is the tile's cv_container, not the tile itself.
        tile.findViewById(R.id.cv_container).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(listed.get(1), opened.getStringExtra("saved_path"));
        OutputActivityTest.clearFileProviderRoots();
        tile.findViewById(R.id.iv_share).performClick();
        ShareActivityTest.assertChooserSendsFile(activity, new File(listed.get(1)));
    }

    @Test
    public void deleteRemovesTheFileOnlyAfterDelete() throws Exception {
        // The listing runs as soon as it is asked for; its result waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File file = savePicture("only.png");
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        awaitGrid(activity, 1);
        GridView grid = activity.findViewById(R.id.gv_my_photos);

        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Cancel closes the dialog and leaves the file in place.
        clickInDialog("Cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(file.exists());

        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Delete removes the file at once and starts a new listing, and the grid changes only when
        // that listing reaches it.
        clickInDialog("Delete");
        assertFalse(file.exists());
        // Until the new listing reaches the grid, the shown adapter keeps the list it shows.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(file.getAbsolutePath(), grid.getAdapter().getItem(0));
        // An empty result brings the empty-state animation back.
        awaitGrid(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animationLayout).getVisibility());
    }
}
