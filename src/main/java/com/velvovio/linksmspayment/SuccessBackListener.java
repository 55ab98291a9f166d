/*
 * Closes the success screen when its back view is tapped; no result is set here.
 */
package com.velvovio.linksmspayment;

import android.view.View;

final class SuccessBackListener implements View.OnClickListener {
  private LinkSMSSuccessActivity activity;

  SuccessBackListener(LinkSMSSuccessActivity successActivity){
    activity=successActivity;
  }

  @Override
  public final void onClick(View view) {
    activity.finish();
  }
}
