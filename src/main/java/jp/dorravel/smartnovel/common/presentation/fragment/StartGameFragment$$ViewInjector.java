/*
 * Binds StartGameFragment's start, cache-clear and FAQ image buttons from the inflated root. Each
 * button gets a debounced listener that calls the matching fragment handler. The reset method
 * nulls the three fields, and StartGameFragment triggers it from onDestroyView.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;

import jp.dorravel.smartnovel.kano.R;

// ButterKnife.inject からクラス名で参照される
public class StartGameFragment$$ViewInjector {
  public static void inject(Finder finder, final jp.dorravel.smartnovel.common.presentation.fragment.StartGameFragment target, Object source) {
    View view;
    // Each lookup fails if its id is missing from the layout, with the quoted text in the error.
    view = finder.findRequiredView(source, R.id.btn_start_game, "field 'mStartGameButton' and method 'onStartGameClicked'");
    target.startGameButton = (android.widget.ImageButton) view;
    view.setOnClickListener(new StartGameClickListener(target));
    view = finder.findRequiredView(source, R.id.btn_cache_clear, "field 'mCacheClearButton' and method 'onCacheClearClicked'");
    target.cacheClearButton = (android.widget.ImageButton) view;
    view.setOnClickListener(new StartGameCacheClearClickListener(target));
    view = finder.findRequiredView(source, R.id.btn_faq, "field 'mFaqButton' and method 'onFaqClicked'");
    target.faqButton = (android.widget.ImageButton) view;
    view.setOnClickListener(new StartGameFaqClickListener(target));
  }

  /**
   * Only the fragment's references are cleared; the listeners stay attached to the views.
   */
  public static void reset(StartGameFragment target) {
    target.startGameButton = null;
    target.cacheClearButton = null;
    target.faqButton = null;
  }
}
