/*
 * Bottom-docked adjustment panel wrapping a seek bar, a numeric label and cancel and confirm
 * buttons. The constructor inflates the layout and looks up every view, so each setter can be
 * called right after construction. The panel adds no behavior of its own: callers attach a seek
 * listener and click listeners, then push values back through showProgress and the progress
 * setters.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.lib.util.DensityUtil;
import belvotia.ninecutforinstagram.instasquare.squarequick.view.SeekBarView;

public class AdjustPanel extends FrameLayout {
    private FrameLayout cancelButton;
    private FrameLayout enterButton;
    private TextView progressText;
    private SeekBarView seekBar;

    public AdjustPanel(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_adjust, this, true);
        this.progressText = findViewById(R.id.txtProgress);
        LinearLayout linearLayout = findViewById(R.id.root_layout);
        this.seekBar = findViewById(R.id.myseekbar);
        this.cancelButton = findViewById(R.id.btn_adjust_cancel);
        this.enterButton = findViewById(R.id.btn_adjust_enter);
        // Ripple backgrounds need API 21; older devices keep whatever background the layout gives
        // the buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.enterButton.setBackgroundResource(R.drawable.ripple_bg);
            this.cancelButton.setBackgroundResource(R.drawable.ripple_bg);
        }
        // The cast requires root_layout's parent to be a FrameLayout. The height set below is
        // 25.7% of the screen height, truncated: a 1920 px screen gives 493 px.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        // Panel takes a fixed share of the screen height, docked at the bottom
        layoutParams.height = (int) (DensityUtil.getScreenHeight(getContext()) * 0.257f);
        layoutParams.gravity = Gravity.BOTTOM;
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Updates only the label text; the seek bar position is left as it is.
     */
    public void showProgress(int progress) {
        this.progressText.setText(progress + "");
    }

    public void setAdjust_seek_bar(SeekBarView.OnSeekChangeListener adjust_seek_bar) {
        this.seekBar.setOnProgressListener(adjust_seek_bar);
    }

    /**
     * Passes the value straight to the seek bar with no range check, unlike setProgress.
     */
    public void setAdjust_seek_barProgress(int progress) {
        this.seekBar.updateProgress(progress);
    }

    public void setBtn_adjust_cancel(View.OnClickListener onClickListener) {
        this.cancelButton.setOnClickListener(onClickListener);
    }

    public void setBtn_adjust_enter(View.OnClickListener onClickListener) {
        this.enterButton.setOnClickListener(onClickListener);
    }

    /**
     * Values above the bar's maximum are dropped, leaving the bar where it was; values below zero
     * are passed through unchecked.
     */
    public void setProgress(int progress) {
        if (progress <= this.seekBar.getmax()) {
            this.seekBar.updateProgress(progress);
        }
    }

    /**
     * Shows the seek bar's right dot when visible is true and hides it otherwise.
     */
    public void setRightdian(boolean visible) {
        this.seekBar.setRightDotVisible(visible);
    }
}
