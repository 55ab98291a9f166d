/*
 * Closes the success screen when its confirm view is tapped, the same action the back listener
 * takes.
 */
package com.velvovio.linksmspayment;

import android.view.View;

final class SuccessConfirmListener implements View.OnClickListener {
  private LinkSMSSuccessActivity activity;

  SuccessConfirmListener(LinkSMSSuccessActivity successActivity){
    activity=successActivity;
  }

  @Override
  public final void onClick(View view) {
    activity.finish();
  }
}
