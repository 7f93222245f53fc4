/*
 * Shows the start screen with three buttons. Start opens the JsView screen, FAQ opens it at the
 * support path, and cache clear passes a CacheClearDialogFragment to
 * FragmentDirector.replaceWithBackStack. The fragment pauses and resumes the client from the model
 * locator along with its own lifecycle. It unbinds its views when the view is destroyed.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.kano.R;

public class StartGameFragment extends Fragment {
	
	public static StartGameFragment newInstance() {
		return new StartGameFragment();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_start_game, container, false);
		ButterKnife.inject(this, rootView);
		return rootView;
	}
	
	/**
	 * スタートゲームボタンクリック時処理
	 *
	 * @param button タップされたボタン
	 */
	public void onStartGameClicked(final ImageButton button) {
		// JsView へ遷移する
		final FragmentMessage message = new FragmentMessage();
		// Level 2 is passed along with the JsView transition; it is kept the same as in
		// onFaqClicked.
		message.setLevel(2).setTransition(FragmentMessage.Transition.JsView);
		// Unlike onFaqClicked, no JsView.UrlOrPath parameter is added to this message.
		FragmentDirector.post(message);
	}
	
	/**
	 * キャッシュクリアボタンクリック時処理
	 *
	 * @param button タップされたボタン
	 */
	public void onCacheClearClicked(final ImageButton button) {
		// CacheClearDialogFragment を表示する
		final CacheClearDialogFragment fragment = CacheClearDialogFragment.newInstance();
		FragmentDirector.replaceWithBackStack(fragment);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The client is paused after super.onPause and resumed in onResume, so the two calls pair
		// with this fragment's pause and resume.
		ModelLocator.getLocator(getActivity()).getNoahClientModel().getClient().pause();
	}
	
	/**
	 * よくある質問ボタンクリック時処理
	 *
	 * @param button タップされたボタン
	 */
	public void onFaqClicked(final ImageButton button) {
		// サポートページへ遷移する
		final FragmentMessage message = new FragmentMessage();
		message.setLevel(2).setTransition(FragmentMessage.Transition.JsView)
				.putParam("JsView.UrlOrPath", "/native/support/mail");
		FragmentDirector.post(message);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ModelLocator.getLocator(getActivity()).getNoahClientModel().getClient().resume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This nulls the button fields after the view is gone, since the fragment instance can
		// outlive its view.
		ButterKnife.reset(this);
	}
	
	protected ImageButton startGameButton;
	
	protected ImageButton cacheClearButton;
	
	protected ImageButton faqButton;
}
