/*
 * Binds the fragment's jsView field to the webview view in the inflated layout, throwing if it is
 * absent, and nulls the field on reset.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import butterknife.ButterKnife;

import jp.dorravel.smartnovel.common.presentation.view.JsView;
import jp.dorravel.smartnovel.kano.R;

public class JsViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, JsViewFragment target, Object source) {
    target.jsView = (JsView) finder.findRequiredView(source, R.id.webview, "field 'mJsView'");
  }

  public static void reset(JsViewFragment target) {
    target.jsView = null;
  }
}
