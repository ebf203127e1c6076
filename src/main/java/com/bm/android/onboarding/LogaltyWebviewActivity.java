/*
 * Shows a base64-encoded HTML page passed in the intent inside a WebView. It ends with result -1
 * as soon as a navigation or finished page URL contains the configured return-URL string.
 * Downloads whose URL contains ".pdf" go through FileDownloadViewModel, and the observed result
 * opens the file or shows an error toast. Other downloads open in an external VIEW intent, or in a
 * custom tab if that throws. The back key asks for confirmation through a dialog, and loadContent
 * ends the screen with result 0. The application_id extra doubles as the screen title for the
 * opened PDF.
 */
package com.bm.android.onboarding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;

import app.onboarding.viewmodels.FileDownloadViewModel;
import app.base.BaseDialogActivity;
import base.LayoutIds;
import app.base.ResourceIds;
import app.base.StringIds;
import app.cnae.OnboardingUtils;
import app.dialog2.ConfirmDialogFragment;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class LogaltyWebviewActivity extends BaseDialogActivity {

    private FileDownloadViewModel viewModel;
    private WebView webView;
    private String applicationId;

    /**
     * The progress dialog is hidden after a fixed 1000 ms from a Timer, whether or not the page
     * has finished rendering by then.
     */
    private void loadHtml(String html64) {
        showDialog();
        // The "base64" encoding tells WebView that html64 is already base64-encoded, so plain HTML
        // passed here would not decode.
        webView.loadData(html64, "text/html; charset=utf-8", "base64");

        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                hideDialog();
            }
        };

        timer.schedule(timerTask, 1000L);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void configureWebView() {
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        WebView targetView = this.webView;
        // The return URL is checked both before a navigation and when a page finishes, so the
        // activity ends on whichever fires first.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (LogaltyWebviewActivity.this.isReturnUrl(url)) {
                    LogaltyWebviewActivity.this.finishWithSuccess();
                } else {
                    super.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (LogaltyWebviewActivity.this.isReturnUrl(url)) {
                    LogaltyWebviewActivity.this.finishWithSuccess();
                    // Returning true stops the WebView from loading the return URL itself.
                    return true;
                }

                return false;
            }
        };
        targetView.setWebViewClient(webViewClient);
        this.webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            this.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        });
        this.webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * The view is detached from its parent before being destroyed, and the field is nulled so that
     * a second call does nothing.
     */
    private void releaseWebView() {
        if (this.webView != null) {
            if (this.webView.getParent() != null) {
                ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            }

            this.webView.clearHistory();
            this.webView.clearCache(true);
            this.webView.onPause();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }

    }

    /**
     * A substring test, so any URL that merely contains the resource string, for example in a
     * query parameter, counts as the return URL.
     */
    private boolean isReturnUrl(String url) {
        return url.contains(this.getString(StringIds.logaltyReturnUrl));
    }

    /**
     * Created lazily and scoped to this activity, so a running download and its result outlive a
     * configuration change.
     */
    private FileDownloadViewModel getViewModel() {
        if (this.viewModel == null) {
            this.viewModel = new ViewModelProvider(this).get(FileDownloadViewModel.class);
        }

        return this.viewModel;
    }

    private void observePdfResult() {
        this.getViewModel().getResult().observe(this, (response) -> {
            this.handleDownloadResult(response);
        });
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        new StringBuilder().append("onDownloadStart: ").append(url);
        // A URL matches if ".pdf" appears anywhere in it. If no app handles the VIEW intent,
        // startActivity throws and the URL opens in a custom tab instead.
        if (url != null && url.contains(".pdf")) {
            String filename = OnboardingUtils.extractDocName(url);
            this.downloadPdf(url, filename);
        } else {
            try {
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                this.startActivity(browserIntent);
            } catch (Exception exception) {
                OnboardingUtils.openUrlInCustomTab(this, url);
            }
        }

    }

    /**
     * Null responses are ignored. clearResult runs after handling so that the same response is not
     * handled again when the LiveData is observed anew.
     */
    private void handleDownloadResult(Response response) {
        if (response != null) {
            this.hideDialog();
            if (response.isSuccess()) {
                OnboardingUtils.openPdf(this, this.getScreenTitle(), (File) response.result, this.getViewModel().getFileName());
            } else {
                this.showToastRes(StringIds.pdfDownloadError);
            }

            this.getViewModel().clearResult();
        }

    }

    private void finishWithSuccess() {
        // Blanks the page before finishing. A result of -1 is Activity.RESULT_OK.
        this.webView.loadData("", "text/html; charset=utf-8", "UTF-8");
        this.setResult(-1);
        this.finish();
    }

    @Override
    public void loadContent() {
        // A result of 0 is Activity.RESULT_CANCELED.
        this.setResult(0);
        this.finish();
    }

    public void downloadPdf(String url, String filename) {
        // A request made while a download is running is dropped, with no dialog and no queueing. A
        // null filename becomes "pdf-" plus the current milliseconds plus ".pdf".
        if (!this.getViewModel().isRunning()) {
            this.showDialog();
            if (filename == null) {
                filename = "pdf-" + System.currentTimeMillis() + ".pdf";
            }

            File pdfCacheDir = OnboardingUtils.getPdfCacheDir(this);
            this.getViewModel().startDownload(url, filename, pdfCacheDir);
        }

    }

    public void showConfirmDialog() {
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        dialogFragment.show(this.getSupportFragmentManager(), null);
    }

    /**
     * Back does not finish the activity directly; it only opens the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        this.showConfirmDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.logaltyWebview);
        // The dialog must exist before loadHtml calls showDialog, and the WebView must be
        // configured before loading so that its client catches the return URL.
        this.createDialog();
        String html64 = this.getIntent().getExtras().getString("html_base_64_logalty");
        this.applicationId = this.getIntent().getExtras().getString("application_id");
        this.webView = (WebView) this.findViewById(ResourceIds.webView);
        this.configureWebView();
        this.loadHtml(html64);
        this.observePdfResult();
    }

    @Override
    public void onDestroy() {
        // The WebView is released before super.onDestroy, while the view hierarchy still exists.
        this.releaseWebView();
        super.onDestroy();
    }

    @Override
    public String getScreenTitle() {
        return this.applicationId;
    }
}
