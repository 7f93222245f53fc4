/*
 * List adapter that inflates the given row layout, switches the buy button's image by row type and
 * lets ShopItemLayout bind the ShopEntity.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import java.util.List;

import jp.dorravel.smartnovel.common.business.model.entity.ShopEntity;
import jp.dorravel.smartnovel.common.presentation.view.ShopItemLayout;
import jp.dorravel.smartnovel.kano.R;

class ShopItemListAdapter extends ArrayAdapter<ShopEntity> {
	public ShopItemListAdapter(ShopFragment fragment, final Context context, final int resource, final List<ShopEntity> objects) {
		super(context, resource, objects);
		// The inflater is taken from the fragment's activity, not from the context argument.
		inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemLayoutResId = resource;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A null convertView means there is no row to recycle; inflating without a parent drops
		// the root's layout parameters.
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutResId, null, false);
		}

		// The cast requires the layout's root to be a ShopItemLayout; any other root throws
		// ClassCastException.
		final ShopItemLayout layout = (ShopItemLayout) convertView;
		// Only Tapjoy ad rows get the "get" image; other rows get the buy image back, as a
		// recycled row may have shown an ad.
		if (getItem(position).isTapjoyAd()) {
			final ImageButton buyButton = (ImageButton) layout.findViewById(R.id.btn_buy);
			buyButton.setImageResource(R.drawable.btn_get_selector);
		} else {
			((ImageButton) layout.findViewById(R.id.btn_buy)).setImageResource(R.drawable.btn_buy);
		}
		layout.bind(getItem(position));
		return layout;
	}

	private LayoutInflater inflater;

	/**
	 * Row layout id from the constructor, used for every inflated row.
	 */
	private int itemLayoutResId;
}
