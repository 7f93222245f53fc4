/*
 * Binds a shop row's title, description and buy button from within the layout itself. Debounced
 * buy taps are sent to ShopItemLayout.onBuyButtonClicked. The reset method nulls the three fields.
 */
package jp.dorravel.smartnovel.common.presentation.view;

import android.view.View;

import butterknife.ButterKnife.Finder;

import jp.dorravel.smartnovel.kano.R;

// ButterKnife.inject からクラス名で参照される
public class ShopItemLayout$$ViewInjector {
  public static void inject(Finder finder, final jp.dorravel.smartnovel.common.presentation.view.ShopItemLayout target, Object source) {
    View view;
    // A missing id makes the lookup fail with the quoted text in its message.
    view = finder.findRequiredView(source, R.id.shop_item_title, "field 'mTitleTextView'");
    target.titleTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.shop_item_description, "field 'mDescriptionTextView'");
    target.descriptionTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'mBuyImageButtonView' and method 'onBuyButtonClicked'");
    target.buyButton = (android.widget.ImageButton) view;
    view.setOnClickListener(new ShopItemBuyClickListener(target));
  }

  /**
   * The buy button's listener stays set on the view.
   */
  public static void reset(ShopItemLayout target) {
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.buyButton = null;
  }
}
