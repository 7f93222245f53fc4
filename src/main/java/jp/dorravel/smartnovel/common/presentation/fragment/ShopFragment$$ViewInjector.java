/*
 * Binds ShopFragment's list view and its two image buttons from an inflated root. It then wires
 * each button to a debounced listener that calls back into the same fragment. The reset method
 * clears the three view fields.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;

import jp.dorravel.smartnovel.kano.R;

// ButterKnife.inject からクラス名で参照される
public class ShopFragment$$ViewInjector {
  public static void inject(Finder finder, final jp.dorravel.smartnovel.common.presentation.fragment.ShopFragment target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout, and the quoted text names the
    // binding in that error.
    view = finder.findRequiredView(source, R.id.shop_list, "field 'mListView'");
    target.listView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.shop_btn_close, "field 'mCloseButton' and method 'onCloseButtonClicked'");
    target.closeButton = (android.widget.ImageButton) view;
    view.setOnClickListener(new ShopCloseClickListener(target));
    view = finder.findRequiredView(source, R.id.shop_btn_coin_info, "field 'mCoinInfoButton' and method 'onCoinInfoButtonClicked'");
    target.coinInfoButton = (android.widget.ImageButton) view;
    view.setOnClickListener(new ShopCoinInfoClickListener(target));
  }

  /**
   * Only the fragment's references are dropped; the click listeners stay set on the views.
   */
  public static void reset(ShopFragment target) {
    target.listView = null;
    target.closeButton = null;
    target.coinInfoButton = null;
  }
}
