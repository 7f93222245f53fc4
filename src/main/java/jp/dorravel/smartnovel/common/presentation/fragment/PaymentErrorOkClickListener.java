/*
 * Handles the payment error dialog's OK button by popping the activity's back stack through
 * FragmentDirector, whichever dialog or button fired.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.content.DialogInterface;

class PaymentErrorOkClickListener implements DialogInterface.OnClickListener {
  final PaymentErrorDialogFragment target;

  PaymentErrorOkClickListener(PaymentErrorDialogFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    FragmentDirector.goBack();
  }
}
