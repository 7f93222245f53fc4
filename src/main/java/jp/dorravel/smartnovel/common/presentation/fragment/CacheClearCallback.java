/*
 * Handles the cache-clear result as a raw RxJava action. It shows a short confirmation toast on
 * the fragment's activity, then closes the screen through FragmentDirector.goBack.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.widget.Toast;

import jp.dorravel.smartnovel.kano.R;

import rx.functions.Action1;

@SuppressWarnings("unchecked")
class CacheClearCallback implements Action1 {
  final CacheClearDialogFragment target;

  CacheClearCallback(CacheClearDialogFragment target) {
    this.target = target;
  }

  public void onCacheCleared(Boolean cleared) {
    Toast.makeText(target.getActivity(), target.getActivity().getText(R.string.fragment_start_game_clear_cache_message), Toast.LENGTH_SHORT).show();
    FragmentDirector.goBack();
  }

  @SuppressWarnings("unchecked")
  public void call(Object value) {
    // Action1 is used raw, so the emitted value arrives as Object and is cast; a non-Boolean
    // emission throws ClassCastException here.
    onCacheCleared((Boolean) value);
  }
}
