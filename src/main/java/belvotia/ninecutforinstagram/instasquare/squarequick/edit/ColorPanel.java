/*
 * Panel holding a ColorAdapter and confirm and cancel buttons; it passes click listeners,
 * selection changes and release requests through to them.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.view.View;
import android.widget.FrameLayout;

public class ColorPanel extends FrameLayout {
    private ColorAdapter adapter;
    private FrameLayout cancelButton;
    private FrameLayout enterButton;

    /**
     * Requires a non-null adapter, as setSelected does; only setBgFromColor checks for null.
     */
    public void releaseAdapter() {
        this.adapter.releaseAll();
    }

    public void setBgFromColor(ColorAdapter.OnColorClickListener onClickListener) {
        if (this.adapter != null) {
            this.adapter.setOnColorClickListener(onClickListener);
        }
    }

    public void setBtn_color_cancle(View.OnClickListener onClickListener) {
        this.cancelButton.setOnClickListener(onClickListener);
    }

    public void setBtn_color_enter(View.OnClickListener onClickListener) {
        this.enterButton.setOnClickListener(onClickListener);
    }

    public void setSelected(int position) {
        this.adapter.setSelectedPosition(position);
    }

    protected ColorPanel() {
        super(null);
    }
}
