/*
 * Builds the layout-adjust toolbar. It inflates a layout, then finds four top buttons (background,
 * style, scale, cut) and three right-side buttons (flip, mirror, rotate). On small screens each
 * button is resized to 60×40 dp, and on Lollipop and later each gets a ripple background. The
 * owner wires behaviour through the click-listener setters and sets or reads the selected state of
 * the background, flip and mirror buttons. The toolbar keeps no state of its own beyond its views.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.lib.util.DensityUtil;
import belvotia.ninecutforinstagram.instasquare.squarequick.activity.ActivityHelper;

/**
 * 九宫格截图布局调整操作栏
 */

public class SquareToolBar extends FrameLayout {

    private ImageView tipImage;
    private ImageView styleIcon;


    /**
     * Both shorter constructors delegate down to the three-argument one, so initLayout runs once
     * on every construction path.
     */
    public SquareToolBar(Context context) {
        this(context, null);
    }

    public SquareToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Inflation must come first, because both init methods look up child views that exist only
     * once the layout is attached to this view.
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_square_tool_bar, this,true);
        initTopButtons();
        initRightButtons();


    }

    private FrameLayout btnAdjust;//切割

    private FrameLayout btnAdjustBg;

    private FrameLayout btnStyle;//风格

    private FrameLayout btnScale;//比例

    private FrameLayout btnFlip;//水平翻转

    private FrameLayout btnMirror;//垂直镜像

    private FrameLayout btnRotate;//旋转

    private ImageView mirrorIcon;
    private ImageView flipIcon;

    private void initTopButtons() {
        btnAdjustBg = findViewById(R.id.btn_adjust_filter);
        btnStyle = findViewById(R.id.btn_adjust_style);
        btnScale = findViewById(R.id.btn_adjust_scale);
        btnAdjust = findViewById(R.id.btn_adjust);

        styleIcon = findViewById(R.id.img_adjust_style);
        tipImage = findViewById(R.id.img_adjust_tip);
        // On small screens all four top buttons share one 60×40 dp params object; dip2px converts
        // the dp values to pixels for this context.
        if (ActivityHelper.isSmallScreen()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DensityUtil.dip2px(getContext(), 60.0F), DensityUtil.dip2px(getContext(), 40.0F));
            btnAdjustBg.setLayoutParams(params);
            btnStyle.setLayoutParams(params);
            btnScale.setLayoutParams(params);
            btnAdjust.setLayoutParams(params);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnAdjustBg.setBackgroundResource(R.drawable.ripple_bg);
            btnStyle.setBackgroundResource(R.drawable.ripple_bg);
            btnScale.setBackgroundResource(R.drawable.ripple_bg);
            btnAdjust.setBackgroundResource(R.drawable.ripple_bg);//切割
        }
    }

    private void initRightButtons() {
        btnFlip = findViewById(R.id.btn_right_adjust_flip);
        btnMirror = findViewById(R.id.btn_right_adjust_mirror);
        btnRotate = findViewById(R.id.btn_right_adjust_rotate);

        mirrorIcon = findViewById(R.id.img_right_adjust_mirror);
        flipIcon = findViewById(R.id.img_right_adjust_flip);
        // Same 60×40 dp sizing as the top row, with a new params object shared by the three right
        // buttons.
        if (ActivityHelper.isSmallScreen()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DensityUtil.dip2px(getContext(), 60.0F), DensityUtil.dip2px(getContext(), 40.0F));
            btnFlip.setLayoutParams(params);
            btnMirror.setLayoutParams(params);
            btnRotate.setLayoutParams(params);
        }


        // Ripple drawables need API 21; on older versions the buttons keep whatever background the
        // layout gives them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnFlip.setBackgroundResource(R.drawable.ripple_bg);
            btnMirror.setBackgroundResource(R.drawable.ripple_bg);
            btnRotate.setBackgroundResource(R.drawable.ripple_bg);
        }
    }


    /**
     * 是否打开或隐藏拼图风格。
     */
    public void setBtnStyleVisible(final int visibility) {
        btnStyle.setVisibility(visibility);
    }

    public void setTipVisisble(int visibility) {
        tipImage.setVisibility(visibility);
    }

    public void setStyleEnable(boolean enable) {
        btnStyle.setEnabled(enable);
    }

    /**
     * An id of 0 is ignored and leaves the current icon in place.
     */
    public void setStyleIcon(int id) {
        if (id != 0) {
            styleIcon.setImageResource(id);
        }
    }

    public void setAdjustBgButtonClickListener(OnClickListener listener) {
        btnAdjustBg.setOnClickListener(listener);
    }

    public void setAdjustFlipButtonClickListener(OnClickListener listener) {
        btnFlip.setOnClickListener(listener);
    }
    /**
     * Equivalent to setFlipSelected(false).
     */
    public void clearFlipSelection() {
        btnFlip.setSelected(false);
    }

    public void setAdjustMirrorButtonClickListener(OnClickListener listener) {
        btnMirror.setOnClickListener(listener);
    }

    public void setAdjustRotateButtonClickListener(OnClickListener listener) {
        btnRotate.setOnClickListener(listener);
    }

    public void setAdjustScaleButtonClickListener(OnClickListener listener) {
        btnScale.setOnClickListener(listener);
    }

    public void setAdjustStyleButtonClickListener(OnClickListener listener) {
        btnStyle.setOnClickListener(listener);
    }


    public void setAdjustadjustButtonCliclListener(OnClickListener listener) {
        btnAdjust.setOnClickListener(listener);
    }


    /**
     * Selected state here is visual only and fires no listener; the owner reads it back through
     * getFilpSelected.
     */
    public void setFlipSelected(boolean flipSelected) {
        btnFlip.setSelected(flipSelected);
    }

    public void setMirrorSelected(boolean mirrorSelected) {
        btnMirror.setSelected(mirrorSelected);
    }

    /**
     * This class has no setter for this button's selected state; the getter reports whatever state
     * the view holds.
     */
    public boolean getBgSelected() {
        return btnAdjustBg.isSelected();
    }

    public boolean getFilpSelected() {
        return btnFlip.isSelected();
    }

    public boolean getMirrorSelected() {
        return btnMirror.isSelected();
    }

}
