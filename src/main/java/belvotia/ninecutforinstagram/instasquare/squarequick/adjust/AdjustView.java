/*
 * Hosts an adjustment panel made of a title, a horizontal list of AdjustItem tiles, a red, green
 * and blue colour picker, and a confirm button. setData attaches the list, and setChoosecolor and
 * setCloseview install the click handlers that forward to ColorPanelListener and CloseListener.
 * showColorPanel and hideColorPanel swap the list and the colour picker with a 300 ms vertical
 * slide, using the list's height as the distance. release clears the listeners, the list's child
 * views and the adapter reference.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.adjust;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.R;

import java.util.List;

public class AdjustView extends FrameLayout {

  private RecyclerView listView;
  private FrameLayout confirmButton;
  private LinearLayout colorPanel;
  private ImageView redButton, greenButton, blueButton;
  private TextView titleView;

  private ColorPanelListener colorListener;
  private CloseListener closeListener;

  private AdjustAdapter adapter;
  private Context context;

  public AdjustView( Context context) {
    this(context, null);
  }

  public AdjustView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  private void initViews() {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_adjustonly, this, true);

    listView = findViewById(R.id.bg_list_view);
    confirmButton = findViewById(R.id.btn_bg_confirm);
    colorPanel = findViewById(R.id.choosecolor);
    redButton = findViewById(R.id.choosecolor_red);
    greenButton = findViewById(R.id.choosecolor_green);
    blueButton = findViewById(R.id.choosecolor_blue);
    titleView = findViewById(R.id.adjusttitle);

    // The ripple background is set only on Lollipop (API 21) and later; older devices keep the
    // background from the layout.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      confirmButton.setBackgroundResource(R.drawable.ripple_bg);
    }
    // The adapter is created here but is attached to the list only in setData.
    adapter = new AdjustAdapter(context);
    listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
        false));
  }

  public void refresh() {
    adapter.notifyDataSetChanged();
  }

  public void setData(AdjustAdapter.ItemClickListener itemClickListener,
      List<AdjustItem> items) {
    adapter.setItems(items);
    adapter.setItemClickListener(itemClickListener);
    // Because the adapter is attached last, the first bind already sees the click listener set
    // just above.
    listView.setAdapter(adapter);
  }

  public void release() {
    if (colorListener !=null) colorListener =null;
    confirmButton.setOnClickListener(null);
    if (adapter !=null) adapter.setItemClickListener(null);
    if (listView !=null) {
      // After this, listView and adapter are null, so refresh, setData and the colour panel
      // methods depend on references that are gone.
      listView.removeAllViews();
      listView =null;
      adapter =null;
    }
  }

  /**
   * A value of -1 means the list height has not been read yet. The first showColorPanel call fills
   * it in, and every later slide reuses it.
   */
  int listHeight = -1;

  public void showColorPanel() {
    if (listHeight == -1) {
      // The height is read before the list is hidden below, and that first reading is kept for
      // every later slide.
      listHeight = listView.getHeight();
    }
    titleView.setText(R.string.adjust_color);
    listView.setVisibility(GONE);
    colorPanel.setVisibility(VISIBLE);

    // The panel starts listHeight pixels below its resting place and slides up to it. With a 240
    // px list it moves from an offset of 240 to 0.
    TranslateAnimation translateAnimation =
        new TranslateAnimation(0, 0, listHeight, 0);
    translateAnimation.setDuration(300);
    colorPanel.startAnimation(translateAnimation);
  }

  public void hideColorPanel() {
    titleView.setText(R.string.myadjust);
    TranslateAnimation translateAnimation =
        new TranslateAnimation(0, 0, 0, listHeight);
    translateAnimation.setDuration(300);
    colorPanel.startAnimation(translateAnimation);

    // swap back to the list once the slide-out animation has finished
    listView.postDelayed(new ShowListRunnable(), 300);
  }

  public boolean isColorPanelVisible() {
    return colorPanel.getVisibility() == VISIBLE;
  }

  class ShowListRunnable implements Runnable {
    @Override public void run() {
      // This runs once the 300 ms slide has finished, so the panel stays visible while it animates
      // out and only then gives way to the list.
      listView.setVisibility(VISIBLE);
      colorPanel.setVisibility(GONE);
    }
  }

  public void setChoosecolor(ColorPanelListener listener ) {
    this.colorListener = listener;

    redButton.setOnClickListener(new RedClickListener());
    greenButton.setOnClickListener(new GreenClickListener());
    blueButton.setOnClickListener(new BlueClickListener());
  }

  public void setCloseview(CloseListener closeListener ) {
    this.closeListener = closeListener;
    confirmButton.setOnClickListener(new ConfirmClickListener());

  }

  class ConfirmClickListener implements OnClickListener{
    @Override public void onClick(View view) {
      // The close listener is told first, and then AdsHandler is asked to show an interstitial.
      closeListener.onClose();
      AdsHandler.instance.showInterstitial();
    }
  }

  class RedClickListener implements OnClickListener{
    @Override public void onClick(View view) {
      // colorListener is the one passed to setChoosecolor, which is also where this handler is
      // installed.
      colorListener.onRedClick();
    }
  }

  class GreenClickListener implements OnClickListener{
    @Override public void onClick(View view) {
      colorListener.onGreenClick();
    }
  }

  class BlueClickListener implements OnClickListener{
    @Override public void onClick(View view) {
      colorListener.onBlueClick();
    }
  }

  public interface ColorPanelListener {
    void onRedClick();

    void onGreenClick();

    void onBlueClick();
  }
  public interface CloseListener {
    void onClose();

  }
}
