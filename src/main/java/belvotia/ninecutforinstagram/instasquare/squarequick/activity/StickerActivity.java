/*
 * Lets the user pick one sticker and returns its asset path to the activity that started this one,
 * as the sticker_id extra with RESULT_OK. onCreate calls initViews, which fills one list of asset
 * paths per asset folder. It then sets up a horizontal row of category icons and a five-column
 * sticker grid that starts on the smiley list. Tapping a category builds a new StickerListAdapter
 * over that category's list and puts it on the grid. Tapping a sticker sets the result and
 * finishes the activity.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.lib.bitmap.BitmapUtils;

import com.bumptech.glide.Glide;
import com.gummybutton.GummyButton;

import java.io.IOException;
import java.util.ArrayList;

public class StickerActivity extends AppCompatActivity
{
    private RecyclerView stickerRecycler,categoryRecycler;
    private StickerListAdapter stickerAdapter;
    private CategoryAdapter categoryAdapter;

    /**
     * Drawable ids for the category row. Index i must line up with case i of the switch in
     * CategoryAdapter, or a tapped icon opens the wrong list.
     */
    private ArrayList<Integer> categoryIcons = new ArrayList<>();
    /**
     * Each list holds paths of the form folder/fileName, relative to the assets root, and is
     * filled in initViews.
     */
    private ArrayList<String> smileyStickers = new ArrayList<>();
    private ArrayList<String> animalStickers = new ArrayList<>();
    private ArrayList<String> loveStickers = new ArrayList<>();
    private ArrayList<String> heartStickers = new ArrayList<>();
    private ArrayList<String> smiley2Stickers = new ArrayList<>();
    private ArrayList<String> comicStickers = new ArrayList<>();
    private ArrayList<String> smiley3Stickers = new ArrayList<>();
    private ArrayList<String> celebrationStickers = new ArrayList<>();
    private ArrayList<String> extraStickers8 = new ArrayList<>();
    private ArrayList<String> extraStickers9 = new ArrayList<>();
    private ArrayList<String> extraStickers10 = new ArrayList<>();
    private ArrayList<String> extraStickers11 = new ArrayList<>();

    /**
     * Order matters here: the lists are filled before the adapters are built. The grid's first
     * adapter wraps smileyStickers, which matches category 0.
     */
    private void initViews()
    {
        stickerRecycler = findViewById(R.id.rv_sticker);
        // Five columns, matching the width/5 cell size set in StickerItemHolder.
        stickerRecycler.setLayoutManager(new GridLayoutManager(StickerActivity.this, 5, LinearLayoutManager.VERTICAL, false));
        categoryRecycler = findViewById(R.id.rv_sticker_category);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(StickerActivity.this, LinearLayoutManager.HORIZONTAL, false));
        loadCategoryIcons();
        loadSmileyStickers();
        loadAnimalStickers();
        loadLoveStickers();
        loadHeartStickers();
        loadSmiley2Stickers();
        loadComicStickers();
        loadSmiley3Stickers();
        loadCelebrationStickers();
        categoryAdapter = new CategoryAdapter();
        categoryRecycler.setAdapter(categoryAdapter);
        stickerAdapter = new StickerListAdapter(smileyStickers);
        stickerRecycler.setAdapter(stickerAdapter);
    }

    /**
     * For each file name AssetManager.list returns for the folder, appends the path folder/name. A
     * folder with no entries adds nothing. An IOException is printed and keeps whatever was added
     * before it, so that category shows fewer stickers or none.
     */
    private void loadAssetList(String assetName,ArrayList<String> modelList)
    {
        AssetManager assetManager = getAssets();
        try
        {
            String files[] = assetManager.list(assetName);
            if (files != null && files.length > 0)
            {
                for (int i=0; i<files.length; i++)
                {
                    modelList.add(assetName+"/"+files[i]);
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void loadCategoryIcons()
    {
        // Clearing first means a repeat call does not duplicate icons. Each sticker loader below
        // follows the same clear-then-load pattern.
        categoryIcons.clear();
        categoryIcons.add(R.drawable.smiley1);
        categoryIcons.add(R.drawable.animal_37);
        categoryIcons.add(R.drawable.mix1_27);
        categoryIcons.add(R.drawable.mix1_20);
        categoryIcons.add(R.drawable.mix2_1);
        categoryIcons.add(R.drawable.mix2_68);
        categoryIcons.add(R.drawable.mix2_13);
        categoryIcons.add(R.drawable.time_18);
    }

    private void loadSmileyStickers()
    {
        smileyStickers.clear();
        loadAssetList("smiley",smileyStickers);
    }

    private void loadAnimalStickers()
    {
        animalStickers.clear();
        loadAssetList("animal",animalStickers);
    }

    private void loadLoveStickers()
    {
        loveStickers.clear();
        loadAssetList("love",loveStickers);
    }

    private void loadHeartStickers()
    {
        heartStickers.clear();
        loadAssetList("heart",heartStickers);
    }

    private void loadSmiley2Stickers()
    {
        smiley2Stickers.clear();
        loadAssetList("smiley2",smiley2Stickers);
    }

    private void loadComicStickers()
    {
        comicStickers.clear();
        loadAssetList("comic",comicStickers);
    }

    private void loadSmiley3Stickers()
    {
        smiley3Stickers.clear();
        loadAssetList("smiley3",smiley3Stickers);
    }


    private void loadCelebrationStickers()
    {
        celebrationStickers.clear();
        loadAssetList("celebration",celebrationStickers);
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
        setContentView(R.layout.activity_sticker);

        AdsHandler.instance.loadBanner(findViewById(R.id.adView));

        // Full-screen and keep-screen-on flags are applied to the window after the content view is
        // set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);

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

    /**
     * Keeps the list it is given by reference. Switching category replaces the adapter rather than
     * changing this list.
     */
    private class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerItemHolder>
    {
        private ArrayList<String> stickerPaths = new ArrayList<>();

        public StickerListAdapter(ArrayList<String> paths)
        {
            stickerPaths = paths;
        }

        /**
         * Called from onBindViewHolder on the main thread, once for each bound cell.
         */
        public Bitmap loadBitmap(String assetName)
        {
            return BitmapUtils.decodeAsset(getResources(), assetName);
        }

        @Override
        public StickerItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new StickerItemHolder(LayoutInflater.from(StickerActivity.this).inflate(R.layout.sticker_list_item,null));
        }

        @Override
        public void onBindViewHolder(StickerItemHolder holder, int position)
        {
            // pos is a final copy of the bind position for the click listener. The listener is set
            // again on every bind, so a recycled holder returns the path it currently shows.
            final int pos = position;
            holder.stickerImage.setImageBitmap(loadBitmap(stickerPaths.get(pos)));

            holder.stickerImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The caller reads the chosen asset path from the sticker_id extra, and
                    // finish() closes this screen right after the result is set.
                    Intent intent = new Intent();
                    intent.putExtra("sticker_id",stickerPaths.get(pos));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return stickerPaths.size();
        }

        public class StickerItemHolder extends RecyclerView.ViewHolder
        {
            private ImageView stickerImage;

            public StickerItemHolder(View itemView)
            {
                super(itemView);
                stickerImage = itemView.findViewById(R.id.iv_sticker_list_item);
                // Cell side is the display width divided by five with integer division: 1080
                // pixels gives 216 per cell, so five cells span the display width.
                Display display = getWindowManager().getDefaultDisplay();
                stickerImage.getLayoutParams().width = display.getWidth()/5 ;
                stickerImage.getLayoutParams().height = display.getWidth()/5 ;
            }
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>
    {
        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new CategoryViewHolder(LayoutInflater.from(StickerActivity.this).inflate(R.layout.sticker_category_item,null));
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder viewHolder, final int position)
        {
            // Glide loads the drawable resource id for this position into the icon.
            Glide.with(StickerActivity.this).load(categoryIcons.get(position)).into(viewHolder.iconImage);

            viewHolder.button.setAction(new GummyButton.Action()
            {
                @Override
                public void onAction(MotionEvent event)
                {
                    // position is fixed at bind time. The list chosen follows the order of
                    // loadCategoryIcons, so position 3 shows heartStickers and position 7 shows
                    // celebrationStickers. Any position without its own case falls back to the
                    // smiley list.
                    switch (position)
                    {
                        case 0:
                        {
                            stickerAdapter = new StickerListAdapter(smileyStickers);
                            break;
                        }
                        case 1:
                        {
                            stickerAdapter = new StickerListAdapter(animalStickers);
                            break;
                        }
                        case 2:
                        {
                            stickerAdapter = new StickerListAdapter(loveStickers);
                            break;
                        }
                        case 3:
                        {
                            stickerAdapter = new StickerListAdapter(heartStickers);
                            break;
                        }
                        case 4:
                        {
                            stickerAdapter = new StickerListAdapter(smiley2Stickers);
                            break;
                        }
                        case 5:
                        {
                            stickerAdapter = new StickerListAdapter(comicStickers);
                            break;
                        }
                        case 6:
                        {
                            stickerAdapter = new StickerListAdapter(smiley3Stickers);
                            break;
                        }
                        case 7:
                        {
                            stickerAdapter = new StickerListAdapter(celebrationStickers);
                            break;
                        }
                        case 8:
                        {
                            stickerAdapter = new StickerListAdapter(extraStickers8);
                            break;
                        }
                        case 9:
                        {
                            stickerAdapter = new StickerListAdapter(extraStickers9);
                            break;
                        }
                        case 10:
                        {
                            stickerAdapter = new StickerListAdapter(extraStickers10);
                            break;
                        }
                        case 11:
                        {
                            stickerAdapter = new StickerListAdapter(extraStickers11);
                            break;
                        }
                        default:
                        {
                            stickerAdapter = new StickerListAdapter(smileyStickers);
                            break;
                        }
                    }

                    // Setting a new adapter makes the grid bind again from the top with the chosen
                    // category.
                    stickerRecycler.setAdapter(stickerAdapter);
                    stickerAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return categoryIcons.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder
        {
            private ImageView iconImage;
            private GummyButton button;

            public CategoryViewHolder(View itemView)
            {
                super(itemView);
                iconImage = itemView.findViewById(R.id.civ_sticker_category_item);
                button = itemView.findViewById(R.id.btn_sticker_category_item);
            }
        }
    }
}
