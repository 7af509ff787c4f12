/*
 * Static helpers used across screens: a connectivity check, a short toast, SweetAlert dialogs for
 * plain messages, a login prompt and logout, an email format check and a mail intent. The login
 * alert starts Login, while the logout alert clears the stored user through C and then restarts
 * MasterActivity.
 */
package com.jaldavan.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaldavan.Login;
import com.jaldavan.MasterActivity;
import com.jaldavan.R;

/**
 * Static helpers for network state, toasts, alerts and mail.
 */
public class Utility {

    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, so null counts as not
        // connected. A network that exists but is still connecting also gives false.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows a LENGTH_SHORT toast; call it on the main thread.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowAlert(Activity activity, String message) {
        // Shorthand with no callback, so the alert only closes.
        ShowAlert(activity, message, null);
    }

    /**
     * The OK button closes the alert, then calls onClick when one is given.
     */
    public static void ShowAlert(Activity activity, String message, final OnClick onClick) {
        new SweetAlertDialog(activity).setContentText(message)
                .setConfirmText(activity.getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Dismisses first, so the dialog is already closing when the callback
                        // runs; the callback always receives null.
                        sDialog.dismissWithAnimation();
                        if (onClick != null)
                            onClick.obButtonClicked(null);
                    }
                }).show();
    }

    /**
     * Asks a guest to log in; confirming opens Login for result 1, which MasterActivity handles.
     */
    public static void ShowLoginAlert(final Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setContentText(activity.getString(R.string.logged_in))
                .setCancelText(activity.getString(R.string.cancel))
                .setConfirmText(activity.getString(R.string.login))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Sets the masterlogin extra to 1 for Login to read. The cancel button
                        // just closes the alert.
                        activity.startActivityForResult(new Intent(activity, Login.class).putExtra("masterlogin", 1), 1);
                    }
                }).show();
    }

    /**
     * On Yes clears the stored user and restarts MasterActivity as a guest in a new task.
     */
    public static void ShowLogoutAlert(final Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(activity.getString(R.string.logout))
                .setContentText(activity.getString(R.string.logout_msg))
                .setCancelText(activity.getString(R.string.cancel))
                .setConfirmText(activity.getString(R.string.yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // The user data is cleared before the restart, so the new MasterActivity
                        // starts with no user.
                        C.ClearUserLogin(activity);
                        Intent intent = new Intent(activity, MasterActivity.class);
                        // NEW_TASK together with CLEAR_TASK drops every activity in the current
                        // task, so back cannot return to a logged-in screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }).show();
    }

    public static boolean isEmailValid(String email) {
        // Matches Android's built-in email pattern against the whole string; a null email throws.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Opens a mail app; throws ActivityNotFoundException when there is none.
     */
    public static void sendMail(Activity activity, String to, String subject, String body) {
        // Using ACTION_SENDTO with a mailto URI limits the handlers to mail apps. The recipient
        // goes in the URI, while subject and body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }
}
