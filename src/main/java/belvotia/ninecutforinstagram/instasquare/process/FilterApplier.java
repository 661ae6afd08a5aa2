package belvotia.ninecutforinstagram.instasquare.process;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import belvotia.ninecutforinstagram.instasquare.lib.bitmap.BitmapCallback;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.mix.GpuFilter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Applies a GpuFilter (its pixelation, then its colour matrix blended by its intensity) to a bitmap
 * on a worker thread and hands the result to the callback on the main thread. The work is done on
 * the CPU with the same arithmetic as the filter's shader. Runs are done one at a time in the order
 * they were asked for.
 */
public class FilterApplier {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "FilterApplier");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The source is left as it is; the callback gets a new bitmap of its size, or null when the
     * source is null or recycled.
     */
    public static void applyFilter(final Bitmap source, final GpuFilter filter, final BitmapCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = render(source, filter);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(result);
                    }
                });
            }
        });
    }

    private static Bitmap render(Bitmap source, GpuFilter filter) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap pixelated = source;
        // Blocks are pixel * width on a side; below 2 pixels the picture is left as it is.
        float block = filter.getPixel() * width;
        if (block >= 2f) {
            int smallWidth = Math.max(1, Math.round(width / block));
            int smallHeight = Math.max(1, Math.round(height / block));
            Bitmap small = Bitmap.createScaledBitmap(source, smallWidth, smallHeight, true);
            pixelated = Bitmap.createScaledBitmap(small, width, height, false);
            if (small != source && small != pixelated) {
                small.recycle();
            }
        }
        // Row c of the 4x4 matrix gives output channel c; the intensity blends it with the
        // identity, as the shader blends the result with its input.
        float[] m = filter.getColorMatrix();
        float intensity = filter.getIntensity();
        float[] cm = new float[20];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float identity = row == col ? 1f : 0f;
                cm[row * 5 + col] = intensity * m[row * 4 + col] + (1f - intensity) * identity;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(cm)));
        new Canvas(result).drawBitmap(pixelated, 0, 0, paint);
        if (pixelated != source) {
            pixelated.recycle();
        }
        return result;
    }
}
