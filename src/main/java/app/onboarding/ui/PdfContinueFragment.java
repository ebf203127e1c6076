/*
 * Fetches account information as JSON from a URL made of a string resource plus the product code,
 * wraps it in an HTML page, and shows it in a WebView with JavaScript enabled. Downloads started
 * from the page split on the URL: those containing ".pdf" are fetched through
 * FileDownloadViewModel and opened with OnboardingUtils.openPdf when the observed result arrives,
 * and all others go to an external VIEW intent or a custom tab. The flags dataLoaded and
 * requestInFlight, together with htmlData, decide in onResume whether to call the service or
 * reload the cached page. The continue button replaces this screen with NextStepFragment.
 */
package app.onboarding.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseDialogActivity;
import app.base.LayoutIds;
import app.base.ResourceIds;
import app.base.StringIds;
import app.cnae.OnboardingUtils;
import widgets.ImageRequestManager;
import app.onboarding.viewmodels.FileDownloadViewModel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bm.android.onboarding.views.OBPasosView;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import app.onboarding.interfaces.BackPressHandler;

/**
 * Fragment del proceso de Onboarding que muestra en un WebView la información de la cuenta
 * obtenida del servicio.
 * <p>
 * Los enlaces a documentos PDF se descargan y se abren con el visor; el resto de enlaces
 * se abren fuera de la aplicación.
 * </p>
 * <p>
 * La navegación se realiza mediante el botón de continuación.
 * </p>
 */


public class PdfContinueFragment extends BaseOnboardingFragment implements BackPressHandler {
    private static final String TAG = PdfContinueFragment.class.getSimpleName();
    private WebView webView;
    private Button continueButton;
    private TextView messageView;

    private String htmlData;
    /**
     * Set only when the HTML has been built, and kept across recreation via the saved state.
     */
    private boolean dataLoaded;


    /**
     * Set when a request is queued and cleared only in onRequestError. After a success, dataLoaded
     * alone keeps onResume from requesting again.
     */
    private boolean requestInFlight;

    private FileDownloadViewModel viewModel;


    public static PdfContinueFragment newInstance() {
        PdfContinueFragment fragment = new PdfContinueFragment();
        return fragment;
    }


    /**
     * Reached from Volley on failure and from onInfoLoaded with null when parsing fails. It shows
     * the continue button so the user can still move on, and shows a load error message.
     */
    private void onRequestError(VolleyError error) {
        try {
            requestInFlight = false;

            continueButton.setVisibility(View.VISIBLE);
            hideLoading();

            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setText(this.getString(StringIds.loadError));
        } catch (Exception ignored) {
        }
    }


    private FileDownloadViewModel getViewModel() {
        if (this.viewModel == null) {
            this.viewModel = new ViewModelProvider(this).get(FileDownloadViewModel.class);
        }
        return this.viewModel;
    }


    private void observeViewModel() {
        this.getViewModel().getResult().observe(this.getViewLifecycleOwner(), response -> {
            this.onDocumentResponse(response);
        });
    }


    /**
     * Ignored when the response is null or the fragment has no context. The PDF is opened only
     * when the host is a BaseDialogActivity, using its title and the file name the ViewModel
     * stored. clearResult runs on both outcomes.
     */
    private void onDocumentResponse(Response response) {
        if (response == null || this.getContext() == null)
            return;

        this.hideLoading();

        if (response.isSuccess()) {
            if (this.getActivity() instanceof BaseDialogActivity) {
                BaseDialogActivity activity = (BaseDialogActivity) this.getActivity();

                OnboardingUtils.openPdf(
                        this.getActivity(),
                        activity.getScreenTitle(),
                        (File) response.result,
                        this.getViewModel().getFileName()
                );

                // Steps the WebView back one page after the viewer is launched.
                this.onPdfOpened();
            }
        } else {
            this.showMessage(this.getString(StringIds.downloadError));
        }
        this.getViewModel().clearResult();
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        new StringBuilder().append("onDownloadStart: ").append(url);
        if (this.getContext() == null)
            return;

        // This is a substring test: a path such as /docs/terms.pdf?v=2 matches and is downloaded
        // into the PDF cache dir under the name from extractDocName.
        if (url != null && url.contains(".pdf")) {
            this.getViewModel().startDownload(
                    url,
                    OnboardingUtils.extractDocName(url),
                    OnboardingUtils.getPdfCacheDir(this.getContext())
            );
            this.showLoading();
        } else {
            try {
                // If no activity handles the VIEW intent, startActivity throws and the URL opens
                // in a custom tab instead.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception ignored) {
                OnboardingUtils.openUrlInCustomTab(this.getActivity(), url);
            }
        }
    }

    private void onContinueClicked(View view) {
        this.replaceFragment(NextStepFragment.newInstance());
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(LayoutIds.pdfContinue, container, false);

        OBPasosView stepsView = root.findViewById(ResourceIds.stepsView);
        stepsView.setPaso(1);

        messageView = root.findViewById(ResourceIds.messageText);

        continueButton = root.findViewById(ResourceIds.continueButton);
        // Hidden at first; onRequestError makes it visible.
        continueButton.setVisibility(View.INVISIBLE);

        webView = root.findViewById(ResourceIds.webView);

        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new FaqWebViewClient(
                root, continueButton, this));

        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                this.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength));

        // After recreation, the loaded flag and cached HTML come back, so onResume reloads the
        // page instead of calling the service. requestInFlight is not saved and starts false.
        if (savedInstanceState != null) {
            dataLoaded = savedInstanceState.getBoolean("ob_info_cuenta_cargada_savestate");
            htmlData = savedInstanceState.getString("st_html_data", htmlData);
        } else {
            dataLoaded = false;
        }

        continueButton.setOnClickListener(this::onContinueClicked);

        return root;
    }


    @Override
    public boolean onBackPressed() {
        // Finishes the whole screen rather than popping this fragment, and returns true to consume
        // the back press.
        this.finishScreen();
        return true;
    }


    @Override
    public void onDestroy() {
        // The WebView is torn down before the fragment's own destroy.
        this.releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume, both flags are false, so the service is called. On a later resume
        // with htmlData present, the page is reloaded from the cache. While a request is pending,
        // neither branch runs.
        if (!dataLoaded && !requestInFlight) {
            this.loadInfoCuenta(
                    this.getString(StringIds.infoAccountUrl) +
                            this.obtainViewModel().getCodigoProducto()
            );
        } else if (htmlData != null && webView != null) {
            webView.loadData(htmlData, "text/html; charset=utf-8", StandardCharsets.UTF_8.name());
            new StringBuilder().append("onResume: ").append(webView.getUrl());
        }
    }

    /**
     * Detaches the WebView from its parent, clears it, pauses and destroys it, then nulls the
     * field so onPdfOpened and onResume skip it.
     */
    public void releaseWebView() {
        if (webView == null)
            return;
        if (webView.getParent() != null)
            ((ViewGroup) webView.getParent()).removeView(webView);
        webView.clearHistory();
        webView.onPause();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }


    private void loadInfoCuenta(String serviceUrl) {
        requestInFlight = true;
        this.showLoading();
        // Uses the shared queue from ImageRequestManager. The tag marks this request within that
        // queue.
        RequestQueue queue = ImageRequestManager.getInstance(getContext()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                serviceUrl,
                null,
                this::onInfoLoaded,
                this::onRequestError
        );

        jsonObjectRequest.setTag("REQUEST_INFO_CUENTA_SERVICE");

        queue.add(jsonObjectRequest);
    }


    /**
     * Builds a centred body capped at 50rem with a bold class, adds an image when "imagendetalle"
     * is present, then appends the decoded "cuerpo". Any exception, such as a missing "cuerpo",
     * falls through to onRequestError(null) with dataLoaded left false.
     */
    private void onInfoLoaded(JSONObject jsonObject) {
        try {
            StringBuilder builder = new StringBuilder();

            builder.append("<body style='margin: 0; padding: 0; width: 100%; max-width: 50rem; display: block; margin-left: auto; margin-right: auto;'>");

            builder.append("<style> .negrita{ font-weight: bold; }</style>");

            if (jsonObject.has("imagendetalle")) {
                builder.append("<img ")
                        .append("src='").append(jsonObject.getString("imagendetalle")).append("'")
                        .append(" style='width: 100%; max-width: 35rem; display: block; margin-left: auto; margin-right: auto;'")
                        .append("/>");
            }

            // "cuerpo" arrives URL-encoded: URLDecoder turns "%3Cb%3E" into "<b>" and "+" into a
            // space before it is appended as HTML.
            builder.append(URLDecoder.decode(jsonObject.getString("cuerpo"), StandardCharsets.UTF_8.name()));

            builder.append("</body>");

            htmlData = builder.toString();
            dataLoaded = true;
            webView.loadData(htmlData, "text/html; charset=utf-8", StandardCharsets.UTF_8.name());
        } catch (Exception ignored) {
            this.onRequestError(null);
        }
    }


    /**
     * Public so it can be called after a PDF opens. It moves the WebView back only when it has
     * history.
     */
    public void onPdfOpened() {
        if (webView == null)
            return;

        new StringBuilder().append("onPdfAbierto URL: ").append(webView.getUrl());
        if (webView.canGoBack())
            webView.goBack();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putBoolean("ob_info_cuenta_cargada_savestate", dataLoaded);
        outState.putString("st_html_data", htmlData);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed here, once the view lifecycle owner exists, so results are delivered only while
        // this view is alive.
        this.observeViewModel();
    }
}
