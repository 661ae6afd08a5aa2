/*
 * Persists bitmaps as raw, uncompressed pixel dumps in a hidden folder on external storage, each
 * next to a sidecar file with a .bmpsize suffix that holds "width:height". saveBitmap writes the
 * pixels and then the size. loadBitmap must read the sidecar first, because the pixel file has no
 * header and its dimensions are recorded only there. Both methods derive file names from the same
 * caller-chosen name. Loading always rebuilds an ARGB_8888 bitmap at 4 bytes per pixel, and
 * failures come back as null.
 */
package belvotia.ninecutforinstagram.instasquare.lib.cache;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.ByteBuffer;

public class BitmapIoCache {


    /**
     * Builds the folder path on every call and creates the folder if it is missing; mkdir creates
     * only the last level.
     */
    public static String getCacheDir() {
        File cacheDir = new File(Environment.getExternalStorageDirectory().getPath()
                + "/.tmpb/");
        if(!cacheDir.exists())
            cacheDir.mkdir();
        return cacheDir.getAbsolutePath();
    }

    public static String saveBitmap(String name, Bitmap bmp) {

        try {
            // Locks on the bitmap, so two saves of the same object cannot interleave their copy
            // and writes.
            synchronized(bmp) {
                // Sized at 4 bytes per pixel; for example, a 3x2 bitmap gives 24 bytes.
                ByteBuffer byteBuffer = ByteBuffer.allocate(bmp.getWidth()
                        * bmp.getHeight() * 4);
                bmp.copyPixelsToBuffer(byteBuffer);
                String path = getCacheDir() + "/" + name;
                try (FileOutputStream fos = new FileOutputStream(path)) {
                    fos.write(byteBuffer.array());
                }


                String sizePath = getCacheDir() + "/" + name + ".bmpsize";
                // Stores the dimensions as text such as "3:2"; this is their only record.
                String content = bmp.getWidth() + ":" + bmp.getHeight();

                try (FileOutputStream fos = new FileOutputStream(sizePath)) {
                    fos.write(content.getBytes());
                }
                return path;
            }
        } catch (Exception e) {
        }
        // Any exception, for example an unwritable folder, ends here with a null path.
        return null;
    }

    /**
     * Returns the raw width and height fields as strings, or null if the sidecar is missing or
     * empty. An empty file makes readLine return null, and the exception that follows is caught.
     */
    public static String[] readBitmapSize(String name) {
        FileReader frd;
        String[] thumbnailSize = null;
        BufferedReader brd = null;
        try {
            frd = new FileReader(getCacheDir() + "/" + name + ".bmpsize");
            brd = new BufferedReader(frd);

            String data = brd.readLine();
            thumbnailSize = data.split(":");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(brd, null);
        }
        return thumbnailSize;
    }

    /**
     * Reads the sidecar, allocates exactly width*height*4 bytes and fills a new bitmap from the
     * pixel file. A sidecar without exactly two fields gives null, and a non-numeric field throws
     * inside the try, which also gives null.
     */
    public static Bitmap loadBitmap(String name) {
        FileInputStream fis = null;
        String filePath = getCacheDir() + "/" + name;
        String metaPath = getCacheDir() + "/" + name + ".bmpsize";
        Bitmap bmp = null;
        int tw = 0, th = 0;
        FileReader frd;
        BufferedReader brd = null;
        Log.e("BitmapIoCache", "getBitmapFromRGB:========= " + metaPath);
        try {

            frd = new FileReader(metaPath);
            brd = new BufferedReader(frd);

            String data = brd.readLine();
            String[] fields = data.split(":");
            if(fields.length == 2) {
                tw = Integer.valueOf(fields[0]);
                th = Integer.valueOf(fields[1]);

                byte[] rgbW = new byte[tw * th * 4];

                fis = new FileInputStream(filePath);
                fis.read(rgbW);

                ByteBuffer byteBuffer = ByteBuffer.wrap(rgbW);
                bmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(byteBuffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(brd, fis);
        }
        return bmp;
    }

    /**
     * Closes the size reader (and with it its file reader) and the pixel stream, either of which
     * may be null.
     */
    private static void close(BufferedReader brd, FileInputStream fis) {
        try {
            if (brd != null)
                brd.close();
            if (fis != null)
                fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
