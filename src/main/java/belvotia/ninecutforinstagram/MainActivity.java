/*
 * Runs the app's start screen, where three buttons lead to three flows. The grid and square
 * buttons both open the system image picker, each with its own request code, and onActivityResult
 * sends the returned uri on by that code. The grid flow decodes the whole picture here, on the
 * main thread, and stores it in SharedData.sourceBitmap before opening ImageProcessingActivity.
 * The square flow decodes nothing and passes only the uri to InstaSquareActivity. The creations
 * button opens MyCreationActivity with no pick.
 */
package belvotia.ninecutforinstagram;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import belvotia.ninecutforinstagram.instasquare.squarequick.activity.InstaSquareActivity;
import belvotia.ninecutforinstagram.instasquare.squarequick.activity.MyCreationActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: cut a picked photo into a grid, open a picked photo in the square editor, or see
 * the saved creations.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The two codes must differ, since onActivityResult tells the two picks apart only by them.
     */
    private static final int REQUEST_PICK_GRID = 1;
    private static final int REQUEST_PICK_SQUARE = 2;

    Button gridButton;
    Button squareButton;
    Button creationsButton;

    /**
     * Opens the system image picker; the picked picture comes back in onActivityResult.
     */
    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Decodes the picture into SharedData.sourceBitmap and opens the grid cutter.
     */
    private void openGrid(Uri uri) {
        Bitmap bitmap = null;
        try {
            // A uri that cannot be opened throws FileNotFoundException, an IOException, so it
            // lands in the catch below.
            InputStream in = getContentResolver().openInputStream(uri);
            // Decodes at full size with no subsampling.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException | SecurityException e) {
            // A failed open, a denied permission and a picture that does not decode all end in the
            // same toast.
            bitmap = null;
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.grid_unreadable, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before startActivity, so the field already holds this picture when the next
        // screen is created.
        SharedData.sourceBitmap = bitmap;
        startActivity(new Intent(this, ImageProcessingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdsHandler.instance.loadBanner(findViewById(R.id.adView));

        gridButton = findViewById(R.id.btn_grid);
        squareButton = findViewById(R.id.btn_square);
        creationsButton = findViewById(R.id.btn_creations);

        gridButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickImage(REQUEST_PICK_GRID);
            }
        });

        squareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickImage(REQUEST_PICK_SQUARE);
            }
        });

        creationsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A result with any other request code is ignored.
        if (requestCode == REQUEST_PICK_GRID) {
            openGrid(data.getData());
        } else if (requestCode == REQUEST_PICK_SQUARE) {
            Intent intent = new Intent(this, InstaSquareActivity.class);
            // The uri is sent in its String form under the key "uri".
            intent.putExtra("uri", data.getData().toString());
            startActivity(intent);
        }
    }
}
