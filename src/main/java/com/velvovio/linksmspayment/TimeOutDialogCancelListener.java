package com.velvovio.linksmspayment;

import android.content.DialogInterface;

/**
 * Closes the timeout dialog and keeps waiting for the SMS result.
 */
final class TimeOutDialogCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
