/*
 * A WebView set up for a JavaScript-driven page: each constructor applies the settings and
 * installs JsViewClient and JsChromeClient. URLs on an authenticated path are loaded with headers
 * from the HTTP config. When no config is held yet, the config is fetched on a new thread and
 * JsViewConfigCallback continues on the main thread. The header-taking loadUrl rejects null
 * headers and logs the header names before loading.
 */
package jp.dorravel.smartnovel.common.presentation.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.business.model.entity.HttpConfigEntity;
import jp.dorravel.smartnovel.common.util.AnyLog;
import jp.dorravel.smartnovel.common.util.NetworkProxy;
import jp.dorravel.smartnovel.common.util.SerializerException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * JavaScript の読み込み先用WebView
 */
public class JsView extends WebView {
	
	public JsView(final Context context) {
		super(context);
		init();
	}
	
	public JsView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public JsView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		final WebSettings settings = getSettings();
		configureSettings(settings);
		initClients();
		
	}
	
	private void configureSettings(final WebSettings settings) {
		// JavaScript を有効にする
		settings.setJavaScriptEnabled(true);
		// AppCache を使えるようにする
		settings.setAppCacheEnabled(true);
		// ピンチファウト禁止
		settings.setSupportZoom(false);
		// A wide view port makes the page's viewport meta tag take effect.
		settings.setUseWideViewPort(true);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);
		// setWebContentsDebuggingEnabled exists only from KITKAT, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			enableDebugging();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void enableDebugging() {
		final ApplicationInfo applicationInfo = getContext().getApplicationInfo();
		// Remote debugging is turned on only when the FLAG_DEBUGGABLE bit is set; the setting is
		// static, so it covers every WebView in the app process.
		if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			setWebContentsDebuggingEnabled(true);
		}
	}
	
	private void initClients() {
		// The client is kept so getJsViewClient hands out the same instance that receives this
		// view's navigation callbacks.
		viewClient = new JsViewClient();
		setWebViewClient(viewClient);
		setWebChromeClient(new JsChromeClient());
	}
	
	public boolean loadWithConfig(final String url) {
		if (config == null) {
			final ModelLocator locator = ModelLocator.getLocator(getContext());
			locator.getHttpConfigModel().observeConfig()
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new JsViewConfigCallback(this, url));
			// Returns true at once, before the asynchronous fetch and load have happened.
			return true;
		} else {
			return loadUrlWithHeaders(config, url);
		}
	}
	
	public boolean loadUrlWithHeaders(final HttpConfigEntity config, final String url) {
		try {
			// serialize can throw SerializerException; that case returns false and loads nothing.
			config.headerAuthorization.serialize();
			// This calls the two-argument loadUrl override, not the one-argument one, so an auth
			// URL does not loop back into loadWithConfig.
			loadUrl(url, config.getHeaders(getContext()));
			return true;
		} catch (final SerializerException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public JsViewClient getJsViewClient() {
		return viewClient;
	}
	
	@Override
	public void loadUrl(final String url) {
		// 認証が必要な場合は、自前でロードする
		final Uri uri = Uri.parse(url);
		if (NetworkProxy.isAuthPath(uri)) {
			loadWithConfig(url);
		} else {
			super.loadUrl(url);
		}
	}
	
	@Override
	public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
		if (additionalHttpHeaders == null) {
			// A null map is refused here rather than passed on to WebView.
			throw new IllegalArgumentException("headers must not be null.");
		}
		AnyLog.debug("loadUrl: %s, additionalHttpHeader: %s", url, additionalHttpHeaders.keySet().toString());
		super.loadUrl(url, additionalHttpHeaders);
	}
	
	/**
	 * Package-private so that JsViewConfigCallback can set it after the config has been fetched.
	 */
	HttpConfigEntity config;
	private JsViewClient viewClient;
}
