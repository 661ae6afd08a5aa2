/*
 * Builds a square-editing canvas as a FrameLayout that stacks a background image, a touch-zoomable
 * picture, a sticker canvas, a snap-label overlay and a mask, all inflated from one layout.
 * Gestures on the picture reach PicTouchHandler, which keeps flipped StickerPoints stickers
 * moving, rotating and scaling with the picture through a start-point/end-point handshake.
 * setRatio and toggleMode resize the frame, then post runnables that re-read the size once layout
 * has run. Background filtering is asynchronous: the mosaic path replaces bgBitmap, while
 * applyBgFilter stores filteredBg and asks the activity to export, which leads to
 * createResultBitmap compositing background, picture, stickers and labels into one bitmap. This
 * class owns and recycles most of the bitmaps it holds.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;
import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.process.FilterApplier;
import belvotia.ninecutforinstagram.instasquare.lib.util.DensityUtil;
import belvotia.ninecutforinstagram.instasquare.lib.bitmap.BitmapCallback;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.mix.GpuFilter;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.model.Sticker;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.model.StickerItem;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.view.MyStickerCanvasView;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.view.StickerCanvasView;
import belvotia.ninecutforinstagram.instasquare.squarequick.activity.InstaSquareActivity;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.BackgroundConfig;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;
import belvotia.ninecutforinstagram.instasquare.squarequick.edit.StickerPoints;

import java.util.List;

public class SizeView extends FrameLayout {

    private MaskView maskView;
    private BgImageView bgImageView;
    private PicViewTouch picView;
    private MyStickerCanvasView stickerView;
    private DragSnapView snapView;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * view; used to delay sticker-bitmap recycling and the zoom in setScreenScale until the
     * current message has finished.
     */
    private Handler handler = new Handler();
    /**
     * Background shown in bgImageView and owned here; setBgImageBitmap and MosaicBgCallback
     * recycle the previous one when they replace it.
     */
    private Bitmap bgBitmap;
    /**
     * Last bitmap passed through setImageBitmap, kept so the next call can recycle it.
     */
    private Bitmap picBitmap;
    /**
     * Unfiltered mosaic source, kept so setMosaicOffset can run the filter again at a new
     * strength.
     */
    private Bitmap mosaicBitmap;
    /**
     * Output of applyBgFilter; createResultBitmap uses it once and then recycles it.
     */
    private Bitmap filteredBg;
    private InstaSquareActivity activity;
    /**
     * Identity 4x4 matrix handed to every GpuFilter built here.
     */
    float[] colorMatrix = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
    /**
     * Holds 5 dp, then initViews converts it to pixels.
     */
    private int padding = 5;
    /**
     * Mosaic strength in thousandths of the setMosaicOffset argument, e.g. 28 becomes 0.028;
     * setBgImageBitmap resets it to zero.
     */
    private float mosaicOffset = 0;
    /**
     * Last ratio chosen, reapplied when toggleMode leaves FIT.
     */
    private BackgroundConfig.Layout ratio = BackgroundConfig.Layout.INS_11;
    private Mode mode = Mode.NORMAL;
    /**
     * Used only by the INS_45 and PINTEREST cases of setRatio; until setCanvasHeight runs those
     * cases compute zero width and height.
     */
    private int canvasHeight;

    /**
     * NORMAL is a fixed-ratio frame that shows and exports the background; FIT hides the
     * background, locks picture touch and wraps the frame to the picture's displayed size.
     */
    public enum Mode {
        NORMAL, FIT
    }

    /**
     * Constructor used for XML inflation; the child views are built at once, so every other method
     * may use them.
     */
    public SizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Returns a bitmap of the same size: a solid color fill with the source scaled into a
     * rectangle inset by borderSize on every side, so 100x100 with a border of 9 draws the picture
     * into 82x82. The input is recycled and must not be reused. Null, recycled or
     * non-positive-border input comes back untouched.
     */
    private Bitmap addBorder(Bitmap bitmap, int color, int borderSize) {
        if (bitmap == null) {
            return bitmap;
        }
        if (bitmap.isRecycled()) {
            return bitmap;
        }
        if (borderSize <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap outBmp;
        // The ARGB_4444 fallback uses 2 bytes per pixel instead of 4; a second OutOfMemoryError is
        // not caught.
        try {
            outBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            outBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(outBmp);
        Paint paint = new Paint();
        paint.setColor(color);
        Rect outRect = new Rect(borderSize, borderSize, width - borderSize, height - borderSize);
        canvas.drawRect(new Rect(0, 0, width, height), paint);
        // The fill paint is reused here, so an alpha in the border color also fades the picture.
        canvas.drawBitmap(bitmap, null, outRect, paint);
        bitmap.recycle();
        return outBmp;
    }

    /**
     * Same layout as addBorder, except the border is a linear gradient running diagonally from the
     * top-left to the bottom-right corner. Null positions spread the colors evenly, and
     * LinearGradient needs at least two colors. The input is recycled.
     */
    private Bitmap addGradientBorder(Bitmap bitmap, int[] colors, int borderSize) {
        if (bitmap == null) {
            return bitmap;
        }
        if (bitmap.isRecycled()) {
            return bitmap;
        }
        if (borderSize <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap outBitmap;
        try {
            outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(outBitmap);
        Shader shader = new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.MIRROR);
        Paint bgPaint = new Paint();
        bgPaint.setShader(shader);

        Rect rect = new Rect(0, 0, width, height);
        canvas.drawRect(rect, bgPaint);

        Rect dst = new Rect(borderSize, borderSize, width - borderSize, height - borderSize);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, null, dst, paint);
        bitmap.recycle();
        return outBitmap;
    }

    /**
     * Returns the first eleven Fibonacci numbers, 0 through 55; indices 1 and 2 are seeded, so the
     * loop starts at 3, e.g. index 3 = 1 + 1 = 2 and index 10 = 21 + 34 = 55.
     */
    private int[] getFeibo() {
        int[] feiboFunc = new int[11];
        feiboFunc[0] = 0;
        feiboFunc[2] = 1;
        feiboFunc[1] = 1;
        for (int i = 3; i < feiboFunc.length; i++) {
            feiboFunc[i] = feiboFunc[i - 1] + feiboFunc[i - 2]; //数组下标从0开始，所以feiboFunc[i]表示数组中的第i+1个元素
        }
        return feiboFunc;
    }

    /**
     * Inflating with attachToRoot true puts the layout's children inside this view, so the
     * findViewById calls below resolve. picView has to be found before the listener is attached
     * and before fitToScreen uses it.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size, this, true);
        maskView = findViewById(R.id.mask_view);
        picView = findViewById(R.id.pic_view);
        picView.setRotateEnabled(true);
        bgImageView = findViewById(R.id.bg_image_view);
        stickerView = findViewById(R.id.surface_view);
        snapView = findViewById(R.id.drag_snap_view);
        picView.setTranslateSapceListener(new PicTouchHandler());
        stickerView.invalidate();
        stickerView.initCanvas();
        stickerView.setVisibility(View.VISIBLE);
        padding = DensityUtil.dip2px(getContext(), padding);
        fitToScreen();
    }

    /**
     * Composites the export at the requested width, with the height following the view's aspect
     * ratio: width 1080 on a 720x900 view gives 1080 * 1.25 = 1350. The layers are drawn bottom to
     * top: background (NORMAL only), picture, stickers, snap labels. With no picture drawable it
     * returns a blank square ARGB_4444 bitmap.
     */
    public Bitmap createResultBitmap(int width) {

        Paint paint = new Paint();
        //抗锯齿
        paint.setDither(true);
        paint.setAntiAlias(true);

        FastBitmapDrawable drawable = (FastBitmapDrawable) picView.getDrawable();
        if (drawable == null) {
            return Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
        }
        Bitmap picImage = drawable.getBitmap();
        Bitmap result = null;
        int frameWidth = width;
        int frameHeight = (int) ((float) width * ((float) getHeight() / getWidth()));
        int libWidth = 50;
        // Fall back to narrower, lower-quality bitmaps when memory runs out
        try {
            result = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (result == null) {
            frameWidth = frameWidth / 2;
            try {
                result = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            frameWidth = frameWidth / 2;
            try {
                result = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            try {
                result = Bitmap.createBitmap(libWidth, frameHeight, Bitmap.Config.ARGB_4444);
                frameWidth = libWidth;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // Null is returned when all four allocations fail.
        if (result == null || result.isRecycled()) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        canvas.drawColor(Color.TRANSPARENT);
        Rect rect;
        Bitmap resultBmp;

        // filteredBg wins over bgBitmap, so a background filtered by applyBgFilter replaces the
        // plain one in the export.
        if (mode == Mode.NORMAL) {
            if (filteredBg != null && !filteredBg.isRecycled()) {
                resultBmp = filteredBg;
                rect = new Rect(0, 0, frameWidth, frameHeight);
                canvas.drawBitmap(resultBmp, null, rect, null);
            } else if (bgBitmap != null && !bgBitmap.isRecycled()) {
                resultBmp = bgBitmap;
                rect = new Rect(0, 0, frameWidth, frameHeight);
                canvas.drawBitmap(resultBmp, null, rect, null);
            }
        }
        // Recycled in both modes, so each applyBgFilter result serves a single export.
        if (filteredBg != null && !filteredBg.isRecycled()) {
            filteredBg.recycle();
            filteredBg = null;
        }
        if (picImage != null) {
            Matrix imageMatrix = picView.getImageViewMatrix();
            Matrix tempMatrix = new Matrix();
            tempMatrix.set(imageMatrix);
            // The picture matrix maps into picView's on-screen pixels; scaling it by output width
            // over view width maps it into the export, e.g. 1080 / 720 = 1.5. The width ratio is
            // used for both axes.
            float scale = (float) frameWidth / picView.getWidth();
            tempMatrix.postScale(scale, scale);
            canvas.drawBitmap(picImage, tempMatrix, null);
        }
        // The sticker layer is stretched to the full frame, and its recycle is posted to the
        // handler so it runs after this method has returned.
        if (getStickerCount() != 0) {
            final Bitmap stickerBitmap = stickerView.getResultBitmap();
            Rect src = new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
            Rect dst = new Rect(0, 0, frameWidth, frameHeight);
            canvas.drawBitmap(stickerBitmap, src, dst, null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stickerBitmap.isRecycled()) {
                        stickerBitmap.recycle();
                    }
                }
            });
        }
        // Labels are drawn last so they sit above every other layer.
        snapView.drawLabels(canvas);
        return result;
    }

    /**
     * Adds a blurred drop shadow under bm: extractAlpha with a radius-10 blur and paint alpha 155
     * yields the shadow mask plus offsets. When the blur spreads past bm the offsets are negative,
     * so subtracting twice them enlarges the canvas and both layers shift by the negated offset.
     * Null or recycled input is replaced by a blank 10x10 bitmap. The result becomes the displayed
     * picture, and bm is recycled.
     */
    public Bitmap applyShadow(Bitmap bm) {
        // Paint
        if (bm == null) {
            Bitmap result = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            setImageBitmap(result);
            return result;
        }
        if (bm.isRecycled()) {
            Bitmap result = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            setImageBitmap(result);
            return result;
        }
        Paint paint = new Paint();
        paint.setAlpha(155);

        // Filter
        BlurMaskFilter blurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blurFilter);

        int[] offsetXY = new int[2];
        Bitmap shadowBm = bm.extractAlpha(paint, offsetXY);

        Bitmap shadowImage32 = Bitmap.createBitmap(shadowBm.getWidth() - offsetXY[0] * 2, shadowBm.getHeight() - offsetXY[1] * 2,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas();
        c.setBitmap(shadowImage32);

        // This is where the shadow is drawn on to the shadowImage32 bitmap
        c.drawBitmap(shadowBm, -offsetXY[0], -offsetXY[1], paint);
        // bm goes on top of its shadow at the same shift; the two layers line up with each other,
        // not with the shadow's own offsets.
        c.drawBitmap(bm, -offsetXY[0], -offsetXY[1], null);

        shadowBm.recycle();
        bm.recycle();
        setImageBitmap(shadowImage32);
        return shadowImage32;
    }

    /**
     * Wraps the picture in a 3 dp solid border, shows the result and returns it.
     */
    public Bitmap setBorderedBitmap(Bitmap bitmap, int color) {
        Bitmap outBmp = addBorder(bitmap, color, DensityUtil.dip2px(getContext(), 3.0f));
        // addBorder has already recycled the input on success, and the isRecycled test stops a
        // second recycle.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        setImageBitmap(outBmp);
        return outBmp;
    }

    public Bitmap setGradientBorderedBitmap(Bitmap bitmap, int[] colors) {
        Bitmap outBmp = addGradientBorder(bitmap, colors, DensityUtil.dip2px(getContext(), 3.0f));
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        setImageBitmap(outBmp);
        return outBmp;
    }

    /**
     * Returns the new mode. NORMAL to FIT hides the background, locks picture touch and wraps the
     * frame, then posts LayoutSnapRunnable because the picture's displayed size is only known
     * after layout. FIT to NORMAL goes through setRatio, which restores the stored ratio and sets
     * mode back to NORMAL. The picture is reset first in both directions.
     */
    public Mode toggleMode() {
        fitToScreen();
        if (mode == Mode.NORMAL) {
            mode = Mode.FIT;
            bgImageView.setVisibility(GONE);
            picView.setLockTouch(true);
            setLayoutSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            post(new LayoutSnapRunnable());
        } else {
            setRatio(ratio);
        }
        return mode;
    }

    /**
     * Only StickerPoints stickers with isFlipped set follow picture scaling; the factor is
     * post-applied to each one's scale matrix.
     */
    public void scaleStickers(float scale) {
        List<StickerItem> items = stickerView.getStickers();
        for (StickerItem item : items) {
            Sticker sticker = item.getSticker();
            if (sticker instanceof StickerPoints) {
                if (((StickerPoints) sticker).isFlipped()) {
                    item.getScaleMatrix().postScale(scale, scale);
                }
            }
            stickerView.invalidate();
        }
    }

    /**
     * Replaces any earlier layout params, margins included, with a centered
     * FrameLayout.LayoutParams of the given size.
     */
    public void setLayoutSize(int w, int h) {
        LayoutParams lp = new LayoutParams(w, h);
        lp.gravity = Gravity.CENTER;
        this.setLayoutParams(lp);
    }

    /**
     * Converts the chosen sticker's on-screen center into picture-independent coordinates and
     * stores it as the sticker's end point; updateStickerMatrix and syncStickers later map it back
     * through the current display matrix. Matching is by reference, so setScreenScale's null
     * argument selects only an item whose sticker is null.
     */
    public void alignSticker(Sticker selectSticker) {
        int mWidth = getWidth();
        int mHeight = getHeight();
        float[] pvalues = new float[9];
        picView.getDisplayMatrix().getValues(pvalues);
        // Index 0 is MSCALE_X and index 1 is MSKEW_X. For a rotation by θ at scale s these hold
        // s·cosθ and -s·sinθ, so negating atan2 recovers θ in degrees.
        float imgDegree = -(float) Math.toDegrees(Math.atan2(pvalues[1], pvalues[0]));
        float[] imgStartPoint = new float[]{0f, 0};
        float[] imgEndPoint = new float[]{0f, mHeight};

        // The picture's zoom is the mapped length of a vertical segment of view height divided by
        // that height: at zoom 2 the two points land 2 * mHeight apart, which gives 2.
        picView.getDisplayMatrix().mapPoints(imgStartPoint);
        picView.getDisplayMatrix().mapPoints(imgEndPoint);

        float scale = (float) Math.sqrt(Math.pow(imgStartPoint[0] - imgEndPoint[0], 2) + Math.pow(imgStartPoint[1] - imgEndPoint[1], 2)) / mHeight;

        float[] pStartPoint = new float[]{0f, 0};
        List<StickerItem> items = stickerView.getStickers();
        for (StickerItem item : items) {
            Sticker sticker = item.getSticker();
            if (selectSticker == sticker) {
                if (sticker instanceof StickerPoints) {
                    // Mapping the two diagonal corners and averaging them gives the mapped center,
                    // because the midpoint survives any affine matrix.
                    float[] tempPoints = new float[]{0f, 0f, item.width, item.height};
                    item.getMatrix().mapPoints(tempPoints);
                    pStartPoint[0] = (tempPoints[2] + tempPoints[0]) / 2;
                    pStartPoint[1] = (tempPoints[3] + tempPoints[1]) / 2;
                    // Where the view center lands under the display matrix, minus the view center,
                    // is the picture's pan offset.
                    float[] mPoint = new float[]{mWidth / 2, mHeight / 2};
                    picView.getDisplayMatrix().mapPoints(mPoint);
                    mPoint[0] = mPoint[0] - mWidth / 2f;
                    mPoint[1] = mPoint[1] - mHeight / 2f;
                    Matrix matrix = new Matrix();
                    // Undoes the pan, then the rotation (360 - degree turns as far as -degree),
                    // then the zoom, all about the view center; at zoom 2 the factor is 0.5.
                    matrix.postTranslate(-mPoint[0], -mPoint[1]);
                    matrix.postRotate(360 - imgDegree, mWidth / 2f, mHeight / 2f);
                    float param = 1f / scale;
                    matrix.postScale(param, param, mWidth / 2f, mHeight / 2f);
                    matrix.mapPoints(pStartPoint);
                    ((StickerPoints) sticker).setEndPoint(pStartPoint);
                }
            }
        }
    }

    public void setSnapText(CharSequence text) {
        snapView.addText(text);
    }

    /**
     * Resizes the frame to the picture's displayed size, drawable bounds times matrix scale:
     * 1000x800 at scale 0.72 gives 720x576. Rotation and skew are not included. With no drawable
     * it falls back to picView's own size.
     */
    public void updateLayoutSize() {
        int w;
        int h;
        w = picView.getWidth();
        h = picView.getHeight();

        if (picView != null && picView.getDrawable() != null) {
            int drawW = picView.getDrawable().getBounds().width();
            int drawH = picView.getDrawable().getBounds().height();
            float[] values = new float[10];
            picView.getImageMatrix().getValues(values);
            w = (int) (drawW * values[Matrix.MSCALE_X]);
            h = (int) (drawH * values[Matrix.MSCALE_Y]);
        }
        LayoutParams lp = new LayoutParams(w, h);
        lp.gravity = Gravity.CENTER;
        this.setLayoutParams(lp);
    }

    /**
     * Post-rotates the rotate matrix of each flipped StickerPoints sticker by the picture's
     * rotation step, then redraws once.
     */
    public void rotateStickers(float degree) {
        List<StickerItem> items = stickerView.getStickers();
        for (StickerItem item : items) {
            Sticker sticker = item.getSticker();
            if (sticker instanceof StickerPoints) {
                if (((StickerPoints) sticker).isFlipped()) {
                    item.getRotateMatrix().postRotate(degree);
                }
            }
        }
        stickerView.invalidate();
    }

    /**
     * Moves every sticker vertically by half the view height minus y, e.g. h 1000 and y 300 shift
     * it by +200, then clamps on its mapped origin. An origin above 0 is pushed down to 0, and one
     * whose unscaled sticker height runs past h is pulled up: top 900 with height 150 overflows by
     * 50 and moves up 50.
     */
    public void shiftStickers(int y) {
        if (stickerView.getStickersCount() > 0) {
            List<StickerItem> items = stickerView.getStickers();
            for (StickerItem item : items) {
                Sticker sticker = item.getSticker();
                float[] top = new float[]{0f, 0f};
                int h = getHeight();
                item.getMatrix().postTranslate(0, (h / 2) - y);
                item.getMatrix().mapPoints(top);

                // Keep the sticker inside the vertical bounds of the view
                if (top[1] < 0) {
                    item.getMatrix().postTranslate(0, Math.abs(top[1]));
                } else if ((h * 2 / 2 - top[1]) < sticker.getHeight()) {
                    item.getMatrix().postTranslate(0, -(sticker.getHeight() - (h * 2 / 2 - top[1])));
                }
            }
            stickerView.invalidate();
        }
    }

    /**
     * Only the height is kept; call this before setRatio with INS_45 or PINTEREST.
     */
    public void setCanvasHeight(int width, int height) {
        this.canvasHeight = height;
    }

    /**
     * Starts as a screen-width square; in FIT mode this is replaced by wrap-content and a posted
     * re-measure to the picture's size.
     */
    public void resetSize() {
        setLayoutSize(DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenWidth(getContext()));
        if (mode == Mode.FIT) {
            setLayoutSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            post(new LayoutRunnable());
        }
    }

    /**
     * Bridges picture gestures to stickers: touch start records each sticker's screen start point,
     * rotate and scale apply step deltas, and touch end translates by how far the end point has
     * moved.
     */
    class PicTouchHandler implements PicViewTouch.TranslateListener {
        @Override
        public void onTouchStart() {
            updateStickerMatrix();
        }

        @Override
        public void onRotate(float degree) {
            rotateStickers(degree);
        }

        @Override
        public void onTouchEnd() {
            syncStickers();
        }

        @Override
        public void onScale(float scale) {
            scaleStickers(scale);
        }
    }

    /**
     * Runs after the layout pass that setRatio requested, so getHeight returns the new frame
     * height.
     */
    class SnapCenterRunnable implements Runnable {
        @Override
        public void run() {
            setSnapCenter(getHeight());
            fitToScreen();
        }
    }

    /**
     * Used by toggleMode: the frame is first wrapped to the picture, then the snap center is set
     * from the resulting height.
     */
    class LayoutSnapRunnable implements Runnable {
        @Override
        public void run() {
            updateLayoutSize();
            setSnapCenter(getHeight());
        }
    }

    /**
     * Used by resetSize in FIT mode to wrap the frame to the picture after layout.
     */
    class LayoutRunnable implements Runnable {
        @Override
        public void run() {
            updateLayoutSize();
        }
    }

    /**
     * Filters bgBitmap with the current mosaic strength and the identity color matrix. The output
     * arrives later in ScreenBgCallback, which stores it as filteredBg and starts the export, so
     * the export always comes after filtering.
     */
    public void applyBgFilter() {
        GpuFilter filter = new GpuFilter();
        if (mosaicOffset == 0) {
            filter.setPixel(0f);
        } else {
            filter.setPixel(mosaicOffset);
        }
        filter.setColorMatrix(colorMatrix);
        filter.setIntensity(1f);
        FilterApplier.applyFilter(bgBitmap, filter, new ScreenBgCallback());
    }

    /**
     * Resets the picture to the fit-to-screen display; stickers are not adjusted.
     */
    public void fitToScreen() {
        picView.setDisplayType(DisplayType.FIT_TO_SCREEN);
        picView.resetDisplay();
    }

    /**
     * Recycles the background, mosaic, filtered and picture bitmaps and each sticker's bitmap,
     * releases picView and drops the activity. Drawing afterwards would touch recycled bitmaps, so
     * this belongs at teardown.
     */
    public void releaseBitmaps() {
        if (bgBitmap != null) {
            if (!bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
            }
        }
        if (mosaicBitmap != null) {
            if (!mosaicBitmap.isRecycled()) {
                mosaicBitmap.recycle();
                mosaicBitmap = null;
            }
        }
        if (filteredBg != null) {
            if (!filteredBg.isRecycled()) {
                filteredBg.recycle();
                filteredBg = null;
            }
        }

        if (picBitmap != null) {
            if (!picBitmap.isRecycled()) {
                picBitmap.recycle();
                picBitmap = null;
            }
        }

        if (picView != null) {
            picView.release();
        }
        if (activity != null) {
            activity = null;
        }
        Bitmap bm;
        if (stickerView != null && getStickerCount() > 0) {
            List<StickerItem> stickerItems = stickerView.getStickers();
            if (stickerItems != null) {
                for (StickerItem item : stickerItems) {
                    bm = item.getSticker().getBitmap();
                    if (bm != null) {
                        if (!bm.isRecycled()) {
                            bm.recycle();
                        }
                    }
                }
            }
        }
    }

    /**
     * On touch start, maps each flipped sticker's picture-space end point through the current
     * display matrix and stores the on-screen result as its start point for syncStickers.
     */
    public void updateStickerMatrix() {
        List<StickerItem> items = stickerView.getStickers();
        for (StickerItem item : items) {
            Sticker sticker = item.getSticker();
            if (sticker instanceof StickerPoints) {
                if (((StickerPoints) sticker).isFlipped()) {
                    float[] startPoint = ((StickerPoints) sticker).getEndPoint();
                    picView.getDisplayMatrix().mapPoints(startPoint);
                    ((StickerPoints) sticker).setStartPoint(startPoint);
                }
            }
        }
    }

    public InstaSquareActivity getActivity() {
        return activity;
    }

    public View getBaseImageView() {
        return picView;
    }

    /**
     * Prefers the bitmap bgImageView currently shows, which can be the mosaic result, over the
     * stored field; the cast expects a BitmapDrawable.
     */
    public Bitmap getBgBitmap() {
        BitmapDrawable drawable;
        drawable = (BitmapDrawable) bgImageView.getDrawable();
        if (drawable != null) {
            return drawable.getBitmap();
        } else {
            return bgBitmap;
        }
    }

    /**
     * Expects picView to hold a FastBitmapDrawable; with no drawable, getBitmap is called on null.
     */
    public Bitmap getBitmap() {
        if (picView != null) {
            return ((FastBitmapDrawable) picView.getDrawable()).getBitmap();
        } else {
            return null;
        }
    }

    public int getPicTouchVisible() {
        return picView.getVisibility();
    }

    public int getStickerCount() {
        if (stickerView != null) {
            return stickerView.getStickersCount();
        } else {
            return 0;
        }
    }

    public StickerCanvasView getSurfaceView() {
        return stickerView;
    }

    /**
     * On touch end, maps each flipped sticker's end point through the new display matrix and
     * translates the sticker by the change from its start point: start (100, 200) and now (130,
     * 180) move it by (30, -20).
     */
    public void syncStickers() {
        List<StickerItem> items = stickerView.getStickers();
        for (StickerItem item : items) {
            Sticker sticker = item.getSticker();
            if (sticker instanceof StickerPoints) {
                if (((StickerPoints) sticker).isFlipped()) {
                    float[] curPoint = ((StickerPoints) sticker).getEndPoint();
                    float[] startPoint = ((StickerPoints) sticker).getStartPoint();
                    picView.getDisplayMatrix().mapPoints(curPoint);
                    item.getTranslateMatrix().postTranslate(curPoint[0] - startPoint[0], curPoint[1] - startPoint[1]);
                }
            }
        }
        stickerView.invalidate();
    }

    public void resetSnap() {
        snapView.removeSelectedView();
    }

    public void showSnap() {
        snapView.setVisibility(VISIBLE);
    }

    public void hideSnap() {
        snapView.setVisibility(GONE);
    }

    public void showMask() {
        if (maskView != null)
            maskView.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE keeps the mask's layout space, unlike hideSnap's GONE.
     */
    public void hideMask() {
        if (maskView != null)
            maskView.setVisibility(INVISIBLE);
    }

    public void setActivity(InstaSquareActivity activity) {
        this.activity = activity;
    }

    /**
     * Swaps in a new background, recycling the old one unless it is the same object. Mosaic
     * strength is reset and the mosaic source is recycled, so an old mosaic is not applied to the
     * new background.
     */
    public void setBgImageBitmap(Bitmap bitmap) {
        if (bgImageView != null) {
            if (bgBitmap != bitmap) {
                if (bgBitmap != null) {
                    if (!bgBitmap.isRecycled()) {
                        bgBitmap.recycle();
                        bgBitmap = null;
                    }
                }
            }
            bgBitmap = bitmap;
            bgImageView.setImageBitmap(bgBitmap);
            mosaicOffset = 0;
            if (mosaicBitmap != null) {
                if (!mosaicBitmap.isRecycled()) {
                    mosaicBitmap.recycle();
                    mosaicBitmap = null;
                }
            }
            mosaicBitmap = null;
        }
    }

    /**
     * The old bitmap is detached from picView before it is recycled, so the view never holds a
     * recycled bitmap. A null bitmap leaves everything unchanged.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (picView != null && bitmap != null) {
            picView.setImageBitmapWithStatKeep(null);
            if (picBitmap != null)
                if (!picBitmap.isRecycled()) {
                    picBitmap.recycle();
                }
            picBitmap = null;
            picView.setImageBitmapWithStatKeep(bitmap);
            picBitmap = bitmap;
        }
    }

    /**
     * Shows the bitmap with an identity matrix and zoom limits 0.3 to 4.0; it is not stored in
     * picBitmap, so setImageBitmap will not recycle it.
     */
    public void setImageCenterBitmap(Bitmap bitmap) {
        if (picView != null && bitmap != null) {
            picView.setImageBitmap(bitmap, new Matrix(), 0.3f, 4.0f);
        }
    }

    /**
     * Takes ownership of the new mosaic source, recycles the previous one, and applies the default
     * strength 28, which becomes 0.028.
     */
    public void setMosaicBg(Bitmap background) {
        if (background != null) {
            if (!background.isRecycled()) {
                if (mosaicBitmap != null) {
                    if (!mosaicBitmap.isRecycled()) {
                        mosaicBitmap.recycle();
                    }
                }
                mosaicBitmap = null;
                mosaicBitmap = background;
                setMosaicOffset(28);
            }
        }
    }

    /**
     * Filters mosaicBitmap again on every call, so setMosaicBg must have supplied a source first;
     * MosaicBgCallback puts the result in as the background.
     */
    public void setMosaicOffset(float offset) {
        this.mosaicOffset = offset / 1000;
        GpuFilter filter = new GpuFilter();
        filter.setPixel(mosaicOffset);
        filter.setColorMatrix(colorMatrix);
        filter.setIntensity(1f);
        FilterApplier.applyFilter(mosaicBitmap, filter, new MosaicBgCallback());
    }

    public void setOnCenterListener(PicViewTouch.CenterListener listener) {
        if (picView != null) {
            picView.setOnCenterListener(listener);
        }
    }

    public void setPicTouchVisible(int visible) {
        picView.setVisibility(visible);
    }

    /**
     * Switches to NORMAL and sizes the frame for the ratio. Width-based cases use screen width:
     * COVER 1080 * 315 / 851 = 399, TWITTER 540, YOUTUBE 1080 * 9 / 16 = 607. Height-based cases
     * divide first, so canvasHeight 1003 gives 1003 / 5 * 4 = 800 for INS_45. An unmatched ratio
     * keeps the current size, but the snap runnable is still posted.
     */
    public void setRatio(BackgroundConfig.Layout ratio) {
        this.ratio = ratio;
        mode = Mode.NORMAL;
        bgImageView.setVisibility(VISIBLE);
        picView.setLockTouch(false);
        int layoutW;
        int layoutH;
        switch (ratio) {
            case INS_11:
                layoutW = DensityUtil.getScreenWidth(getContext());
                layoutH = DensityUtil.getScreenWidth(getContext());
                setLayoutSize(layoutW, layoutH);
                break;
            case INS_45:
                layoutW = canvasHeight / 5 * 4;
                layoutH = canvasHeight;
                setLayoutSize(layoutW, layoutH);
                break;
            case PINTEREST:
                layoutW = canvasHeight / 3 * 2;
                layoutH = canvasHeight;
                setLayoutSize(layoutW, layoutH);
                break;
            case COVER:
                layoutW = DensityUtil.getScreenWidth(getContext());
                layoutH = DensityUtil.getScreenWidth(getContext()) * 315 / 851;
                setLayoutSize(layoutW, layoutH);
                break;
            case TWITTER:
                layoutW = DensityUtil.getScreenWidth(getContext());
                layoutH = DensityUtil.getScreenWidth(getContext()) / 2;
                setLayoutSize(layoutW, layoutH);
                break;
            case YOUTUBE:
                layoutW = DensityUtil.getScreenWidth(getContext());
                layoutH = DensityUtil.getScreenWidth(getContext()) * 9 / 16;
                setLayoutSize(layoutW, layoutH);
                break;
            default:
                break;
        }
        post(new SnapCenterRunnable());
    }

    /**
     * Sets an absolute zoom: 1 / current scale cancels the present zoom, so zoomBy(reScale *
     * scale) lands on the target, e.g. current 2 and target 1.5 give 0.75. Stickers are scaled by
     * the same factor.
     */
    public void setScreenScale(final float scale) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                float reScale = 1 / picView.getScale();
                alignSticker(null);
                picView.zoomBy(reScale * scale);
                scaleStickers(reScale * scale);
            }
        });
    }

    public void setSnapAlpha(int alpha) {
        snapView.setSnapAlpha(alpha);
    }

    public void setSnapCenter(int mScreenHeight) {
        if (snapView != null) {
            snapView.setCenter(mScreenHeight);
        }
    }

    public void setSnapListener(DragSnapView.SnapListener listener) {
        snapView.setSnapListener(listener);
    }

    public void setSurfaceView(MyStickerCanvasView surfaceView) {
        stickerView = surfaceView;
    }

    /**
     * Needs setActivity to have run, since exportResult is called on the stored activity as soon
     * as the filtered background is ready.
     */
    class ScreenBgCallback implements BitmapCallback {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            filteredBg = bitmap;
            activity.exportResult();
        }
    }

    /**
     * Puts the mosaic result in as the background and recycles the previous one unless it is the
     * same object; mosaicBitmap is kept so the strength can change again.
     */
    class MosaicBgCallback implements BitmapCallback {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            if (bgImageView != null) {
                if (bgBitmap != bitmap) {
                    if (bgBitmap != null) {
                        if (!bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                            bgBitmap = null;
                        }
                    }
                }
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bgBitmap = bitmap;
                        bgImageView.setImageBitmap(bgBitmap);
                    }
                }
            }
        }
    }
}
