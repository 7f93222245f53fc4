/*
 * Forwards a debounced tap on the start game button to StartGameFragment.onStartGameClicked.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;

final class StartGameClickListener extends DebouncingOnClickListener {
    final StartGameFragment fragment;

    StartGameClickListener(StartGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        // The cast requires the listener to sit on an ImageButton, which StartGameFragment's view
        // injector guarantees.
        fragment.onStartGameClicked((ImageButton) view);
    }
}
