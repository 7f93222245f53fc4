/*
 * Binds the cache-clear layout to its fragment. It finds both image buttons and the background
 * area in the inflated view, stores the buttons in the fragment's public fields, and gives each
 * view a click listener that calls back into the fragment.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dorravel.smartnovel.kano.R;

public class CacheClearDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CacheClearDialogFragment target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout; the text only describes this
    // binding in that error.
    view = finder.findRequiredView(source, R.id.btn_cache_clear_yes, "field 'mCacheClearPositiveButton' and method 'onPositiveButtonClicked'");
    target.positiveButton = (android.widget.ImageButton) view;
    view.setOnClickListener(new CacheClearYesClickListener(target));
    view = finder.findRequiredView(source, R.id.btn_cache_clear_no, "field 'mCacheClearNegativeButton' and method 'onNegativeButtonClicked'");
    target.negativeButton = (android.widget.ImageButton) view;
    view.setOnClickListener(new CacheClearNoClickListener(target));
    view = finder.findRequiredView(source, R.id.cache_clear_bg, "method 'onCancelAreaClicked'");
    view.setOnClickListener(new CacheClearCancelClickListener(target));
  }

  /**
   * Nulls the button fields so the fragment keeps no reference to a destroyed view.
   */
  public static void reset(CacheClearDialogFragment target) {
    target.positiveButton = null;
    target.negativeButton = null;
  }
}
