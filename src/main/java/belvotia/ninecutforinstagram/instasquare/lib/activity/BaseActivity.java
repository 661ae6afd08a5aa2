package belvotia.ninecutforinstagram.instasquare.lib.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the editing screens: holds the one progress dialog shown while a picture is loaded or
 * filtered.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog processDialog;

    /**
     * Shows the progress dialog unless it is already showing, so nested calls keep one dialog.
     * Nothing is shown once the screen is finishing.
     */
    public void showProcessDialog() {
        if (isFinishing()) {
            return;
        }
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            processDialog.setCancelable(false);
        }
        if (!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    /**
     * A dialog still showing is closed with its screen, so its window is not leaked.
     */
    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        super.onDestroy();
    }
}
