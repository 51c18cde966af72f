/*
 * Creates the progress dialog lazily on the first show and reuses it afterwards, so repeated shows
 * never stack dialogs. Hiding does nothing until a dialog exists and is showing.
 */
package net.wellemex.vpn.love.helper;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base activity with a progress dialog for the screens that wait on the server.
 */
public class BasActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
