/*
 * Receives the loaded shop rows as an Rx action and shows them in the fragment's list through a
 * new ShopItemListAdapter.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import java.util.List;

import jp.dorravel.smartnovel.common.business.model.entity.ShopEntity;
import jp.dorravel.smartnovel.kano.R;

import rx.functions.Action1;

class ShopFragmentLoadCallback implements Action1<List<ShopEntity>> {
	final ShopFragment fragment;

	ShopFragmentLoadCallback(ShopFragment fragment) {
		this.fragment = fragment;
	}

	public void onShopsLoaded(final List<ShopEntity> shopEntities) {
		// Replaces any earlier adapter, so each load shows only its own rows.
		fragment.listView.setAdapter(new ShopItemListAdapter(fragment, fragment.getActivity(), R.layout.layout_shop_item, shopEntities));
	}

	@Override
	public void call(final List<ShopEntity> shopEntities) {
		onShopsLoaded(shopEntities);
	}
}
