/*
 * Shows a yes/no screen for clearing the cache in the main fragment area. Yes asks the cache model
 * to clear, and its callback toasts and goes back. No and a tap on the background go straight back
 * through FragmentDirector. Views are bound in onCreateView and released in onDestroyView.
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

public class CacheClearDialogFragment extends Fragment {

    public ImageButton positiveButton;
    public ImageButton negativeButton;

    public static CacheClearDialogFragment newInstance() {
        CacheClearDialogFragment fragment = new CacheClearDialogFragment();
        return fragment;
    }

    public CacheClearDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cache_clear, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    public void onPositiveButtonClicked(ImageButton button) {
        // The subscription is not stored, so nothing here cancels it when the view is destroyed.
        ModelLocator.getLocator(getActivity()).getCacheModel().clearCache()
                .subscribe(new CacheClearCallback(this));
    }

    public void onNegativeButtonClicked(ImageButton button) {
        FragmentDirector.goBack();
    }

    public void onCancelAreaClicked() {
        FragmentDirector.goBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the fields set during injection, so no views are held between onDestroyView and a
        // later onCreateView.
        ButterKnife.reset(this);
    }

}
