package belvotia.ninecutforinstagram.instasquare.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class UriBitmapLoader {

    /**
     * Decodes the picture on the calling thread, subsampled for a size x size request, and scales
     * it so its shorter side becomes size (BitmapUtils.scaleBitmap). Returns null when the uri
     * cannot be opened or does not decode.
     */
    public static Bitmap loadScaled(Context context, Uri uri, int size) {
        Bitmap bmp = decodeSampled(context, uri, size);
        if (bmp == null) {
            return null;
        }
        Bitmap scaled = BitmapUtils.scaleBitmap(bmp, size);
        if (scaled != bmp) {
            bmp.recycle();
        }
        return scaled;
    }

    /**
     * The picture subsampled for a size x size request (BitmapUtils.decodeStreamSampled), or null
     * when the uri cannot be opened or does not decode.
     */
    static Bitmap decodeSampled(Context context, Uri uri, int size) {
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            BitmapFactory.Options options = BitmapUtils.readOptions(in);
            in.close();
            in = resolver.openInputStream(uri);
            return BitmapUtils.decodeStreamSampled(in, options, size, size);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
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
