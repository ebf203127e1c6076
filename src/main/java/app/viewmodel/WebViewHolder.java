package app.viewmodel;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.lifecycle.ViewModel;

import java.lang.ref.WeakReference;

public class WebViewHolder extends ViewModel {
    private WeakReference<WebView> webViewRef;
    private WebView retainedWebView;

    private void releaseWebView() {
        WebView webView = webViewRef != null ? webViewRef.get() : null;
        if (webView != null) {
            if (webView.getParent() != null) {
                ViewGroup parent = (ViewGroup)webView.getParent();
                parent.removeView(webView);
            }
            webView.clearHistory();
            webView.onPause();
            webView.removeAllViews();
            webView.destroy();
            webViewRef = null;
            retainedWebView = null;
        }
    }

    public WebView getWebView() {
        return webViewRef != null ? webViewRef.get() : null;
    }

    public void setWebView(WebView webView) {
        retainedWebView = webView;
        webViewRef = new WeakReference<>(webView);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        releaseWebView();
    }
}
