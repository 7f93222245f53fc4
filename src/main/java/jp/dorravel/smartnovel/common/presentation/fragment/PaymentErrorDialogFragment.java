/*
 * Alert dialog with title and body from the payment_error_dialog string resources, opened by
 * FragmentDirector for the PaymentErrorDialog transition. Its one OK button goes back through
 * FragmentDirector.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.dorravel.smartnovel.kano.R;

public class PaymentErrorDialogFragment extends DialogFragment {

    public static PaymentErrorDialogFragment newInstance() {
        PaymentErrorDialogFragment frag = new PaymentErrorDialogFragment();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.payment_error_dialog_title))
                .setMessage(getString(R.string.payment_error_dialog_body))
                .setPositiveButton(getString(android.R.string.ok), new PaymentErrorOkClickListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
