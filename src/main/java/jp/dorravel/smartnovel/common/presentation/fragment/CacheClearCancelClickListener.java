/*
 * Sends a click on the cache-clear screen's background to the fragment's cancel handler; the
 * debouncing base class folds rapid repeat taps into one call.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class CacheClearCancelClickListener extends DebouncingOnClickListener {
  private final CacheClearDialogFragment target;
  CacheClearCancelClickListener(CacheClearDialogFragment target) {
    this.target = target;
  }
  @Override public void doClick(View view) {
    target.onCancelAreaClicked();
  }
}
