/*
 * showDialog inflates the success_dialog layout into a title-less Dialog, puts the message in its
 * text view and wires the exit button to dismiss it.
 */
package com.jaldavan.utility;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jaldavan.R;

/**
 * Non-cancelable dialog showing a success message; its exit button closes it.
 */
public class SuccessDialog {

    public void showDialog(Activity activity, String message) {
        final Dialog dlg = new Dialog(activity);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because it is not cancelable, back and outside taps leave it open; btnExit is the only
        // way to close it.
        dlg.setCancelable(false);
        dlg.setContentView(R.layout.success_dialog);
        TextView tvMessage = (TextView) dlg.findViewById(R.id.tvSuccessMsg);
        tvMessage.setText(message);
        Button btnExit = (Button) dlg.findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }
}
