/*
 * Checks the screen that shows one saved picture. It opens with the picture's path in the
 * "saved_path" extra and shows the picture in a square image view as wide as the display. From the
 * options menu it shares the picture through a chooser, or deletes it after a confirming dialog.
 * Each test writes a small blue PNG to external storage, opens the activity on it and drives the
 * menu. assertChooserSendsFile is package-visible so other tests can check a share the same way.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import belvotia.ninecutforinstagram.OutputActivityTest;
import belvotia.ninecutforinstagram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Writes a 30x20 solid blue PNG at the external storage root under the given name and returns
     * it, so each test has a real file whose bytes a share or a delete can be checked against.
     */
    private static File savePicture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static ShareActivity open(File file) {
        // The activity reads the picture's location from this extra; setup() drives it through
        // create, start and resume before it is returned.
        Intent intent = new Intent().putExtra("saved_path", file.getAbsolutePath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Chooses Delete in the menu, then the dialog's button with the given text. */
    private static void deleteAndAnswer(ShareActivity activity, String answer) {
        shadowOf(activity).clickMenuItem(R.id.btnDelete);
        MyCreationActivityTest.clickInDialog(answer);
    }

    /** The activity's last start is a chooser whose send intent streams the file's bytes. */
    static void assertChooserSendsFile(Activity activity, File file) throws Exception {
        // getNextStartedActivity takes the oldest start not yet read, so this sees the chooser
        // only if nothing else was started before it and left unread.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading through the content resolver proves the streamed uri leads to the very file: its
        // bytes must match the PNG on disk byte for byte.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void shareShowsPictureSquareAndSendsItThroughChooser() throws Exception {
        File file = savePicture("shared.png");
        ShareActivity activity = open(file);
        ImageView image = activity.findViewById(R.id.iv_final_image);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Both layout sizes equal the display width, so the preview is square whatever the
        // picture's own 30x20 shape.
        assertEquals(width, image.getLayoutParams().width);
        assertEquals(width, image.getLayoutParams().height);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The shown bitmap keeps the file's 30 pixel width, and its middle pixel (15,10) is the
        // saved blue.
        assertEquals(30, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(15, 10));

        OutputActivityTest.clearFileProviderRoots();
        shadowOf(activity).clickMenuItem(R.id.btnShare);
        assertChooserSendsFile(activity, file);
    }

    @Test
    public void deleteRemovesFileAndFinishesButMissingFileStays() throws Exception {
        File file = savePicture("gone.png");
        ShareActivity activity = open(file);
        // Cancel must only close the dialog: the file stays and the screen is not finishing.
        deleteAndAnswer(activity, "Cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(file.exists());
        assertFalse(activity.isFinishing());

        deleteAndAnswer(activity, "Delete");
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());

        // A file removed while its screen is open (under Robolectric, decodeFile re-creates a
        // missing path as an empty file, so it goes after the screen opens): a toast, the screen stays.
        File other = savePicture("removed.png");
        ShareActivity again = open(other);
        assertTrue(other.delete());
        deleteAndAnswer(again, "Delete");
        // Runs the main looper's pending work so the toast posted for the missing file is shown
        // before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image Not Found...", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
