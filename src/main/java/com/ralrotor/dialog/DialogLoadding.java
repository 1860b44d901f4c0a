package com.ralrotor.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A progress dialog with a message, shown and hidden again by its owner.
 */
public class DialogLoadding {
    private ProgressDialog progressDialog;

    public DialogLoadding(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
    }

    public void show(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dissmiss() {
        progressDialog.dismiss();
    }
}
