/*
 * Binds the drawer layout's three list views to the fragment and wires item clicks. Page-list
 * clicks go to onPageListItemClick and environment-list clicks to onEnvListItemClick, each passing
 * the adapter view, row, position and id unchanged. The info list gets no click handler.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import jp.dorravel.smartnovel.kano.R;

public class NavigationDrawerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NavigationDrawerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.info_listview, "field 'mInfoListView'");
    target.infoListView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.page_listview, "field 'mPageListView' and method 'onPageListItemClick'");
    target.pageListView = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onPageListItemClick(parent, itemView, position, id);
      }
    });
    view = finder.findRequiredView(source, R.id.env_listview, "field 'mEnvListView' and method 'onEnvListItemClick'");
    target.envListView = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onEnvListItemClick(parent, itemView, position, id);
      }
    });
  }

  /**
   * Nulls the three list fields so the fragment keeps no reference to a destroyed view.
   */
  public static void reset(NavigationDrawerFragment target) {
    target.infoListView = null;
    target.pageListView = null;
    target.envListView = null;
  }
}
