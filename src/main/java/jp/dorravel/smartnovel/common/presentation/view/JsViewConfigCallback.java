/*
 * Waits for the HTTP config, stores it on the view and only then loads the URL given at
 * construction.
 */
package jp.dorravel.smartnovel.common.presentation.view;

import jp.dorravel.smartnovel.common.business.model.entity.HttpConfigEntity;

import rx.functions.Action1;

class JsViewConfigCallback implements Action1<HttpConfigEntity> {
	final JsView view;
	final String url;

	JsViewConfigCallback(JsView view, String url) {
		this.view = view;
		this.url = url;
	}

	public void onConfigLoaded(final HttpConfigEntity httpConfigEntity) {
		// Stored first, so the view holds the config when the load starts.
		view.config = httpConfigEntity;
		view.loadWithConfig(url);
	}

	@Override
	public void call(final HttpConfigEntity httpConfigEntity) {
		onConfigLoaded(httpConfigEntity);
	}
}
