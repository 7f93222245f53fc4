/*
 * Forwards a debounced tap on the shop's close button to ShopFragment.onCloseButtonClicked.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;

final class ShopCloseClickListener extends DebouncingOnClickListener {
    final ShopFragment fragment;

    ShopCloseClickListener(ShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        // The cast assumes this listener is attached only to an ImageButton, as the shop view
        // injector does.
        fragment.onCloseButtonClicked((ImageButton) view);
    }
}
