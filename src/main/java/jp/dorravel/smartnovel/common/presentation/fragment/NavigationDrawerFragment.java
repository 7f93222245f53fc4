/*
 * Drawer with three lists built when its view is created. The first shows transition names that
 * post navigation messages when tapped. The second shows the app config model's environments with
 * the active one checked, and the third shows one row of device information. Tapping an
 * environment sets it on the config model and confirms with a toast. Only the environment list
 * fills asynchronously.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.kano.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NavigationDrawerFragment extends Fragment {

    protected ListView infoListView;

    protected ListView pageListView;

    protected ListView envListView;

    private ActionBarDrawerToggle drawerToggle;

    private void loadEnvironments() {
        ModelLocator locator = ModelLocator.getOrCreateInstance(getActivity());
        // Reads on a new thread; the callback sets the list adapter on the main thread.
        locator.getAppConfigModel().observeAll().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .toList().subscribe(new NavigationEnvListCallback(this));
    }


    /**
     * Builds one two-line row per key, pairing keys[i] with values[i], so both arrays need the
     * same length. The single "DEVICE" row holds model, device and OS release joined by commas.
     */
    private void showDeviceInfo() {
        String[] keys = {"DEVICE"};
        String[] values = {String.format("%s,%s,%s", Build.MODEL, Build.DEVICE, Build.VERSION.RELEASE)};
        List<Map<String, String>> items = new ArrayList<>();
        for (int i = 0; i < keys.length; ++i) {
            Map<String, String> item = new HashMap<>();
            item.put("key", keys[i]);
            item.put("value", values[i]);
            items.add(item);
        }
        // actionBar() needs the host to be an ActionBarActivity with a non-null support action
        // bar; its themed context styles the rows.
        final SimpleAdapter adapter = new SimpleAdapter(
                actionBar().getThemedContext(),
                items,
                android.R.layout.simple_list_item_2,
                new String[]{"key", "value"},
                new int[]{android.R.id.text1, android.R.id.text2});

        infoListView.setAdapter(adapter);
    }

    /**
     * Casts the host activity, so this works only inside an ActionBarActivity;
     * NavigationEnvListCallback uses it too.
     */
    final ActionBar actionBar() {
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Row positions equal indexes into FragmentMessage.transitionNames, which onPageListItemClick
     * relies on.
     */
    private void loadPageList() {
        pageListView.setAdapter(new ArrayAdapter(actionBar().getThemedContext(),
                android.R.layout.simple_list_item_activated_1,
                android.R.id.text1,
                FragmentMessage.transitionNames));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Injection must come before the loaders below, which write to the bound list views.
        ButterKnife.inject(this, view);
        loadPageList();
        loadEnvironments();
        showDeviceInfo();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onPageListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes transitionNames: position 2 gives "Shop" and so Transition.Shop.
        FragmentMessage.Transition to = FragmentMessage.Transition.valueOf(FragmentMessage.transitionNames[position]);
        FragmentMessage message = new FragmentMessage().setLevel(2).setTransition(to);
        // Posted on EventBus rather than navigated here, so a subscriber decides what happens.
        FragmentDirector.post(message);
    }

    public void onEnvListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the environment name from the row's text, so it must match what setEnvironment
        // expects.
        final TextView textView = (TextView) view.findViewById(android.R.id.text1);
        CharSequence env = textView.getText();
        ModelLocator locator = ModelLocator.getOrCreateInstance(getActivity());
        // The row text comes from each config's env field, as filled by NavigationEnvListCallback.
        locator.getAppConfigModel().setEnvironment(env.toString());
        Toast.makeText(getActivity(), String.format("change environment to %s", env), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer is a fixed pane here, so no toggle is made and there is nothing to update.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

}
