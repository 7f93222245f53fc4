/*
 * Hosts a JsView and loads one page. Arguments carry the URL or path and an auth flag. After the
 * activity exists, the fragment subscribes to native calls and has its model resolve the URL on a
 * new thread. The result is then loaded on the main thread, with the authenticated loader when the
 * flag is set.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.presentation.view.JsView;
import jp.dorravel.smartnovel.kano.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class JsViewFragment extends Fragment {

    protected JsView jsView;

    /**
     * Set from native calls through setUrlPath; when non-null it overrides the "UrlPath" argument.
     * It is not saved in the bundle, so recreation loses it.
     */
    protected String urlPath;

    public static JsViewFragment newInstance(String urlPath, boolean requireAuth) {
        JsViewFragment fragment = new JsViewFragment();
        final Bundle args = new Bundle();
        args.putString("UrlPath", urlPath);
        args.putBoolean("RequireAuth", requireAuth);
        fragment.setArguments(args);
        return fragment;
    }

    public JsViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jsview, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * Protected, so a subclass may substitute its own handler for URLs pushed from the page.
     */
    protected Action1<String> createUrlCallback() {
        return new JsViewFragmentUrlCallback(this);
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribed before the load starts, so calls from the resolved page already have a
        // handler.
        jsView.getJsViewClient().subscribeNativeCalls(createUrlCallback());
        ModelLocator.getLocator(getActivity()).getJsViewFragmentModel()
                .resolveUrl(getUrlPath(getArguments()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsViewFragmentLoadCallback(this));
    }

    void loadUrlOrPath(String urlPath) {
        // The flag is read from the arguments at load time; a fragment without arguments loads
        // without auth.
        final boolean requireAuth = isAuthRequired(getArguments());
        if (requireAuth) {
            jsView.loadWithConfig(urlPath);
        } else {
            jsView.loadUrl(urlPath);
        }
    }

    private String getUrlPath(Bundle bundle) {
        // Example: with urlPath null and argument "UrlPath" = "top" this returns "top"; after
        // setUrlPath("news") it returns "news".
        return urlPath != null ? urlPath : (bundle != null ? bundle.getString("UrlPath") : null);
    }

    private boolean isAuthRequired(Bundle bundle) {
        return bundle != null ? bundle.getBoolean("RequireAuth") : false;
    }
}
