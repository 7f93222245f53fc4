/*
 * A shop list row that shows one ShopEntity and posts it on the default EventBus when its buy
 * button is tapped. Views are bound to the row itself once inflation finishes. bind replaces the
 * held entity and its texts, so a reused row reports whichever entity was bound last.
 */
package jp.dorravel.smartnovel.common.presentation.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import jp.dorravel.smartnovel.common.business.model.entity.ShopEntity;

public class ShopItemLayout extends RelativeLayout {
	public ShopItemLayout(final Context context) {
		super(context);
	}
	
	public ShopItemLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ShopItemLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ShopItemLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public void onBuyButtonClicked(final ImageButton buyButton) {
		// This posts the entity held from the last bind call, so bind must run before a tap.
		EventBus.getDefault().post(entity);
	}
	
	public void bind(final ShopEntity entity) {
		this.entity = entity;
		// This needs onFinishInflate to have run first; otherwise the text views are still null.
		titleTextView.setText(entity.getTitle());
		descriptionTextView.setText(entity.getSubtitle());
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Passing this twice makes the row both the binding target and the view searched for ids.
		ButterKnife.inject(this, this);
	}
	
	protected TextView titleTextView;
	
	protected TextView descriptionTextView;
	
	protected ImageButton buyButton;
	
	private ShopEntity entity;
}
