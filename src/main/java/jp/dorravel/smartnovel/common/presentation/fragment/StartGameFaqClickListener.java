/*
 * Forwards a debounced tap on the start screen's FAQ button to StartGameFragment.onFaqClicked.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;

final class StartGameFaqClickListener extends DebouncingOnClickListener {
    final StartGameFragment fragment;

    StartGameFaqClickListener(StartGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        // The view is cast to ImageButton, so this listener must only be attached to an
        // ImageButton.
        fragment.onFaqClicked((ImageButton) view);
    }
}
