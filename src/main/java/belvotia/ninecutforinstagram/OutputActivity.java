package belvotia.ninecutforinstagram;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the tiles cut by ImageProcessingActivity in a three-column grid and posts them to
 * Instagram one by one, starting with the tile labelled "1" (the last slot), so that they line up
 * on the profile. ImageGridAdapter reads layout, fillCount and slots to mark the posted tiles and
 * the next one.
 */
public class OutputActivity extends AppCompatActivity {

    /**
     * The grid type, the same String object as SharedData.gridType, since the adapter compares it
     * with ==.
     */
    public static String layout;

    /**
     * How many tiles are still to post. The next tile to post is the one at fillCount - 1.
     */
    public static int fillCount;

    /**
     * One entry per tile (the tile labels); the adapter reads only its length.
     */
    public static String[] slots;

    GridView gridView;
    Button postButton;

    /**
     * A new adapter each time, because the adapter never rebinds the cells it hands back.
     */
    private void showTiles() {
        gridView.setAdapter(new ImageGridAdapter(this, SharedData.croppedParts, SharedData.partLabels));
    }

    /**
     * Saves the next tile to the cache and hands it to Instagram. The tile counts as posted only
     * once the share intent has been handed over.
     */
    private void postNextTile() {
        if (fillCount <= 0) {
            Toast.makeText(this, R.string.grid_all_posted, Toast.LENGTH_SHORT).show();
            return;
        }
        int index = fillCount - 1;
        try {
            File dir = new File(getCacheDir(), "tiles");
            dir.mkdirs();
            File file = new File(dir, "tile_" + SharedData.partLabels[index] + ".png");
            FileOutputStream out = new FileOutputStream(file);
            SharedData.croppedParts.get(index).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setPackage("com.instagram.android");
            shareIntent.putExtra(Intent.EXTRA_STREAM, GenericFileProvider.getUriForFile(this, "belvotia.ninecutforinstagram.provider", file));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(shareIntent);
        } catch (IOException e) {
            Toast.makeText(this, R.string.grid_save_failed, Toast.LENGTH_SHORT).show();
            return;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.grid_no_instagram, Toast.LENGTH_SHORT).show();
            return;
        }
        fillCount--;
        showTiles();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output);

        AdsHandler.instance.loadBanner(findViewById(R.id.adView));

        // Without tiles (the process was restarted) there is nothing to show.
        if (SharedData.partLabels == null || SharedData.croppedParts.isEmpty()) {
            finish();
            return;
        }

        layout = SharedData.gridType;
        slots = SharedData.partLabels;
        fillCount = slots.length;

        gridView = findViewById(R.id.gv_tiles);
        postButton = findViewById(R.id.btn_post);

        showTiles();

        postButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postNextTile();
            }
        });
    }
}
