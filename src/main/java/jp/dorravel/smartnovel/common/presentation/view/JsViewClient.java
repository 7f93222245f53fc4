/*
 * Routes a WebView's navigation and resource requests. Requests for native device paths are
 * answered in-process by NativeCallDispatcher instead of the network. File URIs and allowed-host
 * URLs are published to subscribeNativeCalls subscribers and left to the WebView, except auth
 * paths, which JsView loads with headers. Other hosts are handed to another app, and load errors
 * show a bundled error page.
 */
package jp.dorravel.smartnovel.common.presentation.view;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.dorravel.smartnovel.common.api.native_call.NativeCallDispatcher;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.util.AnyLog;
import jp.dorravel.smartnovel.common.util.NetworkProxy;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class JsViewClient extends WebViewClient {
	public JsViewClient() {
		this(new NativeCallDispatcher());
	}
	
	public JsViewClient(final NativeCallDispatcher dispatcher) {
		this.dispatcher = dispatcher;
		// A PublishSubject gives each subscriber only the URLs published after it subscribes.
		this.nativeCallSubject = PublishSubject.create();
	}
	
	public WebResourceResponse interceptNativeCall(final Uri uri) {
		if (NetworkProxy.isNativeDevicePath(uri)) {
			AnyLog.debug("NativeCallDispatch: %s", uri.toString());
			final NativeCallResponse response = dispatcher.dispatch(uri);
			AnyLog.debug("NaiveCallResponse: %s", response.getContent());
			return response.toWebResourceResponse();
		} else {
			// Returning null tells the WebView to load the resource itself.
			return null;
		}
	}
	
	public void subscribeNativeCalls(final Action1<String> action) {
		nativeCallSubject.subscribe(action);
	}
	
	@Override
	public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
		// エラー発生した場合はエラーページロード
		view.loadUrl("file:///android_asset/ErrorPage/error.html");
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
		final Uri uri = request.getUrl();
		// The WebView calls this request form from LOLLIPOP on; both forms go through
		// interceptNativeCall.
		return interceptNativeCall(uri);
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
		return interceptNativeCall(Uri.parse(url));
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		AnyLog.debug("shouldOverrideUrlLoading: %s", url);
		if (view instanceof JsView == false) {
			// The auth branch needs JsView.loadWithConfig, so any other WebView is refused.
			throw new IllegalArgumentException("shouldOverrideUrlLoading should be access with JsView instance");
		}
		final JsView jsView = (JsView) view;
		final Uri uri = Uri.parse(url);
		
		if (NetworkProxy.isFileUri(uri)) {
			nativeCallSubject.onNext(url);
			// Returning false lets the WebView load the URL itself.
			return false;
			
		} else if (NetworkProxy.hasAllowedHost(uri)) {
			// main domain へのアクセス
			nativeCallSubject.onNext(url);
			// This returns true when JsView takes over the load. It returns false after a
			// serialize failure, and then the WebView loads the URL itself without the headers.
			if (NetworkProxy.isAuthPath(uri)) {
				// webapi のアクセスが必要
				return jsView.loadWithConfig(url);
				
			} else {
				// 自分で読み込む必要がない
				return false;
				
			}
			
		} else {
			// その他のドメインは別アプリを立ち上げる
			ModelLocator.getInstance().getIntentActionModel().openUri(uri);
			// Returning true stops the WebView from loading a URL that another app was asked to
			// open.
			return true;
		}
	}
	
	private NativeCallDispatcher dispatcher;
	private PublishSubject<String> nativeCallSubject;
	
}
