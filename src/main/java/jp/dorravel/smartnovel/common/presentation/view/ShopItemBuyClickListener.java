/*
 * Forwards a debounced tap on a shop row's buy button to the owning ShopItemLayout.
 */
package jp.dorravel.smartnovel.common.presentation.view;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;

final class ShopItemBuyClickListener extends DebouncingOnClickListener {
    final ShopItemLayout layout;

    ShopItemBuyClickListener(ShopItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void doClick(View view) {
        // The row, not a fragment, handles the tap, so each row gets its own listener instance.
        layout.onBuyButtonClicked((ImageButton) view);
    }
}
