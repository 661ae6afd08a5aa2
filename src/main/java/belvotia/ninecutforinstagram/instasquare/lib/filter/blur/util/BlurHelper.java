package belvotia.ninecutforinstagram.instasquare.lib.filter.blur.util;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps on the CPU.
 */
public class BlurHelper {

    /**
     * Each axis is box-blurred twice with half the radius, which weights the neighbours as a tent
     * reaching radius pixels out. Edge pixels are repeated past the border, so a one-colour bitmap
     * stays that colour. With canReuse and a mutable bitmap the pixels are blurred in place and
     * the same bitmap is returned; otherwise a blurred copy is returned. A radius below 1 blurs
     * nothing. Gives null for a null or recycled bitmap.
     */
    public static Bitmap applyBlur(Bitmap bmp, int radius, boolean canReuse) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        Bitmap bitmap = canReuse && bmp.isMutable() ? bmp : bmp.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int boxRadius = (radius + 1) / 2;
        for (int pass = 0; pass < 2; pass++) {
            // each call blurs the rows and writes them transposed, so two calls cover both axes
            blurRows(pixels, temp, w, h, boxRadius);
            blurRows(temp, pixels, h, w, boxRadius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel of the width x height source with the radius pixels on either side of
     * it in its row, and writes the result to out transposed (height x width).
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int window = radius * 2 + 1;
        int half = window / 2;
        int last = width - 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[row + Math.min(Math.max(i, 0), last)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a + half) / window) << 24 | ((r + half) / window) << 16
                        | ((g + half) / window) << 8 | ((b + half) / window);
                int add = in[row + Math.min(x + radius + 1, last)];
                int sub = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
