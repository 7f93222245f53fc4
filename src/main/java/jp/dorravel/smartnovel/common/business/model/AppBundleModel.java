/*
 * Supplies a new AppBundleEntity on each createEntity call; nothing is cached.
 */
package jp.dorravel.smartnovel.common.business.model;

import jp.dorravel.smartnovel.common.business.model.entity.AppBundleEntity;

public class AppBundleModel extends Model {
    public AppBundleEntity createEntity() {
        return new AppBundleEntity();
    }

}
