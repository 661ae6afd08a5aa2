package belvotia.ninecutforinstagram.instasquare.squarequick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The guide shown over the picture for a moment after it is centred: its image (if any) with a
 * cross through the middle of the view.
 */
public class MaskView extends ImageView {
    private Paint linePaint = new Paint();

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setAlpha(160);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(centerX, 0, centerX, getHeight(), linePaint);
        canvas.drawLine(0, centerY, getWidth(), centerY, linePaint);
    }
}
