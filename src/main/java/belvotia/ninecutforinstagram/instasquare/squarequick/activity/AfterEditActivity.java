/*
 * Lets the user place text boxes, stickers and draggable text tags over the square image held in
 * InstaSquareActivity.resultBitmap, then flattens it all into one PNG and opens ShareActivity with
 * the file. Text editing and sticker picking run in TextActivity and StickerActivity, started for
 * a result; onActivityResult turns their extras into TextLayerView or StickerView children of
 * mainLayout. Tags are inflated here and added to mainLayout too, and their remove icons are kept
 * in tagViews so they can be hidden before capture. On done, borders are cleared, remove icons
 * hidden, composeImage draws everything onto one bitmap, and SaveImageTask writes it off the UI
 * thread. The editingText flag tells onActivityResult whether a TextActivity result replaces the
 * last child or adds a new text view.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import msl.stickermodule.ComponentInfo;
import msl.stickermodule.StickerView;
import msl.textmodule.TextInfo;
import msl.textmodule.TextLayerView;

public class AfterEditActivity extends AppCompatActivity
        implements View.OnClickListener, StickerView.TouchListener, TextLayerView.TouchListener {

    /**
     * Read once in onCreate and shown in previewView; composeImage reads
     * InstaSquareActivity.resultBitmap again rather than this field.
     */
    private Bitmap sourceBitmap;
    /**
     * Defaults sent to TextActivity for each new text box by openTextEditor. Nothing in this class
     * reassigns them, so every new text starts from the same values, and fontName goes out as
     * null.
     */
    private int textColor = Color.WHITE;
    private int textAlpha = 100;
    private int shadowColor = Color.BLACK;
    private int bgAlpha = 0;
    private float rotation = 0;
    private int bgColor = Color.BLACK;
    private String bgDrawable = "0";
    private int shadowProgress = 0;
    private String fontName;


    /**
     * Display width in pixels, used as both width and height of mainLayout and of every bitmap in
     * composeImage, so the editing area and the output are square.
     */
    private int screenSize;

    private Bitmap resultBitmap;
    /**
     * Assigned on the background thread in doInBackground and read on the UI thread in
     * onPostExecute.
     */
    private File savedFile;

    private ImageView previewView;
    private TextView watermarkText;

    private ProgressDialog progressDialog;
    private ProgressDialog savingDialog;
    private ImageView textButton;
    private ImageView stickerButton;
    private ImageView backButton;
    private ImageView doneButton;
    private ImageView tagButton;
    /**
     * Set true by onDoubleTap; set false by openTextEditor and once an edited text has been
     * applied.
     */
    private boolean editingText = false;
    /**
     * Holds the remove icon of each tag, not the tag itself. Entries stay in the list after their
     * tag is removed from mainLayout.
     */
    private ArrayList<ImageView> tagViews = new ArrayList<>();
    /**
     * Shared by every tag's touch listener; holds rawY minus the tag's top margin from the latest
     * ACTION_DOWN.
     */
    private int dragStartY;
    private RelativeLayout mainLayout;

    /**
     * Multiplies by the system display density and truncates. For example, 100dp at density 2.75
     * gives 275, and 30dp at density 2.625 gives 78 (78.75 cut down). The context does not affect
     * the result.
     */
    public static int dpToPx(Context context, int dp) {
        context.getResources();
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_after_edit);

        //Load Ads
        AdsHandler.instance.loadBanner(findViewById(R.id.adView));

        tagViews.clear();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen width becomes the side of the square editing area.
        screenSize = metrics.widthPixels;

        // Must come before initViews, which puts this bitmap into previewView.
        sourceBitmap = InstaSquareActivity.resultBitmap;
        initViews();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The touch, scale and rotate callbacks from StickerView and TextLayerView are left empty; of
     * the listener methods, only onDoubleTap does any work here.
     */
    @Override
    public void onTouchDown(View view) {

    }

    @Override
    public void onTouchMove(View view) {

    }

    @Override
    public void onTouchUp(View view) {

    }

    @Override
    public void b() {

    }

    @Override
    public void onScaleDown(View view) {

    }

    @Override
    public void onScaleMove(View view) {

    }

    @Override
    public void onScaleUp(View view) {

    }

    @Override
    public void onRotateDown(View view) {

    }

    @Override
    public void onRotateMove(View view) {

    }

    @Override
    public void onRotateUp(View view) {

    }

    /**
     * Writes the composed bitmap as a PNG off the UI thread. Back on the UI thread, it opens
     * ShareActivity with the file path and finishes; when the save failed, it says so and the
     * editor stays open.
     */
    private class SaveImageTask extends AsyncTask {

        private final Bitmap bitmap;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Target folder is named after the app, directly under external storage. The file
                // name is the current time as day, month, year, hour, minute and second, joined by
                // underscores, plus .png.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AfterEditActivity.this.getString(R.string.app_name) + "/");
                if (!file.exists()) {
                    // If the folder cannot be created, opening the stream below throws and the
                    // task returns null.
                    file.mkdirs();
                }
                SimpleDateFormat s = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                String fileName = s.format(System.currentTimeMillis());
                savedFile = new File(file, fileName + ".png");
                savedFile.createNewFile();
                OutputStream fout = new FileOutputStream(savedFile);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
                fout.close();
                // Registers the file with the media store so gallery apps can list it. Both
                // callbacks are empty, and the task does not wait for the scan to finish.
                MediaScannerConnection.scanFile(AfterEditActivity.this, new String[]{AfterEditActivity.this.savedFile.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {

                    }

                    @Override
                    public void onScanCompleted(String s, Uri uri) {

                    }
                });
                return savedFile;
            } catch (Exception e) {
                // onPostExecute then gets null.
                Log.e("saveToExternalStorage()", "Saving failed", e);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The null checks let the task run even when no dialog exists.
            if (progressDialog != null) {
                progressDialog.setTitle("Saving your image");
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (savingDialog != null && savingDialog.isShowing()) {
                savingDialog.dismiss();
            }
            if (o == null) {
                Toast.makeText(AfterEditActivity.this, "The image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // ShareActivity gets the absolute path under "saved_path". The finish() below closes
            // the editor, so going back from ShareActivity does not return here.
            startActivity(new Intent(AfterEditActivity.this, ShareActivity.class).putExtra("saved_path", AfterEditActivity.this.savedFile.getAbsolutePath()));


            //Show Ad
            AdsHandler.instance.showInterstitial();

            finish();
        }
    }

    /**
     * Places a 140dp square sticker at (100dp, 100dp) with no rotation and full opacity. When
     * called from onActivityResult, resName and bitmap are null and only assetPath carries the
     * chosen sticker id. The drag area is the full display size, not just mainLayout. The new
     * sticker shows its border so it appears selected; onClick cleared the other borders before
     * the picker opened.
     */
    private void addSticker(String resName, String assetPath, Bitmap bitmap) {
        int posX = dpToPx(this, 100);
        int posY = dpToPx(this, 100);
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setX(posX);
        componentInfo.setY(posY);
        componentInfo.setWidth(dpToPx(this, 140));
        componentInfo.setHeight(dpToPx(this, 140));
        componentInfo.setRotation(0.0f);
        componentInfo.setResName(resName);
        componentInfo.setBitmap(bitmap);
        componentInfo.setColorName("white");
        componentInfo.setType("STICKER");
        componentInfo.setOpacity(100);
        componentInfo.setColor(0);
        componentInfo.setAssetPath(assetPath);
        componentInfo.setOrder(0);
        componentInfo.setXyRotation("0,0");
        StickerView stickerView = new StickerView(this);
        stickerView.setDragArea(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        stickerView.setComponentInfo(componentInfo);
        stickerView.setId(View.generateViewId());
        mainLayout.addView(stickerView);
        stickerView.setTouchListener(this);
        stickerView.setBorderVisibility(true);

    }

    /**
     * Wires the buttons to onClick and sizes mainLayout as a screenSize square. A tap on an empty
     * part of mainLayout clears every selection border.
     */
    private void initViews() {
        previewView = findViewById(R.id.gpuimage);
        previewView.setImageBitmap(sourceBitmap);
        watermarkText = findViewById(R.id.tv_watermark);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        doneButton = findViewById(R.id.iv_done);
        doneButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);
        textButton = findViewById(R.id.iv_text);
        textButton.setOnClickListener(this);
        mainLayout = findViewById(R.id.fl_main);
        // Layout params are changed in place without requestLayout; this takes effect because it
        // runs from onCreate, before the first layout pass.
        mainLayout.getLayoutParams().width = screenSize;
        mainLayout.getLayoutParams().height = screenSize;
        tagButton = findViewById(R.id.iv_tag);
        tagButton.setOnClickListener(this);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clearBorders();
            }
        });
    }

    /**
     * Drawing order is background frame, then the source image, then a snapshot of mainLayout with
     * its text, stickers and tags. The last pass draws the frame again with DST_IN, which keeps
     * the composed pixels scaled by the frame's alpha, so transparent areas of the frame become
     * transparent in the output.
     */
    private void composeImage() {
        //get resized bitmap on screen size
        Bitmap resultBitmapScaled = Bitmap.createScaledBitmap(InstaSquareActivity.resultBitmap, screenSize, screenSize, false);

        //get a background for photo frame
        Bitmap photoFrame = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        // Passing false for filter gives nearest-neighbour scaling; for example, a 2160px frame
        // scaled to 1080 keeps every second pixel in each direction.
        Bitmap photoFrameScaled = Bitmap.createScaledBitmap(photoFrame, screenSize, screenSize, false);

        //new bitmap to which both of above two bitmap has to be drawn on
        Bitmap finalSquarePhoto = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalSquarePhoto);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(photoFrameScaled, 0, 0, null);
        canvas.drawBitmap(resultBitmapScaled, 0, 0, null);


        //convert Frame Layout into a bitmap
        mainLayout.setDrawingCacheEnabled(true);
        // The cache captures mainLayout as it looks now, which is why onClick clears borders and
        // hides the tag remove icons before calling this method.
        mainLayout.buildDrawingCache();
        Bitmap bitmapOfFrameLayout = mainLayout.getDrawingCache();

        //resize bitmapOfFrameLayout on screen size
        bitmapOfFrameLayout = Bitmap.createScaledBitmap(bitmapOfFrameLayout, screenSize, screenSize, false);
        canvas.drawBitmap(bitmapOfFrameLayout, 0, 0, null);
        // The cache is turned off only after it has been drawn: createScaledBitmap can return the
        // same bitmap when the sizes already match, and disabling the cache destroys it.
        mainLayout.setDrawingCacheEnabled(false);

        //draw the Frame on final photo
        canvas.drawBitmap(photoFrameScaled, 0, 0, paint);
        paint.setXfermode(null);

        //resize final squared photo
        resultBitmap = Bitmap.createScaledBitmap(finalSquarePhoto, screenSize, screenSize, false);

        //save bitmap to a file
        new SaveImageTask(resultBitmap).execute();
    }

    /**
     * Hides selection borders only on text (TextLayerView) and sticker (StickerView) children. Tag views are left as
     * they are.
     */
    public void clearBorders() {
        int count = mainLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mainLayout.getChildAt(i);
            if (view instanceof TextLayerView) {
                ((TextLayerView) view).setBorderVisibility(false);
            }
            if (view instanceof StickerView) {
                ((StickerView) view).setBorderVisibility(false);
            }
        }
    }

    /**
     * Clears editingText so the TextActivity result adds a new text view instead of replacing one.
     * Request code 908 is shared with onDoubleTap, and that flag is what tells the two apart.
     */
    private void openTextEditor() {
        editingText = false;
        Intent intent = new Intent(this, TextActivity.class);
        Bundle extras = new Bundle();
        extras.putFloat("X", dpToPx(this, 100));
        extras.putFloat("Y", dpToPx(this, 100));
        extras.putInt("wi", dpToPx(this, 200));
        extras.putInt("he", dpToPx(this, 200));
        extras.putString("text", "");
        extras.putString("fontName", this.fontName);
        extras.putInt("tColor", this.textColor);
        extras.putInt("tAlpha", this.textAlpha);
        extras.putInt("shadowColor", this.shadowColor);
        extras.putInt("shadowProg", this.shadowProgress);
        extras.putString("bgDrawable", this.bgDrawable);
        extras.putInt("bgColor", this.bgColor);
        extras.putInt("bgAlpha", this.bgAlpha);
        extras.putFloat("rotation", this.rotation);
        extras.putString("view", "mosaic");
        intent.putExtras(extras);
        startActivityForResult(intent, 908);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Request code 908 comes back from TextActivity and 10000
        // from StickerActivity. A cancelled result adds nothing and does not advance the ad
        // counter.
        if (resultCode == RESULT_OK) {
            if (requestCode != 908) {
                if (requestCode == 10000) {
                    // If the extra is missing, String.valueOf turns the null into the text "null",
                    // and that becomes the asset path.
                    addSticker(null, String.valueOf(data.getStringExtra("sticker_id")), null);
                }
            } else {
                // The defaults below apply only when TextActivity leaves an extra out; for
                // example, a missing bgAlpha gives 255 and a missing shadowProg gives 5.
                Bundle extras = data.getExtras();
                TextInfo textInfo = new TextInfo();
                textInfo.setX(extras.getInt("X", 0));
                textInfo.setY(extras.getInt("Y", 0));
                textInfo.setWidth(extras.getInt("wi", dpToPx(this, 200)));
                textInfo.setHeight(extras.getInt("he", dpToPx(this, 200)));
                textInfo.setText(extras.getString("text", ""));
                textInfo.setFontName(extras.getString("fontName", ""));
                textInfo.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                textInfo.setTextAlpha(extras.getInt("tAlpha", 100));
                textInfo.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                textInfo.setShadowProgress(extras.getInt("shadowProg", 5));
                textInfo.setBgColor(extras.getInt("bgColor", 0));
                textInfo.setBgDrawable(extras.getString("bgDrawable", "0"));
                textInfo.setBgAlpha(extras.getInt("bgAlpha", 255));
                textInfo.setRotation(extras.getFloat("rotation", 0.0f));
                // Both this branch and onDoubleTap() take the last child of mainLayout as the text
                // being edited: a touched text view brings itself to the front, so the
                // double-tapped text is the last child even when a tag or sticker was added after it.
                if (this.editingText) {
                    int count = mainLayout.getChildCount();
                    ((TextLayerView) mainLayout.getChildAt(count - 1)).setTextInfo(textInfo);
                    this.editingText = false;
                } else {
                    // Other borders are cleared first so only the new text appears selected.
                    clearBorders();
                    TextLayerView textView = new TextLayerView(this);
                    mainLayout.addView(textView);
                    textView.setTextInfo(textInfo);
                    textView.setTouchListener(this);
                    textView.setBorderVisibility(true);
                }
            }
            //Show Ad
            AdsHandler.instance.incrementAndShowAd();
        }
    }

    /**
     * Copies the last child's TextInfo into the same extras that openTextEditor sends. X and Y are
     * cast to int, so 123.7 is sent as 123. Because editingText is now true, the result replaces
     * this view's TextInfo instead of adding a new view.
     */
    @Override
    public void onDoubleTap() {
        editingText = true;
        int count = mainLayout.getChildCount();
        TextInfo textInfo = ((TextLayerView) mainLayout.getChildAt(count - 1)).getTextInfo();
        Intent intent = new Intent(this, TextActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("X", (int) textInfo.getX());
        extras.putInt("Y", (int) textInfo.getY());
        extras.putInt("wi", textInfo.getWidth());
        extras.putInt("he", textInfo.getHeight());
        extras.putString("text", textInfo.getText());
        extras.putString("fontName", textInfo.getFontName());
        extras.putInt("tColor", textInfo.getTextColor());
        extras.putInt("tAlpha", textInfo.getTextAlpha());
        extras.putInt("shadowColor", textInfo.getShadowColor());
        extras.putInt("shadowProg", textInfo.getShadowProgress());
        extras.putString("bgDrawable", textInfo.getBgDrawable());
        extras.putInt("bgColor", textInfo.getBgColor());
        extras.putInt("bgAlpha", textInfo.getBgAlpha());
        extras.putFloat("rotation", textInfo.getRotation());
        intent.putExtras(extras);
        startActivityForResult(intent, 908);
    }

    /**
     * Asks for confirmation first. Only "Go Back" leaves, by calling the inherited onBackPressed
     * and then finish(). The close icon, "Stay Here" and a tap outside the cancelable dialog all
     * just dismiss it.
     */
    public void onBackPressed() {
        PrettyDialog dlg = new PrettyDialog(this);
        dlg.setIcon(R.drawable.pdlg_icon_close);
        dlg.setIconCallback(new PrettyDialogCallback() {
            public void onClick() {
                dlg.dismiss();
            }
        });
        dlg.setTitle("Wanna go back ?");
        dlg.setMessage("All the progress will be deleted, still want to go back?");
        dlg.setCancelable(true);
        dlg.addButton("Go Back", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {
            public void onClick() {
                dlg.dismiss();
                AfterEditActivity.super.onBackPressed();
                finish();
            }
        });
        dlg.addButton("Stay Here", R.color.pdlg_color_white, R.color.pdlg_color_green, new PrettyDialogCallback() {
            public void onClick() {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.iv_done:
                clearBorders();

                // The remove icons are set to INVISIBLE instead of GONE, so each tag keeps its
                // size in the snapshot and shows no icon.
                for (int i = 0; i < tagViews.size(); i++) {
                    if (tagViews.get(i) != null) {
                        tagViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
                composeImage();
                return;
            case R.id.iv_sticker:
                clearBorders();
                // Request code 10000 routes the picked sticker to addSticker in onActivityResult.
                startActivityForResult(new Intent(this, StickerActivity.class), 10000);
                return;
            case R.id.iv_tag:
                clearBorders();
                final Dialog addTagDialog = new Dialog(this);
                addTagDialog.setContentView(R.layout.add_tag_dialog);
                // A transparent window background lets the dialog layout's own shape show.
                addTagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                addTagDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                addTagDialog.setCancelable(true);
                final EditText et_add_tag = addTagDialog.findViewById(R.id.et_add_tag);
                ImageView iv_cancel = addTagDialog.findViewById(R.id.iv_tag_cancel);
                iv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addTagDialog.dismiss();
                    }
                });
                TextView tv_add_tag = addTagDialog.findViewById(R.id.tv_add_tag);
                tv_add_tag.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Text that is blank after trimming is rejected with a toast, and the
                        // dialog stays open.
                        if (et_add_tag.getText().toString().trim().equals("")) {
                            Toast.makeText(AfterEditActivity.this, "Please Enter Some Text First", Toast.LENGTH_SHORT).show();
                        } else {
                            addTagDialog.dismiss();
                            final View tagView = LayoutInflater.from(AfterEditActivity.this).inflate(R.layout.tag_view, null);
                            final RelativeLayout tagLayout = tagView.findViewById(R.id.rl_tag_view);
                            final TextView tagText = tagView.findViewById(R.id.tv_tag_view);
                            tagText.setText(et_add_tag.getText().toString().trim());
                            ImageView iv_remove_tag = tagView.findViewById(R.id.iv_remove_tag);
                            // Only the remove icon is tracked, so that the done button can hide it
                            // before capture.
                            tagViews.add(iv_remove_tag);
                            iv_remove_tag.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    // Removes the whole inflated tag from mainLayout, not just the
                                    // icon.
                                    mainLayout.removeView(tagView);
                                }
                            });
                            // Dragging changes only the tag's top margin, so tags move vertically
                            // and keep their horizontal position.
                            tagText.setOnTouchListener(new View.OnTouchListener() {
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    motionEvent.getRawX();
                                    int rawY = (int) motionEvent.getRawY();
                                    // The masked action has no pointer index, so the DOWN and MOVE
                                    // cases also match multi-touch events.
                                    switch (motionEvent.getActionMasked()) {
                                        case MotionEvent.ACTION_DOWN:
                                            // ACTION_DOWN stores the finger's distance from
                                            // the tag's top margin, so dragging keeps the tag at
                                            // the same offset under the finger.
                                            dragStartY = rawY - ((RelativeLayout.LayoutParams) tagLayout.getLayoutParams()).topMargin;
                                            break;
                                        // ACTION_MOVE accepts a new top only when it is above
                                        // 0 and top plus 30dp stays below screenSize. For example,
                                        // with screenSize 1080 and density 3, 30dp is 90px, so the
                                        // top margin stays within 1..989.
                                        case MotionEvent.ACTION_MOVE:
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagLayout.getLayoutParams();
                                            if (rawY - dragStartY > 0 && (rawY - dragStartY) + dpToPx(AfterEditActivity.this, 30) < screenSize) {
                                                layoutParams.topMargin = rawY - dragStartY;
                                                tagLayout.setLayoutParams(layoutParams);
                                                break;
                                            }
                                    }
                                    tagLayout.invalidate();
                                    // Returning true consumes the whole gesture, so the tag text
                                    // gets every MOVE and mainLayout's click listener is not fired
                                    // by it.
                                    return true;
                                }
                            });
                            // Added as the last child, so the tag is drawn above earlier text and
                            // stickers.
                            mainLayout.addView(tagView);
                        }
                    }
                });
                TextView tv_cancel_tag = addTagDialog.findViewById(R.id.tv_cancel_tag);
                tv_cancel_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addTagDialog.dismiss();
                    }
                });
                addTagDialog.show();
                return;
            case R.id.iv_text:
                // Borders are cleared before the editor opens; onActivityResult clears them again
                // before adding the new text.
                clearBorders();
                openTextEditor();
                return;
            default:
                return;
        }
    }
}
