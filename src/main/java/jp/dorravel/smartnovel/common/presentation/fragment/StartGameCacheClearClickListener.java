/*
 * Forwards a debounced tap on the start screen's cache-clear button to
 * StartGameFragment.onCacheClearClicked.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;

final class StartGameCacheClearClickListener extends DebouncingOnClickListener {
    final StartGameFragment fragment;

    StartGameCacheClearClickListener(StartGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        // This runs only for taps the debouncing base class lets through, not for each raw click,
        // and the view must be an ImageButton for the cast.
        fragment.onCacheClearClicked((ImageButton) view);
    }
}
