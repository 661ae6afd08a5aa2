package belvotia.ninecutforinstagram.instasquare.squarequick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A slider from 0 to getmax(), or from -getmax() to getmax() with a dot marking the 0 in the
 * middle once setRightDotVisible(true) is called. Each move of the user's finger reports the value
 * through onSeekChanged; lifting the finger reports it through onSeekPreview, so the picture is
 * rendered once per slide with the value the listener has already stored.
 */
public class SeekBarView extends FrameLayout {
    private int max = 100;
    private boolean centred;
    private SeekBar seekBar;
    private OnSeekChangeListener listener;
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnSeekChangeListener {
        void onSeekPreview(int progress);

        void onSeekChanged(int progress);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        dotPaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setOnProgressListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the slider to the value without telling the listener.
     */
    public void updateProgress(int value) {
        seekBar.setProgress(centred ? value + max : value);
    }

    public int getmax() {
        return max;
    }

    /**
     * Shows the middle dot and makes the range run from -getmax() to getmax(), or hides it for
     * 0 to getmax(). The current value is kept.
     */
    public void setRightDotVisible(boolean visible) {
        int value = getValue();
        centred = visible;
        seekBar.setMax(centred ? max * 2 : max);
        updateProgress(value);
        invalidate();
    }

    private int getValue() {
        return centred ? seekBar.getProgress() - max : seekBar.getProgress();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centred) {
            float trackLeft = seekBar.getLeft() + seekBar.getPaddingLeft();
            float trackRight = seekBar.getRight() - seekBar.getPaddingRight();
            float radius = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle((trackLeft + trackRight) / 2, (seekBar.getTop() + seekBar.getBottom()) / 2f, radius, dotPaint);
        }
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser && listener != null) {
                listener.onSeekChanged(getValue());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (listener != null) {
                listener.onSeekPreview(getValue());
            }
        }
    }
}
