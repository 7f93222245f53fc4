/*
 * Turns the loaded app config entries into the drawer's environment list. There is one row per
 * entry's env name, in list order, and the active entry's row is checked.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.dorravel.smartnovel.common.business.model.entity.AppConfigEntity;

import rx.functions.Action1;

@SuppressWarnings("unchecked")
class NavigationEnvListCallback implements Action1 {
  final NavigationDrawerFragment target;

  NavigationEnvListCallback(NavigationDrawerFragment target) {
    this.target = target;
  }

  public void onEnvsLoaded(List<AppConfigEntity> configs) {
    List<String> items = new ArrayList<>();
    // If no entry is active, row 0 is checked; if several are, the last wins. Example: active
    // flags [false, true, true] check row 2.
    int selected = 0;
    for (int i = 0; i < configs.size(); ++i) {
      AppConfigEntity config = configs.get(i);
      items.add(config.env);
      if (config.active) {
        selected = i;
      }
    }
    target.envListView.setAdapter(new ArrayAdapter<>(target.actionBar().getThemedContext(),
      android.R.layout.simple_list_item_single_choice,
      android.R.id.text1,
      items));
    target.envListView.setItemChecked(selected, true);
  }

  @SuppressWarnings("unchecked")
  public void call(Object value) {
    onEnvsLoaded((List<AppConfigEntity>) value);
  }
}
