/*
 * Drives MainActivity's launcher under Robolectric: each entry is tapped, the picker intent it
 * starts is checked, and a picker result is fed back through the activity shadow. For the grid
 * entry, a picked PNG must be decoded into SharedData.sourceBitmap before ImageProcessingActivity
 * opens. For the square entry, the PNG must be passed to InstaSquareActivity as a Uri string.
 * Cancelled picks, and files that are not pictures, must start nothing.
 */
package belvotia.ninecutforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Button;

import belvotia.ninecutforinstagram.instasquare.squarequick.activity.InstaSquareActivity;
import belvotia.ninecutforinstagram.instasquare.squarequick.activity.MyCreationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // sourceBitmap is static, so it is cleared before each test. Otherwise a bitmap left by an
        // earlier test would defeat the null checks in the cancel test.
        SharedData.sourceBitmap = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps an entry and returns the system image picker request it started. */
    private Intent pick(int buttonId) {
        activity.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only
        // activities started later.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        return picker;
    }

    /** Writes a 40x30 PNG of one colour and returns its file Uri. */
    private Uri writePicture(int color) throws IOException {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        // Every picture goes to the same file name and overwrites the last one.
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pixel read back at (20, 15) must be exactly the colour
            // written.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private String startedClass() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherShowsThreeEntriesAndCreationsOpensTheGallery() {
        for (int id : new int[] {R.id.btn_grid, R.id.btn_square, R.id.btn_creations}) {
            Button entry = activity.findViewById(id);
            assertTrue(entry.isShown());
            assertTrue(entry.getText().length() > 0);
        }
        activity.findViewById(R.id.btn_creations).performClick();
        assertEquals(MyCreationActivity.class.getName(), startedClass());
    }

    @Test
    public void gridEntryDecodesThePickedPictureAndOpensTheCutter() throws IOException {
        Intent picker = pick(R.id.btn_grid);
        Uri uri = writePicture(Color.BLUE);
        // receiveResult matches the picker intent to its request, so the result reaches the
        // handler of the entry that was tapped.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));

        // A width of 40 and a height of 30 show that the picture was decoded at its own size.
        assertEquals(40, SharedData.sourceBitmap.getWidth());
        assertEquals(30, SharedData.sourceBitmap.getHeight());
        assertEquals(Color.BLUE, SharedData.sourceBitmap.getPixel(20, 15));
        assertEquals(ImageProcessingActivity.class.getName(), startedClass());
    }

    @Test
    public void squareEntryOpensTheEditorWithThePickedUri() throws IOException {
        Intent picker = pick(R.id.btn_square);
        Uri uri = writePicture(Color.GREEN);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstaSquareActivity.class.getName(), started.getComponent().getClassName());
        // The editor gets the Uri as a string extra named uri, not as the intent's data.
        assertEquals(uri.toString(), started.getStringExtra("uri"));
    }

    @Test
    public void cancelledOrUnreadablePickOpensNothing() throws IOException {
        Uri uri = writePicture(Color.RED);
        // The first cancel carries no data and the second carries a readable Uri, so the result
        // code alone must stop both.
        shadowOf(activity).receiveResult(pick(R.id.btn_grid), Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(pick(R.id.btn_square), Activity.RESULT_CANCELED, new Intent().setData(uri));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(SharedData.sourceBitmap);

        // A picked file that is no picture: the grid says so and stays put.
        File text = new File(activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        shadowOf(activity).receiveResult(pick(R.id.btn_grid), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(SharedData.sourceBitmap);
        assertEquals(activity.getString(R.string.grid_unreadable), ShadowToast.getTextOfLatestToast());
    }
}
