package jp.dorravel.smartnovel.common.presentation.view;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a buy button click to onBuyButtonClicked.
 */
final class ShopItemLayout$$ViewInjector$1 extends DebouncingOnClickListener {
        final ShopItemLayout layout;

    ShopItemLayout$$ViewInjector$1(ShopItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void doClick(View view) {
        // The cast holds because this listener is only attached to the btn_buy ImageButton.
        layout.onBuyButtonClicked((ImageButton) view);
    }
}
