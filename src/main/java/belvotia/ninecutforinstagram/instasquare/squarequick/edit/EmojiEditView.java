/*
 * Provides a text entry overlay for adding or editing a caption. It pairs an EditText with a
 * translucent black background, a SeekBar that sets that background's alpha, and a horizontal
 * RecyclerView of emoji that append to the text. Emoji come from a string array of escape
 * sequences, which decodeEscapes turns into characters for both display and insertion. On Done,
 * submitText hides the keyboard and reports to the EmojiInputListener: either a new text with its
 * alpha, or, once setSelectText has bound an existing TextView, an update of that view.
 * onSizeChanged compares each new height with the first one recorded.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import belvotia.ninecutforinstagram.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字编辑控件
 */

public class EmojiEditView extends FrameLayout {


    private String emojiPrefix = "\\ud83d\\ude";

    // Turns literal "\\uXXXX" escape sequences into the characters they stand for
    public static  String decodeEscapes(String str) {
        // Group 1 is the whole six-char escape and group 2 its four hex digits; for a backslash,
        // 'u' and 0041, group 2 is parsed base 16 to 65, giving the char 'A'.
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);

        // The matcher keeps scanning the original string while str is reassigned. String.replace
        // swaps every copy of an escape at once, so a repeated escape found later has nothing left
        // to replace. Two escapes forming a UTF-16 surrogate pair become two chars that together
        // make one code point.
        while (matcher.find()) {
            str = str.replace(matcher.group(1), (char) Integer.parseInt(matcher.group(2), 16)+"");
        }
        return str;

    }

    /**
     * context must be stored before initViews, which reads the field for resources and the
     * adapter; field initializers such as handler have already run after super.
     */
    public EmojiEditView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private Handler handler = new Handler();
    private EditText editText;//文字编辑
    private TextView selectTextView;//选中的文字控件
    private InputMethodManager inputMethodManager;
    /**
     * Set to true on the first resize seen while the input method is active; onSizeChanged sends
     * onAlphaChanged only after that.
     */
    private boolean sizeChecked = false;//是否已经检测键盘高度
    StringBuilder textBuffer = new StringBuilder();
    private SeekBar alphaSeekBar;//透明度调节
    /**
     * Background alpha for Color.argb, from 0 to 255; 170 is also the fallback in
     * getSelectSnapAlpha.
     */
    private int alpha = 170;
    private String[] emojiCodes;
    private View editLayout;
    /**
     * Height from the first onSizeChanged call; later heights are measured against it.
     */
    private int baseHeight = 0;
    private RecyclerView emojiList;
    private EmojiAdapter emojiAdapter;
    private Context context;

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_snap_edit, this, true);
        emojiCodes = context.getResources().getStringArray(R.array.myemoji);
        editText = findViewById(R.id.edit_tag_text);
        emojiList = findViewById(R.id.myrec);
        emojiAdapter = new EmojiAdapter(context);
        emojiList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        // Set before the adapter binds any rows, because bindHolder attaches click handlers only
        // when a listener is already present.
        emojiAdapter.setEmojiClickListener(new EmojiAppender());
        emojiList.setAdapter(emojiAdapter);

        editText.setOnEditorActionListener(new EditorActionHandler());

        editText.addTextChangedListener(new MaxLengthWatcher());
        alphaSeekBar = findViewById(R.id.snap_seekbar);
        alphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekListener());
        editLayout = findViewById(R.id.edit_tag_layout);

        inputMethodManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * A new non-empty text goes to onTextSubmitted and returns. A new empty text falls through to
     * onAlphaChanged. A non-empty edit replaces the bound view's text and then gets
     * onAlphaChanged. Clearing a bound view's text calls onEmpty. With no listener, only the
     * keyboard is hidden.
     */
    private void submitText() {
        inputMethodManager.hideSoftInputFromWindow(editText
                .getApplicationWindowToken(),0);
        if (inputListener != null) {
            if (selectTextView == null) {//添加文字
                if (editText.getText().length() > 0) {
                    inputListener.onTextSubmitted(editText.getText(), alpha);
                    return;
                }
            } else {//设置文字
                if (editText.getText().length() > 0) {
                    selectTextView.setText(editText.getText());
                } else {
                    inputListener.onEmpty();
                    return;
                }
            }
            inputListener.onAlphaChanged(alpha);
        }
    }


    private EmojiInputListener inputListener;


    class ShowInputRunnable implements Runnable {
        @Override
        public void run() {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    public interface EmojiInputListener {
        void onEmpty();

        void onAlphaChanged(int alpha);

        void onTextSubmitted(CharSequence text, int alpha);
    }

    public void showInput() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        alphaSeekBar.setProgress(alpha);
        // The keyboard request runs 60 ms later on the handler, after the focus request, rather
        // than inline.
        handler.postDelayed(new ShowInputRunnable(), 60);

    }

    class EmojiAppender implements EmojiPickListener {
        @Override
        public void onEmojiSelected(int pos) {
            // Appending stops only once the text exceeds 28 chars, so 28 chars plus a two-char
            // emoji reaches 30, the length at which MaxLengthWatcher shows the same toast.
            if (editText.getText().length() > 28 ) {
                Toast.makeText(context,context.getResources().getString(R.string.numtoast), Toast.LENGTH_SHORT).show();
                return;

            } else {
                editText.append(decodeEscapes(emojiCodes[pos]));
            }



        }


    }

    public interface EmojiPickListener {
        void onEmojiSelected(int pos);
    }

    class EmojiAdapter extends RecyclerView.Adapter {
        private Context context;
        EmojiPickListener listener;

        public EmojiAdapter(Context context) {
            this.context = context;
        }

        public  EmojiViewHolder createHolder(ViewGroup parent, int viewType) {
            return new EmojiViewHolder(View.inflate(context, R.layout.item_user, null));
        }

        public void setEmojiClickListener(EmojiPickListener listener) {
            this.listener = listener;
        }

        /**
         * position is captured per bind; a recycled holder gets a fresh click handler each time,
         * so a click reports the index last bound to it.
         */
        public void bindHolder(EmojiViewHolder holder, final int position) {
            holder.emojiText.setText(decodeEscapes(emojiCodes[position]));
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEmojiSelected(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return emojiCodes.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((EmojiViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public   class EmojiViewHolder extends RecyclerView.ViewHolder {

            private TextView emojiText;

            public EmojiViewHolder(View itemView) {
                super(itemView);
                emojiText = itemView.findViewById(R.id.txt_user_name);
                emojiText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }

        }
    }

    class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires for user drags and for setProgress in showInput and setSelectText, repainting
            // the EditText background at once.
            alpha = progress;
            editText.setBackgroundColor(Color.argb(alpha, 0, 0, 0));

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public int getSelectSnapAlpha() {//设置文字时获取原文字的透明度
        if (selectTextView != null) {
            // The bound view's tag must hold an Integer alpha: a null tag fails on unboxing and
            // any other type fails the cast.
            return (Integer) selectTextView.getTag();
        } else {
            return 170;
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        if (baseHeight == 0) {
            baseHeight = h;
        }
        // Posted so the check runs after the current layout pass rather than inside it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    editLayout.setLayoutParams(new LayoutParams(w, h));
                    // Example: baseHeight 1800 and h 1000 give 800 and no callback; a later h of
                    // 1800 gives 0, so if the first check is done and the view is visible,
                    // onAlphaChanged reports the current alpha.
                    int instrument = baseHeight - h;
                    if (sizeChecked && getVisibility() == VISIBLE && instrument == 0) {
                        if (inputListener != null) {
                            inputListener.onAlphaChanged(alpha);
                        }
                    }
                    if (!sizeChecked) {
                        sizeChecked = true;
                    }
                }
            }
        });
    }

    public void setListener(EmojiInputListener listener) {
        inputListener = listener;
    }

    public void setSelectText(TextView text) {//设置文字
        selectTextView = text;
        // The setProgress below triggers AlphaSeekListener when the value changes, repainting the
        // background with the restored alpha.
        editText.setText(text.getText());
        alpha = getSelectSnapAlpha();
        alphaSeekBar.setProgress(alpha);
    }

    class EditorActionHandler implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitText();
            }
            // Returning true consumes every editor action, not only Done.
            return true;
        }
    }

    class MaxLengthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Only shows a toast at 30 or more chars; the text itself is left as typed.
            if (s.length() >= 30 ) {
                Toast.makeText(context,context.getResources().getString(R.string.numtoast), Toast.LENGTH_SHORT).show();
                return;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    }


}
