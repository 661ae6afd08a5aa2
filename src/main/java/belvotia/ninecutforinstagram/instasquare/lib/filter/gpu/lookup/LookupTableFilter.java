package belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.lookup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.color.IntensityFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Maps every colour through a lookup table, blended with the picture by the inherited intensity.
 * The table is either an image (loadFromStream) or raw table data (loadDatFromStream, file type
 * "dat"). Both loaders close the stream and throw IOException when it holds no table.
 */
public class LookupTableFilter extends IntensityFilter {

    private Bitmap table;
    private byte[] datTable;
    private String fileType;

    public void loadFromStream(InputStream in) throws IOException {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("The lookup table is not an image");
            }
            this.table = bitmap;
        } finally {
            in.close();
        }
    }

    public void loadDatFromStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            if (out.size() == 0) {
                throw new IOException("The lookup table is empty");
            }
            this.datTable = out.toByteArray();
        } finally {
            in.close();
        }
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
