package belvotia.ninecutforinstagram.instasquare.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes the picture on a background thread and hands it to the callback on the main
     * thread. It is subsampled for a maxSize x maxSize request, scaled down so its longer side is
     * at most maxSize, and turned upright by its stored orientation. The callback gets null when
     * the uri cannot be opened or does not decode.
     */
    public static void loadBitmapAsync(final Context context, final Uri uri, final int maxSize,
                                       final BitmapCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = decode(context, uri, maxSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onBitmapReady(bmp);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri, int maxSize) {
        Bitmap bmp = UriBitmapLoader.decodeSampled(context, uri, maxSize);
        if (bmp == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int longer = Math.max(bmp.getWidth(), bmp.getHeight());
        if (longer > maxSize) {
            float scale = (float) maxSize / longer;
            matrix.postScale(scale, scale);
        }
        float degrees = readDegrees(context, uri);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        if (!matrix.isIdentity()) {
            Bitmap out = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            if (out != bmp) {
                bmp.recycle();
            }
            bmp = out;
        }
        return bmp;
    }

    /**
     * The MediaStore orientation column first, then the EXIF orientation tag of the data.
     */
    private static float readDegrees(Context context, Uri uri) {
        try {
            int orientation = BitmapUtils.readOrientation(context, uri);
            if (orientation != 0) {
                return orientation;
            }
        } catch (Exception e) {
            // not a MediaStore uri
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            ExifInterface exif = new ExifInterface(in);
            return BitmapUtils.exifToDegrees(
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (Exception e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
