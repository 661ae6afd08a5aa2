/*
 * Static helpers for decoding, sizing and querying Android bitmaps. Bitmaps are decoded from
 * assets, raw resources or streams. For streams, decodeStreamSampled takes inSampleSize from
 * calculateInSampleSize, which needs outWidth and outHeight already filled by a bounds-only pass
 * such as readOptions or readBitmapOptions. The MediaStore helpers query a content Uri for a
 * single column and close the cursor in all cases. The asset and raw-resource decoders print and
 * swallow failures and return null instead of throwing.
 */
package belvotia.ninecutforinstagram.instasquare.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {

    /**
     * One-column projection, so readOrientation always finds the orientation at cursor column 0.
     */
    private static final String[] orientationProjection = {
            MediaStore.Images.ImageColumns.ORIENTATION };

    /**
     * Maps only the three pure-rotation EXIF codes to degrees; normal, undefined, flipped and
     * transposed codes all fall through to 0, so mirroring is never reported.
     */
    public static float exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }
        return 0;
    }

    /**
     * Reads the MediaStore orientation column of the first row of the uri. Gives 0 when the query
     * returns no cursor or no rows. The cursor is closed either way.
     */
    public static int readOrientation(final Context context, final Uri u) {
        final Cursor cursor =
                context.getContentResolver().query(u, orientationProjection, null, null, null);

        try {
            if ((cursor != null) && cursor.moveToNext()) {
                // Column 0 is the only projected column, and only the first row is read.
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Derives a downsampling factor from the size a bounds-only decode left in options, taking the
     * larger rounded ratio so neither side ends up much bigger than requested. Example: 4000x3000
     * with a 1000x1000 request gives widthRatio 4 and heightRatio 3, so 4. An image within both
     * limits keeps 1. Rounding instead of flooring means a 1500-wide image with reqWidth 1000
     * turns 1.5 into 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            // Use the larger ratio as inSampleSize value.
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Creates a new w by h ARGB_8888 bitmap and fills it with tiled, repeated in both directions
     * from the top-left corner. If tiled is null or already recycled, no shader is set, so
     * drawPaint fills with the Paint's default color instead.
     */
    public static Bitmap tileBitmap(int w, int h, Bitmap tiled, boolean recycleBmp) {
        Bitmap tempBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        if(tiled != null && !tiled.isRecycled()) {
            BitmapShader rgbShader = new BitmapShader(tiled, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(rgbShader);
        }
        paint.setAntiAlias(true);
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.drawPaint(paint);
        paint.setShader(null);

        // Recycling comes only after drawing, because the shader reads the source's pixels during
        // drawPaint.
        if(recycleBmp && tiled != null && !tiled.isRecycled())
            tiled.recycle();
        return tempBitmap;
    }

    /**
     * Decodes a full-size asset; returns null when the asset cannot be opened or BitmapFactory
     * cannot decode it.
     */
    public static Bitmap decodeAsset(Resources resources, String name) {
        Bitmap bitmap = null;
        InputStream is;
        try {
            is = resources.getAssets().open(name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return bitmap;
    }

    /**
     * Decodes an asset with the given sampleSize and purgeable, input-shareable options; a
     * sampleSize of 2 yields about half the width and height. Any name containing "key" as a
     * substring takes the unmasking path, and all other names are decoded straight from the
     * stream.
     */
    public static Bitmap decodeAssetSampled(Resources resources, String name, int sampleSize) {
        Bitmap bitmap = null;
        InputStream is;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        boolean encryptKey = name.contains("key");
        if (encryptKey)
        {
            try {
                is = resources.getAssets().open(name);
                List<Byte> readedbytes = new ArrayList<Byte>();
                int onebyte = 0;
                // Reads one byte at a time until read returns -1 and unmasks each byte before
                // keeping it. The whole asset is held as boxed Bytes and then copied into a plain
                // array for decodeByteArray.
                while ((onebyte = is.read()) > -1)
                {
                    // assets whose name contains "key" are stored XOR-masked
                    byte temp = (byte) onebyte;
                    temp  = (byte) (temp ^ 99);

                    readedbytes.add(temp);
                }

                byte[] buffer = new byte[readedbytes.size()];

                int i = 0;
                for (Byte bt : readedbytes)
                {
                    buffer[i++] = bt.byteValue();
                }

                bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                is.close();
            }
            catch (Exception e) {
                // This path catches every Exception, not just IOException, so any failure leaves
                // bitmap null.
                e.printStackTrace();
            }
        }
        else
        {
            try {
                is = resources.getAssets().open(name);
                bitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }



        return bitmap;
    }

    /**
     * Scales uniformly by the larger of newWidth/width and newWidth/height, so the shorter side
     * becomes newWidth and the longer side exceeds it. Example: 200x100 with newWidth 50 gives
     * 0.25 and 0.5, picks 0.5 and returns 100x50. A null input returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth) {
        if (bitmap == null)
            return null;

        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();

        float scaleWidth = ((float) newWidth) / oldWidth;


        float scaleHeight = ((float) newWidth) / oldHeight;
        scaleWidth = scaleWidth < scaleHeight? scaleHeight : scaleWidth;
        scaleHeight = scaleWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight,
                matrix, true);
    }

    /**
     * Expects options to already hold outWidth and outHeight from a bounds-only pass; targetSize
     * serves as the requested width and limitedSize as the requested height. Decoding reads from
     * the stream's current position.
     */
    public static Bitmap decodeStreamSampled(InputStream inputStream, BitmapFactory.Options options, int targetSize, int limitedSize) {
        options.inSampleSize = calculateInSampleSize(options, targetSize, limitedSize);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
        return bmp;
    }

    /**
     * Fills only the size and type fields of the returned options. With inJustDecodeBounds set,
     * the decode normally yields no bitmap, and any bitmap that is returned gets recycled.
     */
    public static BitmapFactory.Options readBitmapOptions(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeResource(res, resId, options);
        if(bmp != null && !bmp.isRecycled())
            bmp.recycle();
        return  options;
    }

    /**
     * Bounds-only decode that reads from stream and leaves it open, so a later full decode needs a
     * stream that starts at the image data again.
     */
    public static BitmapFactory.Options readOptions(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        return  options;
    }

    /**
     * Same as decodeAsset, but for a raw resource id.
     */
    public static Bitmap decodeRawResource(Resources resources, int resId) {
        Bitmap bitmap = null;
        InputStream is;
        try {
            is = resources.openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return bitmap;
    }

    /**
     * Returns the MediaStore DATA column of the first row, or an empty string when the query gives
     * no cursor or no rows. getColumnIndexOrThrow throws if the provider lacks that column, and
     * the cursor is still closed by finally.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        String realPath = "";
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                realPath = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return realPath;
    }
}
