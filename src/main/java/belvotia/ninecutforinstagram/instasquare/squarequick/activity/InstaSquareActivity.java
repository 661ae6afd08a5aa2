/*
 * Edits one loaded picture: it sits over a chosen background in sizeView, and the user can apply
 * filters, colour adjustments, border styles, ratios, flips, rotation and text before exporting.
 * Three BitmapIoCache files carry the picture between stages: ori_square_quick.jpg is the base
 * that filters and transforms start from, square_quick.jpg holds the filtered result, and
 * square_quick2.jpg holds that result after adjustments, which applyBorderStyle reads. Each tool
 * panel swaps into toolBar or adjustParent and hides back and share until it closes. Filter
 * results arrive through FilterCallback, and their view work is posted on handler. Export renders
 * the composition into the static resultBitmap and opens AfterEditActivity.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.effect.AsyncFilterRunner;
import belvotia.ninecutforinstagram.instasquare.effect.resource.EffectItem;
import belvotia.ninecutforinstagram.instasquare.lib.activity.BaseActivity;
import belvotia.ninecutforinstagram.instasquare.lib.bitmap.BitmapCallback;
import belvotia.ninecutforinstagram.instasquare.lib.bitmap.BitmapLoader;
import belvotia.ninecutforinstagram.instasquare.lib.bitmap.BitmapScaler;
import belvotia.ninecutforinstagram.instasquare.lib.bitmap.BitmapUtils;
import belvotia.ninecutforinstagram.instasquare.lib.filter.blur.util.BlurHelper;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.FilterFactory;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.FilterType;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.FilterGroup;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.ImageFilter;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.color.IntensityFilter;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.effect.MixFilter;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.effect.StrengthFilter;
import belvotia.ninecutforinstagram.instasquare.lib.filter.listener.FilterCallback;
import belvotia.ninecutforinstagram.instasquare.lib.cache.BitmapIoCache;
import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageRequest;
import belvotia.ninecutforinstagram.instasquare.lib.util.DensityUtil;
import belvotia.ninecutforinstagram.instasquare.squarequick.adjust.AdjustAdapter;
import belvotia.ninecutforinstagram.instasquare.squarequick.adjust.AdjustItem;
import belvotia.ninecutforinstagram.instasquare.squarequick.adjust.AdjustView;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.BackgroundConfig;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.BaseBackground;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.GradientBackground;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.BackgroundList;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.GradientBackgroundList;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.AdjustPanel;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.ScaleAdapter;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.BackgroundListView;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.ColorPanel;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.EmojiEditView;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.FilterAdapter;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.FilterPageView;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.FilterView;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.ScaleEditView;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.SquareToolBar;
import belvotia.ninecutforinstagram.instasquare.squarequick.view.DragSnapView;
import belvotia.ninecutforinstagram.instasquare.squarequick.view.PicViewTouch;
import belvotia.ninecutforinstagram.instasquare.squarequick.view.SeekBarView;
import belvotia.ninecutforinstagram.instasquare.squarequick.view.SizeView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * FilterView reports tapped filter positions to onPositionChanged, which decides whether a repeat
 * tap opens the strength panel.
 */
public class InstaSquareActivity extends BaseActivity
        implements FilterAdapter.OnPositionChangedListener {

    /**
     * Request code checked in onActivityResult: a result with this code and non-null data renders
     * appliedFilter again from ori_square_quick.jpg.
     */
    private static final int REQUEST_CROP = 4096;
    /**
     * Request code for the gallery pick started when the photo background is chosen;
     * onActivityResult matches on it to restore or replace the background.
     */
    private static final int PHOTO_BG = 9;
    private ColorPanel editPanel;
    private FilterPageView effectPanel;

    /**
     * Filled by saveAndFinish just before AfterEditActivity opens; public and static, so other
     * classes can still read it after this activity finishes.
     */
    public static Bitmap resultBitmap;
    /**
     * Size of the first loaded picture, -1 until onBitmapLoaded records it. renderAdjustedBitmap
     * allocates its output at this size when allocating at the cached file's size throws.
     */
    private int originalWidth = -1;
    private int originalHeight = -1;
    /**
     * Mosaic level sizeView currently shows while the slider moves. It is 1 after blur, double
     * blur and plain backgrounds are picked, and 28 when mosaic is first picked.
     */
    private int mosaicOffset = 1;
    /**
     * Committed mosaic level: the slider opens at this value, enter copies mosaicOffset into it
     * and cancel copies it back.
     */
    private int mosaicLevel;
    private SizeView sizeView;
    private TextView titleText;
    /**
     * Picture last produced for the centre of sizeView. Filters, flips, rotation, adjustments and
     * border styles each replace it, and captureResult exports nothing while it is null or
     * recycled.
     */
    private Bitmap currentBitmap;
    private View shareButton;
    /**
     * Bitmap last handed to sizeView as the background; each background path drops the old
     * reference and stores its own result here.
     */
    private Bitmap workBitmap;
    private RelativeLayout rootLayout;
    private LinearLayout toolBar;
    private FrameLayout tempBar;
    private FrameLayout selectListLayout;
    private FrameLayout contentLayout;
    private AdjustPanel adjustView;//adjust 面板
    private LinearLayout adjustParent;
    private SquareToolBar toolMenu;
    /**
     * Last background chosen in the list, null before the first choice. Its cache path is compared
     * with string resources to pick the photo, blur, mosaic and dblur branches. When it is null,
     * applyFilterEffect still rebuilds the blur, but applyFilterEffectRefresh,
     * refreshAdjustedImage and hideAdjustSeekPanel do not.
     */
    private BaseBackground selectedItem;
    /**
     * Index of the filter entry last reported by onPositionChanged; a reopened filter list starts
     * at it.
     */
    private int selectedPosition;
    /**
     * Index of the chosen background entry. Tapping the blur or mosaic entry already at this index
     * opens its strength slider instead of applying the default look again.
     */
    private int bgPosition;
    /**
     * Live blur slider value, 0 to 100, divided by 100 before it reaches applyBlurLevel.
     */
    private int blurValue = 50;
    /**
     * Blur value kept by the enter button; cancel, the text editor's empty result and
     * hideAdjustSeekPanel rebuild the background from it.
     */
    private int savedBlurValue = 50;
    /**
     * Filter strength, 0 to 100, mapped by interpolate onto 0..1; reset to 100 when the strength
     * panel is cancelled.
     */
    private int adjustValue = 100;

    /**
     * Type of the filter entry last tapped; FilterSelectListener builds filters from it, while
     * appliedFilter keeps what was actually rendered.
     */
    private FilterType currentFilter = FilterType.NOFILTER;
    /**
     * The filter last rendered for the chosen entry, at its chosen strength. Flip, mirror, rotate
     * and a crop render it again on the new picture.
     */
    private ImageFilter appliedFilter = new ImageFilter();
    /**
     * Picture named by the launching intent; onResume decodes it once.
     */
    private Uri sourceUri;
    /**
     * Uri shown by the background list's photo entry; it starts as sourceUri and changes to each
     * picture picked from the gallery.
     */
    private Uri pickedImageUri;
    private Handler handler = new Handler();
    private int previousIndex = 2;
    /**
     * -1 makes showBackgroundPanel list BackgroundList with the picked photo; any other value
     * lists GradientBackgroundList and hides the tool bar tip.
     */
    private int selectedItemIndex = -1;
    /**
     * Set once the source is decoded, so later onResume calls only reload currentBitmap instead of
     * decoding again and overwriting the three cached files with the unedited picture.
     */
    private boolean loadedFromSource;
    /**
     * Double blur level, 2 to 6, picked by slider bucket in showAdjustMode; cancel puts it back to
     * 2.
     */
    private int dblurLevel = 2;
    /**
     * Ratio entry last chosen, so a reopened ratio list marks it as selected.
     */
    private int savedPosition = 0;
    private ScaleEditView ratioPanel;
    /**
     * Entries of the sewen_red, sewen_green and sewen_blue arrays, loaded lazily by
     * colorTintMatrix and cleared at the end of every renderAdjustedBitmap, so each render reads
     * them again.
     */
    private String[] redValues, blueValues, greenValues;
    /**
     * Copy of ori_square_quick.jpg handed to FilterView, loaded again each time the filter list
     * opens.
     */
    private Bitmap originalBitmap;
    /**
     * True when the same non-zero filter entry was reported twice in a row; FilterSelectListener
     * then opens the strength panel instead of rendering again.
     */
    private boolean filterApplied;

    /**
     * Adjustment entries, read by fixed position throughout the class: 0 brightness, 1 contrast, 2
     * warmth, 3 saturation, 4 colour (opens the red, green and blue panel), 5 highlights, 6
     * sharpen, 7 vignette, 8 red, 9 green, 10 blue. Null means the next getAdjustItems call builds
     * a new set.
     */
    private List<AdjustItem> adjustItems;
    /**
     * True while a panel slides out; the back key and the slider's enter and cancel buttons do
     * nothing meanwhile.
     */
    private boolean animating;
    /**
     * Colour components handed to the vignette filter as its vignette colour.
     */
    private float[] tintValues = {0f, 0f, 0f};
    /**
     * Vignette centre in the 0..1 coordinates GPUImageVignetteFilter takes; 0.5, 0.5 is the middle
     * of the picture.
     */
    PointF focusPoint = new PointF(0.5f, 0.5f);
    AdjustItemListener itemListener;
    private EmojiEditView textInputView;
    private BackgroundListView backgroundPanel;
    private FilterView filterPanel;
    private AdjustView adjustPanel;
    private boolean pendingRestore;
    private Bitmap cachedBitmap;


    /**
     * Border styles in the order BorderStyleClickListener cycles through them. A new value also
     * needs a case in applyBorderStyle, or choosing it leaves the picture as it was.
     */
    public enum BorderStyle {
        noneBorder, shadowBorder, blackBorder, whiteBorder, gradientBorder
    }

    /**
     * Current border style; applyBorderStyle redraws it from square_quick2.jpg after every change
     * to the picture.
     */
    private BorderStyle borderStyle = BorderStyle.noneBorder;
    /**
     * Read by applyBorderStyle after the picture changes. BorderStyleClickListener also clears it,
     * so cycling styles keeps the current fit.
     */
    private boolean rotated;
    /**
     * When 180, applyBorderStyle passes each reloaded picture through mirrorBitmap before showing
     * it.
     */
    private int rotationDegrees;
    /**
     * FIT shows the picture centred with no border; the ratio, adjust and filter entry points
     * switch back to NORMAL and redraw the border before opening.
     */
    private SizeView.Mode sizeMode = SizeView.Mode.NORMAL;

    /**
     * Rebuilds the blur background from square_quick.jpg, or from currentBitmap when that file
     * cannot be read. The blur runs on a 200 by 200 thumbnail, so its cost does not grow with the
     * picture. level is 0..1 and the radius is level*55. The default blurValue of 50 gives 0.5 and radius
     * 27; 100 gives 55; 0 shows the thumbnail unblurred.
     */
    private void applyBlurLevel(float level) {
        if (workBitmap != null && !workBitmap.isRecycled()) {
            workBitmap = null;
        }
        // Reads the filtered picture, so the blurred background follows the current filter. One
        // OutOfMemoryError triggers a collection and one more read; a second one leaves this
        // method.
        try {
            workBitmap = BitmapIoCache.loadBitmap("square_quick.jpg");
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            workBitmap = BitmapIoCache.loadBitmap("square_quick.jpg");
        }
        Bitmap scaledBitmap = null;
        //check if bitmap is generated correctly
        if (workBitmap != null && !workBitmap.isRecycled()) {
            try {
                //scale it down
                scaledBitmap = BitmapScaler.scaleTo(workBitmap, 200, 200);
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
            }
            // A null or recycled result from the first scale gets one more attempt at the same 200
            // by 200 size.
            if (scaledBitmap == null || scaledBitmap.isRecycled()) {
                try {
                    scaledBitmap = BitmapScaler.scaleTo(workBitmap, 200, 200);
                } catch (Exception e) {
                    System.gc();
                    e.printStackTrace();
                }
            }
        } else {
            //downscaled version using currentBitmap
            try {
                // Reached only when square_quick.jpg could not be read; currentBitmap may already
                // carry a border style, which then shows in the background too.
                scaledBitmap = BitmapScaler.scaleTo(currentBitmap, 200, 200);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            //check for errors and redo again
            if (scaledBitmap == null || scaledBitmap.isRecycled()) {
                try {
                    scaledBitmap = BitmapScaler.scaleTo(currentBitmap, 200, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //apply blur
        if (level != 0 && scaledBitmap != null && !scaledBitmap.isRecycled()) {
            // Truncated to int: a level of 0.01 gives radius 0, and 0.02 gives 1.1, truncated to
            // 1.
            int radius = (int) (level * 55);
            try {
                scaledBitmap = BlurHelper.applyBlur(scaledBitmap, radius, true);
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    scaledBitmap = BitmapUtils.scaleBitmap(scaledBitmap, scaledBitmap.getWidth() / 2);
                } catch (OutOfMemoryError e2) {
                    System.gc();
                    try {
                        scaledBitmap = BitmapUtils.scaleBitmap(scaledBitmap, scaledBitmap.getWidth() / 2);
                    } catch (OutOfMemoryError e3) {
                        System.gc();
                        e3.printStackTrace();
                    }
                }
            }
        }
        // Only a usable thumbnail replaces the background; if every attempt failed, sizeView keeps
        // its previous background.
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            sizeView.setBgImageBitmap(scaledBitmap);
            if (workBitmap != null && !workBitmap.isRecycled()) {
                workBitmap = null;
            }
            workBitmap = scaledBitmap;
        }
    }

    /**
     * Makes the decoded source the starting point of every stage by writing it under all three
     * cache names, then shows it in the centre of sizeView. The posted block shows the default
     * background and the background list, closes the progress dialog opened in onResume, and
     * records the first picture's size. The gradient background's two colours are then sampled
     * from a reduced copy of the picture.
     */
    private void onBitmapLoaded(Bitmap result) {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap = null;
        }
        currentBitmap = result;
        // square_quick2.jpg gets the same picture, so applyBorderStyle has a file to read before
        // any adjustment has been rendered.
        BitmapIoCache.saveBitmap("square_quick.jpg", currentBitmap);
        BitmapIoCache.saveBitmap("square_quick2.jpg", currentBitmap);
        BitmapIoCache.saveBitmap("ori_square_quick.jpg", currentBitmap);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadDefaultBackground();
                showBackgroundPanel();
                dismissProcessDialog();
                // Only the first load records the size; later loads leave originalWidth and
                // originalHeight as they are.
                if (originalWidth == -1) {
                    try {
                        originalWidth = currentBitmap.getWidth();
                        originalHeight = currentBitmap.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        sizeView.setImageCenterBitmap(currentBitmap);
        // Stops onResume from decoding the source again.
        loadedFromSource = true;

        //渐变背景色取自图片两角的颜色
        Bitmap scaledBitmap = BitmapUtils.scaleBitmap(currentBitmap, 16);
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            GradientBackground gradientBackground = (GradientBackground) BackgroundList.getInstance(AdsHandler.appContext).findByName(getResources().getString(R.string.gradient));
            // Pixels (1, 1) and (width - 2, height - 2) lie one pixel in from the top-left and
            // bottom-right corners of the reduced copy. The cast needs the entry found under the
            // R.string.gradient name to be a GradientBackground.
            gradientBackground.setStartColor(scaledBitmap.getPixel(1, 1));
            gradientBackground.setEndColor(
                    scaledBitmap.getPixel(scaledBitmap.getWidth() - 2, scaledBitmap.getHeight() - 2));
        }
    }

    /**
     * Opens the strength slider for a filter entry tapped a second time; does nothing while
     * another slider is open. Moving the slider renders the filter again at the chosen strength,
     * enter keeps the last render, and cancel renders it at full strength. Every render goes
     * through applyFilterEffectRefresh with refresh true, so it becomes appliedFilter and clears
     * the adjustments.
     */
    private void showEffectPanel(EffectItem item) {
        if (adjustView == null) {
            adjustView = new AdjustPanel(this);
            adjustView.setVisibility(View.INVISIBLE);
            adjustParent.addView(adjustView);
            //添加动画
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The panel was added invisible; once shown, its height is how far it slides
                    // up, over 300 ms.
                    if (adjustView != null) {
                        adjustView.setVisibility(View.VISIBLE);
                        adjustView.clearAnimation();
                        TranslateAnimation slide = new TranslateAnimation(
                                0, 0, adjustView.getHeight(), 0);
                        slide.setDuration(300);
                        adjustView.startAnimation(slide);
                    }
                }
            }, 10);
            // Slider and readout open at full strength, 100, whatever strength was rendered
            // before.
            adjustView.setAdjust_seek_barProgress(100);
            adjustView.showProgress(100);
            titleText.setText(item.getDisplayName());
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            adjustView.setAdjust_seek_bar(new SeekBarView.OnSeekChangeListener() {
                @Override
                public void onSeekPreview(int pos) {
                    //通过seek值获取filter,遍历得到想要的效果
                    FilterGroup filters = (FilterGroup) FilterFactory.create(InstaSquareActivity.this, item.getFilterType());
                    // A fresh group from FilterFactory on every preview means strengths are set,
                    // not multiplied: moving from 80 to 40 gives 0.4, not 0.32. Parts of other
                    // types are kept unchanged. The cast needs the factory to return a FilterGroup
                    // for this entry's type.
                    FilterGroup filter = new FilterGroup();
                    for (ImageFilter part : filters.getFilters()) {
                        if (part instanceof MixFilter) {
                            MixFilter mix = (MixFilter) part;
                            // Uses adjustValue, which onSeekChanged keeps current, rather than
                            // pos; 60 gives 0 + (1 - 0) * 60 / 100 = 0.6.
                            mix.setMix(interpolate(adjustValue, 0, 1f));
                            mix.updateParams();
                        } else if (part instanceof IntensityFilter) {
                            IntensityFilter intensity = (IntensityFilter) part;
                            intensity.setIntensity(interpolate(adjustValue, 0, 1f));
                            intensity.updateParams();
                        } else if (part instanceof StrengthFilter) {
                            StrengthFilter strength = (StrengthFilter) part;
                            strength.setStrength(interpolate(adjustValue, 0, 1f));
                            strength.updateParams();
                        }
                        filter.addFilter(part);
                    }
                    applyFilterEffectRefresh(filter, true);
                }

                @Override
                public void onSeekChanged(int pos) {
                    adjustValue = pos;
                    adjustView.showProgress(pos);
                }
            });
            adjustView.setBtn_adjust_enter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enter keeps the render made by the last preview and only removes the panel;
                    // adjustValue stays at its last position.
                    titleText.setText(R.string.filter);
                    //直接隐藏当前面板
                    adjustParent.removeView(adjustView);
                    adjustView = null;
                }
            });
            adjustView.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleText.setText(R.string.filter);
                    //直接隐藏当前面板
                    adjustParent.removeView(adjustView);
                    adjustView = null;
                    // Cancel goes back to full strength and renders the filter again at 1.0 over
                    // ori_square_quick.jpg.
                    adjustValue = 100;
                    FilterGroup filters = (FilterGroup) FilterFactory.create(InstaSquareActivity.this, item.getFilterType());
                    FilterGroup filter = new FilterGroup();
                    for (ImageFilter part : filters.getFilters()) {
                        if (part instanceof MixFilter) {
                            MixFilter mix = (MixFilter) part;
                            mix.setMix(interpolate(adjustValue, 0, 1f));
                            mix.updateParams();
                        } else if (part instanceof IntensityFilter) {
                            IntensityFilter intensity = (IntensityFilter) part;
                            intensity.setIntensity(interpolate(adjustValue, 0, 1f));
                            intensity.updateParams();
                        } else if (part instanceof StrengthFilter) {
                            StrengthFilter strength = (StrengthFilter) part;
                            strength.setStrength(interpolate(adjustValue, 0, 1f));
                            strength.updateParams();
                        }
                        filter.addFilter(part);
                    }
                    applyFilterEffectRefresh(filter, true);
                }
            });
        }
    }

    /**
     * Renders filter over ori_square_quick.jpg and, unlike applyFilterEffectRefresh, makes the
     * result currentBitmap while leaving appliedFilter and the adjustment items alone.
     * square_quick.jpg and square_quick2.jpg both receive the plain filtered picture, so the shown
     * picture carries no adjustments until they are rendered again. The progress dialog opened
     * here closes in the posted runnable.
     */
    private void applyFilterEffect(ImageFilter filter) {
        showProcessDialog();
        //opengl effect
        AsyncFilterRunner.applyFilter(BitmapIoCache.loadBitmap("ori_square_quick.jpg"), filter, new FilterCallback() {
            @Override
            public void onPreview(Bitmap result) {

            }

            @Override
            public void onFiltered(Bitmap result) {
                BitmapIoCache.saveBitmap("square_quick.jpg", result);
                BitmapIoCache.saveBitmap("square_quick2.jpg", result);
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    currentBitmap = null;
                }
                currentBitmap = result;
                handler.post(new RefreshRunnable());
            }

            class RefreshRunnable implements Runnable {
                @Override
                public void run() {
                    sizeView.setImageCenterBitmap(currentBitmap);
                    applyBorderStyle();
                    // A null selectedItem counts as blur here, so the blurred background is
                    // rebuilt before any background was chosen.
                    if (selectedItem == null || getResources().getString(R.string.blur)
                            .equals(selectedItem.getCachePath())) {
                        applyBlurLevel(blurValue / 100f);
                    }
                    // Brings back the picture touch layer that onActivityResult hides before this
                    // re-render.
                    if (sizeView.getPicTouchVisible() == View.INVISIBLE) {
                        sizeView.setPicTouchVisible(View.VISIBLE);
                    }
                    dismissProcessDialog();
                }
            }
        });
    }

    /**
     * Reads ori_square_quick.jpg, so a new filter replaces the old one instead of stacking.
     * refresh true drops the adjustment items, redraws the border from the new result and keeps
     * the filter as appliedFilter. refresh false keeps the items and re-renders them on top.
     * Unlike applyFilterEffect, this leaves currentBitmap alone and re-blurs only when blur is the
     * chosen background.
     */
    private void applyFilterEffectRefresh(ImageFilter filter, final boolean refresh) {
        if (refresh) {
            // Stored before rendering starts, so a flip or rotation tapped meanwhile renders this
            // filter on the new base.
            appliedFilter = filter;
        }
        showProcessDialog();
        //opengl effect
        AsyncFilterRunner.applyFilter(BitmapIoCache.loadBitmap("ori_square_quick.jpg"), filter, new FilterCallback() {
            @Override
            public void onPreview(Bitmap result) {

            }

            @Override
            public void onFiltered(Bitmap result) {
                BitmapIoCache.saveBitmap("square_quick.jpg", result);
                BitmapIoCache.saveBitmap("square_quick2.jpg", result);
                handler.post(new RefreshRunnable());
            }

            class RefreshRunnable implements Runnable {
                @Override
                public void run() {
                    if (refresh) {
                        // The items are cleared before applyBorderStyle, so the border is drawn
                        // around the plain filtered picture just saved as square_quick2.jpg.
                        clearAdjustItems();
                        applyBorderStyle();
                    } else {
                        // getAdjustItems renders the kept adjustments from the square_quick.jpg
                        // just saved, writes square_quick2.jpg and posts applyBorderStyle. This is
                        // how flip, mirror and rotation keep both the filter and the adjustments.
                        // It creates a fresh item set first if none exists.
                        getAdjustItems();
                    }
                    if (selectedItem != null && getResources().getString(R.string.blur)
                            .equals(selectedItem.getCachePath())) {
                        applyBlurLevel(blurValue / 100f);
                    }
                    if (sizeView.getPicTouchVisible() == View.INVISIBLE) {
                        sizeView.setPicTouchVisible(View.VISIBLE);
                    }
                    dismissProcessDialog();
                }
            }
        });
    }

    /**
     * Opens the strength slider for the blur or mosaic background when its list entry is tapped
     * again; does nothing while a slider is open. Blur values are stored while dragging and
     * applied in the preview callback, while mosaic levels go straight to sizeView. Enter commits
     * the value for later restores, and cancel puts the committed one back. The dblur branches map
     * the slider onto double blur levels.
     */
    private void showAdjustMode(String mode) {
        if (adjustView == null) {
            adjustView = new AdjustPanel(this);
            adjustView.setVisibility(View.INVISIBLE);
            adjustParent.addView(adjustView);
            //添加动画
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustView != null) {
                        adjustView.setVisibility(View.VISIBLE);
                        adjustView.clearAnimation();
                        TranslateAnimation slide = new TranslateAnimation(
                                0, 0, adjustView.getHeight(), 0);
                        slide.setDuration(300);
                        adjustView.startAnimation(slide);
                    }
                }
            }, 10);

            //模糊
            if (mode.equals(getResources().getString(R.string.blur))) {
                findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
                titleText.setText(getResources().getString(R.string.blur));
                // Opens at the committed value, not the last live one.
                adjustView.setAdjust_seek_barProgress(savedBlurValue);
                adjustView.showProgress(savedBlurValue);
            }

            // 马赛克
            else if (mode.equals(getResources().getString(R.string.mosaic))) {
                findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
                titleText.setText(getResources().getString(R.string.mosaic));
                adjustView.setAdjust_seek_barProgress(mosaicLevel);
                adjustView.showProgress(mosaicLevel);
            }
            adjustView.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleText.setText(R.string.applog);
                    //直接隐藏当前面板
                    adjustParent.removeView(adjustView);
                    adjustView = null;
                    // adjustView is already null, so hideAdjustSeekPanel skips its animation and
                    // only shows back and share again when no filter or adjust panel is open.
                    hideAdjustSeekPanel();
                    if (mode.equals(getResources().getString(R.string.mosaic))) {
                        // Cancel restores the committed level.
                        mosaicOffset = mosaicLevel;
                        sizeView.setMosaicOffset(mosaicOffset);
                    } else if (mode.equals(getResources().getString(R.string.blur))) {
                        // The committed blur is rebuilt at once: savedBlurValue 50 gives level
                        // 0.5.
                        applyBlurLevel(savedBlurValue / 100f);
                    } else if (mode.equals(getResources().getString(R.string.dblur))) {
                        // Cancelling double blur always returns to level 2 rather than to a saved
                        // level.
                        dblurLevel = 2;
                        applyDoubleBlur(dblurLevel);
                    }
                }
            });
            adjustView.setBtn_adjust_enter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
                    titleText.setText(R.string.applog);
                    // Only blur and mosaic keep a committed value; the live blurValue or
                    // mosaicOffset becomes the new saved one.
                    if (mode.equals(getResources().getString(R.string.blur))) {
                        savedBlurValue = blurValue;
                    } else if (mode.equals(getResources().getString(R.string.mosaic))) {
                        mosaicLevel = mosaicOffset;
                    }
                    adjustParent.removeView(adjustView);
                    adjustView = null;
                }
            });
            adjustView.setAdjust_seek_bar(new SeekBarView.OnSeekChangeListener() {
                @Override
                public void onSeekPreview(int pos) {
                    //模糊
                    if (mode.equals(getResources().getString(R.string.blur))) {
                        // Uses blurValue as set by onSeekChanged, not pos.
                        applyBlurLevel(blurValue / 100f);
                    }
                }

                @Override
                public void onSeekChanged(int pos) {
                    adjustView.showProgress(pos);
                    if (mode.equals(getResources().getString(R.string.blur))) {
                        blurValue = pos;
                    } else if (mode.equals(getResources().getString(R.string.mosaic))) {
                        // Positions below 1 are ignored, so the mosaic level never drops under 1,
                        // and 0 keeps the previous level.
                        if (pos >= 1) {
                            mosaicOffset = pos;
                            sizeView.setMosaicOffset(pos);
                        }
                    } else if (mode.equals(getResources().getString(R.string.dblur))) {
                        // Buckets of 20: anything up to 20 gives 2, 21 to 40 gives 3, 41 to 60
                        // gives 4, 61 to 80 gives 5 and 81 to 100 gives 6; 45 gives 4. A value
                        // above 100 keeps the previous level but still redraws.
                        if (pos <= 20) {
                            dblurLevel = 2;
                        } else if (pos > 20 && pos <= 40) {
                            dblurLevel = 3;
                        } else if (pos > 40 && pos <= 60) {
                            dblurLevel = 4;
                        } else if (pos > 60 && pos <= 80) {
                            dblurLevel = 5;
                        } else if (pos > 80 && pos <= 100) {
                            dblurLevel = 6;
                        }
                        applyDoubleBlur(dblurLevel);
                    }
                }
            });
        }
    }

    /**
     * Returns a left-right mirror of sourceBitmap, or null for null. Flipping vertically about the
     * centre and then turning 180 degrees about the same point maps (x, y) to (2cx - x, y), so
     * only left and right swap. The result comes from Bitmap.createBitmap with filtering on.
     */
    private Bitmap mirrorBitmap(Bitmap sourceBitmap) {
        if (sourceBitmap == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.postScale(1, -1, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        m.postRotate(180, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        Bitmap resultBitmap = Bitmap.createBitmap(
                sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
        if (sourceBitmap != resultBitmap && sourceBitmap != null) {
            sourceBitmap.isRecycled();
        }
        return resultBitmap;
    }

    /**
     * Saturation factor 1 + value * 0.006: 0 keeps colours as they are, 50 gives 1.3 and -100
     * gives 0.4.
     */
    private ColorMatrix saturationMatrix(int value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1.0f + value * 0.006f);
        return matrix;
    }

    /**
     * Adds value * 0.4 to red, green and blue on ColorMatrix's 0..255 offset scale, leaving alpha
     * alone: 100 adds 40 and -50 subtracts 20.
     */
    private ColorMatrix brightnessMatrix(int value) {
        float b = value * 0.4f;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, b,
                0, 1, 0, 0, b,
                0, 0, 1, 0, b,
                0, 0, 0, 1, 0
        });
        return matrix;
    }

    /**
     * Multiplies red, green and blue by 1 + value * 0.003 with no offset, so colours scale away
     * from black rather than from mid-grey: 100 gives 1.3 and -100 gives 0.7.
     */
    private ColorMatrix contrastMatrix(int value) {
        float c = 1f + value * 0.003f;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                c, 0, 0, 0, 0,
                0, c, 0, 0, 0,
                0, 0, c, 0, 0,
                0, 0, 0, 1, 0
        });
        return matrix;
    }


    /**
     * Same shape as contrastMatrix with a smaller step, 1 + value * 0.002: 100 gives a gain of 1.2
     * on each colour channel.
     */
    private ColorMatrix highlightsMatrix(int value) {
        float b = 1f + value * 0.002f;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                b, 0, 0, 0, 0,
                0, b, 0, 0, 0,
                0, 0, b, 0, 0,
                0, 0, 0, 1, 0
        });
        return matrix;
    }

    /**
     * Turns the warmth value into per-channel gains read from three resource arrays. The index is
     * -60 * value / 100 + 100 in integer arithmetic: 0 reads entry 100, 50 reads 70 and 100 reads
     * 40, while 1 and -1 also read 100 because the division truncates to 0. Each entry is parsed
     * as an integer and divided by 255 to become that channel's gain. The arrays must reach the
     * index of the lowest value passed in.
     */
    private ColorMatrix colorTintMatrix(int value) {
        int pos = (-60 * value) / 100 + 100;
        if (redValues == null) {
            redValues = getResources().getStringArray(R.array.sewen_red);
            greenValues = getResources().getStringArray(R.array.sewen_green);
            blueValues = getResources().getStringArray(R.array.sewen_blue);
        }
        int rPos = Integer.valueOf(redValues[pos]);
        int gPos = Integer.valueOf(greenValues[pos]);
        int bPos = Integer.valueOf(blueValues[pos]);
        ColorMatrix matrix = new ColorMatrix(new float[]{
                rPos / 255f, 0, 0, 0, 0,
                0, gPos / 255f, 0, 0, 0,
                0, 0, bPos / 255f, 0, 0,
                0, 0, 0, 1, 0
        });
        return matrix;
    }

    /**
     * Vignette start is 0.68 - value / 1000 * 4.5 and the end stays at 0.8: 0 starts at 0.68 and
     * 100 at 0.23, so a larger value widens the band between start and end. Centre and colour come
     * from focusPoint and tintValues.
     */
    private GPUImageFilter vignetteFilter(int value) {
        float vsValue = 0.68f - value / 1000.0f * 4.5f;
        GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
        vignetteFilter.setVignetteCenter(focusPoint);
        vignetteFilter.setVignetteColor(tintValues);
        vignetteFilter.setVignetteStart(vsValue);
        vignetteFilter.setVignetteEnd(0.8f);
        return vignetteFilter;
    }

    /**
     * Sharpness is value / 200: 100 gives 0.5 and 0 gives 0.
     */
    private GPUImageFilter sharpenFilter(int value) {
        return new GPUImageSharpenFilter(value / 200f);
    }

    /**
     * Dropping the list makes the next getAdjustItems build a new set, so a newly chosen filter
     * starts with no adjustments.
     */
    private void clearAdjustItems() {
        adjustItems = null;
    }

    /**
     * Finds the views, builds the tool bar and wires every button. Ratio, filter, adjust and style
     * open their panels, while flip, mirror and rotate rewrite the cached base picture and render
     * the kept filter and adjustments on it again. It also sizes the tool area and makes sizeView
     * a square as wide as the screen. Called once from onCreate.
     */
    private void initViews() {
        contentLayout = findViewById(R.id.content_layout);
        rootLayout = findViewById(R.id.root_layout);
        sizeView = findViewById(R.id.size_view);
        tempBar = findViewById(R.id.temp_bar);
        toolBar = findViewById(R.id.square_tool_bar);
        adjustParent = findViewById(R.id.adjust_parent);
        selectListLayout = findViewById(R.id.select_list_layout);
        toolMenu = new SquareToolBar(this);
        tempBar.addView(toolMenu);
        toolMenu.setAdjustScaleButtonClickListener(new RatioClickListener());
        toolMenu.setAdjustBgButtonClickListener(new EffectClickListener());
        toolMenu.setAdjustadjustButtonCliclListener(new AdjustClickListener());
        toolMenu.setAdjustStyleButtonClickListener(new BorderStyleClickListener());
        toolMenu.setAdjustFlipButtonClickListener(new View.OnClickListener() {  //添加翻转效果
            @Override
            public void onClick(View v) {
                // The toggle only changes the button's look; the picture flips on every tap.
                toolMenu.setFlipSelected(!toolMenu.getFilpSelected());
                // Starts from ori_square_quick.jpg and saves the flipped copy back under that
                // name, so the flip becomes part of the base every later filter and rotation
                // starts from. square_quick2.jpg is left for the posted render to replace.
                Bitmap mirrored = BitmapIoCache.loadBitmap("ori_square_quick.jpg");
                if (mirrored != null && !mirrored.isRecycled()) {
                    Matrix m = new Matrix();
                    // Scaling x by -1 about the origin swaps left and right; createBitmap places
                    // the result back in positive coordinates.
                    m.postScale(-1, 1);
                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        currentBitmap = null;
                    }
                    currentBitmap = Bitmap.createBitmap(
                            mirrored, 0, 0, mirrored.getWidth(), mirrored.getHeight(), m, true);
                    BitmapIoCache.saveBitmap("square_quick.jpg", currentBitmap);
                    BitmapIoCache.saveBitmap("ori_square_quick.jpg", currentBitmap);
                    handler.post(new RefreshRunnable());
                }
                if (mirrored != null && !mirrored.isRecycled()) {
                    System.gc();
                }
            }

            class RefreshRunnable implements Runnable {
                @Override
                public void run() {
                    rotated = false;
                    // refresh false keeps appliedFilter and the adjustment items and renders both
                    // again on the new base.
                    applyFilterEffectRefresh(appliedFilter, false);
                }
            }
        });
        toolMenu.setAdjustMirrorButtonClickListener(new View.OnClickListener() {  //添加镜像效果
            @Override
            public void onClick(View v) {
                Bitmap mirrored = BitmapIoCache.loadBitmap("ori_square_quick.jpg");
                if (mirrored != null && !mirrored.isRecycled()) {
                    Matrix m = new Matrix();
                    // Scaling y by -1 turns the picture upside down, which is also saved as the
                    // new base.
                    m.postScale(1, -1);
                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        currentBitmap = null;
                    }
                    currentBitmap = Bitmap.createBitmap(
                            mirrored, 0, 0, mirrored.getWidth(), mirrored.getHeight(), m, true);
                    BitmapIoCache.saveBitmap("square_quick.jpg", currentBitmap);
                    BitmapIoCache.saveBitmap("ori_square_quick.jpg", currentBitmap);
                    handler.post(new RefreshRunnable());
                }
                if (mirrored != null && !mirrored.isRecycled()) {
                    System.gc();
                }
                // Unlike flip, the button state changes after the picture work.
                toolMenu.setMirrorSelected(!toolMenu.getMirrorSelected());
            }

            class RefreshRunnable implements Runnable {
                @Override
                public void run() {
                    rotated = false;
                    applyFilterEffectRefresh(appliedFilter, false);
                }
            }
        });
        toolMenu.setAdjustRotateButtonClickListener(new View.OnClickListener() { //添加旋转效果
            @Override
            public void onClick(View v) {
                // Each tap turns the stored base a further 90 degrees clockwise, so four taps
                // bring it back to where it started.
                Bitmap base = BitmapIoCache.loadBitmap("ori_square_quick.jpg");
                if (base != null && !base.isRecycled()) {
                    Matrix m = new Matrix();
                    m.postRotate(90, base.getWidth() / 2f, base.getHeight() / 2f);//添加旋转效果

                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        currentBitmap = null;
                    }
                    currentBitmap = Bitmap.createBitmap(
                            base, 0, 0, base.getWidth(), base.getHeight(), m, true);
                    BitmapIoCache.saveBitmap("square_quick.jpg", currentBitmap);
                    BitmapIoCache.saveBitmap("ori_square_quick.jpg", currentBitmap);
                    handler.post(new RefreshRunnable());
                }
                if (base != null && !base.isRecycled()) {
                    System.gc();
                }
            }

            class RefreshRunnable implements Runnable {
                @Override
                public void run() {
                    // rotated makes applyBorderStyle refit the picture to the view, or reset its
                    // size, for the new proportions. Flip and mirror clear the flag because they
                    // keep the size.
                    rotated = true;
                    applyFilterEffectRefresh(appliedFilter, false);
                    // Receives the rotated picture's height, which is its old width, right after
                    // the render was started; applyFilterEffectRefresh does not wait for its
                    // result.
                    sizeView.setSnapCenter(currentBitmap.getHeight());
                }
            }
        });
        sizeView.setOnCenterListener(new PicViewTouch.CenterListener() {
            @Override
            public void onCenter() {
                if (sizeView != null) {
                    // The mask shows for 500 ms each time the picture snaps to the centre.
                    sizeView.showMask();
                    handler.postDelayed(new HideMaskRunnable(), 500L);
                }
            }

            class HideMaskRunnable implements Runnable {
                @Override
                public void run() {
                    sizeView.hideMask();
                }
            }
        });
        sizeView.setSnapListener(new DragSnapView.SnapListener() {
            @Override
            public void onViewRemoved() {

            }

            @Override
            public void onViewDoubleTapped(TextView textView) {
                // Double-tapping a text sticker opens the editor filled with that sticker's text.
                showTextInput(textView);
            }
        });
        //设置ToolBox的Height:屏幕高度×0.257
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (DensityUtil.getScreenHeight(this) * 0.257f));
        // The same params object goes to toolBar and adjustParent, so the slider panels take the
        // same height at the bottom of the screen as the tool bar.
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        toolBar.setLayoutParams(param);
        adjustParent.setLayoutParams(param);

        // Small screens get a 40 dp tempBar and screens exactly 533 dp tall get 50 dp; all others
        // keep the layout's height.
        if (ActivityHelper.isSmallScreen()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tempBar.getLayoutParams();
            params.height = DensityUtil.dip2px(this, 40);
            tempBar.setLayoutParams(params);
        } else if (DensityUtil.getScreenHeightDp(this) == 533) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tempBar.getLayoutParams();
            params.height = DensityUtil.dip2px(this, 50);
            tempBar.setLayoutParams(params);
        }
        // sizeView is laid out as a square whose side is the screen width in pixels.
        sizeView.setLayoutSize(DensityUtil.getScreenWidth(this), DensityUtil.getScreenWidth(this));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onShareClicked();
            }
        });
        titleText = findViewById(R.id.app_logo_txt);
        titleText.setTypeface(AdsHandler.typeface);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.applog);

        sizeView.setActivity(this);
        // LOLLIPOP is API 21, so the ripple backgrounds apply from API 22 up.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.btn_back).setBackgroundResource(R.drawable.ripple_bg);
            findViewById(R.id.btn_share).setBackgroundResource(R.drawable.ripple_bg);
        }
    }

    /**
     * Adds the background list once; later calls do nothing while backgroundPanel is set. Each
     * choice either opens the gallery, sets up blur, mosaic or double blur from the filtered
     * picture, or loads the entry's own bitmap. Tapping the selected blur or mosaic entry again
     * opens its slider through showAdjustMode.
     */
    private void showBackgroundPanel() {
        if (backgroundPanel == null) {
            //添加Bgpick
            backgroundPanel = new BackgroundListView(this);
            try {
                // Saves the background shown before the list exists under square_bg.jpg; an
                // Exception here is logged and the list still opens.
                BitmapIoCache.saveBitmap("square_bg.jpg", sizeView.getBgBitmap());
            } catch (Exception e) {
                System.gc();
                e.printStackTrace();
            }
            //whether use background config
            if (selectedItemIndex == -1) {
                backgroundPanel.setBgResourcesManager(BackgroundList.getInstance(this));
                backgroundPanel.setImageUri(pickedImageUri);
            } else {
                //隐藏提示
                toolMenu.setTipVisisble(View.INVISIBLE);
                //更新方式,替换背景，在BgPick中显示wallpaper
                backgroundPanel.setBgResourcesManager(GradientBackgroundList.getInstance(this));
            }
            // Highlights the entry chosen last time.
            backgroundPanel.setSelectpos(bgPosition);
            //执行动画
            backgroundPanel.setVisibility(View.INVISIBLE);
            selectListLayout.addView(backgroundPanel);
            // Posted, so the slide starts after the panel has been added to selectListLayout.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    backgroundPanel.setVisibility(View.VISIBLE);
                    TranslateAnimation slide = new TranslateAnimation(
                            0, 0, backgroundPanel.getHeight(), 0);
                    slide.setDuration(300);
                    backgroundPanel.startAnimation(slide);
                }
            });
            backgroundPanel.setSelectedListener(new BackgroundListView.OnBackgroundSelectedListener() {
                @Override
                public void onSelected(ImageRequest item, int position) {
                    // The previous index is kept so a repeat tap on the same entry can be told
                    // apart from a new choice.
                    int savedPos = bgPosition;
                    bgPosition = position;
                    //保存selectedItem为Model
                    selectedItem = (BaseBackground) item;
                    //当选择"照片"时，打开系统相册
                    if (selectedItem.getCachePath().equals(getResources().getString(R.string.photo))) {
                        // Stores the current background as photo.jpg, so a cancelled pick can put
                        // it back in onActivityResult.
                        BitmapIoCache.saveBitmap("photo.jpg", sizeView.getBgBitmap());
                        Intent picIntent;
                        try {
                            picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            picIntent.setType("image/*");
                            startActivityForResult(picIntent, PHOTO_BG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //模糊与马赛克背景
                    else if (selectedItem.getCachePath().equals(getResources().getString(R.string.blur)) ||
                            selectedItem.getCachePath().equals(getResources().getString(R.string.mosaic))) {
                        // A repeat tap opens the slider; a first tap applies the default look.
                        if (bgPosition == savedPos && previousIndex != -1) {
                            showAdjustMode(selectedItem.getCachePath());
                        } else if (selectedItem.getCachePath().equals(getResources().getString(R.string.blur))) {
                            // Every choice other than mosaic sets mosaicOffset back to 1.
                            mosaicOffset = 1;
                            applyBlurLevel(blurValue / 100f);
                        } else if (selectedItem.getCachePath().equals(getResources().getString(R.string.mosaic))) {
                            // Mosaic starts from the filtered picture scaled to 300 by 300 at
                            // level 28, which is also stored as the committed level so cancel
                            // returns to it.
                            sizeView.setMosaicBg(BitmapScaler.scaleTo(BitmapIoCache.loadBitmap("square_quick.jpg"), 300, 300));
                            mosaicOffset = 28;
                            mosaicLevel = mosaicOffset;
                        }
                    }
                    //双模糊背景
                    else if (selectedItem.getCachePath().equals(getResources().getString(R.string.dblur))) {
                        mosaicOffset = 1;
                        applyDoubleBlur(dblurLevel);
                    } else {
                        mosaicOffset = 1;
                        // Entry 2 of BackgroundList gets BackgroundAsset.Blur_0's path back as its
                        // asset name whenever another kind of background is chosen.
                        BaseBackground blurBg = (BaseBackground) BackgroundList.getInstance(getApplicationContext()).get(2);
                        if (!blurBg.getAssetName().equals(
                                BackgroundAsset.Blur_0.getAssetPath())) {
                            blurBg.setAssetName(BackgroundAsset.Blur_0.getAssetPath());
                        }
                        applyBackgroundItem(selectedItem);
                    }
                }
            });
        }
    }

    /**
     * Swaps the tool bar contents for the filter list, which works over a fresh copy of
     * ori_square_quick.jpg and reopens at selectedPosition. Its confirm button goes through
     * hideEffectPanels, which puts tempBar and selectListLayout back. Does nothing while the
     * filter list is open.
     */
    private void showFilterSelector() {
        if (filterPanel == null) {
            if (toolMenu != null) {
                toolMenu.clearFlipSelection();
            }
            if (currentBitmap != originalBitmap) {
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    originalBitmap = null;
                }
            }
            // FilterView gets the base picture rather than currentBitmap, which may carry a
            // filter, adjustments and a border.
            originalBitmap = BitmapIoCache.loadBitmap("ori_square_quick.jpg");
            if (filterPanel == null) {
                filterPanel = new FilterView(this, originalBitmap, true);
                toolBar.removeView(selectListLayout);
                toolBar.removeView(tempBar);
                findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
                titleText.setText(getResources().getString(R.string.filter));
                // FilterView reports taps to onPositionChanged, which sets filterApplied for
                // FilterSelectListener.
                filterPanel.setGetCurrentItemPositionListener(this);
                filterPanel.setVisibility(View.INVISIBLE);
                toolBar.addView(filterPanel);
                filterPanel.setConfirmOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (filterPanel != null) {
                            hideEffectPanels();
                        }
                    }
                });
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (filterPanel != null) {
                                filterPanel.setVisibility(View.VISIBLE);
                                TranslateAnimation slide = new TranslateAnimation(
                                        0, 0, filterPanel.getHeight(), 0);
                                slide.setDuration(300);
                                filterPanel.startAnimation(slide);
                            }
                        }
                    }, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                filterPanel.initView();
                filterPanel.setPosition(selectedPosition);
                filterPanel.setmListener(new FilterSelectListener());
            } else if (currentBitmap != originalBitmap) {
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    originalBitmap = null;
                }
            }
        }
    }

    /**
     * Rebuilds the shown picture from square_quick2.jpg on every call, so border styles replace
     * each other instead of stacking. FIT mode shows the picture centred with no border and
     * returns early. An OutOfMemoryError leaves the previous picture in place.
     */
    private void applyBorderStyle() {
        try {
            if (sizeMode == SizeView.Mode.FIT) {
                Bitmap ori = BitmapIoCache.loadBitmap("square_quick2.jpg");
                if (rotationDegrees == 180) {
                    ori = mirrorBitmap(ori);
                }
                sizeView.setImageCenterBitmap(ori);
                if (rotated) {
                    sizeView.resetSize();
                }
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    currentBitmap = null;
                }
                currentBitmap = ori;
                toolMenu.setStyleIcon(R.drawable.yangshi_none);
                return;
            }
            // In NORMAL mode a rotation refits before the style is drawn; in FIT mode the size is
            // reset after the picture is set.
            if (rotated) {
                sizeView.fitToScreen();
            }
            switch (borderStyle) {
                case noneBorder:
                    Bitmap ori = BitmapIoCache.loadBitmap("square_quick2.jpg");
                    if (rotationDegrees == 180) {
                        ori = mirrorBitmap(ori);
                    }
                    // noneBorder hands the plain picture to sizeView itself; the other styles get
                    // the framed bitmap back from sizeView and keep that as currentBitmap.
                    sizeView.setImageBitmap(ori);
                    if (currentBitmap == null || currentBitmap.isRecycled()) {
                        currentBitmap = ori;
                    } else {
                        currentBitmap = null;
                        currentBitmap = ori;
                    }
                    toolMenu.setStyleIcon(R.drawable.img_yangshi);
                    break;
                case shadowBorder:
                    ori = BitmapIoCache.loadBitmap("square_quick2.jpg");
                    if (rotationDegrees == 180) {
                        ori = mirrorBitmap(ori);
                    }
                    Bitmap picWithShadow = sizeView.applyShadow(ori);
                    if (currentBitmap == null || currentBitmap.isRecycled()) {
                        currentBitmap = picWithShadow;
                    } else {
                        currentBitmap = null;
                        currentBitmap = picWithShadow;
                    }
                    toolMenu.setStyleIcon(R.drawable.img_yangshi01);
                    break;
                case blackBorder:
                    ori = BitmapIoCache.loadBitmap("square_quick2.jpg");
                    if (rotationDegrees == 180) {
                        ori = mirrorBitmap(ori);
                    }
                    Bitmap blackBitmap = sizeView.setBorderedBitmap(ori, Color.BLACK);
                    if (currentBitmap == null || currentBitmap.isRecycled()) {
                        currentBitmap = blackBitmap;
                    } else {
                        currentBitmap = null;
                        currentBitmap = blackBitmap;
                    }
                    toolMenu.setStyleIcon(R.drawable.img_yangshi02);
                    break;
                case whiteBorder:
                    ori = BitmapIoCache.loadBitmap("square_quick2.jpg");
                    if (rotationDegrees == 180) {
                        ori = mirrorBitmap(ori);
                    }
                    Bitmap whiteBitmap = sizeView.setBorderedBitmap(ori, Color.WHITE);
                    if (currentBitmap == null || currentBitmap.isRecycled()) {
                        currentBitmap = whiteBitmap;
                    } else {
                        currentBitmap = null;
                        currentBitmap = whiteBitmap;
                    }
                    toolMenu.setStyleIcon(R.drawable.img_yangshi03);
                    break;
                case gradientBorder:
                    ori = BitmapIoCache.loadBitmap("square_quick2.jpg");
                    if (rotationDegrees == 180) {
                        ori = mirrorBitmap(ori);
                    }
                    // Four colour stops for the gradient frame, passed to sizeView in this order.
                    int colors[] = {Color.parseColor("#f93522"), Color.parseColor("#f7f03e"),
                            Color.parseColor("#43ef78"), Color.parseColor("#3288f9")};
                    Bitmap gradientBitmap = sizeView.setGradientBorderedBitmap(ori, colors);
                    if (currentBitmap == null || currentBitmap.isRecycled()) {
                        currentBitmap = gradientBitmap;
                    } else {
                        currentBitmap = null;
                        currentBitmap = gradientBitmap;
                    }
                    toolMenu.setStyleIcon(R.drawable.img_yangshi04);
                    break;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the tool bar contents with the ratio list, once per opening. Picking a ratio
     * resizes sizeView, moves stickers to match the height change and redraws backgrounds that are
     * tiled to the view size. Confirm closes the list through hideRatioPanel.
     */
    private void showRatioPanel() {
        toolMenu.clearFlipSelection();
        if (ratioPanel == null) {
            ratioPanel = new ScaleEditView(this, true);
            ratioPanel.setSelectPos(savedPosition);
            //暂时不显示
            ratioPanel.setVisibility(View.INVISIBLE);
            //显示RatioPanel
            toolBar.removeView(tempBar);
            toolBar.removeView(selectListLayout);
            // The ratio list fills toolBar in place of tempBar and selectListLayout;
            // hideRatioPanel adds those two back.
            toolBar.addView(ratioPanel,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            titleText.setText(getResources().getString(R.string.ratio));
            //添加动画
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ratioPanel != null) {
                        ratioPanel.setVisibility(View.VISIBLE);
                        TranslateAnimation slide = new TranslateAnimation(
                                0, 0, ratioPanel.getHeight(), 0);
                        slide.setDuration(300);
                        ratioPanel.startAnimation(slide);
                    }
                }
            }, 10);
            ratioPanel.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRatioPanel();
                }
            });
            ratioPanel.setOnItemClickListener(new ScaleAdapter.OnBackgroundSelectedListener() {
                @Override
                public void onBackgroundSelected(BackgroundConfig config, int pos) {
                    savedPosition = pos;
                    // Choosing a ratio leaves FIT mode and redraws the current border style.
                    if (sizeMode == SizeView.Mode.FIT) {
                        sizeView.resetSize();
                        sizeMode = SizeView.Mode.NORMAL;
                        toolMenu.setStyleEnable(true);
                        applyBorderStyle();
                    }
                    // The height before setRatio is passed to shiftStickers, so stickers can
                    // follow the change to the new height.
                    int oldHeight = sizeView.getHeight();
                    sizeView.setRatio(config.getRatio());
                    sizeView.shiftStickers(oldHeight);
                    handler.post(new RefreshRunnable());
                }

                class RefreshRunnable implements Runnable {
                    @Override
                    public void run() {
                        // Only backgrounds whose cache path starts with P are tiled to sizeView's
                        // size in applyBackgroundItem, so only they are redrawn after the resize.
                        if (selectedItem != null && "P".equals(String.valueOf(selectedItem.getCachePath().charAt(0)))) {
                            applyBackgroundItem(selectedItem);
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies BackgroundList entry 0, the background shown right after the picture loads.
     */
    private void loadDefaultBackground() {
        applyBackgroundItem((BaseBackground) BackgroundList.getInstance(getApplicationContext()).get(0));
    }

    /**
     * Routes taps in the adjust list to applyAdjustItem; index is the item's position in
     * adjustItems.
     */
    private class AdjustItemListener implements AdjustAdapter.ItemClickListener {

        @Override
        public void onItemClick(int index, AdjustItem item) {
            applyAdjustItem(index, item);
        }
    }

    /**
     * Restores the committed blur when blur is the chosen background, and slides the panel out
     * over 300 ms. The removal is delayed by the same 300 ms.
     */
    private void hideAdjustSeekPanel() {
        // Back and share return only when no filter or adjust panel is still open, because those
        // panels keep them hidden.
        if (filterPanel == null && adjustPanel == null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        }
        if (adjustView != null) {
            if (selectedItem != null && getResources().getString(R.string.blur)
                    .equals(selectedItem.getCachePath())) {
                applyBlurLevel(savedBlurValue / 100f);
            }
            // The title falls back to the panel still underneath: filter first, then Adjust, then
            // applog.
            titleText.setText(filterPanel != null ? R.string.filter : (adjustPanel != null ? R.string.Adjust : R.string.applog));
            TranslateAnimation slide = new TranslateAnimation(0, 0, 0, adjustView.getHeight());
            slide.setDuration(300);
            adjustView.startAnimation(slide);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustParent.removeView(adjustView);
                    adjustView = null;
                }
            }, 300);
        }
    }

    /**
     * Slides the effect or filter panel out over 300 ms, then rebuilds toolBar with tempBar
     * followed by selectListLayout and releases the panel. Back, share and the title return at
     * once, before the slide ends.
     */
    private void hideEffectPanels() {
        if (effectPanel != null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.applog));
            TranslateAnimation slide = new TranslateAnimation(
                    0, 0, 0, effectPanel.getHeight());
            slide.setDuration(300);
            effectPanel.startAnimation(slide);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolBar.removeAllViews();
                    toolBar.addView(tempBar);
                    toolBar.addView(selectListLayout);
                    if (effectPanel != null) {
                        effectPanel.release();
                    }
                    effectPanel = null;
                }
            }, 300);
        }
        if (filterPanel != null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.applog));
            TranslateAnimation slide = new TranslateAnimation(
                    0, 0, 0, filterPanel.getHeight());
            slide.setDuration(300);
            filterPanel.startAnimation(slide);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // removeAllViews comes first, so tempBar and selectListLayout are not added a
                    // second time.
                    toolBar.removeAllViews();
                    toolBar.addView(tempBar);
                    toolBar.addView(selectListLayout);
                    if (filterPanel != null) {
                        filterPanel.release();
                    }
                    filterPanel = null;
                }
            }, 300);
        }
    }


    /**
     * Renders the result; on success the next screen opens and this activity finishes, otherwise a
     * toast asks the user to try again and editing goes on.
     */
    private void saveAndFinish() {
        resultBitmap = captureResult();
        if (resultBitmap != null) {
            openAfterEdit();
        } else {
            Toast.makeText(this, "Something Went Wrong... Try Again...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the adjustment list in place of the tool bar contents, once per opening.
     * getAdjustItems also renders the current adjustments, so opening the panel redraws the
     * picture. The close button first hides the red, green and blue panel when it is showing, and
     * the three colour buttons open sliders for their items.
     */
    private void showAdjustPanel() {
        if (adjustPanel == null) {
            adjustPanel = new AdjustView(this);
            // One listener is kept and reused across openings.
            if (itemListener == null) {
                itemListener = new AdjustItemListener();
            }
            adjustPanel.setData(itemListener, getAdjustItems());
            toolBar.removeView(selectListLayout);
            toolBar.removeView(tempBar);
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);

            titleText.setText(getResources().getString(R.string.Adjust));
            adjustPanel.setVisibility(View.INVISIBLE);
            toolBar.addView(adjustPanel);
            //添加动画
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adjustPanel.setVisibility(View.VISIBLE);
                    TranslateAnimation slide = new TranslateAnimation(
                            0, 0, adjustPanel.getHeight(), 0);
                    slide.setDuration(300);
                    adjustPanel.startAnimation(slide);
                }
            });
            adjustPanel.setCloseview(new AdjustView.CloseListener() {
                @Override
                public void onClose() {
                    try {
                        if (adjustPanel.isColorPanelVisible()) {
                            adjustPanel.hideColorPanel();
                        } else {
                            hideAdjustPanel();
                        }
                    } catch (Exception e) {
                        hideRatioPanel();
                        e.printStackTrace();
                    }
                }
            });

            adjustPanel.setChoosecolor(new AdjustView.ColorPanelListener() {
                @Override
                public void onBlueClick() {
                    // Blue, green and red map to items 10, 9 and 8, matching the order built in
                    // getAdjustItems.
                    applyAdjustItem(10, adjustItems.get(10));
                }

                @Override
                public void onGreenClick() {
                    applyAdjustItem(9, adjustItems.get(9));
                }

                @Override
                public void onRedClick() {
                    applyAdjustItem(8, adjustItems.get(8));
                }
            });
        }
    }

    /**
     * Slides the adjust list out and, when the slide ends, restores tempBar and selectListLayout
     * and releases the panel. animating is set for the length of the slide, so the back key and
     * the slider buttons wait for it. If building the animation throws, the same teardown runs at
     * once.
     */
    private void hideAdjustPanel() {
        if (adjustPanel != null) {//隐藏ToolBox
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.applog));
            try {
                TranslateAnimation slide = new TranslateAnimation(
                        0, 0, 0, adjustPanel.getHeight());
                slide.setDuration(300);
                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        toolBar.removeAllViews();
                        toolBar.addView(tempBar);
                        toolBar.addView(selectListLayout);
                        if (adjustPanel != null) {
                            adjustPanel.release();
                        }
                        adjustPanel = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                adjustPanel.startAnimation(slide);
            } catch (Exception e) {
                e.printStackTrace();
                animating = false;
                toolBar.removeAllViews();
                toolBar.addView(tempBar);
                toolBar.addView(selectListLayout);
                if (adjustPanel != null) {
                    adjustPanel.release();
                }
                adjustPanel = null;
            }
        }
    }

    /**
     * Adds the red, green and blue item values straight to those channels on the 0..255 offset
     * scale: red at 50 adds 50 to every pixel's red. Needs adjustItems to hold at least eleven
     * entries.
     */
    private ColorMatrix rgbTintMatrix() {
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, adjustItems.get(8).getCurrentValue(),
                0, 1, 0, 0, adjustItems.get(9).getCurrentValue(),
                0, 0, 1, 0, adjustItems.get(10).getCurrentValue(),
                0, 0, 0, 1, 0
        });
        return matrix;
    }

    /**
     * Renders the adjustments on the calling thread, stores the result as square_quick2.jpg and as
     * currentBitmap, then posts the border redraw, which reads square_quick2.jpg again. A blur
     * background is rebuilt as well. A null or recycled render changes nothing apart from a
     * collection request.
     */
    private void refreshAdjustedImage() {
        Bitmap result = renderAdjustedBitmap();
        if (result != null && !result.isRecycled()) {
            BitmapIoCache.saveBitmap("square_quick2.jpg", result);
            if (currentBitmap != result) {
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    currentBitmap = null;
                }
                currentBitmap = result;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyBorderStyle();
                    if (selectedItem != null && getResources().getString(R.string.blur)
                            .equals(selectedItem.getCachePath())) {
                        applyBlurLevel(blurValue / 100f);
                    }
                    if (sizeView.getPicTouchVisible() == View.INVISIBLE) {
                        sizeView.setPicTouchVisible(View.VISIBLE);
                    }
                }
            });

        } else {
            System.gc();
        }
    }

    /**
     * filterApplied becomes true only when the reported position repeats and is not 0: 3 then 3
     * gives true, 3 then 5 gives false, and 0 then 0 gives false.
     */
    @Override
    public void onPositionChanged(int curposition) {
        int lastPosition = selectedPosition;
        selectedPosition = curposition;

        filterApplied = lastPosition == selectedPosition && selectedPosition != 0;
    }

    /**
     * Linear map of a 0..100 position into min..max with no clamping: 60 in 0..1 gives 0.6, and
     * 150 gives 1.5.
     */
    protected float interpolate(int rawPos, float min, float max) {
        return min + (max - min) * rawPos / 100f;
    }

    /**
     * Opens the slider for one adjustment item, or, for position 4, the red, green and blue panel.
     * Dragging writes the item's current value and marks it changed, and the preview callback
     * renders the whole stack again. Enter keeps the value as the item's saved value; cancel
     * brings the saved value back and renders again when it differs. The changed flags decide what
     * renderAdjustedBitmap applies, and item 4 stays marked while any of 8, 9 or 10 is. Does
     * nothing while a slider is open.
     */
    public void applyAdjustItem(int position, final AdjustItem item) {
        if (position == 4) {
            adjustPanel.showColorPanel();
        } else {
            if (adjustView == null) {
                adjustView = new AdjustPanel(this);
                adjustView.setVisibility(View.INVISIBLE);
                adjustParent.addView(adjustView);
                //添加动画
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adjustView != null) {
                            adjustView.setVisibility(View.VISIBLE);
                            adjustView.clearAnimation();
                            TranslateAnimation slide = new TranslateAnimation(
                                    0, 0, adjustView.getHeight(), 0);
                            slide.setDuration(300);
                            adjustView.startAnimation(slide);
                        }
                    }
                }, 10);
                if (item.getMaxValue() == 200) {
                    adjustView.setRightdian(true);
                } else {
                    adjustView.setRightdian(false);
                }
                //set progress to Indicator
                if (item.getCurrentValue() == -1) {
                    adjustView.setProgress(item.getDefaultValue());
                    adjustView.showProgress(0);
                } else {
                    item.getMaxValue();
                    adjustView.showProgress(item.getCurrentValue());
                    adjustView.setProgress(item.getCurrentValue());
                }
                titleText.setText(item.getTitle());
                findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
                adjustView.setAdjust_seek_bar(new SeekBarView.OnSeekChangeListener() {
                    @Override
                    public void onSeekPreview(int pos) {
                        refreshAdjustedImage();
                    }

                    @Override
                    public void onSeekChanged(int pos) {
                        // For items with a maximum of 200, positions -2 to 2 snap to 0 and move
                        // the slider there; 3 and -3 stay as they are.
                        if ((item.getMaxValue() == 200) && -3 < pos && pos < 3) {
                            adjustView.setProgress(0);
                            pos = 0;
                        }
                        adjustView.showProgress(pos);
                        // An item is marked changed as soon as it leaves its default; only enter
                        // or cancel can clear the mark. Moving red, green or blue also marks item
                        // 4.
                        if (pos != item.getDefaultValue()) {
                            adjustItems.get(position).setChanged(true);
                            //颜色联动
                            if (position == 8 || position == 9 || position == 10) {
                                adjustItems.get(4).setChanged(true);
                            }
                        }
                        // Stored before the preview callback runs, since the render reads these
                        // values.
                        adjustItems.get(position).setCurrentValue(pos);
                    }
                });
                adjustView.setBtn_adjust_enter(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!animating) {
                            titleText.setText(R.string.Adjust);
                            // Enter does not render; the picture already shows the last preview.
                            item.setSavedValue(item.getCurrentValue());
                            // Back at its default, the item is unmarked, and item 4 only when red,
                            // green and blue are all unmarked.
                            if (item.getCurrentValue() == item.getDefaultValue()) {
                                item.setChanged(false);
                                if (!adjustItems.get(8).isChanged() && !adjustItems.get(10).isChanged() && !adjustItems.get(9).isChanged()) {
                                    adjustItems.get(4).setChanged(false);
                                }
                                try {
                                    adjustPanel.refresh();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (item.getCurrentValue() != -1) {
                                //若对应调整值不为默认值,改变item的状态
                                item.setChanged(true);
                                if (position == 8 || position == 9 || position == 10) {
                                    adjustItems.get(4).setChanged(true);
                                }
                                try {
                                    adjustPanel.refresh();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                TranslateAnimation slide = new TranslateAnimation(
                                        0, 0, 0, adjustPanel.getHeight());
                                slide.setDuration(300);
                                slide.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        animating = true;
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        animating = false;
                                        if (adjustView != null) {
                                            adjustView.setVisibility(View.GONE);
                                            adjustParent.removeView(adjustView);
                                            adjustView = null;
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                adjustView.startAnimation(slide);
                            } catch (Exception e) {
                                e.printStackTrace();
                                animating = false;
                                if (adjustView != null) {
                                    adjustView.setVisibility(View.GONE);
                                    adjustParent.removeView(adjustView);
                                    adjustView = null;
                                }
                            }
                        }
                    }
                });
                adjustView.setBtn_adjust_cancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!animating) {
                            titleText.setText(R.string.Adjust);
                            // Cancel sets the changed flags from the saved value, then restores
                            // that value and renders again only when the slider had moved away
                            // from it.
                            if (item.getSavedValue() == item.getDefaultValue()) {
                                adjustItems.get(position).setChanged(false);
                                if (!adjustItems.get(8).isChanged() && !adjustItems.get(10).isChanged() && !adjustItems.get(9).isChanged()) {
                                    adjustItems.get(4).setChanged(false);
                                }
                                try {
                                    adjustPanel.refresh();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (item.getSavedValue() != -1) {
                                adjustItems.get(position).setChanged(true);
                                if (position == 8 || position == 9 || position == 10) {
                                    adjustItems.get(4).setChanged(true);
                                }
                                try {
                                    adjustPanel.refresh();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (item.getCurrentValue() != item.getSavedValue()) {
                                adjustItems.get(position).setCurrentValue(item.getSavedValue());
                                refreshAdjustedImage();
                            } else {
                                adjustItems.get(position).setCurrentValue(item.getSavedValue());
                            }
                            try {
                                TranslateAnimation slide = new TranslateAnimation(
                                        0, 0, 0, adjustPanel.getHeight());
                                slide.setDuration(300);
                                slide.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        animating = true;
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        animating = false;
                                        if (adjustView != null) {
                                            adjustView.setVisibility(View.GONE);
                                            adjustParent.removeView(adjustView);
                                            adjustView = null;
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                adjustView.startAnimation(slide);
                            } catch (Exception e) {
                                e.printStackTrace();
                                animating = false;
                                if (adjustView != null) {
                                    adjustView.setVisibility(View.GONE);
                                    adjustParent.removeView(adjustView);
                                    adjustView = null;
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the text editor over the root layout, one at a time, filled from textView when one is
     * given, with the sticker hidden while typing. Every outcome hides the editor and shows the
     * sticker again: empty text resets it, an alpha change only updates its transparency, and
     * submitted text replaces its text and alpha.
     */
    public void showTextInput(TextView textView) {
        if (textInputView == null) {
            textInputView = new EmojiEditView(this);
            textInputView.setListener(new EmojiEditView.EmojiInputListener() {
                @Override
                public void onEmpty() {
                    sizeView.showSnap();
                    sizeView.resetSnap();
                    hideTextInput();
                    // An empty result also closes any open slider and puts back the committed
                    // blur.
                    if (adjustView != null) {
                        adjustParent.removeView(adjustView);
                        adjustView = null;
                        applyBlurLevel(savedBlurValue / 100f);
                    }
                }

                @Override
                public void onAlphaChanged(int alpha) {
                    sizeView.showSnap();
                    sizeView.setSnapAlpha(alpha);
                    hideTextInput();
                }

                @Override
                public void onTextSubmitted(CharSequence text, int alpha) {
                    sizeView.setSnapText(text);
                    sizeView.showSnap();
                    sizeView.setSnapAlpha(alpha);
                    hideTextInput();
                }
            });
            if (textView != null) {
                textInputView.setSelectText(textView);
            }
            textInputView.showInput();
            sizeView.hideSnap();
            rootLayout.addView(textInputView);
        }
    }

    /**
     * Shows an entry's own bitmap as the background; other entries are used as loaded. Any
     * Exception is logged and the background view stays as it was. An OutOfMemoryError is an
     * Error, not an Exception, so it leaves this method.
     */
    public void applyBackgroundItem(BaseBackground item) {
        if (workBitmap != null && !workBitmap.isRecycled()) {
            workBitmap = null;
        }
        try {
            //以"P"开头的背景按视图大小缩放
            workBitmap = "P".equals(String.valueOf(item.getCachePath().charAt(0))) ?
                    BitmapUtils.tileBitmap(sizeView.getWidth(), sizeView.getHeight(), item.loadSourcedBitmap(), true) :
                    item.loadSourcedBitmap();
            sizeView.setBgImageBitmap(workBitmap);
        } catch (Exception e) {
            System.gc();
            e.printStackTrace();
        }
    }

    /**
     * Builds the double blur background from square_quick.jpg: a 400 by 400 copy is blurred with
     * radius 16, then drawn again at 90 percent of its size over a copy of itself. With a
     * 400-pixel side the inner picture is 360 pixels wide and shifted 20 pixels right and down,
     * leaving a 20-pixel blurred frame on every side. sizeView is then given the 0.9 scale. When
     * square_quick.jpg cannot be read, sizeView keeps its background.
     */
    public void applyDoubleBlur(int level) {
        if (workBitmap != null && !workBitmap.isRecycled()) {
            workBitmap = null;
        }
        workBitmap = BitmapIoCache.loadBitmap("square_quick.jpg");
        Bitmap bigBitmap = null;
        if (workBitmap != null && !workBitmap.isRecycled()) {
            try {
                bigBitmap = BitmapScaler.scaleTo(workBitmap, 400, 400);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            //check if bitmap is generated correctly
            if (bigBitmap == null || bigBitmap.isRecycled()) {
                try {
                    bigBitmap = BitmapScaler.scaleTo(workBitmap, 400, 400);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            if (bigBitmap != null) {
                int radius = 16;
                try {
                    bigBitmap = BlurHelper.applyBlur(bigBitmap, radius, true);
                } catch (OutOfMemoryError e) {
                    try {
                        bigBitmap = BitmapUtils.scaleBitmap(bigBitmap, bigBitmap.getWidth() / 2);
                    } catch (OutOfMemoryError e2) {
                        try {
                            bigBitmap = BitmapUtils.scaleBitmap(bigBitmap, bigBitmap.getWidth() / 2);
                        } catch (OutOfMemoryError e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
            //draw the blurred bitmap scaled down onto a copy of itself
            if (bigBitmap != null && !bigBitmap.isRecycled()) {
                final float scaleRatio = 0.9f;
                // Drawing onto a mutable ARGB_8888 copy leaves the source bitmap unchanged while
                // it is drawn.
                Bitmap workBigBitmap = bigBitmap.copy(
                        Bitmap.Config.ARGB_8888, true);
                Canvas bigCanvas = new Canvas(workBigBitmap);
                bigCanvas.setDrawFilter(
                        new PaintFlagsDrawFilter(0,
                                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)
                );
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Matrix m = new Matrix();
                m.postScale(scaleRatio, scaleRatio);
                // Both offsets are 5 percent of the width.
                m.postTranslate(bigBitmap.getWidth() * 0.05f,
                        bigBitmap.getWidth() * 0.05f);
                bigCanvas.drawBitmap(bigBitmap, m, paint);
                sizeView.setBgImageBitmap(workBigBitmap);
                if (workBitmap != null && !workBitmap.isRecycled()) {
                    workBitmap = null;
                }
                workBitmap = workBigBitmap;
                sizeView.setScreenScale(scaleRatio);
            }
        }
    }

    /**
     * Slides the ratio list out and restores the default tool bar contents 300 ms later; back,
     * share and the title return at once. When editPanel is set, it is removed and released at
     * once, and the default contents are added back.
     */
    public void hideRatioPanel() {
        if (ratioPanel != null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.applog));
            TranslateAnimation slide = new TranslateAnimation(
                    0, 0, 0, ratioPanel.getHeight());
            slide.setDuration(300);
            ratioPanel.startAnimation(slide);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolBar.removeAllViews();
                    toolBar.addView(tempBar);
                    toolBar.addView(selectListLayout);
                    ratioPanel = null;
                }
            }, 300);
        }
        if (editPanel != null) {
            toolBar.removeView(editPanel);
            if (editPanel != null) {
                editPanel.releaseAdapter();
            }
            editPanel = null;
            toolBar.addView(tempBar);
            toolBar.addView(selectListLayout);
        }
    }

    /**
     * Screens wider than 240 pixels go through sizeView.applyBgFilter; narrower ones export
     * straight away through exportResult.
     */
    public void onShareClicked() {
        if (DensityUtil.getScreenWidth(this) > 240) {
            sizeView.applyBgFilter();
        } else {
            exportResult();
        }
    }

    /**
     * Opens AfterEditActivity and finishes, so this editor is no longer on the back stack.
     */
    public void openAfterEdit() {
        Intent i = new Intent(this, AfterEditActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Renders sizeView's composition at ActivityHelper.outputSize; returns null when currentBitmap
     * is null or recycled, or when the render comes back null or recycled.
     */
    public Bitmap captureResult() {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            Bitmap dstBitmap = sizeView.createResultBitmap(ActivityHelper.outputSize);
            if (dstBitmap != null && !dstBitmap.isRecycled()) {
                return dstBitmap;
            }
        }
        return null;
    }

    /**
     * Asks before leaving. Go Back sets result code 3 and finishes; Stay Here and the close icon
     * only dismiss the dialog, which can also be cancelled.
     */
    protected void confirmExit() {
        PrettyDialog dialog = new PrettyDialog(this);
        dialog.setCancelable(true);
        dialog.setIcon(R.drawable.pdlg_icon_close);
        dialog.setIconCallback(new PrettyDialogCallback() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setTitle("Confirmation ???");
        dialog.setMessage(getResources().getString(R.string.dialog_message));
        dialog.addButton(
                "Go Back",
                R.color.pdlg_color_white,
                R.color.pdlg_color_red,


                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        setResult(3);
                        finish();
                    }
                });
        dialog.addButton(
                "Stay Here",
                R.color.pdlg_color_white,
                R.color.pdlg_color_green,


                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Removes the editor and clears textInputView, so showTextInput can build a new one.
     */
    public void hideTextInput() {
        if (textInputView != null) {
            rootLayout.removeView(textInputView);
            textInputView = null;
        }
    }


    /**
     * Export entry also reached from onShareClicked on narrow screens.
     */
    public void exportResult() {
        //开始生成结果
        saveAndFinish();
    }

    /**
     * Builds the eleven adjustment items on first use and, on every call, renders the adjustments
     * through refreshAdjustedImage. Callers rely on that side effect: opening the adjust panel and
     * the refresh false path of applyFilterEffectRefresh both redraw this way. Items are added in
     * the position order listed at the adjustItems field.
     */
    public List<AdjustItem> getAdjustItems() {
        if (adjustItems == null) {
            adjustItems = new ArrayList<>();
            //create item
            AdjustItem brightness = new AdjustItem(false, R.drawable.adjust_btn_brightness_selector, getString(R.string.adjust_brightness), 200, 0, -1);
            adjustItems.add(brightness);
            AdjustItem contrast = new AdjustItem(false, R.drawable.adjust_btn_contrast_selector, getString(R.string.adjust_contrast), 200, 0, -1);
            adjustItems.add(contrast);

            AdjustItem warmth = new AdjustItem(false, R.drawable.adjust_btn_warmth_selector, getString(R.string.adjust_warmth), 200, 0, -1);
            adjustItems.add(warmth);

            AdjustItem saturation = new AdjustItem(false, R.drawable.adjust_btn_saturation_selector, getString(R.string.adjust_saturation), 200, 0, -1);
            adjustItems.add(saturation);

            // Item 4 has no slider of its own; applyAdjustItem opens the red, green and blue panel
            // for it.
            AdjustItem color = new AdjustItem(false, R.drawable.adjust_btn_color_selector, getString(R.string.adjust_color), 100, 0, -1);
            adjustItems.add(color);

            AdjustItem highlights = new AdjustItem(false, R.drawable.adjust_btn_highlights_selector, getString(R.string.adjust_highlights), 200, 0, -1);
            adjustItems.add(highlights);

            AdjustItem sharpen = new AdjustItem(false, R.drawable.adjust_btn_sharpen_selector, getString(R.string.adjust_sharpen), 100, 0, -1);
            adjustItems.add(sharpen);

            AdjustItem vignette = new AdjustItem(false, R.drawable.adjust_btn_vignette_selector, getString(R.string.adjust_vignette), 100, 0, -1);
            adjustItems.add(vignette);

            AdjustItem red = new AdjustItem(false, R.drawable.adjust_red, getString(R.string.adjust_color), 100, 0, -1);
            adjustItems.add(red);

            AdjustItem green = new AdjustItem(false, R.drawable.adjust_green, getString(R.string.adjust_color), 100, 0, -1);
            adjustItems.add(green);

            AdjustItem blue = new AdjustItem(false, R.drawable.adjust_blue, getString(R.string.adjust_color), 100, 0, -1);
            adjustItems.add(blue);
        }
        refreshAdjustedImage();
        return adjustItems;
    }

    /**
     * Draws square_quick.jpg, the filtered but unadjusted picture, through one combined colour
     * matrix into a new ARGB_8888 bitmap, then runs sharpen and vignette through GPUImage.
     * Starting from that file each time makes adjustments replace earlier renders instead of
     * stacking. Only items marked changed take part. Returns null, after a toast, when the file
     * cannot be read.
     */
    public Bitmap renderAdjustedBitmap() {
        //将原图读出
        Bitmap origin = BitmapIoCache.loadBitmap("square_quick.jpg");
        if (origin != null && !origin.isRecycled()) {

        } else {
            Toast.makeText(this, R.string.errortoast, Toast.LENGTH_SHORT).show();
            return null;
        }
        Bitmap result = null;
        try {
            // If allocating at the file's size throws an Exception, the first loaded picture's
            // size is used, then the size recorded for ori_square_quick.jpg; with neither
            // available, the render returns null.
            result = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            if (originalWidth != -1) {
                result = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
            } else {
                String[] dimension = BitmapIoCache.readBitmapSize("ori_square_quick.jpg");
                if (dimension == null) {
                    return null;
                } else {
                    result = Bitmap.createBitmap(Integer.valueOf(dimension[0]), Integer.valueOf(dimension[1]), Bitmap.Config.ARGB_8888);
                }
            }
            if (origin == null) {
                origin = currentBitmap;
            }
            e.printStackTrace();
        }

        // Each postConcat applies its matrix after the earlier ones, so order matters: brightness
        // 100 then contrast 100 maps p to (p + 40) * 1.3 = 1.3p + 52, not 1.3p + 40.
        ColorMatrix matrix = new ColorMatrix();
        //BM_SATURATION
        if (adjustItems.get(3).isChanged()) {
            matrix.postConcat(saturationMatrix(adjustItems.get(3).getCurrentValue()));
        }
        //BM_BRIGHTNESS
        if (adjustItems.get(0).isChanged()) {
            matrix.postConcat(brightnessMatrix(adjustItems.get(0).getCurrentValue()));
        }
        //BM_CONTRAST
        if (adjustItems.get(1).isChanged()) {
            matrix.postConcat(contrastMatrix(adjustItems.get(1).getCurrentValue()));
        }

        //BM_COLOR_TEMPERATURE
        if (adjustItems.get(2).isChanged()) {
            // Warmth is skipped when back at its default, even while still marked changed.
            if (adjustItems.get(2).getCurrentValue() != adjustItems.get(2).getDefaultValue()) {
                matrix.postConcat(colorTintMatrix(adjustItems.get(2).getCurrentValue()));
            }
        }
        //BM_HIGHLIGHTS
        if (adjustItems.get(5).isChanged()) {
            matrix.postConcat(highlightsMatrix(adjustItems.get(5).getCurrentValue()));
        }
        //BM_RGB TINT
        if (adjustItems.get(8).isChanged() || adjustItems.get(9).isChanged() || adjustItems.get(10).isChanged()) {
            matrix.postConcat(rgbTintMatrix());
        }
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Canvas tempCanvas = new Canvas(result);
        tempCanvas.drawBitmap(origin, 0, 0, paint);
        if (origin != result && origin != null) {
            origin.isRecycled();
        }
        //BM_SHARPEN+BM_VIGNETTE
        if (adjustItems.get(6).isChanged() && adjustItems.get(7).isChanged()) {

            // With both sharpen and vignette on, one filter group renders them in a single pass;
            // otherwise each runs through its own GPUImage.
            GPUImage gpuImage = new GPUImage(this);
            GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup();
            gpuImage.setImage(result);
            gpuImageFilterGroup.addFilter(sharpenFilter(adjustItems.get(6).getCurrentValue()));
            gpuImageFilterGroup.addFilter(vignetteFilter(adjustItems.get(7).getCurrentValue()));
            gpuImage.setFilter(gpuImageFilterGroup);
            result = gpuImage.getBitmapWithFilterApplied();
        } else {
            if (adjustItems.get(6).isChanged()) {

                GPUImage gpuImage = new GPUImage(this);
                gpuImage.setImage(result);
                gpuImage.setFilter(sharpenFilter(adjustItems.get(6).getCurrentValue()));
                result = gpuImage.getBitmapWithFilterApplied();
            }
            if (adjustItems.get(7).isChanged()) {

                GPUImage gpuImage = new GPUImage(this);
                gpuImage.setImage(result);
                gpuImage.setFilter(vignetteFilter(adjustItems.get(7).getCurrentValue()));
                result = gpuImage.getBitmapWithFilterApplied();
            }
        }

        if (redValues != null) {
            redValues = null;
            blueValues = null;
            greenValues = null;
        }
        return result;
    }

    /**
     * Handles the gallery pick for the photo background and results for REQUEST_CROP. A cancelled
     * pick reloads photo.jpg, the background saved before the gallery opened. A picked picture is
     * decoded asynchronously within ActivityHelper.getMaxImageSize and set as the background on
     * handler, and an interstitial shows after each pick that returns a uri. A REQUEST_CROP result
     * hides the picture touch layer and renders appliedFilter through applyFilterEffect, which
     * shows it again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the general PHOTO_BG block below, which handles the returned data.
        if (resultCode == RESULT_CANCELED && requestCode == PHOTO_BG) {
            if (backgroundPanel != null) {
                backgroundPanel.setImageUri(pickedImageUri);
            }
            if (workBitmap != null && !workBitmap.isRecycled()) {
                workBitmap = null;
            }
            workBitmap = BitmapIoCache.loadBitmap("photo.jpg");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sizeView.setBgImageBitmap(workBitmap);
                }
            });
        }
        if (requestCode == PHOTO_BG) {
            if (data == null) {
                Toast.makeText(AdsHandler.appContext, "The image does not exist!", Toast.LENGTH_SHORT).show();
                return;
            }
            pickedImageUri = data.getData();
            if (pickedImageUri == null) {
                Toast.makeText(AdsHandler.appContext, "The image does not exist!", Toast.LENGTH_SHORT).show();
                return;
            }
            //选择图片
            BitmapLoader.loadBitmapAsync(this, pickedImageUri, ActivityHelper.getMaxImageSize(), new BitmapCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sizeView.setBgImageBitmap(bitmap);
                        }
                    });
                    if (workBitmap != null && !workBitmap.isRecycled()) {
                        workBitmap = null;
                    }
                    // workBitmap is replaced inside the callback itself, while the view update is
                    // posted to handler.
                    workBitmap = bitmap;
                }
            });
            AdsHandler.instance.showInterstitial();
            if (backgroundPanel == null) {
                Toast.makeText(AdsHandler.appContext, "The image does not exist!", Toast.LENGTH_SHORT).show();
                return;
            }
            backgroundPanel.setImageUri(pickedImageUri);
        }
        if (data != null && requestCode == REQUEST_CROP) {
            sizeView.setPicTouchVisible(View.INVISIBLE);
            applyFilterEffect(appliedFilter);
        }
    }

    /**
     * Sets up the layout and banner and finds the source picture: a shared image from ACTION_SEND
     * with an image type, or a uri string in the uri extra. A share with no EXTRA_STREAM shows a
     * warning and finishes. Decoding waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.main_color);
        setContentView(R.layout.activity_insta_square);
        AdsHandler.instance.loadBanner(findViewById(R.id.adView));
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                sourceUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (sourceUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_SHORT).show();
                    this.finish();
                }
            }
        } else {
            if (intent != null) {
                String imageUri = intent.getStringExtra("uri");
                if (imageUri != null) {
                    sourceUri = Uri.parse(imageUri);
                }
            }
        }
        // The background list's photo entry starts with the source picture.
        pickedImageUri = sourceUri;
        initViews();
    }

    /**
     * Drops the picture references and releases the background list, sizeView's bitmaps and any
     * open effect or filter panel.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap = null;
        }
        if (workBitmap != null && !workBitmap.isRecycled()) {
            workBitmap = null;
        }
        if (backgroundPanel != null) {
            backgroundPanel.clearAdapter();
        }
        if (sizeView != null) {
            sizeView.releaseBitmaps();
        }
        if (effectPanel != null) {
            selectListLayout.removeView(effectPanel);
            effectPanel.release();
            effectPanel = null;
        }
        if (filterPanel != null) {
            selectListLayout.removeView(filterPanel);
            filterPanel.release();
            filterPanel = null;
        }
        if (cachedBitmap != null) {
            if (cachedBitmap.isRecycled()) {
                cachedBitmap = null;
            }
        }
    }

    /**
     * Back is ignored while a slide-out runs. Otherwise it closes the topmost layer: a slider,
     * edit or ratio panel first, where both hide methods run and the key is consumed, then the
     * filter or effect panel, then the adjust list. Only with none of these open does it ask
     * whether to leave.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !animating) {
            if (adjustView == null && editPanel == null && ratioPanel == null) {
                if (filterPanel == null && effectPanel == null) {
                    if (adjustPanel != null) {
                        hideAdjustPanel();
                        return false;
                    }
                    confirmExit();
                    return false;
                }
                hideEffectPanels();
                return false;
            }
            hideRatioPanel();
            hideAdjustSeekPanel();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(1);
    }

    /**
     * On the first resume with a source, shows the progress dialog and decodes the picture;
     * onBitmapLoaded closes the dialog. Later resumes reload currentBitmap from square_quick.jpg
     * only when it is null or recycled. contentLayout's margins are reset to zero on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!loadedFromSource && sourceUri != null) {
            showProcessDialog();
            BitmapLoader.loadBitmapAsync(this, sourceUri, ActivityHelper.getMaxImageSize(), new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap result) {
                    onBitmapLoaded(result);
                }
            });
        } else {
            if (currentBitmap == null || currentBitmap.isRecycled()) {
                currentBitmap = BitmapIoCache.loadBitmap("square_quick.jpg");
            }
        }
        if (pendingRestore) {
            pendingRestore = false;
        }
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            contentLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a tap in the filter list into a render: a repeat tap on the selected non-zero entry
     * opens the strength panel, and any other tap renders that filter at full strength through
     * applyFilterEffectRefresh, which also clears the adjustments.
     */
    protected class FilterSelectListener implements FilterPageView.OnFilterSelectedListener {
        @Override
        public void onItemSelected(ImageRequest imageRequest, String name, int count, int position) {
            EffectItem item = (EffectItem) imageRequest;
            currentFilter = item.getFilterType();
            if (filterApplied) {
                showEffectPanel(item);
            } else {
                applyFilterEffectRefresh(FilterFactory.create(
                        InstaSquareActivity.this, currentFilter), true);
            }
        }
    }

    /**
     * Cycles borderStyle in declaration order, wrapping from gradientBorder to noneBorder, and
     * redraws; clearing rotated keeps a style change from refitting the picture.
     */
    class BorderStyleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                int index = borderStyle.ordinal();
                if (index < BorderStyle.values().length - 1) {
                    borderStyle = BorderStyle.values()[index + 1];
                } else {
                    borderStyle = BorderStyle.noneBorder;
                }
                rotated = false;
                applyBorderStyle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves FIT mode, resetting the size and redrawing the border, before opening the adjust
     * list.
     */
    class AdjustClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toolMenu.clearFlipSelection();
            if (sizeMode == SizeView.Mode.FIT) {
                sizeView.resetSize();
                sizeMode = SizeView.Mode.NORMAL;
                toolMenu.setStyleEnable(true);
                applyBorderStyle();
            }
            showAdjustPanel();
        }
    }

    /**
     * Leaves FIT mode, resetting the size and redrawing the border, before opening the filter
     * list.
     */
    class EffectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toolMenu.clearFlipSelection();
            if (sizeMode == SizeView.Mode.FIT) {
                sizeView.resetSize();
                sizeMode = SizeView.Mode.NORMAL;
                toolMenu.setStyleEnable(true);
                applyBorderStyle();
            }
            showFilterSelector();
        }
    }

    /**
     * Opens the ratio list and posts a canvas size update from contentLayout's width and height,
     * which runs after the list has been added.
     */
    class RatioClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            handler.post(new RefreshRunnable());
            showRatioPanel();
        }

        class RefreshRunnable implements Runnable {
            @Override
            public void run() {
                sizeView.setCanvasHeight(contentLayout.getWidth(), contentLayout.getHeight());
            }
        }
    }

    /**
     * Asset paths for background entries; Blur_0's path is written back into BackgroundList entry
     * 2 whenever another kind of background is chosen.
     */
    public enum BackgroundAsset {
        Blur_0("bg/icons/background_blur.png");
        private String assetPath;

        BackgroundAsset(String assetPath) {
            this.assetPath = assetPath;
        }

        public String getAssetPath() {
            return this.assetPath;
        }
    }
}
