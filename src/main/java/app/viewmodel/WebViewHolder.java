/*
 * Keeps one WebView alive across configuration changes by holding it in a ViewModel, and destroys
 * it when the ViewModel is cleared.
 */
package app.viewmodel;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.lifecycle.ViewModel;

public class WebViewHolder extends ViewModel {
    private WebView retainedWebView;

    private void releaseWebView() {
        WebView webView = retainedWebView;
        if (webView != null) {
            // Detached from its parent first, so no layout still holds the view when it is
            // destroyed.
            if (webView.getParent() != null) {
                ViewGroup parent = (ViewGroup)webView.getParent();
                parent.removeView(webView);
            }
            webView.clearHistory();
            webView.onPause();
            webView.removeAllViews();
            webView.destroy();
            retainedWebView = null;
        }
    }

    public WebView getWebView() {
        return retainedWebView;
    }

    public void setWebView(WebView webView) {
        // Replacing the held view does not destroy the previous one; only the view held when
        // onCleared runs is released.
        retainedWebView = webView;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        releaseWebView();
    }
}
