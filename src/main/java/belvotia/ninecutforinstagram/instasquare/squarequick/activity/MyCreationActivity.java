/*
 * Shows the images saved in the app's folder on external storage as a grid of square tiles, each
 * with share and delete buttons. Every onResume starts LoadCreationsTask, which lists the folder
 * off the main thread. In onPostExecute it swaps the result into imagePaths, toggles the
 * empty-state animation and attaches a fresh CreationsAdapter. The adapter reads imagePaths on
 * every call, and the list is replaced only in onPostExecute, on the main thread. Tapping a tile
 * opens ShareActivity with that file's path, and deleting a file calls onResume again to reload
 * the grid.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.GenericFileProvider;
import belvotia.ninecutforinstagram.R;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import com.bumptech.glide.Glide;
import com.airbnb.lottie.LottieAnimationView;
import com.gummybutton.GummyButton;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity
{
    /**
     * Absolute paths of the entries found by the last load. The adapter indexes this list by grid
     * position, so a reload replaces it whole rather than editing it in place.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    private GridView gridView;
    /**
     * Container of the empty-state animation, shown only when the last load found no entries.
     */
    private LinearLayout emptyLayout;
    private LottieAnimationView animationView;
    private CreationsAdapter adapter;

    /**
     * Display width in pixels, read once in onCreate and used to size every tile.
     */
    private int screenWidth;

    /**
     * Must run after setContentView, since it looks up views in that layout. The animation is
     * started once here, and each load result only hides or shows its container.
     */
    private void initViews()
    {
        gridView = findViewById(R.id.gv_my_photos);
        emptyLayout = findViewById(R.id.animationLayout);
        animationView = findViewById(R.id.animation_view);
        animationView.setAnimation("empty.json");
        animationView.loop(true);
        animationView.playAnimation();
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
        setContentView(R.layout.activity_my_creation);

        AdsHandler.instance.loadBanner(findViewById(R.id.adView));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        toolbar.setTitle("");
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Taken from the default display's metrics, so tiles are sized from the screen width
        // rather than from the grid's own measured width.
        screenWidth = displayMetrics.widthPixels;

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading here rather than in onCreate also covers the first show, and it refreshes the
        // grid each time the screen returns, including after ShareActivity deletes an image.
        new LoadCreationsTask().execute();
    }

    /**
     * Raw AsyncTask: doInBackground returns an ArrayList<String> typed as Object, which
     * onPostExecute casts back. A non-cancelable progress dialog covers the screen from
     * onPreExecute until onPostExecute dismisses it.
     */
    private class LoadCreationsTask extends AsyncTask
    {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyCreationActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // The folder is named after the app_name string and sits at the root of external
            // storage. Every entry in it is listed, with no filter on file type, in whatever order
            // listFiles returns.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/";
            File directory = new File(filePath);
            File listFile[] = directory.listFiles();

            // A new list is filled here and handed to the grid in onPostExecute, so the list the
            // shown adapter reads never changes under it.
            ArrayList<String> paths = new ArrayList<>();

            // listFiles returns null when the folder does not exist or cannot be read. That case,
            // like an empty folder, yields an empty list and so the empty-state view.
            if (listFile != null && listFile.length > 0)
            {
                for (int i = 0; i < listFile.length; i++)
                {
                    paths.add(listFile[i].getAbsolutePath());
                }
            }
            return paths;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // Runs on the main thread, so swapping the list here cannot overlap the adapter
            // reading it.
            imagePaths = (ArrayList<String>) o;

            if (imagePaths != null && imagePaths.size() > 0)
            {
                emptyLayout.setVisibility(View.GONE);
            } else
            {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            // A new adapter is set on each load instead of notifying the old one. It reads
            // imagePaths through the outer instance, so it sees the list just assigned.
            adapter = new CreationsAdapter();
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Grid adapter over imagePaths. Item ids are plain positions, so the same id can name a
     * different file after a reload.
     */
    private class CreationsAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position)
        {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            CreationViewHolder viewHolder;
            // A recycled view is reused as it is, and only a null view is inflated. The holder is
            // built again from the view on every call, so each bind repeats its four lookups.
            if (view == null)
            {
                view = LayoutInflater.from(MyCreationActivity.this).inflate(R.layout.my_createtion_item, null);
            }

            viewHolder = new CreationViewHolder(view);
            Glide.with(MyCreationActivity.this).load(imagePaths.get(position)).into(viewHolder.imageView);

            // Tile side is half the screen width minus a fifteenth of it, using integer division:
            // on a 1080-pixel screen, 540 - 72 = 468 pixels square.
            viewHolder.container.getLayoutParams().width = screenWidth / 2 - screenWidth / 15;
            viewHolder.container.getLayoutParams().height = screenWidth / 2 - screenWidth / 15;

            // Listeners are set again on each bind and capture this call's position, so a recycled
            // view acts on the file it currently shows.
            viewHolder.container.setAction(new GummyButton.Action()
            {
                @Override
                public void onAction(MotionEvent event)
                {
                    // ShareActivity reads the path back from the saved_path extra.
                    startActivity(new Intent(MyCreationActivity.this, ShareActivity.class).putExtra("saved_path",imagePaths.get(position)));
                }
            });

            viewHolder.shareButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The file goes out as a content URI from the app's FileProvider authority.
                    // The read-grant flag lets the app picked in the chooser open it.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Created Using " + getString(R.string.app_name) + ". Create More With : https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, GenericFileProvider.getUriForFile(MyCreationActivity.this, "belvotia.ninecutforinstagram.provider", new File(imagePaths.get(position))));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
                }
            });

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final PrettyDialog dialog = new PrettyDialog(MyCreationActivity.this);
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

                            // The file is found by the position captured when the tile was bound.
                            File file = new File(imagePaths.get(position));
                            if (file.exists())
                            {
                                // On a failed delete the method returns before the reload, so the
                                // grid keeps showing the file.
                                if (!file.delete())
                                {
                                    Toast.makeText(MyCreationActivity.this, "The image could not be deleted", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Asks the media scanner to check the removed path again so the
                                // device's media index drops it. Both callbacks are empty, so
                                // nothing waits for the scan to finish.
                                MediaScannerConnection.scanFile(MyCreationActivity.this, new String[]{imagePaths.get(position)}, null, new MediaScannerConnection.MediaScannerConnectionClient()
                                {
                                    @Override
                                    public void onMediaScannerConnected() {

                                    }

                                    @Override
                                    public void onScanCompleted(String path, Uri uri)
                                    {

                                    }
                                });

                                Toast.makeText(MyCreationActivity.this, "Your Image Deleted Successfully", Toast.LENGTH_SHORT).show();
                            } else
                            {
                                // A file that has already gone still reaches the reload below,
                                // which removes its tile.
                                Toast.makeText(MyCreationActivity.this, "Image Not Found...", Toast.LENGTH_SHORT).show();
                            }
                            // reloads the list of saved images
                            onResume();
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
                }
            });
            return view;
        }

        public class CreationViewHolder
        {
            private ImageView deleteButton, shareButton, imageView;
            private GummyButton container;

            public CreationViewHolder(View view)
            {
                deleteButton = view.findViewById(R.id.iv_delete);
                shareButton = view.findViewById(R.id.iv_share);
                imageView = view.findViewById(R.id.iv_my_photos);
                container = view.findViewById(R.id.cv_container);
            }
        }
    }

}
