/*
 * Watches a FAQ page in a WebView for PdfContinueFragment: when a page finishes it reveals the FAQ
 * button and ends the fragment's loading, and it hands links marked for a new window to
 * openUrlInCustomTab.
 */
package app.onboarding.ui;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.cnae.OnboardingUtils;

class FaqWebViewClient extends WebViewClient {
    private final View content;
    private final Button btnFaq;
    private final PdfContinueFragment fragment;

    FaqWebViewClient(View content, Button btnFaq, PdfContinueFragment fragment) {
        this.content = content;
        this.btnFaq = btnFaq;
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(
            WebView w,
            String url
    ) {
        super.onPageFinished(w,url);
        // The layout pass lets the content resize to the loaded page.
        content.requestLayout();
        btnFaq.setVisibility(View.VISIBLE);
        fragment.hideLoading();
    }

    @Override
    public boolean shouldOverrideUrlLoading(
            WebView view,
            WebResourceRequest request
    ) {
        // Returning true stops the WebView from loading such links; all other links load in place.
        if(request.getUrl().toString().contains("nuevaVentanaFaq")) {
            OnboardingUtils.openUrlInCustomTab(fragment.getActivity(),request.getUrl().toString());
            return true;
        }
        return false;
    }
}
