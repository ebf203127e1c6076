/*
 * Drives onboarding step 4: it greets the client and fetches the list of pre-contractual document
 * URLs. The first URL is shown as an underlined link, and tapping it downloads the PDF through
 * DocumentPdfViewModel and opens it in PdfViewerDialogFragment. The viewer reports back as a
 * fragment result under requestKey. A read status sets documentRead, which enables continue and is
 * kept in saved state with the key. Continue replaces the screen with SamlSignatureFragment once.
 */
package app.onboarding.ui;

import app.network.VolleyErrorHandler;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BeObtenerDocumentoPdf;
import com.bm.android.onboarding.models.beans.BeOnboardingBase;
import com.bm.android.onboarding.views.OBPasosView;

import app.base.LayoutIds;
import app.base.ResourceIds;
import app.base.StringIds;
import app.onboarding.viewmodels.DocumentPdfViewModel;
import pdf.PdfViewerDialogFragment;

import java.util.List;
import java.util.Locale;

import app.onboarding.interfaces.BackPressHandler;
import app.listeners.DialogResultListener;

/**
 * Fragment para mostrar y descargar los documentos precontractuales.
 * Reutiliza DocumentPdfViewModel y PdfViewerDialogFragment.
 */
public class PrecontractualDocsFragment extends BaseOnboardingFragment implements BackPressHandler, DialogResultListener {

    private static final String TAG = PrecontractualDocsFragment.class.getSimpleName();

    /* View */

    private TextView documentLinkView;
    private TextView documentStatusText;
    private Button continueButton;

    private TextView greetingText;

    private DocumentPdfViewModel viewModel;

    /**
     * Only the first URL is ever displayed or opened.
     */
    private List<String> documentUrls;
    /**
     * Set in onCreate, which runs before onCreateView registers the listener.
     */
    private String requestKey;
    /**
     * Controls whether continue is enabled; it is set only when the viewer reports the read
     * status.
     */
    private boolean documentRead;


    /* Static */

    public static PrecontractualDocsFragment newInstance() {
        return new PrecontractualDocsFragment();
    }


    /* Private methods */

    private void requestDocumentList() {
        BeOnboardingBase request = new BeOnboardingBase();
        request.setIdioma(getFlowCode());
        request.setIdProcess(getProcessId());
        request.setDni(getDni2());
        showLoading();
        viewModel.loadDocumentList(request, getContext());
    }

    private void downloadPdf(String url) {
        BeObtenerDocumentoPdf request = new BeObtenerDocumentoPdf();
        request.setIdioma(getFlowCode());
        request.setIdProcess(getProcessId());
        request.setDni(getDni2());
        // Always requests index 0 together with the given URL, matching the single document shown.
        request.setIndice(0);
        showLoading();
        viewModel.downloadPdf(request, getContext(), url, OnboardingActivity.getConfigPrimary());
    }

    private void registerResultListener() {
        // Tied to the view lifecycle, so it is registered again with each new view.
        getParentFragmentManager().setFragmentResultListener(requestKey, getViewLifecycleOwner(), (bundle, result) -> onPdfResult(bundle, result));
    }

    private void observeViewModel() {
        viewModel.getListResult().observe(getViewLifecycleOwner(), response -> onDocumentsLoaded(response));
        viewModel.getUriResult().observe(getViewLifecycleOwner(), response -> onPdfLoaded(response));
    }

    private void onPdfResult(String requestKey, Bundle result) {
        new StringBuilder().append("FragmentResultListener: ").append(requestKey);
        // Both the key and the status must match; any other status leaves the button and label
        // unchanged.
        if (requestKey.equals(this.requestKey) && "result_key_leido".equals(result.getString("visorpdf_bundle_key_status"))) {
            this.documentRead = true;
            if (continueButton != null) continueButton.setEnabled(true);
            if (documentStatusText != null) documentStatusText.setText(StringIds.documentReadStatus);
        }
    }

    private void onDocumentsLoaded(Response<List<String>> response) {
        if (response == null) return;
        hideLoading();
        // An error, a null list or an empty list all go to the error handler, and documentUrls is
        // not updated, so a later onResume requests the list again if none was cached.
        if (response.error != null || response.result == null || response.result.isEmpty()) {
            new VolleyErrorHandler(getContext(), (r, e) -> onDocumentsLoadError(r, e))
                    .onErrorResponse(response.error);
            return;
        }
        documentUrls = response.result;
        showDocumentLink(documentUrls.get(0));
    }

    private void onDocumentsLoadError(@Nullable OBRespuestaJson response, VolleyError error) {
        showError2(response.getError());
    }

    private void onPdfLoaded(Response<Uri> response) {
        if (response == null) return;
        hideLoading();

        // On failure the URI result is left in place; it is cleared only after a successful open.
        if (response.error != null || response.result == null) {
            new VolleyErrorHandler(getContext(), (r, e) -> onPdfLoadError(r, e))
                    .onErrorResponse(response.error);
            return;
        }

        openPdf(response.result);
        viewModel.clearUriResult();
    }

    private void onPdfLoadError(@Nullable OBRespuestaJson response, VolleyError error) {
        showError2(response.getError());
    }


    /* Click handlers */

    private void onLinkClicked(String url, View v) {
        downloadPdf(url);
    }

    private void onOpenClicked(String url, View v) {
        downloadPdf(url);
    }

    /**
     * Guards against double taps: only the first click replaces the fragment, and no shown code
     * resets the flag.
     */
    private boolean continueClicked;

    private void onContinueClicked(View v) {
        if (!continueClicked) {
            continueClicked = true;
            replaceFragment(SamlSignatureFragment.newInstance());
        }
    }


    /* UI */

    private void showError2(String message) {
        // Every load error is reported under the same error code.
        showErrorWithCode("error_consulta_docs_precontractuales", message);
    }

    private void showDocumentLink(String url) {
        // Returns early when the views have not been bound by onCreateView.
        if (documentLinkView == null || documentStatusText == null) return;
        documentLinkView.setVisibility(View.VISIBLE);
        documentStatusText.setVisibility(View.VISIBLE);

        if (documentUrls.get(0) != null) {
            // Example: "doc.pdf" becomes "DOC.PDF", underlined across its full length. Locale.ROOT
            // keeps the upper-casing independent of the device language.
            SpannableString linkText = new SpannableString(url.toUpperCase(Locale.ROOT));
            linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
            documentLinkView.setText(linkText);
        }
        // The link and the status text both start the same download of this URL.
        documentLinkView.setOnClickListener(v -> onLinkClicked(url, v));
        documentStatusText.setOnClickListener(v -> onOpenClicked(url, v));
    }

    private void openPdf(Uri localUri) {
        // Passes the first list URL and requestKey, so the viewer's result comes back to
        // onPdfResult.
        PdfViewerDialogFragment.show(
                getParentFragmentManager(),
                localUri,
                OnboardingActivity.getConfigPrimary(),
                documentUrls.get(0),
                requestKey);
    }


    /* Lifecycle */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a fresh key from the viewer's prefix and the current time. The saved key replaces
        // it after recreation, so an open viewer still reports to the same key.
        requestKey = PdfViewerDialogFragment.TAG_PREFIX + System.currentTimeMillis();

        if (savedInstanceState != null) {
            requestKey = savedInstanceState.getString("savestate_visorpdf_requestkey", requestKey);
            documentRead = savedInstanceState.getBoolean("st_doc_leido", documentRead);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(LayoutIds.fragmentPrecontractualDocs, container, false);

        // Setup step indicator
        OBPasosView pasosView = v.findViewById(ResourceIds.pasosView);
        pasosView.setPaso(4);

        documentLinkView = v.findViewById(ResourceIds.documentLink);
        greetingText = v.findViewById(ResourceIds.greetingText);
        continueButton = v.findViewById(ResourceIds.continueButton);
        documentStatusText = v.findViewById(ResourceIds.documentStatusText);

        continueButton.setOnClickListener(v1 -> onContinueClicked(v1));

        viewModel = new ViewModelProvider(this).get(DocumentPdfViewModel.class);
        observeViewModel();
        registerResultListener();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (continueButton != null) continueButton.setOnClickListener(null);
        continueButton = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            String nombre = obtainViewModel().getNombreCliente();
            // Example: "eXAMPLE" becomes "Example". A null or empty name throws, the exception is
            // swallowed, and the greeting keeps its layout text.
            String nombreCapitalizado = nombre.substring(0, 1).toUpperCase(Locale.getDefault())
                    + nombre.substring(1).toLowerCase(Locale.getDefault());
            if (greetingText != null) {
                greetingText.setText(getString(StringIds.greetingFormat, nombreCapitalizado));
            }
        } catch (Exception ignored) {
        }

        // Restore continue button and status if document was already read
        continueButton.setEnabled(documentRead);
        // Together with the line above, this redraws the read state on every resume, including
        // after a restore from saved state.
        if (documentRead)
            documentStatusText.setText(StringIds.documentReadStatus);

        // Requests the list only when none is cached; otherwise it redraws the first cached URL
        // without a new request.
        if (documentUrls == null || documentUrls.isEmpty()) requestDocumentList();
        else showDocumentLink(documentUrls.get(0));
    }

    @Override
    public boolean onBackPressed() {
        // Ends the screen through finishScreen and returns true.
        finishScreen();
        return true;
    }

    @Override
    public void onDismissed(String tag) {
        // Clears the dialog flag, then asks the host to reload its content; the cast requires the
        // host to be an OnboardingActivity.
        screenDialogShown = false;
        ((OnboardingActivity) requireActivity()).loadContent();
    }

    @Override
    public void onConfirmed(String tag) {
        screenDialogShown = false;
        // Makes the same choice as onResume: reuse the cached URLs or request them again.
        if (documentUrls != null && !documentUrls.isEmpty())
            showDocumentLink(documentUrls.get(0));
        else
            requestDocumentList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("savestate_visorpdf_requestkey", requestKey);
        outState.putBoolean("st_doc_leido", documentRead);
    }
}
