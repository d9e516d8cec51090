/*
 * Callback interface for WebView page events: page start and finish with the URL, and network or
 * HTTP errors with the failing request and its error or response; WebViewListeners keeps instances
 * only through weak references.
 */
package app.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebViewListener {
    void onPageFinished(WebView webView, String url);
    void onPageStarted(WebView webView, String url, Bitmap bitmap);
    void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                         WebResourceError webResourceError);
    void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
                             WebResourceResponse webResourceResponse);
}
