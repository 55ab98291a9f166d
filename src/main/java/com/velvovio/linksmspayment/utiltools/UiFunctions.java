/*
 * Shows the payment flow's two standard dialogs: an exit dialog that returns a failure result when
 * confirmed, and a spinner progress dialog with a localized title that the back key cannot close.
 */
package com.velvovio.linksmspayment.utiltools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.velvovio.linksmspayment.LinkSMSMainActivity;

public class UiFunctions
{
    public static void showExitDialog(Activity activity, String text, int code)
    {
        // Stored before the dialog is shown, because ExitDialogClickListener returns it as the
        // error text; the dialog always reports RESULT_FALSE.
        LinkSMSMainActivity.pendingText = text;
        Exitdialog exitdialog = new Exitdialog(activity, LinkSMSMainActivity.RESULT_FALSE);
        exitdialog.setTitle(text);
        exitdialog.setOnKeyListener(new RetryResultListener());
        exitdialog.show();
    }

    /**
     * The caller creates the ProgressDialog and must dismiss it, since setCancelable(false) stops
     * the back key from closing it.
     */
    public static void showProgressDialog(String message, ProgressDialog dialog, Context context)
    {
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(context.getResources().getString(ResourceTool.getResourceId(context, "linkpay_waiting_title", "string")));

        dialog.setMessage(message);

        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

}
