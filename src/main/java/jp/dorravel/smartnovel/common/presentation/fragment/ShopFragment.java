/*
 * Shows a shop list loaded for a callback URL and handles its close and coin-info buttons.
 * newInstance stores the URL in the arguments. onCreateView inflates the layout, binds the views,
 * then starts a load whose collected results go to ShopFragmentLoadCallback, and onDestroyView
 * cancels that load. Button taps navigate through FragmentDirector: close goes back, and coin info
 * posts a JsView transition to the coin information path.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.kano.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShopFragment extends Fragment {
	
	public static ShopFragment newInstance(final String callbackUrl) {
		final ShopFragment fragment = new ShopFragment();
		final Bundle bundle = new Bundle();
		// This key must match the one getCallbackUrl reads.
		bundle.putString("CallbackUrl", callbackUrl);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_shop, container, false);
		ButterKnife.inject(this, rootView);
		loadShopItems();
		return rootView;
	}
	
	private void loadShopItems() {
		// This throws if the fragment was created without arguments, so create it through
		// newInstance.
		final String callbackUrl = ShopFragment.getCallbackUrl(getArguments());
		// The model work runs on a new thread, and the result is delivered on the main thread so
		// the adapter can touch views. A failed load leaves the list empty.
		subscription = ModelLocator.getLocator(getActivity()).getShopModel().observeEntities(callbackUrl)
				.toList()
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ShopFragmentLoadCallback(this), new Action1<Throwable>() {
					// toList emits one list only when the whole entity stream completes, so an
					// error here means the callback never receives a partial list.
					@Override
					public void call(final Throwable e) {
						// The error is only printed; no retry follows.
						e.printStackTrace();
					}
				});
	}
	
	@Override
	public void onDestroyView() {
		// The next onCreateView loads the items again.
		subscription.unsubscribe();
		super.onDestroyView();
	}
	
	public static String getCallbackUrl(final Bundle arguments) {
		// Bundle.getString returns null when the key is absent.
		return arguments.getString("CallbackUrl");
	}
	
	public void onCloseButtonClicked(final ImageButton button) {
		FragmentDirector.goBack();
	}
	
	public void onCoinInfoButtonClicked(final ImageButton button) {
		final FragmentMessage message = new FragmentMessage();
		// The path is passed under the JsView.UrlOrPath parameter for the JsView screen to open.
		message.setTransition(FragmentMessage.Transition.JsView).putParam("JsView.UrlOrPath", "/native/information/coin");
		FragmentDirector.post(message);
	}
	
	protected ListView listView;
	
	protected ImageButton closeButton;
	
	protected ImageButton coinInfoButton;
	
	/**
	 * Set in loadShopItems and held so onDestroyView can cancel the pending load.
	 */
	private Subscription subscription;
	
}
