/*
 * Keeps the most recent progress dialog; each call builds and shows a new one and overwrites the
 * field.
 */
package com.syridex.teammembers;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows a progress dialog with a message. Callers dismiss progressDialog when their work ends.
 */
public class Progress {
    /**
     * Stays null until Dialog first runs, so a null here means no dialog was ever shown.
     */
    ProgressDialog progressDialog;

    public void Dialog(Context context, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
    }
}
