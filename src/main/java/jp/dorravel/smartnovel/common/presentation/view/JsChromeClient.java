package jp.dorravel.smartnovel.common.presentation.view;

import android.webkit.WebChromeClient;

/**
 * JsView's chrome client; the default behaviour is enough.
 */
public class JsChromeClient extends WebChromeClient {
}
