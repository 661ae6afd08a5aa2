package belvotia.ninecutforinstagram.instasquare.squarequick.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The background behind the picture. It is stretched over the whole view, as the export draws it.
 */
public class BgImageView extends ImageView {

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }
}
