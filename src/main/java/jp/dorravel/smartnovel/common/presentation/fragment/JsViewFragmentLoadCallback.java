/*
 * Receives the resolved URL from the fragment's model and passes it to loadUrlOrPath; the raw
 * Action1 casts each emitted value to String.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import rx.functions.Action1;

@SuppressWarnings("unchecked")
class JsViewFragmentLoadCallback implements Action1 {
  final JsViewFragment target;

  JsViewFragmentLoadCallback(JsViewFragment target) {
    this.target = target;
  }

  public void onUrlLoaded(String url) {
    target.loadUrlOrPath(url);
  }

  @SuppressWarnings("unchecked")
  public void call(Object value) {
    onUrlLoaded((String) value);
  }
}
