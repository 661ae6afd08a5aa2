package belvotia.ninecutforinstagram.instasquare.squarequick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import belvotia.ninecutforinstagram.R;

/**
 * Text editor for AfterEditActivity. The text extra fills the input. Done returns RESULT_OK with
 * every extra it was given, the typed text under "text" and the position under "X" and "Y" as
 * ints, which is how AfterEditActivity reads them.
 */
public class TextActivity extends AppCompatActivity {

    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        textInput = findViewById(R.id.et_text_input);
        String text = getIntent().getStringExtra("text");
        if (text != null) {
            textInput.setText(text);
            textInput.setSelection(text.length());
        }

        Button doneButton = findViewById(R.id.btn_text_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnText();
            }
        });
    }

    private void returnText() {
        Bundle extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        // A new text sends its position as floats, an edited one as ints.
        extras.putInt("X", toInt(extras.get("X")));
        extras.putInt("Y", toInt(extras.get("Y")));
        extras.putString("text", textInput.getText().toString());
        setResult(RESULT_OK, new Intent().putExtras(extras));
        finish();
    }

    private static int toInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
