/*
 * Sends a debounced click on the "no" button to the fragment's negative handler, casting the view
 * to ImageButton because that handler takes one.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;

final class CacheClearNoClickListener extends DebouncingOnClickListener {
  private final CacheClearDialogFragment target;
  CacheClearNoClickListener(CacheClearDialogFragment target) {
    this.target = target;
  }
  @Override public void doClick(View view) {
    target.onNegativeButtonClicked((ImageButton) view);
  }
}
