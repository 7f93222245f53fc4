/*
 * Receives URLs from the JsView's native-call stream and stores them on the fragment, where they
 * override the argument URL the next time it is looked up.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import rx.functions.Action1;

@SuppressWarnings("unchecked")
class JsViewFragmentUrlCallback implements Action1 {
  final JsViewFragment target;

  JsViewFragmentUrlCallback(JsViewFragment target) {
    this.target = target;
  }

  public void onUrlRequested(String url) {
    target.setUrlPath(url);
  }

  @SuppressWarnings("unchecked")
  public void call(Object value) {
    onUrlRequested((String) value);
  }
}
