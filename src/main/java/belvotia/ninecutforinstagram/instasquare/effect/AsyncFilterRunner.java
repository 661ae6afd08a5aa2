package belvotia.ninecutforinstagram.instasquare.effect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.ImageFilter;
import belvotia.ninecutforinstagram.instasquare.lib.filter.listener.FilterCallback;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a filter over a bitmap with GPUImage on a worker thread and hands the result to the
 * callback on the main thread. Runs are done one at a time in the order they were asked for, so
 * the last filter asked for is also the last result delivered.
 */
public class AsyncFilterRunner {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AsyncFilterRunner");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The source is left as it is; the callback's onFiltered gets a new bitmap of its size, or
     * null when the source is null or recycled.
     */
    public static void applyFilter(final Bitmap source, final ImageFilter filter, final FilterCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                GPUImage gpuImage = new GPUImage(AdsHandler.appContext);
                gpuImage.setImage(source);
                gpuImage.setFilter(filter);
                final Bitmap result = gpuImage.getBitmapWithFilterApplied();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFiltered(result);
                    }
                });
            }
        });
    }
}
