/*
 * Shows one saved image at full screen width, loaded from the path passed in the saved_path extra,
 * with toolbar actions to share or delete that file. onCreate must set savedPath before showImage
 * runs and before either menu action uses it. Sharing hands the file to another app through a
 * content URI. Deleting removes the file, asks the media scanner to update and returns to the
 * previous screen.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.GenericFileProvider;
import belvotia.ninecutforinstagram.R;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import java.io.File;

public class ShareActivity extends AppCompatActivity
{
    private ImageView imageView;
    /**
     * Absolute file path taken from the launching intent. It is used by the image view, the share
     * action and the delete action.
     */
    private String savedPath;
    private int screenWidth,screenHeight;

    /**
     * Forces the image view to a square as wide as the screen. decodeFile reads the whole file at
     * full resolution on the main thread, and it returns null for a file it cannot decode, which
     * leaves the view blank.
     */
    private void showImage()
    {
        imageView = findViewById(R.id.iv_final_image);

        imageView.getLayoutParams().width = screenWidth;
        imageView.getLayoutParams().height = screenWidth;

        Bitmap bitmap = BitmapFactory.decodeFile(savedPath);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        AdsHandler.instance.loadBanner(findViewById(R.id.adView));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        toolbar.setTitle("");
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);

        // Must be read before showImage, which decodes from this path.
        savedPath = getIntent().getStringExtra("saved_path");
        showImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.share_activity_menu, menu);
        return true;
    }

    /**
     * Returns true for every item, whether or not it was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                onBackPressed();
                break;
            }
            case R.id.btnShare:
            {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Created Using " + getString(R.string.app_name) + ". Create More With : https://play.google.com/store/apps/details?id=" + getPackageName());
                // The content URI comes from the app's FileProvider authority, and the read-grant
                // flag below lets the receiving app read it.
                shareIntent.putExtra(Intent.EXTRA_STREAM, GenericFileProvider.getUriForFile(this, "belvotia.ninecutforinstagram.provider", new File(savedPath)));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
                break;
            }
            case R.id.btnDelete:
            {
                final PrettyDialog dialog = new PrettyDialog(ShareActivity.this);
                dialog.setTitle("Delete Image!");
                dialog.setMessage("This action will delete selected image permanently. Are you sure you want to delete this image?");
                dialog.setIcon(R.drawable.pdlg_icon_info);
                dialog.setIconTint(R.color.pdlg_color_blue);
                dialog.addButton("Delete", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback()
                {
                    @Override
                    public void onClick()
                    {
                        dialog.dismiss();

                        File file = new File(savedPath);
                        if (file.exists())
                        {
                            // If the delete fails, the screen stays open with the image still
                            // shown.
                            if (!file.delete())
                            {
                                Toast.makeText(ShareActivity.this, "The image could not be deleted", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Tells the media scanner to check the removed path again so galleries
                            // drop it. The callbacks are empty, so nothing waits for the result.
                            MediaScannerConnection.scanFile(ShareActivity.this, new String[]{savedPath}, null, new MediaScannerConnection.MediaScannerConnectionClient()
                            {
                                @Override
                                public void onMediaScannerConnected() {

                                }

                                @Override
                                public void onScanCompleted(String path, Uri uri)
                                {

                                }
                            });

                            Toast.makeText(ShareActivity.this, "Your Image Deleted Successfully", Toast.LENGTH_SHORT).show();
                            // Goes back to the previous screen. When that screen is
                            // MyCreationActivity, its onResume reloads the grid without this file.
                            onBackPressed();
                        } else
                        {
                            // A missing file leaves this screen open.
                            Toast.makeText(ShareActivity.this, "Image Not Found...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.addButton("Cancel", R.color.pdlg_color_white, R.color.pdlg_color_green, new PrettyDialogCallback()
                {
                    @Override
                    public void onClick()
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            }
        }
        return true;
    }
}
