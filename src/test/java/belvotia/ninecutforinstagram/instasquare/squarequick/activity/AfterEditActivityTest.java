/*
 * Tests the screen that follows the square editor: text, sticker and tag layers on the fl_main
 * container, and the save and back flows. setUp passes a 100x100 red picture through the static
 * InstaSquareActivity.resultBitmap and then builds the activity. Robolectric only records the
 * activities this screen starts. editText and the sticker test therefore build TextActivity or
 * StickerActivity from the recorded intent and hand their result back with receiveResult. Layers
 * are found among main's direct children by type (children), or by id anywhere under a view
 * (collect).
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
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import belvotia.ninecutforinstagram.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import msl.stickermodule.StickerView;
import msl.textmodule.TextLayerView;

@RunWith(RobolectricTestRunner.class)
public class AfterEditActivityTest {

    private AfterEditActivity activity;
    private ViewGroup main;

    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The screen takes its picture from this static field, so it is set before the activity is
        // built. The save test later finds this red in the middle of the output.
        InstaSquareActivity.resultBitmap = photo;
        activity = Robolectric.buildActivity(AfterEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main = activity.findViewById(R.id.fl_main);
    }

    /** Runs TextActivity on the intent the editor started, types the text and returns its result. */
    private void editText(int expectedRequest, String text) {
        // Consumes the recorded start, so every call must match exactly one start made by the
        // screen.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expectedRequest, started.requestCode);
        assertEquals(TextActivity.class.getName(), started.intent.getComponent().getClassName());
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_text_input)).setText(text);
        editor.findViewById(R.id.btn_text_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Delivers the editor's result to the screen under the request code of the start that was
        // consumed.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    private <T extends View> ArrayList<T> children(Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        for (int i = 0; i < main.getChildCount(); i++) {
            if (type.isInstance(main.getChildAt(i))) {
                found.add(type.cast(main.getChildAt(i)));
            }
        }
        return found;
    }

    private static void touch(View view, long time, int action) {
        MotionEvent event = MotionEvent.obtain(time, time, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Two taps 150 ms apart, measured down to down, which falls inside Android's standard
     * double-tap timeout, at the fixed point (10,10) inside the view.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN);
        touch(view, t + 50, MotionEvent.ACTION_UP);
        touch(view, t + 150, MotionEvent.ACTION_DOWN);
        touch(view, t + 200, MotionEvent.ACTION_UP);
    }

    @Test
    public void textIsAddedThenEditedByDoubleTap() {
        activity.findViewById(R.id.iv_text).performClick();
        editText(908, "Hello");
        ArrayList<TextLayerView> texts = children(TextLayerView.class);
        assertEquals(1, texts.size());
        TextLayerView text = texts.get(0);
        assertEquals("Hello", text.getTextInfo().getText());
        // A new text is placed 100 dp from the left, and the edit below must not move it.
        assertEquals(AfterEditActivity.dpToPx(activity, 100), (int) text.getX());

        // A double tap reopens the editor with the view's values; its result updates that view.
        doubleTap(text);
        // Peeks without consuming, so the editText call that follows can still take this same
        // start.
        Intent reopen = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("Hello", reopen.getStringExtra("text"));
        editText(908, "World");
        assertEquals(1, children(TextLayerView.class).size());
        assertEquals("World", text.getTextInfo().getText());
        assertEquals(AfterEditActivity.dpToPx(activity, 100), (int) text.getX());

        // With two texts, a double tap on the first edits the first.
        activity.findViewById(R.id.iv_text).performClick();
        editText(908, "Two");
        TextLayerView second = children(TextLayerView.class).get(1);
        doubleTap(text);
        editText(908, "One");
        assertEquals("One", text.getTextInfo().getText());
        assertEquals("Two", second.getTextInfo().getText());

        // With a sticker added after the texts, a double tap on a text still edits that text.
        activity.findViewById(R.id.iv_sticker).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("sticker_id", "smiley/1.png"));
        // The sticker is the top child, which means the double tap below must still reach a text
        // lying under it.
        assertEquals(main.getChildCount() - 1, main.indexOfChild(children(StickerView.class).get(0)));
        doubleTap(second);
        editText(908, "Second");
        assertEquals("Second", second.getTextInfo().getText());
        assertEquals("One", text.getTextInfo().getText());

        // An edit cancelled with Back leaves the next text new.
        doubleTap(text);
        ShadowActivity.IntentForResult cancelled = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled editor returns no data. The next text must then be added as a new view
        // rather than replacing the text whose editing was cancelled.
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.iv_text).performClick();
        editText(908, "Three");
        assertEquals(3, children(TextLayerView.class).size());
        assertEquals("One", text.getTextInfo().getText());
    }

    @Test
    public void stickerChosenInStickerActivityIsShown() {
        activity.findViewById(R.id.iv_sticker).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The picker answers request code 10000; text edits use 908.
        assertEquals(10000, started.requestCode);
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> items = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), R.id.iv_sticker_list_item, items);
        assertEquals(3, items.size()); // the three pictures of the first folder, "smiley"
        items.get(0).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        String path = result.getStringExtra("sticker_id");
        // The path is relative to the assets and begins with the folder name, which decodeAsset
        // relies on when it opens it.
        assertTrue(path, path.startsWith("smiley/"));
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), result);

        ArrayList<StickerView> stickers = children(StickerView.class);
        assertEquals(1, stickers.size());
        StickerView sticker = stickers.get(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The sticker is laid out as a square 140 dp on a side, so the drawn bitmap uses that side
        // and its middle pixel lines up with the view's centre.
        int side = AfterEditActivity.dpToPx(activity, 140);
        assertEquals(side, sticker.getWidth());
        // The view draws the asset: its middle pixel is the asset's middle pixel.
        Bitmap drawn = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        Bitmap asset = decodeAsset(path);
        assertEquals(asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2), drawn.getPixel(side / 2, side / 2));
    }

    @Test
    public void blankTagIsRefusedAndTagIsAdded() {
        activity.findViewById(R.id.iv_tag).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_add_tag);
        // Blank input is refused, which means the text is trimmed before it is checked. The tag "
        // Sale " is later shown as "Sale".
        input.setText("   ");
        dialog.findViewById(R.id.tv_add_tag).performClick();
        assertEquals("Please Enter Some Text First", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, tagTexts().size());

        input.setText(" Sale ");
        dialog.findViewById(R.id.tv_add_tag).performClick();
        assertFalse(dialog.isShowing());
        ArrayList<View> tags = tagTexts();
        assertEquals(1, tags.size());
        assertEquals("Sale", ((TextView) tags.get(0)).getText().toString());
        assertEquals(View.VISIBLE, tags.get(0).getVisibility());
    }

    /** Taps done and idles until the save has reported back: the screen it started, or null after a toast. */
    private Intent save() throws InterruptedException {
        // The toast count is recorded first, so that only a toast from this save counts as its
        // answer.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.iv_done).performClick();
        // Up to 500 rounds of 10 ms, about 5 s. The save reports back from another thread through
        // the main looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null || ShadowToast.shownToastCount() > toasts) {
                return started;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the save never reported back");
    }

    @Test
    public void doneSavesScreenSizedPngAndOpensShareOrSaysSavingFailed() throws Exception {
        // A file where the folder goes: the save fails, the editor says so and stays open.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // A plain file at the folder's path keeps the folder from being created, which makes the
        // save fail.
        assertTrue(folder.createNewFile());
        assertNull(save());
        assertEquals("The image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(folder.delete());

        Intent share = save();
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("saved_path"));
        assertTrue(saved.getPath(), saved.getName().endsWith(".png"));
        assertEquals(activity.getString(R.string.app_name), saved.getParentFile().getName());
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The PNG is square and as wide as the screen, and its centre keeps the red of the 100x100
        // picture.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, png.getWidth());
        assertEquals(width, png.getHeight());
        assertEquals(Color.RED, png.getPixel(width / 2, width / 2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksFirstAndLeavesOnlyOnGoBack() {
        activity.findViewById(R.id.iv_back).performClick();
        dialogButton("Stay Here").performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        dialogButton("Go Back").performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The text search also finds the dialog's message when it contains the text, so only a Button
     * counts as a match.
     */
    private static View dialogButton(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof android.widget.Button) {
                return view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private ArrayList<View> tagTexts() {
        ArrayList<View> found = new ArrayList<>();
        collect(main, R.id.tv_tag_view, found);
        return found;
    }

    /**
     * Pre-order walk that checks the view itself first, then recurses into every child, so nested
     * matches are collected as well.
     */
    private static void collect(View view, int id, ArrayList<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private Bitmap decodeAsset(String path) {
        try {
            return BitmapFactory.decodeStream(activity.getAssets().open(path));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
