// Stand-in for PrettyDialog, an outside confirmation-dialog library (not served here).
// A real android.app.Dialog built in code: an icon (setIcon, tinted by setIconTint, tapping it
// runs the callback of setIconCallback), a title, a message and one button per
// addButton(text, textColorRes, bgColorRes, callback); a tap on a button runs its callback.
// show()/dismiss() are Dialog's own.
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrettyDialog extends Dialog {

    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;
    private final int padding;
    private PrettyDialogCallback closeCallback;

    public PrettyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeCallback != null) {
                    closeCallback.onClick();
                }
            }
        });
        root.addView(icon);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setVisibility(View.GONE);
        root.addView(title);

        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.DKGRAY);
        message.setPadding(0, padding, 0, padding);
        message.setVisibility(View.GONE);
        root.addView(message);

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /** The title. */
    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    /** The message under the title. */
    public void setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    /** The icon, a drawable resource. */
    public void setIcon(Integer iconRes) {
        icon.setImageResource(iconRes);
        icon.setVisibility(View.VISIBLE);
    }

    /** The icon's tint, a colour resource. */
    public void setIconTint(Integer colorRes) {
        icon.setColorFilter(ContextCompat.getColor(getContext(), colorRes));
    }

    /** Runs when the icon is tapped. */
    public void setIconCallback(PrettyDialogCallback callback) {
        closeCallback = callback;
    }

    /** Adds a button with the text, its text and background colour resources and its callback. */
    public void addButton(String text, Integer textColorRes, Integer bgColorRes, final PrettyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        button.setBackgroundColor(ContextCompat.getColor(getContext(), bgColorRes));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding / 2;
        buttons.addView(button, params);
    }
}
