/*
 * Forwards a debounced tap on the shop's coin information button to
 * ShopFragment.onCoinInfoButtonClicked.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;

final class ShopCoinInfoClickListener extends DebouncingOnClickListener {
    final ShopFragment fragment;

    ShopCoinInfoClickListener(ShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        // The view is cast to ImageButton, so attaching this listener to another view type would
        // throw on the first tap.
        fragment.onCoinInfoButtonClicked((ImageButton) view);
    }
}
