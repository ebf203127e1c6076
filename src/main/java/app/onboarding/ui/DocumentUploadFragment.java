/*
 * Runs the onboarding step where the user picks a document type from a spinner and then either
 * attaches a file or chooses to send the document by email. On resume it asks a view model for the
 * document types, builds a spinner list whose index 0 is a hint, and restores any earlier choice
 * from saved state. Sending a file passes through several view-model results in turn: a token
 * response, a Base64 read of the file, an upload whose code must be 0, and then a save of the
 * chosen document. The email option goes straight to that save. Each observer clears its
 * view-model result after handling it.
 */
package app.onboarding.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.cnae.HintSpinnerAdapter;
import app.cnae.OnboardingUtils;
import app.network.VolleyErrorHandler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BeAportarDocumentos;
import com.bm.android.onboarding.models.beans.BeOnboardingBase;
import com.bm.android.onboarding.models.beans.BeSubidaDocumentosZenmeto;
import com.bm.android.onboarding.models.beans.BsConsultarTiposDocumentos;
import com.bm.android.onboarding.models.beans.BsSubidaDocumentosZenmeto;
import com.bm.android.onboarding.models.beans.DocumentoAportacion;
import com.bm.android.onboarding.models.beans.DocumentoConsulta;
import com.bm.android.onboarding.views.OBPasosView;
import com.google.gson.Gson;

import base.R;
import app.dialog2.ActionDialogFragment;
import app.onboarding.viewmodels.DocumentUploadViewModel;

import app.listeners.DialogResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentUploadFragment extends BaseOnboardingFragment
        implements DialogResultListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = DocumentUploadFragment.class.getSimpleName();

    /**
     * 0 means nothing chosen yet, 1 means a file is attached (set in showSelectedFileUi) and 2
     * means email (set in showEmailUi). submitDocuments, sendAportacion and
     * onDocumentsUploadResult branch on this value.
     */
    private int selectedOption = 0;
    /**
     * Spinner position of the chosen type. Because index 0 is the hint, the matching document is
     * documentos[selectedPosition - 1]; for example, position 2 maps to documentos[1]. It is only
     * written for positions above 0.
     */
    private int selectedPosition;

    private AvisoView avisoView;
    private Spinner spinner;
    private TextView spinnerError;
    private View listContainer;
    private Button sendButton;

    /**
     * Holds the hint at index 0, then one description per document, in the order of documentos.
     */
    private List<String> dropdownItems;
    private String selectedName;
    /**
     * Document list as returned by the service. Its indexes run one below the spinner positions.
     */
    private DocumentoConsulta[] documentos;
    /**
     * Document count reported by the service; onResume uses it to choose between rebuilding the
     * list and leaving the screen.
     */
    private int documentCount;

    private View rootView;

    /**
     * Becomes true once a readable file is picked or email is chosen. onSendClick shows an alert
     * instead of sending while it is false.
     */
    private boolean documentReady;
    /**
     * Set once buildDocumentList finishes its loop. onResume requests the types only while this is
     * false.
     */
    private boolean documentsLoaded;

    private Uri selectedUri;

    /**
     * Lets only the first camera, device or email action act. onResume and onFileSelected set it
     * back to false.
     */
    private boolean initialized;
    /**
     * While true, the hide calls in clearErrorState, onDocumentTypesLoaded and onItemSelected
     * leave the notice on screen, so a file-validation message stays visible. showMessage resets
     * it to false.
     */
    private boolean fileError;

    /**
     * Created lazily by getViewModel; read the field only through that method.
     */
    private DocumentUploadViewModel documentUploadViewModel;

    // Click listeners
    private void onPhotoClick(View v) {
        // Runs only after a real document type is chosen. The initialized flag allows a single
        // call to the view model until it is reset, and nothing happens when the host is not an
        // OnboardingActivity.
        if (!validateSpinner(spinner, spinnerError)) return;
        clearErrorState();
        if (!initialized && getActivity() instanceof OnboardingActivity) {
            initialized = true;
            getViewModel().showMessage((OnboardingActivity) getActivity(), selectedName);
        }
    }
    private void onGalleryClick(View v) {
        // Uses the same guards as onPhotoClick, then passes the activity to the view model's
        // finishOnboardingActivity.
        if (!validateSpinner(spinner, spinnerError)) return;
        clearErrorState();
        if (!initialized && getActivity() instanceof OnboardingActivity) {
            initialized = true;
            getViewModel().finishOnboardingActivity((OnboardingActivity) getActivity());
        }
    }
    private void onEmailClick(View v) {
        // No file is involved here: the document counts as ready at once and the email layout
        // replaces the option buttons, with selectedOption set to 2.
        if (!validateSpinner(spinner, spinnerError)) return;
        clearErrorState();
        if (!initialized) {
            documentReady = true;
            showEmailUi();
        }
    }
    private void onSendClick(View v) {
        clearErrorState();

        if (validateSpinner(spinner, spinnerError)) {

            if (documentReady) {
                // Checking isEnabled and then disabling the button means a second tap cannot start
                // another submission while one is running. showLoadError and a failed save enable
                // the button again.
                if (sendButton.isEnabled()) {
                    showLoading();
                    sendButton.setEnabled(false);
                    submitDocuments();
                }
            } else {
                showAlert(getString(R.string.upload_no_document_selected));
            }
        }
    }
    private void onDiscardClick(View v) {
        // Only asks for confirmation; the reset itself happens in onConfirmed when the discard
        // dialog code comes back.
        showDiscardDialog();
    }
    private void onClearClick(View v) {
        resetSelection();
    }
    private void onOpenPdfClick(View v) {
        openPdfViewer(v);
    }

    // Alerts and Message show's
    private void showAlert(String message) {
        attachScrollView((ScrollView) rootView.findViewById(R.id.scroll_view));
        // Code 3 is the same notice type that onResume uses for file-validation messages.
        showMessage(3, message);
    }

    private void showErrorMessage(String message) {
        attachScrollView((ScrollView) rootView.findViewById(R.id.scroll_view));
        // Code 2 is the type that onRetryRequested also uses for service errors.
        showMessage(2, message);
    }

    private void showMessage(int type, String message) {
        // Clears fileError first, so later calls to clearErrorState may hide this message.
        fileError = false;
        avisoView.showText(type, message);
    }

    public static DocumentUploadFragment newInstance(){
        return new DocumentUploadFragment();
    }
    private void loadDocumentTypes() {

        showLoading();

        // Request built from the process id, flow code and id number. The reply arrives through
        // getDocumentTypesResult and is handled in onDocumentListResult.
        BeOnboardingBase bean = new BeOnboardingBase();
        bean.setIdProcess(getProcessId());
        bean.setIdioma(getFlowCode());
        bean.setDni(getDni2());

        getViewModel().loadDocumentTypes(bean,getContext());
    }

    private void onDocumentTypesLoaded(Response<BsConsultarTiposDocumentos> response) {

        hideLoading();

        // Leaves a file-validation notice visible when the list arrives.
        if(!fileError)
            avisoView.hide();

        Gson gson = new Gson();
        String json2 = gson.toJson(response);

        // A missing result or a count of 0 sends the user back through returnWithoutDocuments
        // instead of showing an empty spinner.
        if (response.result != null &&
                response.result.getNumeroDocumentos() > 0) {

            listContainer.setVisibility(View.VISIBLE);

            documentCount =
                    response.result.getNumeroDocumentos();

            documentos =
                    response.result.getListaDocumentos();

            // Builds dropdownItems from the same array stored in documentos, so spinner positions
            // and array indexes stay one apart.
            buildDocumentList(
                    response.result.getListaDocumentos());

            setupSpinnerAdapter(dropdownItems);

        } else {
            returnWithoutDocuments();
        }
    }
    private void setupSpinnerAdapter(List<String> lista) {

        HintSpinnerAdapter<String> adapter =
                new HintSpinnerAdapter<String>(
                        requireContext(),
                        R.layout.ob_spinner_item1,
                        lista) {

                    // Disables position 0 so the hint cannot be picked from the dropdown.
                    // validateSpinner then treats any position above 0 as a valid choice.
                    @Override
                    public boolean isEnabled(int position) {
                        return position != 0;
                    }

                    @Override
                    public View getDropDownView(
                            int position,
                            View convertView,
                            ViewGroup parent) {

                        View view =
                                super.getDropDownView(
                                        position,
                                        convertView,
                                        parent);

                        TextView tv = (TextView) view;

                        // The hint row is drawn grey and real types black, which marks the
                        // placeholder visually.
                        if (position == 0) {
                            tv.setTextColor(Color.GRAY);
                        } else {
                            tv.setTextColor(Color.BLACK);
                        }

                        return view;
                    }
                };

        adapter.setDropDownLayout(
                R.layout.ob_spinner_dropdown_item1);

        spinner.setAdapter(adapter);
    }

    // Discard actions
    private void showDiscardDialog() {
        try {
            hideLoading();

            // The last argument is the dialog code. It comes back to onConfirmed and onDismissed,
            // where it selects the reset path or the way to keep the current selection.
            ActionDialogFragment dialog =
                    ActionDialogFragment.newInstanceWithNegative(
                            getString(R.string.dialog_discard_title),
                            getString(R.string.dialog_discard_message),
                            getString(R.string.dialog_discard_confirm),
                            getString(R.string.dialog_discard_cancel),
                            "ob_subida_confirmar_documento_descartar");

            dialog.show(getParentFragmentManager(), null);

            // Set after the dialog is shown. While it is true, onResume skips loading the document
            // types.
            screenDialogShown = true;
        }catch (Exception e) {}
    }

    // File actions and manage
    private void buildDocumentList(
            DocumentoConsulta[] response) {

        // A new list is built on every call, so reloading does not add duplicate entries.
        dropdownItems = new ArrayList<>();

        // Invariante:
        // dropdownItems[0] => hint
        // dropdownItems[i] => listaDocumentos[i - 1]
        dropdownItems.add(
                0,
                getString(
                        R.string.upload_document_type_hint));

        try {

            for (DocumentoConsulta doc : response) {

                // A null description becomes an empty string instead of being skipped. This keeps
                // each entry at index i + 1 for documentos[i]; for example, 3 documents give 4
                // items.
                if (doc.getDescripcion() != null) {

                    dropdownItems.add(
                            doc.getDescripcion());

                } else {

                    dropdownItems.add("");
                }
            }

            // Only reached when the loop completes. After a failure the list is requested again on
            // the next resume.
            documentsLoaded = true;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void returnWithoutDocuments() {

        // Pops this screen off the back stack first, then adds the documents fragment in its
        // place.
        requireActivity()
                .getSupportFragmentManager()
                .popBackStack();

        addFragment(
                OnboardingUtils.createDocumentsFragment(
                        requireContext()));
    }
    private void resetSelection() {

        // Returns the screen to the option buttons. It hides both the file and email layouts,
        // removes the preview click so the cleared URI cannot be opened, and sets the option back
        // to 0.
        documentReady = false;

        clearErrorState();

        rootView
                .findViewById(R.id.selected_file_layout)
                .setVisibility(View.GONE);

        rootView
                .findViewById(R.id.email_option_layout)
                .setVisibility(View.GONE);

        rootView
                .findViewById(R.id.upload_options_layout)
                .setVisibility(View.VISIBLE);

        rootView
                .findViewById(R.id.file_preview)
                .setOnClickListener(null);

        selectedOption = 0;
        selectedUri = null;
    }
    private String getFileName(Uri uri) {

        String resultado = null;

        // For content URIs the provider's DISPLAY_NAME column is used when a row and that column
        // exist.
        if ("content".equals(uri.getScheme())) {

            try (Cursor cursor =
                         requireActivity()
                                 .getContentResolver()
                                 .query(
                                         uri,
                                         null,
                                         null,
                                         null,
                                         null)) {

                if (cursor != null &&
                        cursor.moveToFirst()) {

                    int index =
                            cursor.getColumnIndex(
                                    OpenableColumns.DISPLAY_NAME);

                    if (index > -1) {

                        resultado =
                                cursor.getString(index);
                    }
                }
            }
        }

        // Falls back to the last path segment; for example, /docs/scan/id.pdf gives id.pdf. A URI
        // with no path returns null.
        if (resultado == null) {

            resultado = uri.getPath();

            if (resultado != null &&
                    resultado.length() > 0) {

                int cut =
                        resultado.lastIndexOf('/');

                if (cut != -1) {

                    resultado =
                            resultado.substring(cut + 1);
                }
            }
        }

        return resultado;
    }
    public void onFileSelected
            (Uri uri) {

        // Results that arrive after the fragment is detached are ignored, because requireActivity
        // would fail without a host.
        if (!isAdded())
            return;

        try {
            // Opening and then closing a stream checks that the file can be read before it is
            // accepted. Any failure shows file_read_error and keeps the earlier selection.
            requireActivity()
                    .getContentResolver()
                    .openInputStream(uri)
                    .close();

            // Clears the one-action guard so another file can be picked later.
            initialized = false;
            selectedUri = uri;
            documentReady = true;

            showSelectedFileUi();

        } catch (Exception e) {
            showError(getString(R.string.file_read_error));
        }
    }
    private void submitDocuments() {

        showLoading();

        // Every option other than 2 takes the file path, which starts with the token request whose
        // reply reaches onTokenResult. Email goes straight to sendAportacion.
        if (selectedOption != 2) {
            getViewModel().uploadDocument(getProcessId(), getAccessToken(), getContext());
        } else {
            sendAportacion();
        }
    }
    /**
     * Retry callback given to VolleyErrorHandler. It shows the message built from the service JSON
     * and stops the loading indicator.
     */
    private void onRetryRequested(OBRespuestaJson json, VolleyError error) {

        String jsonString =
                OnboardingUtils.buildErrorMessage(
                        json);

        attachScrollView((ScrollView)rootView
                .findViewById(R.id.scroll_view));

        showMessage(2, jsonString);
        hideLoading();
    }
    private void sendAportacion () {

        showLoading();

        BeAportarDocumentos bean = new BeAportarDocumentos();
        bean.setIdProcess(getProcessId());
        bean.setIdioma(getFlowCode());
        bean.setDni(getDni2());

        DocumentoAportacion documentoAportacion = new DocumentoAportacion();
        // Subtracts 1 because of the hint row; this assumes a type was chosen, which onSendClick
        // checks through validateSpinner.
        documentoAportacion.setTipoDoc(documentos[selectedPosition - 1].getTipoDoc());
        documentoAportacion.setTypeCode(documentos[selectedPosition - 1].getTypeCode());
        // The email flag is true only for option 2. The file path reaches this method only after a
        // successful upload.
        documentoAportacion.setEmail(selectedOption == 2);

        bean.setListaDocumentos(new DocumentoAportacion[]{documentoAportacion});

        // The reply arrives through getSaveResult and is handled in onDocumentsUploadResult.
        getViewModel().saveDocuments(bean,getContext());
    }

    // Updates UI
    private void onSelectedFileResult(Response<Uri> response) {

        // A null value is ignored. Any other value, whether success or failure, is cleared
        // afterwards.
        if (response == null) return;

        boolean ok =
                response.isSuccess() &&
                        response.result != null;

        if (ok) {
            Uri uri =
                    (Uri) response.result;
            onFileSelected(uri);
        }
        getViewModel().clearUriResult();
    }
    private void onTokenResult(Response<Object> response) {

        if (response == null) return;

        boolean ok =
                response.isSuccess();

        // On success the flow continues with the token JSON; a failure shows the generic upload
        // error and enables the send button again.
        if (ok) {
            handleTokenResponse(response);
        } else {
            showLoadError();
        }
        getViewModel().clearUploadResult();
    }
    private void onDocumentSubmitResult(Response<BsSubidaDocumentosZenmeto> response) {

        if (response == null) return;

        boolean ok =
                response.isSuccess() &&
                        response.result != null;

        boolean subidaCorrecta = false;

        if (ok) {
            // Only a code that parses to 0 counts as success. For example, "0" leads to
            // sendAportacion and "1" leads to showLoadError.
            int code =
                    Integer.parseInt(
                            response.result.getCode());

            subidaCorrecta = code == 0;
        }

        if (subidaCorrecta) {
            sendAportacion();
        } else {
            showLoadError();
        }
        getViewModel().clearZenmetoResult();
    }
    private void onDocumentListResult(Response<BsConsultarTiposDocumentos> response) {

        if (response == null) return;

        boolean ok =
                response.isSuccess() &&
                        response.result != null;

        if (ok) {
            onDocumentTypesLoaded(response);
        } else {
            // The string passed here is the dialog code that onConfirmed checks before it reloads
            // the types, and that onDismissed treats as a reason to end onboarding.
            showError("ob_subida_obtener_documentos_error");
        }
        getViewModel().clearDocumentTypesResult();
    }
    private void onDocumentsUploadResult(Response<Object> response) {

        if (response == null) return;

        boolean ok =
                response.isSuccess();

        if (ok) {

            hideLoading();

            // Email choices continue to the email-pending screen; file uploads return to the
            // documents screen.
            if (selectedOption == 2) {
                replaceFragment(OnboardingUtils.createEmailPendingFragment(requireContext()));
            }else {
                replaceFragment(OnboardingUtils.createDocumentsFragment(requireContext()));
            }
        } else {
            // Enables the button again so the user can retry. The error goes to
            // VolleyErrorHandler, which calls back into onRetryRequested.
            sendButton.setEnabled(true);

            new VolleyErrorHandler(getContext(), (obRespuestaJson, error) -> onRetryRequested(obRespuestaJson, error)).onErrorResponse(response.error);
        }
        getViewModel().clearSaveResult();
    }

    // ====================================================
    // Shows
    // ====================================================
    private void showSelectedFileUi() {

        new StringBuilder()
                .append("actualizarInterfazDocumento ")
                .append("Seleccionado (Mediante foto o del dispositivo): ")
                .append(selectedUri.toString());

        // Marks the file option so onResume can rebuild this layout after recreation.
        selectedOption = 1;

        rootView.findViewById(R.id.selected_file_layout).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.upload_options_layout).setVisibility(View.GONE);

        // The discard button only opens the confirmation dialog; it does not clear the file.
        rootView.findViewById(R.id.discard_file_button).setOnClickListener(this::onDiscardClick);

        String label = getString(R.string.upload_document_label);
        // The bold span covers selectedName after the label and one space. With a 9-character
        // label and the name "Passport", the span runs from 10 to 18. selectedName must already be
        // set by the spinner.
        int start = label.length() + 1;
        int end = start + selectedName.length();

        SpannableStringBuilder spannable =
                new SpannableStringBuilder(
                        label + " " + selectedName
                );

        spannable.setSpan(
                new StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        TextView textDocuments = rootView.findViewById(R.id.selected_document_text);
        textDocuments.setText(spannable);

        TextView textFileName = rootView.findViewById(R.id.file_name_text);
        // Shows the provider's display name or the last path segment of the URI, as returned by
        // getFileName.
        textFileName.setText(getFileName(selectedUri));
        // The preview opens the selected file in an external viewer; resetSelection removes this
        // listener again.
        rootView.findViewById(R.id.file_preview).setOnClickListener(this::onOpenPdfClick);
    }
    private void showEmailUi() {

        // Email mode needs no file, so only the chosen type name is shown, in bold, built the same
        // way as in showSelectedFileUi.
        selectedOption = 2;

        rootView.findViewById(R.id.upload_options_layout).setVisibility(View.GONE);

        rootView.findViewById(R.id.email_option_layout).setVisibility(View.VISIBLE);

        // Cancelling email mode calls resetSelection directly, without a confirmation dialog.
        rootView.findViewById(R.id.cancel_email_button).setOnClickListener(this::onClearClick);

        String label = getString(R.string.upload_document_label);
        int start = label.length() + 1;
        int end = start + selectedName.length();

        SpannableStringBuilder spannable =
                new SpannableStringBuilder(
                        label + " " + selectedName
                );

        spannable.setSpan(
                new StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        TextView textDocuments = rootView.findViewById(R.id.email_document_text);
        textDocuments.setText(spannable);
    }

    // Others
    private DocumentUploadViewModel getViewModel() {

        // When attached, the view model is scoped to the activity, so the same instance serves
        // other users of that activity. Otherwise it is scoped to this fragment. The first
        // instance created is cached and kept.
        if (documentUploadViewModel == null) {

            if (getActivity() != null) {
                documentUploadViewModel =
                        new ViewModelProvider(requireActivity())
                                .get(DocumentUploadViewModel.class);

            } else {
                documentUploadViewModel =
                        new ViewModelProvider(this)
                                .get(DocumentUploadViewModel.class);
            }
        }
        return documentUploadViewModel;
    }

    // Errors
    private void clearErrorState() {
        // A file-validation notice stays visible; any other notice is hidden.
        if(!fileError)
            avisoView.hide();
    }
    private boolean validateSpinner(Spinner spinner, TextView errorView) {

        // Válido si hay selección distinta al hint
        if (spinner.getSelectedItemPosition() > 0) {

            // Quitar error
            OnboardingUtils.updateSpinnerState(getContext(), spinner, errorView,null);

            return true;
        }

        // Mostrar error
        if (spinner.isEnabled())
            OnboardingUtils.updateSpinnerState(getContext(), spinner, errorView,getString(R.string.upload_select_document_type_error));
        return false;
    }
    private void showLoadError() {

        // Shared failure path for the token, Base64 and upload steps. It enables the send button
        // again and hides loading before showing the generic error.
        sendButton.setEnabled(true);

        hideLoading();

        showErrorMessage(getString(R.string.upload_error));
    }
    private void handleTokenResponse(Response<Object> response) {

        try {

            String json =
                    String.valueOf(response.result);

            // The result is parsed twice: first the outer object, then its "response" value as an
            // object. String.valueOf accepts both a nested object and a JSON string. A missing key
            // or invalid JSON throws JSONException and leads to showLoadError.
            JSONObject jsonObject =
                    new JSONObject(json);

            String responseJson =
                    String.valueOf(
                            jsonObject.get("response"));

            JSONObject responseObject =
                    new JSONObject(responseJson);

            String tokenAuth =
                    responseObject.getString("tokenAuth");

            new StringBuilder()
                    .append("tokenAuth: ")
                    .append(tokenAuth);

            // The file is read off the calling path. The token is captured in the callback so that
            // onBase64Received can pass it on to uploadDocument.
            OnboardingUtils.readUriAsBase64Async(
                    requireActivity(),
                    selectedUri,
                    (base64File) -> onBase64Received(tokenAuth,base64File)
            );

        } catch (JSONException e) {
            showLoadError();
        }
    }
    private void onBase64Received(String tokenAuth, String base64File) {
        // A null value means the file could not be read as Base64, so the flow stops with the
        // generic error.
        if (base64File == null) {
            showLoadError();
            return;
        }

        new StringBuilder()
                .append("Archivo Base64: ")
                .append(base64File);

        uploadDocument(base64File,tokenAuth);
    }
    private void uploadDocument(String base64,String tokenAuth) {

        BeSubidaDocumentosZenmeto bean = new BeSubidaDocumentosZenmeto();
        // The format is always sent as pdf. Type and info come from the chosen document, one index
        // below the spinner position. The reply reaches onDocumentSubmitResult.
        bean.setFormat("pdf");
        bean.setType(documentos[selectedPosition - 1].getTipoDoc());
        bean.setInfo(documentos[selectedPosition - 1].getInfo());
        bean.setData(base64);

        getViewModel().uploadZenmeto(getProcessId(),tokenAuth,bean,getContext());
    }
    private void openPdfViewer(View v) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "application/pdf");
        // The read grant lets the external viewer open a content URI it has no permission for.
        // NO_HISTORY keeps the viewer out of the task's back stack.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(intent);
    }
    private void setSpinnerListener() {
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            // Each key here must match one written in onSaveInstanceState; a missing key gives the
            // Bundle default of 0, false or null.
            selectedPosition = savedInstanceState.getInt("posicion_select_documentos");

            selectedOption = savedInstanceState.getInt("opcion_email_seleccionada");

            documentReady = savedInstanceState.getBoolean("OBSub_doc_listo");

            documentsLoaded = savedInstanceState.getBoolean("OBSub_lista_obt");

            selectedUri = savedInstanceState.getParcelable("OBSub_doc_uri");

            selectedName = savedInstanceState.getString("OBSub_doc_nombre");

            dropdownItems = savedInstanceState.getStringArrayList("OBSub_doc_lista");

            // The parcelable array is converted to a typed DocumentoConsulta array so that
            // sendAportacion and uploadDocument can index it.
            documentos = OnboardingUtils.toTypedArray(DocumentoConsulta.class, savedInstanceState.getParcelableArray("OBSub_list_consult"));

            documentCount = savedInstanceState.getInt("OBSub_num_docs");

            initialized = savedInstanceState.getBoolean("OBSub_inic");

            fileError = savedInstanceState.getBoolean("OBSub_error_fic");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.ob_subir_documento1, container, false);

        listContainer = rootView.findViewById(R.id.document_list_container);
        // The list stays hidden until document types are loaded or restored.
        listContainer.setVisibility(View.GONE);

        OBPasosView paso = rootView.findViewById(R.id.steps_view);
        // Marks this screen as step 3 in the progress indicator.
        paso.setPaso(3);

        // Avisos
        avisoView = rootView.findViewById(R.id.aviso_view);

        //Spinner
        spinner = rootView.findViewById(R.id.document_spinner);
        spinnerError = rootView.findViewById(R.id.document_spinner_error);
        // The item listener is attached through post, so it is registered after the current view
        // setup finishes rather than inside onCreateView.
        spinner.post(() -> setSpinnerListener());

        // Buttons
        rootView.findViewById(R.id.camera_button).setOnClickListener(this::onPhotoClick);
        rootView.findViewById(R.id.device_file_button).setOnClickListener(this::onGalleryClick);
        rootView.findViewById(R.id.email_button).setOnClickListener(this::onEmailClick);
        sendButton = rootView.findViewById(R.id.send_button);
        sendButton.setOnClickListener(this::onSendClick);

        // Registers this fragment for dialog results, which arrive in onConfirmed and onDismissed.
        registerDialogListener();
        // Observers are created again for each new view, tied to the view's lifecycle.
        observeViewModel();
        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view,
                               int position,
                               long id) {

        // A null view is ignored. Choosing the hint at position 0 clears selectedName but keeps
        // the previous selectedPosition.
        if (view != null) {
            if (position > 0) {

                if (!fileError)
                    avisoView.hide();

                OnboardingUtils.updateSpinnerState(getContext(), spinner, spinnerError, null);

                // Guarda posición seleccionada
                this.selectedPosition = position;

                // Guarda texto visible
                selectedName =
                        (String) parent.getAdapter()
                                .getItem(position);

                ((TextView) view).setTextColor(
                        Color.BLACK);

            } else {

                selectedName = null;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected the name is cleared, so the email and file layouts cannot build
        // their labels until a type is chosen again.
        selectedName =
                null;
    }

    private void observeViewModel() {

        // Each observer is tied to the view lifecycle owner, so it is removed when the view is
        // destroyed.
        getViewModel().getDocumentTypesResult().observe(getViewLifecycleOwner(), this::onDocumentListResult);
        getViewModel().getUriResult().observe(getViewLifecycleOwner(), this::onSelectedFileResult);
        getViewModel().getUploadResult().observe(getViewLifecycleOwner(), this::onTokenResult);
        getViewModel().getZenmetoResult().observe(getViewLifecycleOwner(), this::onDocumentSubmitResult);
        getViewModel().getSaveResult().observe(getViewLifecycleOwner(), this::onDocumentsUploadResult);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Leaving and returning to the screen enables the camera, device and email actions again.
        initialized = false;

        if (!documentsLoaded) {

            // While a dialog from this screen is open, loading is skipped so a second request does
            // not start alongside the dialog's own retry.
            if (!screenDialogShown) {
                loadDocumentTypes();
            }

        } else {

            if (documentCount > 0) {

                listContainer.setVisibility(View.VISIBLE);

                setupSpinnerAdapter(dropdownItems);

                // Restores the chosen type before the option layout, because both layouts read
                // selectedName when they build their labels.
                if (selectedPosition > 0) {
                    spinner.setSelection(
                            selectedPosition
                    );
                }

                if (selectedOption == 1) {

                    showSelectedFileUi();

                } else if (selectedOption == 2) {

                    showEmailUi();
                }
            } else {
                // A restored count of 0 leaves the screen just as an empty service reply does.
                returnWithoutDocuments();
            }
        }

        // A file-validation error stored in the view model is shown once. fileError is set after
        // showMessage, because showMessage resets it, and the stored error is then cleared.
        if (obtainViewModel().getErrorValidacionFic() != null &&
                !obtainViewModel().getErrorValidacionFic().trim().isEmpty()) {

            String mensaje =
                    OnboardingUtils.getFileErrorMessage(requireContext(), obtainViewModel().getErrorValidacionFic());

            showMessage(3, mensaje);
            fileError = true;

            obtainViewModel().setErrorValidacionFic(null);
        }
    }

    @Override
    public void onConfirmed(String dialogCode) {
        screenDialogShown = false;
        // Confirming the load-error dialog retries the request only if the list is still missing;
        // confirming a discard clears the selection.
        if ("ob_subida_obtener_documentos_error".equals(dialogCode)) {
            if (!documentsLoaded) {
                loadDocumentTypes();
            }

        } else if ("ob_subida_confirmar_documento_descartar".equals(dialogCode)) {
            resetSelection();
        }
    }

    @Override
    public void onDismissed(String dialogCode) {
        screenDialogShown = false;
        // Dismissing any dialog other than the discard dialog ends onboarding. Dismissing the
        // discard dialog keeps the current file.
        if(!"ob_subida_confirmar_documento_descartar".equals(dialogCode)) {
            ((OnboardingActivity) requireActivity()).finishOnboarding();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outputState) {

        super.onSaveInstanceState(outputState);

        outputState.putInt("posicion_select_documentos", selectedPosition);
        outputState.putInt("opcion_email_seleccionada", selectedOption);
        outputState.putBoolean("OBSub_doc_listo", documentReady);
        outputState.putBoolean("OBSub_lista_obt", documentsLoaded);
        outputState.putParcelable("OBSub_doc_uri", selectedUri);

        outputState.putString(
                "OBSub_doc_nombre",
                selectedName
        );

        // The cast works because buildDocumentList and the Bundle restore both produce an
        // ArrayList; a null list is stored as null.
        outputState.putStringArrayList(
                "OBSub_doc_lista",
                (java.util.ArrayList<String>) dropdownItems
        );

        // Saved so that indexes used after recreation still point to the same document entries.
        outputState.putParcelableArray("OBSub_list_consult", documentos);

        outputState.putInt(
                "OBSub_num_docs",
                documentCount
        );

        // Saved here, but onResume sets it back to false each time the screen resumes.
        outputState.putBoolean(
                "OBSub_inic",
                initialized
        );

        outputState.putBoolean(
                "OBSub_error_fic",
                fileError
        );
    }

}
