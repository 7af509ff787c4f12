/*
 * The static show is the only way to get one: it builds the dialog, shows it and returns it so the
 * caller can dismiss it later.
 */
package com.jaldavan.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A bare spinner shown while a request runs; title and message are not shown.
 */
public class MyProgressDialog extends Dialog {

    /**
     * Private, so every instance comes from show.
     */
    private MyProgressDialog(Context context) {
        super(context);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message,
                                        boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        // requestWindowFeature must be called before setContentView, which is why the window is
        // set up first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(indeterminate);
        dialog.setContentView(progressBar);
        dialog.setCancelable(cancelable);
        // The listener runs only when the dialog is cancelled, for example by back when cancelable
        // is true. A null listener is accepted.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
