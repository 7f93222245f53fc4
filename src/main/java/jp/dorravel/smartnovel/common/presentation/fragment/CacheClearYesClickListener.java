/*
 * Sends a debounced click on the "yes" button to the fragment's positive handler, which starts the
 * cache clear; the ImageButton cast matches the button this listener is attached to.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;

final class CacheClearYesClickListener extends DebouncingOnClickListener {
  private final CacheClearDialogFragment target;
  CacheClearYesClickListener(CacheClearDialogFragment target) {
    this.target = target;
  }
  @Override public void doClick(View view) {
    target.onPositiveButtonClicked((ImageButton) view);
  }
}
