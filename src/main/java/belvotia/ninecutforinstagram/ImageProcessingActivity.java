/*
 * Lets the user crop one shared source image for a grid of three columns and one to five rows,
 * then cuts the crop into equal tiles and opens OutputActivity. Touching a grid button sets
 * gridMode, shows that grid's layout and highlights the button on release. Pressing Next
 * dispatches on gridMode to the matching split method. Each split method reads only its own crop
 * view. It resets the static SharedData fields, fills croppedParts in row-by-row order, sets
 * matching partLabels and gridType, and then starts OutputActivity, which reads those fields.
 */
package belvotia.ninecutforinstagram;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lets the user pick a grid of three columns and one to five rows, crop the shared source image in
 * the matching crop view, and cut that crop into equal tiles. The tiles are passed to
 * OutputActivity through SharedData.
 */
public class ImageProcessingActivity extends AppCompatActivity implements Serializable {

    /**
     * One crop view per grid size, all loaded with the same source image in onCreate. Each keeps
     * its own crop frame, so switching grids does not carry a crop window over to the next one.
     */
    CropImageView cropView3x1;
    CropImageView cropView3x2;
    CropImageView cropView3x3;
    CropImageView cropView3x4;
    CropImageView cropView3x5;

    Button button3x1;
    Button button3x2;
    Button button3x3;
    Button button3x4;
    Button button3x5;

    /**
     * Containers whose visibility the grid buttons toggle. After any button touch exactly one of
     * the five is VISIBLE.
     */
    LinearLayout layout3x1;
    LinearLayout layout3x2;
    LinearLayout layout3x3;
    LinearLayout layout3x4;
    LinearLayout layout3x5;

    ImageView nextView;
    ImageView backView;

    /**
     * Starts as "3x3", so pressing Next without touching a grid button splits the crop from
     * cropView3x3.
     */
    String gridMode = "3x3";

    /**
     * OutputActivity gets no extras; it depends on SharedData having been filled first, so every
     * split method calls this last.
     */
    private void openResultActivity() {
        startActivity(new Intent(this, OutputActivity.class));
    }

    /**
     * Single row of three tiles. The tiles are cut left to right, which is already row order, so
     * no reordering is needed.
     */
    public void splitInto3x1() {
        Bitmap thebitmap = cropView3x1.getCroppedImage();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Sizes are scaled from the bitmap's density to the display's density, and tile sizes are
        // derived from these scaled values rather than from getWidth/getHeight.
        int w = thebitmap.getScaledWidth(dm);
        int h = thebitmap.getScaledHeight(dm);

        // Integer division drops the remainder: a 1000-pixel-wide crop gives 333-pixel tiles, and
        // the last pixel column is never copied into any tile.
        int tileWidth = w / 3;
        int tileHeight = h / 1;

        // Clearing the list and nulling the other two fields first means that, if cutting throws
        // partway, SharedData is left empty rather than holding labels and a grid type from an
        // earlier split.
        SharedData.croppedParts.clear();
        SharedData.partLabels = null;
        SharedData.gridType = null;
        for (int z = 0; z < 3; z++) {
            Bitmap tempBitmap = Bitmap.createBitmap(thebitmap, tileWidth * z, tileHeight * 0, tileWidth, tileHeight);
            SharedData.croppedParts.add(tempBitmap);
        }

        // Labels count down, so the leftmost tile is "3" and the rightmost is "1"; index k of
        // partLabels belongs to index k of croppedParts.
        SharedData.partLabels = new String[] {"3", "2", "1"};
        SharedData.gridType = "3x1";

        openResultActivity();
    }

    /**
     * Two rows of three tiles; same steps as splitInto3x1, plus a reorder of the cut pieces.
     */
    public void splitInto3x2() {
        Bitmap thebitmap = cropView3x2.getCroppedImage();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int w = thebitmap.getScaledWidth(dm);
        int h = thebitmap.getScaledHeight(dm);

        int tileWidth = w / 3;
        // For a crop 999 by 1001 scaled pixels, tiles are 333 by 500, and the bottom pixel row is
        // dropped.
        int tileHeight = h / 2;

        SharedData.croppedParts.clear();
        SharedData.partLabels = null;
        SharedData.gridType = null;
        // The outer loop runs over columns i and the inner loop over rows j, so the piece for
        // column c and row r sits at index c*2 + r. The adds below place it at r*3 + c; for
        // example, slot 3 (row 1, column 0) takes stuff index 1.
        final ArrayList<Bitmap> stuff = new ArrayList();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 2; j++) {
                Bitmap temp = Bitmap.createBitmap(thebitmap, tileWidth * i, tileHeight * j, tileWidth, tileHeight);
                stuff.add(temp);
            }
        }
        // pieces were cut column by column; store them row by row
        SharedData.croppedParts.add(0, stuff.get(0));
        SharedData.croppedParts.add(1, stuff.get(2));
        SharedData.croppedParts.add(2, stuff.get(4));
        SharedData.croppedParts.add(3, stuff.get(1));
        SharedData.croppedParts.add(4, stuff.get(3));
        SharedData.croppedParts.add(5, stuff.get(5));

        // Top-left tile is labelled "6" and bottom-right "1", following the row-by-row order of
        // croppedParts.
        SharedData.partLabels = new String[] {"6", "5", "4", "3", "2", "1"};
        SharedData.gridType = "3x2";

        openResultActivity();
    }

    /**
     * Three rows of three tiles, cut column by column and then regrouped row by row, as in
     * splitInto3x2.
     */
    public void splitInto3x3() {
        Bitmap thebitmap = cropView3x3.getCroppedImage();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int w = thebitmap.getScaledWidth(dm);
        int h = thebitmap.getScaledHeight(dm);

        int tileWidth = w / 3;
        int tileHeight = h / 3;

        SharedData.croppedParts.clear();
        SharedData.partLabels = null;
        SharedData.gridType = null;
        // Here piece (column c, row r) is at stuff index c*3 + r and moves to slot r*3 + c. The
        // grid is square, so this is a transpose: slot 1 (row 0, column 1) takes index 3.
        final ArrayList<Bitmap> stuff = new ArrayList();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Bitmap temp = Bitmap.createBitmap(thebitmap, tileWidth * i, tileHeight * j, tileWidth, tileHeight);
                stuff.add(temp);
            }
        }
        // pieces were cut column by column; store them row by row
        SharedData.croppedParts.add(0, stuff.get(0));
        SharedData.croppedParts.add(1, stuff.get(3));
        SharedData.croppedParts.add(2, stuff.get(6));
        SharedData.croppedParts.add(3, stuff.get(1));
        SharedData.croppedParts.add(4, stuff.get(4));
        SharedData.croppedParts.add(5, stuff.get(7));
        SharedData.croppedParts.add(6, stuff.get(2));
        SharedData.croppedParts.add(7, stuff.get(5));
        SharedData.croppedParts.add(8, stuff.get(8));

        // Nine labels counting down from the top-left tile; the array length must equal the number
        // of parts added above.
        SharedData.partLabels = new String[] {"9", "8", "7", "6", "5", "4", "3", "2", "1"};
        SharedData.gridType = "3x3";

        openResultActivity();
    }

    /**
     * Four rows of three tiles. Tile height is a quarter of the scaled height, rounded down.
     */
    public void splitInto3x4() {
        Bitmap thebitmap = cropView3x4.getCroppedImage();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int w = thebitmap.getScaledWidth(dm);
        int h = thebitmap.getScaledHeight(dm);

        int tileWidth = w / 3;
        int tileHeight = h / 4;

        SharedData.croppedParts.clear();
        SharedData.partLabels = null;
        SharedData.gridType = null;
        // Piece (column c, row r) is at index c*4 + r; slot r*3 + c receives it. For example, slot
        // 8 (row 2, column 2) takes index 2*4 + 2 = 10.
        final ArrayList<Bitmap> stuff = new ArrayList();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                Bitmap temp = Bitmap.createBitmap(thebitmap, tileWidth * i, tileHeight * j, tileWidth, tileHeight);
                stuff.add(temp);
            }
        }
        // pieces were cut column by column; store them row by row
        SharedData.croppedParts.add(0, stuff.get(0));
        SharedData.croppedParts.add(1, stuff.get(4));
        SharedData.croppedParts.add(2, stuff.get(8));
        SharedData.croppedParts.add(3, stuff.get(1));
        SharedData.croppedParts.add(4, stuff.get(5));
        SharedData.croppedParts.add(5, stuff.get(9));
        SharedData.croppedParts.add(6, stuff.get(2));
        SharedData.croppedParts.add(7, stuff.get(6));
        SharedData.croppedParts.add(8, stuff.get(10));
        SharedData.croppedParts.add(9, stuff.get(3));
        SharedData.croppedParts.add(10, stuff.get(7));
        SharedData.croppedParts.add(11, stuff.get(11));

        // Twelve labels, from "12" at the top-left slot down to "1" at the bottom-right.
        SharedData.partLabels = new String[] {"12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"};
        SharedData.gridType = "3x4";

        openResultActivity();
    }

    /**
     * Five rows of three tiles, giving the largest grid and fifteen parts.
     */
    public void splitInto3x5() {
        Bitmap thebitmap = cropView3x5.getCroppedImage();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int w = thebitmap.getScaledWidth(dm);
        int h = thebitmap.getScaledHeight(dm);

        int tileWidth = w / 3;
        int tileHeight = h / 5;

        SharedData.croppedParts.clear();
        SharedData.partLabels = null;
        SharedData.gridType = null;
        // Piece (column c, row r) is at index c*5 + r and is placed in slot r*3 + c. For example,
        // slot 13 (row 4, column 1) takes index 5 + 4 = 9.
        final ArrayList<Bitmap> stuff = new ArrayList();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                Bitmap temp = Bitmap.createBitmap(thebitmap, tileWidth * i, tileHeight * j, tileWidth, tileHeight);
                stuff.add(temp);
            }
        }
        // pieces were cut column by column; store them row by row
        SharedData.croppedParts.add(0, stuff.get(0));
        SharedData.croppedParts.add(1, stuff.get(5));
        SharedData.croppedParts.add(2, stuff.get(10));
        SharedData.croppedParts.add(3, stuff.get(1));
        SharedData.croppedParts.add(4, stuff.get(6));
        SharedData.croppedParts.add(5, stuff.get(11));
        SharedData.croppedParts.add(6, stuff.get(2));
        SharedData.croppedParts.add(7, stuff.get(7));
        SharedData.croppedParts.add(8, stuff.get(12));
        SharedData.croppedParts.add(9, stuff.get(3));
        SharedData.croppedParts.add(10, stuff.get(8));
        SharedData.croppedParts.add(11, stuff.get(13));
        SharedData.croppedParts.add(12, stuff.get(4));
        SharedData.croppedParts.add(13, stuff.get(9));
        SharedData.croppedParts.add(14, stuff.get(14));

        // Fifteen labels, paired with croppedParts by index.
        SharedData.partLabels = new String[] {"15", "14", "13", "12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"};
        SharedData.gridType = "3x5";

        openResultActivity();
    }

    /**
     * Looks up every view before attaching listeners, because each touch listener reads all five
     * buttons and all five layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_processing);

        AdsHandler.instance.loadBanner(findViewById(R.id.adView));

        // The screen's own back and next image views provide navigation instead of the action bar.
        getSupportActionBar().hide();

        nextView = findViewById(R.id.next);
        backView = findViewById(R.id.back);

        cropView3x1 = findViewById(R.id.cropImageView3x1);
        cropView3x2 = findViewById(R.id.cropImageView3x2);
        cropView3x3 = findViewById(R.id.cropImageView3x3);
        cropView3x4 = findViewById(R.id.cropImageView3x4);
        cropView3x5 = findViewById(R.id.cropImageView3x5);

        button3x1 = findViewById(R.id.btn_3x1);
        button3x2 = findViewById(R.id.btn_3x2);
        button3x3 = findViewById(R.id.btn_3x3);
        button3x4 = findViewById(R.id.btn_3x4);
        button3x5 = findViewById(R.id.btn_3x5);

        layout3x1 = findViewById(R.id.layout3x1);
        layout3x2 = findViewById(R.id.layout3x2);
        layout3x3 = findViewById(R.id.layout3x3);
        layout3x4 = findViewById(R.id.layout3x4);
        layout3x5 = findViewById(R.id.layout3x5);

        // SharedData.sourceBitmap must be set before this activity starts; all five crop views
        // show the same bitmap.
        cropView3x1.setImageBitmap(SharedData.sourceBitmap);
        cropView3x2.setImageBitmap(SharedData.sourceBitmap);
        cropView3x3.setImageBitmap(SharedData.sourceBitmap);
        cropView3x4.setImageBitmap(SharedData.sourceBitmap);
        cropView3x5.setImageBitmap(SharedData.sourceBitmap);

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back goes through the normal back handling, so it finishes this activity just
                // like the system back key.
                onBackPressed();
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A gridMode value that matches no case leaves the screen unchanged and starts
                // nothing.
                switch (gridMode) {
                    case "3x1":
                        splitInto3x1();
                        break;
                    case "3x2":
                        splitInto3x2();
                        break;
                    case "3x3":
                        splitInto3x3();
                        break;
                    case "3x4":
                        splitInto3x4();
                        break;
                    case "3x5":
                        splitInto3x5();
                        break;
                }
            }
        });

        // grid size button touch actions
        button3x1.setOnTouchListener(new View.OnTouchListener() {
            // The five touch listeners differ only in which button, layout and gridMode value they
            // select.
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // The highlight colour is set only when the finger lifts. The other four buttons
                // are reset to the shared drawable so that only one stays highlighted.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    button3x1.setBackgroundColor(Color.parseColor("#a0305c"));
                    button3x2.setBackgroundResource(R.drawable.splash_back);
                    button3x3.setBackgroundResource(R.drawable.splash_back);
                    button3x4.setBackgroundResource(R.drawable.splash_back);
                    button3x5.setBackgroundResource(R.drawable.splash_back);
                }

                // Visibility and gridMode are updated on every touch event, including the first
                // ACTION_DOWN, so the layout switches as soon as the button is touched, before
                // release.
                layout3x1.setVisibility(View.VISIBLE);
                layout3x2.setVisibility(View.GONE);
                layout3x3.setVisibility(View.GONE);
                layout3x4.setVisibility(View.GONE);
                layout3x5.setVisibility(View.GONE);

                gridMode = null;
                gridMode = "3x1";

                // Returning false leaves the event unconsumed, so the button's own press handling
                // still runs.
                return false;
            }
        });

        // Selects the two-row grid; same pattern as the three-column, one-row listener.
        button3x2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    button3x1.setBackgroundResource(R.drawable.splash_back);
                    button3x2.setBackgroundColor(Color.parseColor("#a0305c"));
                    button3x3.setBackgroundResource(R.drawable.splash_back);
                    button3x4.setBackgroundResource(R.drawable.splash_back);
                    button3x5.setBackgroundResource(R.drawable.splash_back);
                }

                layout3x1.setVisibility(View.GONE);
                layout3x2.setVisibility(View.VISIBLE);
                layout3x3.setVisibility(View.GONE);
                layout3x4.setVisibility(View.GONE);
                layout3x5.setVisibility(View.GONE);

                gridMode = null;
                gridMode = "3x2";

                return false;
            }
        });

        // Selects the three-row grid.
        button3x3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    button3x1.setBackgroundResource(R.drawable.splash_back);
                    button3x2.setBackgroundResource(R.drawable.splash_back);
                    button3x3.setBackgroundColor(Color.parseColor("#a0305c"));
                    button3x4.setBackgroundResource(R.drawable.splash_back);
                    button3x5.setBackgroundResource(R.drawable.splash_back);
                }

                layout3x1.setVisibility(View.GONE);
                layout3x2.setVisibility(View.GONE);
                layout3x3.setVisibility(View.VISIBLE);
                layout3x4.setVisibility(View.GONE);
                layout3x5.setVisibility(View.GONE);

                gridMode = null;
                gridMode = "3x3";

                return false;
            }
        });

        // Selects the four-row grid.
        button3x4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    button3x1.setBackgroundResource(R.drawable.splash_back);
                    button3x2.setBackgroundResource(R.drawable.splash_back);
                    button3x3.setBackgroundResource(R.drawable.splash_back);
                    button3x4.setBackgroundColor(Color.parseColor("#a0305c"));
                    button3x5.setBackgroundResource(R.drawable.splash_back);
                }

                layout3x1.setVisibility(View.GONE);
                layout3x2.setVisibility(View.GONE);
                layout3x3.setVisibility(View.GONE);
                layout3x4.setVisibility(View.VISIBLE);
                layout3x5.setVisibility(View.GONE);

                gridMode = null;
                gridMode = "3x4";

                return false;
            }
        });

        // Selects the five-row grid.
        button3x5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    button3x1.setBackgroundResource(R.drawable.splash_back);
                    button3x2.setBackgroundResource(R.drawable.splash_back);
                    button3x3.setBackgroundResource(R.drawable.splash_back);
                    button3x4.setBackgroundResource(R.drawable.splash_back);
                    button3x5.setBackgroundColor(Color.parseColor("#a0305c"));
                }

                layout3x1.setVisibility(View.GONE);
                layout3x2.setVisibility(View.GONE);
                layout3x3.setVisibility(View.GONE);
                layout3x4.setVisibility(View.GONE);
                layout3x5.setVisibility(View.VISIBLE);

                gridMode = null;
                gridMode = "3x5";

                return false;
            }
        });
    }

    /**
     * Whatever the superclass writes is cleared right after writing, so a recreated activity
     * receives an empty bundle. The crop views and gridMode are then rebuilt from onCreate and the
     * field default.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }
}
