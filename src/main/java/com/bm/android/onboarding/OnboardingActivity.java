/*
 * Drives a multi-step onboarding flow: it asks a view model for the current state of a remote
 * onboarding process, then maps the returned situation and step to a fragment, a dialog or an
 * exit. continueOnboarding starts a load guarded by consultingSituation. The result comes back
 * through observeProcessResult, onProcessLoaded and onProcessReady into applyProcessState, which
 * routes in-progress steps through dispatchMainStep, dispatchDocumentStep and dispatchAccessStep,
 * in that order, before falling back to redirectToUnknownStep. Result launchers cover a PDF
 * viewer, an SDK screen, document capture, a file chooser and a storage permission, and dialog
 * answers arrive through a fragment result listener keyed by a dialog code. Pending flags hold
 * fragment work while the fragment manager's state is saved and replay it in onResume, and the
 * static settings back the static config getters.
 */
package com.bm.android.onboarding;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;

import app.onboarding.ui.ActionFragment;
import app.onboarding.ui.DocumentUploadFragment;
import app.onboarding.ui.GdprFragment;
import app.onboarding.ui.OcrDataFragment;
import app.onboarding.ui.OnboardingState;
import app.onboarding.ui.PasswordSetupFragment;
import app.onboarding.ui.PrecontractualDocsFragment;

import app.cnae.ErrorCodes;
import app.cnae.ErrorDialogUtils;
import app.cnae.OnboardingUtils;

import app.callback.CallbackHolder;

import app.network.VolleyErrorHandler;

import app.mapping.ValueCallback2;

import app.media.SessionStore;

import app.dialog2.ActionDialogFragment;

import app.onboarding.viewmodels.DocumentUploadViewModel;
import app.onboarding.viewmodels.ProcessDataViewModel;

import app.base.AddressForm;
import resources.LayoutIds;
import app.base.StringIds;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.capturadocs.CapturaDocumentosActivity;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.Paso;
import com.bm.android.onboarding.models.Situacion;
import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.datastore.preferences.core.Preferences;

public class OnboardingActivity extends BaseOnboardingActivity {

    /**
     * Static, so it is shared by all instances; it is written only by restoreSettings from the
     * launching intent's extras and stays null until then.
     */
    private static AddressForm settings;
    @SuppressLint("StaticFieldLeak")
    private static FirebaseAnalytics analytics;
    /**
     * True while a process load is in flight, so a second continueOnboarding call is ignored;
     * onProcessReady and handleRespuestaError clear it, and it survives recreation through the
     * saved-instance bundle.
     */
    private boolean consultingSituation;
    /**
     * Records whether the load in flight should move the UI; onProcessReady acts on a result only
     * when it is set, and handleRespuestaError shows its retry dialog only when it is set.
     */
    private boolean redirectToNextStep;
    /**
     * Passed to applyProcessState as its addToBackStack argument when a redirecting load
     * completes.
     */
    private boolean redirectAnimated;
    /**
     * False means the existing process has not been checked yet, so onResume either applies
     * preloaded launcher data or starts a load.
     */
    private boolean reengancheChecked;
    private ProcessDataViewModel processViewModel;
    /**
     * Set when the SDK screen returns and cleared by loadContent, finishAsCompleted and
     * resetProcess; other code reads it through isAwaitingResult.
     */
    private boolean awaitingResult;
    /**
     * Set when the SDK error dialog could not be shown because state was already saved; onResume
     * shows it then.
     */
    private boolean pendingSdkDialog;
    /**
     * Set when the OCR fragment could not be pushed because state was already saved; onResume
     * retries it and gives it priority over the SDK dialog.
     */
    private boolean pendingNextStep;
    /**
     * Keeps load-error dialogs from stacking and stops onResume from retrying the load while one
     * is open; cleared by any dialog answer other than declining the delete-and-exit dialog.
     */
    private boolean errorDialogShown;

    private ActivityResultLauncher<Intent> deepLinkLauncher;
    private ActivityResultLauncher<Intent> sdkLauncher;
    private ActivityResultLauncher<Intent> captureLauncher;
    private ActivityResultLauncher<String> permissionLauncher;
    private ActivityResultLauncher<Intent> fileChooserLauncher;

    /**
     * Both branches end in continueWithRedirect. When the process carries no DOB error text,
     * "por_defecto" is stored first, so continueWithRedirect still finds a non-blank error and
     * shows a dialog instead of launching the SDK.
     */
    private void handleDobValidationError(BsConsultarDatosProceso bsConsultarDatosProceso) {
        getViewModel().setReengancheErrorValidacion(true);
        if (bsConsultarDatosProceso.getErrorValidacionDob() != null && !bsConsultarDatosProceso.getErrorValidacionDob().trim().isEmpty())
            continueWithRedirect();
        else {
            getViewModel().setErrorValidacionDob("por_defecto");
            continueWithRedirect();
        }
    }

    /**
     * Dialogs report their answer under the "request_dialog_result" key. The listener is tied to
     * this activity's lifecycle, and onDialogResult reads the button and the dialog code from the
     * bundle.
     */
    private void registerDialogResultListener() {
        getSupportFragmentManager().setFragmentResultListener(
                "request_dialog_result",
                this,
                (requestKey, bundle) -> onDialogResult(requestKey, bundle)
        );
    }

    public static void logEvent(String event) {
        logEventWithParam(event, null);
    }

    /**
     * Forwards to the base helper with the shared static analytics instance; logEvent passes a
     * null token.
     */
    public static void logEventWithParam(String event, String token) {
        BaseOnboardingActivity.logAnalyticsEvent(analytics, event, token);
    }

    /**
     * registerForActivityResult has to run before the activity reaches STARTED, which is why
     * onCreate calls this. Each launcher sends its result to exactly one handler method.
     */
    private void registerActivityLaunchers() {
        deepLinkLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onDeepLinkResult(result)
        );

        sdkLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onSdkResult(result)
        );

        captureLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onCaptureResult(result)
        );

        fileChooserLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onFileChosenResult(result)
        );

        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> onPermissionResult(granted)
        );
    }

    public static void setAnalytics(FirebaseAnalytics analytics) {
        OnboardingActivity.analytics = analytics;
    }

    /**
     * A null bundle is a no-op, so settings stored by an earlier instance stay in place.
     */
    private static void restoreSettings(Bundle bundle) {
        if (bundle == null) return;
        settings = BaseOnboardingActivity.configFromBundle(bundle);
    }

    @Override
    protected void onDeepLinkReceived(Uri uri) {
        // The viewer URI is kept in the view model because onDeepLinkResult needs it as the second
        // argument to downloadDocument after the viewer returns.
        getViewModel().setPdfUri(uri.toString());
        Intent pdfViewerIntent = createPdfIntent(uri);
        deepLinkLauncher.launch(pdfViewerIntent);
    }

    /**
     * Returns false for any step it has no case for, so dispatchStep can try the next dispatcher.
     * addToBackStack applies only to the navigateToFragment cases; the showFragmentNoBackStack
     * cases always replace the root.
     */
    private boolean dispatchMainStep(Paso paso, BsConsultarDatosProceso bsConsultarDatosProceso, boolean addToBackStack) {
        boolean handled = true;
        switch (paso) {
            // A new or OTP-validated process starts over: the session is reset and the user is
            // returned to ActionFragment.
            case NUEVO_PROCESO:
            case OTP_VALIDADOS:
                resetProcess();
                showFragmentNoBackStack(ActionFragment.newInstance());
                hideLoading();
                break;

            // Ends in continueWithRedirect, which shows either the DOB error dialog or the SDK.
            case VALIDACION_KO_DOB:
                handleDobValidationError(bsConsultarDatosProceso);
                break;

            case DATOS_ACTIVIDAD_ECONOMICA_APORTADOS:
                // The outcome depends on the DOB error that applyProcessState copied into the view
                // model: an error shows a dialog, otherwise the SDK is launched.
                continueWithRedirect();
                break;

            case REENGANCHE_OCR_OBTENIDO:
                // Same OCR screen as the next cases, but the re-engagement validation flag is
                // raised first so the fragment can tell this path apart.
                getViewModel().setReengancheErrorValidacion(true);
                showFragmentNoBackStack(OcrDataFragment.newInstance());
                break;

            case RESULTADO_OCR_OBTENIDOS:
            case INICIO_CONFIRMACION_DE_DATOS:
                showFragmentNoBackStack(OcrDataFragment.newInstance());
                break;

            case RESULTADO_OCR_CONFIRMADO:
                navigateToFragment(GdprFragment.newInstance(), addToBackStack);
                hideLoading();
                break;
            case VALIDACION_KO_FIC:
                // Always lands on DocumentUploadFragment, filling in a default FIC error when the
                // process sent none.
                handleFicValidationError(bsConsultarDatosProceso, addToBackStack);
                break;

            case PERMISOS_GDPR_CONFIGURADOS:
                navigateToFragment(DocumentUploadFragment.newInstance(), addToBackStack);
                break;

            case DOC_ACREDITACION_INGRESOS_PENDIENTE_EMAIL:
                navigateToFragment(OnboardingUtils.createEmailPendingFragment(this), addToBackStack);
                hideLoading();
                break;
            // Every intermediate step from income proof through document preparation shows the
            // same documents fragment.
            case DOC_ACREDITACION_INGRESOS_APORTADA:
            case DATOS_CLIENTE_VALIDADOS:
            case INICIO_ALTA_DE_PERSONA:
            case DATOS_DOB_OBTENIDOS:
            case PERSONA_CREADA:
            case DESCARGANDO_EVIDENCIA:
            case EVIDENCIAS_DESCARGADAS:
            case CREANDO_CONTRATOS:
            case CONTRATOS_CREADOS:
            case CREANDO_DOCUMENTOS:
            case DOCUMENTOS_CREADOS:
            case DOCUMENTOS_PREPARADOS:
                navigateToFragment(OnboardingUtils.createDocumentsFragment(this), addToBackStack);
                hideLoading();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Tried last by dispatchStep. For VALIDACION_KO a positive answer to the "codigo_dialog_carga"
     * dialog re-runs continueOnboarding with redirect, which reloads the process.
     */
    private boolean dispatchAccessStep(Paso pasoProceso) {
        switch (pasoProceso) {
            case PENDIENTE_PRIMER_ACCESO:
                showFragmentNoBackStack(PasswordSetupFragment.newInstance());
                hideLoading();
                break;
            case CAMBIO_PIN_REALIZADO:
                resetProcess();
                showFragmentNoBackStack(ActionFragment.newInstance());
                hideLoading();
                break;
            case VALIDACION_KO:
                ActionDialogFragment.newInstanceWithNegative(null, null, null, null, "codigo_dialog_carga").show(getSupportFragmentManager(), null);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Covers the signing and activation steps. For DOCUMENTOS_SUBIDOS_A_DOB the process data must
     * contain getDatosProceso, because its name is read without a null check.
     */
    private boolean dispatchDocumentStep(Paso pasoProceso, BsConsultarDatosProceso bsConsultarDatosProceso, boolean addToBackStack) {
        switch (pasoProceso) {
            case DOCUMENTOS_SUBIDOS_A_DOB:
                getViewModel().setNombreCliente(bsConsultarDatosProceso.getDatosProceso().getNombre());
                navigateToFragment(PrecontractualDocsFragment.newInstance(), addToBackStack);
                hideLoading();
                break;
            case DOCUMENTOS_FIRMA_RECHAZADA:
                resetProcess();
                showFragmentNoBackStack(ActionFragment.newInstance());
                hideLoading();
                break;
            case DOCUMENTOS_FIRMA_RECHAZADA_RECUPERA1:
                navigateToFragment(OnboardingUtils.createInfoFragment(this), addToBackStack);
                hideLoading();
                break;
            case DOCUMENTOS_FIRMA_RECHAZADA_RECUPERA2:
                navigateToFragment(OnboardingUtils.createMessageFragment(this), addToBackStack);
                hideLoading();
                break;
            case DOCUMENTOS_FIRMADOS:
            case INICIO_ACTIVACION_PERSONA:
            // Every step from signed documents through contract activation shares the fragment
            // built by buildStepFiveFragment.
            case DOCUMENTOS_FIRMADOS_DESCARGADOS:
            case DOCUMENTOS_FIRMADOS_ALMACENADOS:
            case PERSONA_ACTIVADA:
            case ACTIVANDO_CONTRATOS:
            case CONTRATOS_ACTIVADOS:
                navigateToFragment(OnboardingUtils.buildStepFiveFragment(this), addToBackStack);
                hideLoading();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * False when settings has not been loaded. Otherwise it is true for any street value other
     * than exactly "pro", including null.
     */
    public static boolean isTestEnvironment() {
        return settings != null && !"pro".equals(settings.getStreet());
    }

    /**
     * Parses the raw step string and offers it to the three dispatchers in turn. Example: a string
     * that getPaso cannot map gives null and goes straight to redirectToUnknownStep; a mapped step
     * that none of the dispatchers handles reaches the same fallback with the raw string.
     */
    private void dispatchStep(BsConsultarDatosProceso bsConsultarDatosProceso, boolean addToBackStack) {
        Paso pasoProceso = Paso.getPaso(bsConsultarDatosProceso.getPaso());
        if (pasoProceso != null) {
            boolean handled = dispatchMainStep(pasoProceso, bsConsultarDatosProceso, addToBackStack);
            if (!handled)
                handled = dispatchDocumentStep(pasoProceso, bsConsultarDatosProceso, addToBackStack);
            if (!handled && !dispatchAccessStep(pasoProceso))
                redirectToUnknownStep(bsConsultarDatosProceso.getPaso());
        } else
            redirectToUnknownStep(bsConsultarDatosProceso.getPaso());
    }

    /**
     * This getter and the others below dereference settings directly, so they throw
     * NullPointerException until an instance has been created with extras.
     */
    public static String getConfigPrimary() {
        return settings.getCity();
    }

    public static String getConfigSecondary() {
        return settings.getStreet();
    }

    public static String getConfigTertiary() {
        return settings.getWebsite();
    }


    public static String getConfigQuaternary() {
        return settings.getEmail();
    }

    /**
     * A language from OnboardingLauncher takes precedence; settings is consulted only when that is
     * null. Because attachBaseContext calls this before onCreate, settings can then only hold a
     * value stored by an earlier instance.
     */
    public static String getLanguage2() {
        return OnboardingLauncher.getLanguage() != null
                ? OnboardingLauncher.getLanguage()
                : settings.getLanguage();
    }

    public static String getConfigQuinary() {
        return settings.getPhone();
    }

    public static String getConfigSenary() {
        return settings.getCountry();
    }

    public static String getConfigSeptenary() {
        return settings.getState();
    }

    public static String getConfigOctonary() {
        return settings.getZipCode();
    }

    /**
     * Matches the callback shape VolleyErrorHandler expects; only the parsed response is passed on
     * to handleRespuestaError.
     */
    private void handleErrorResponse(OBRespuestaJson respuestaJson, VolleyError error) {
        handleRespuestaError(respuestaJson);
    }

    /**
     * Null emissions are ignored. A success hands the parsed process to onProcessReady, and a
     * failure goes through VolleyErrorHandler, which ends in handleRespuestaError.
     */
    private void onProcessLoaded(Response volleyResponse) {
        if (volleyResponse != null) {
            if (volleyResponse.isSuccess())
                onProcessReady((BsConsultarDatosProceso) volleyResponse.result);
            else
                new VolleyErrorHandler(this,
                        (OBRespuestaJson json, VolleyError error) -> handleErrorResponse(json, error)
                ).onErrorResponse(volleyResponse.error);
            // Runs after both branches so a handled response is cleared from the shared view model
            // and is not processed again.
            getProcessViewModel().clearProcessResult();
        }
    }

    private void onDialogResult(String requestKey, Bundle bundle) {
        // A missing button key reads as false, so such a result takes the negative path.
        boolean btnPositivo = bundle.getBoolean("key_boton_positivo");
        String codigoDialogo = bundle.getString("key_dialog_codigo");

        if (btnPositivo) {
            onDialogPositive(codigoDialogo);
        } else {
            onDialogNegative(codigoDialogo);
        }
    }

    /**
     * When the viewer returns a URI, the document is downloaded using both that URI and the one
     * stored in onDeepLinkReceived; a cancelled result or one with no data finishes the activity.
     */
    private void onDeepLinkResult(ActivityResult result) {
        if (result != null && result.getData() != null) {
            Uri uri = result.getData().getData();
            if (uri != null) {
                downloadDocument(uri, getViewModel().getPdfUri());
                return;
            }
        }

        finish();
    }

    private void onSdkResult(ActivityResult result) {
        // Hides the loading indicator that launchSdk showed, even when the result is null.
        hideLoading();
        if (result != null) {
            onSdkFinished(result.getResultCode());
        }
    }

    private void onCaptureResult(ActivityResult result) {
        hideLoading();
        if (result != null) {
            handleCapturedDocument(result.getData());
        }
    }

    private void onFileChosenResult(ActivityResult result) {
        hideLoading();
        if (result != null) {
            handleChosenFile(result.getData());
        }
    }

    /**
     * A refusal only hides loading, and no picker opens.
     */
    private void onPermissionResult(Boolean granted) {
        if (granted) {
            openFilePicker();
        } else {
            hideLoading();
        }
    }

    /**
     * Routes a chosen file by the MIME type the content resolver reports. Example: "image/png"
     * contains "image" and opens the capture screen with the URI; "application/pdf" contains "pdf"
     * and keeps the URI in the view model; "text/plain", or an unknown type, shows the
     * unsupported-file toast.
     */
    private void handleChosenFile(Intent intent) {
        if (intent == null) return;
        Uri uri = intent.getData();
        if (uri == null) return;

        try {
            // ViewModelProvider(this) returns the activity-scoped instance, so fragments that use
            // the activity scope see the same URI.
            DocumentUploadViewModel vm =
                    new ViewModelProvider(this)
                            .get(DocumentUploadViewModel.class);

            vm.setUri(uri);

            String mimeType = getContentResolver().getType(uri);
            if (mimeType == null) {
                showToast(getString(StringIds.unsupported_file_type));
                return;
            }

            if (mimeType.contains("image")) {
                openCapturaForImage(uri);
            } else if (mimeType.contains("pdf")) {
                vm.setUri(uri);
            } else {
                showToast(getString(StringIds.unsupported_file_type));
            }
        } catch (Exception unused) {
        }
    }

    /**
     * The capture screen's result URI replaces any URI already held in the shared upload view
     * model.
     */
    private void handleCapturedDocument(Intent intent) {
        if (intent == null) return;
        Uri uri = intent.getData();
        if (uri == null) return;

        DocumentUploadViewModel vm =
                new ViewModelProvider(this)
                        .get(DocumentUploadViewModel.class);
        vm.setUri(uri);
    }

    /**
     * Declining the delete-and-exit dialog keeps the user where they are; any other negative
     * answer closes the activity through loadContent.
     */
    private void onDialogNegative(String codigoDialogo) {
        if ("ob_borrar_datos_y_salir".equals(codigoDialogo))
            return;

        errorDialogShown = false;

        loadContent();
    }

    /**
     * Positive answers: delete-and-exit resets and then closes; the load error retries the load
     * with redirect; the SDK error relaunches the SDK; an undefined re-engagement step resets and
     * returns to ActionFragment. Other codes only clear errorDialogShown.
     */
    private void onDialogPositive(String codigoDialogo) {
        errorDialogShown = false;

        switch (codigoDialogo) {
            case "ob_borrar_datos_y_salir":
                resetProcess();
                loadContent();
                break;
            case "codigo_dialog_carga":
                continueOnboarding(true, false);
                break;
            case "codigo_dialog_sdk":
                launchSdk();
                break;
            case "ob_codigo_error_solo_salir":
                loadContent();
                break;
            case "reenganche_paso_sin_definir":
                resetProcess();
                replaceFragment(ActionFragment.newInstance());
                break;

        }
    }

    /**
     * Showing a DialogFragment after state is saved throws IllegalStateException, so in that case
     * the dialog is deferred through pendingSdkDialog and onResume shows it.
     */
    private void showSdkErrorDialog() {
        hideLoading();
        if (getSupportFragmentManager().isStateSaved()) {
            pendingSdkDialog = true;
            return;
        }
        pendingSdkDialog = false;
        ActionDialogFragment.newInstanceWithNegative(null, getString(StringIds.sdk_error_message), null, null, "codigo_dialog_sdk").show(getSupportFragmentManager(), null);
    }

    /**
     * The flag is cleared first and set again only if state is still saved, so onResume retries
     * exactly once per deferred push.
     */
    private void resumeNextStep() {
        pendingNextStep = false;
        hideLoading();
        if (getSupportFragmentManager().isStateSaved()) {
            pendingNextStep = true;
            return;
        }

        pushFragment(OcrDataFragment.newInstance());
    }

    private void requestStoragePermission() {
        permissionLauncher.launch(
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    /**
     * Raises the re-engagement flag and goes to the upload screen in both branches; the only
     * difference is that "por_defecto" is stored when the process sent no FIC error text.
     */
    private void handleFicValidationError(BsConsultarDatosProceso bsConsultarDatosProceso, boolean addToBackStack) {
        getViewModel().setReengancheErrorValidacion(true);
        if (bsConsultarDatosProceso.getErrorValidacionFic() != null && !bsConsultarDatosProceso.getErrorValidacionFic().trim().isEmpty()) {
            navigateToFragment(DocumentUploadFragment.newInstance(), addToBackStack);
        } else {
            getViewModel().setErrorValidacionFic("por_defecto");
            navigateToFragment(DocumentUploadFragment.newInstance(), addToBackStack);
        }

    }

    /**
     * Picks between error and SDK using the view model. Example: after handleDobValidationError
     * with blank input the value is "por_defecto", so showErrorDialog runs and launchSdk does not.
     */
    private void continueWithRedirect() {
        hideLoading();
        if (getViewModel().getErrorValidacionDob() != null && !getViewModel().getErrorValidacionDob().trim().isEmpty()) {
            showErrorDialog(getViewModel().getErrorValidacionDob());
        } else {
            launchSdk();
        }
    }

    /**
     * Despite its name, this closes the activity. The process is reset unless the session's
     * DELETE_DATA_ON_EXIT flag is true (it defaults to false), and the result code 7772 sets this
     * exit apart from 7774 in finishAsCompleted and 7771 in finishAsAborted.
     */
    @Override
    public void loadContent() {
        awaitingResult = false;
        Boolean eliminarDatosSalir =
                ErrorDialogUtils.getValue(getSessionLiveData(), ErrorCodes.DELETE_DATA_ON_EXIT, false);
        if (!eliminarDatosSalir)
            resetProcess();

        setResult(7772, new Intent());
        finish();
    }

    public void observeProcessResult() {
        // Called once from onCreate; the observer is bound to this activity's lifecycle.
        getProcessViewModel().getProcessResult().observe(this, this::onProcessLoaded);
    }

    /**
     * Same as loadContent apart from the result code, including the reset unless
     * DELETE_DATA_ON_EXIT is set.
     */
    public void finishAsCompleted() {
        awaitingResult = false;
        Boolean eliminarDatosSalir =
                ErrorDialogUtils.getValue(getSessionLiveData(), ErrorCodes.DELETE_DATA_ON_EXIT, false);
        if (!eliminarDatosSalir)
            resetProcess();
        setResult(7774, new Intent());
        finish();
    }

    /**
     * Closes the activity with no reset.
     */
    public void finishAsAborted() {
        setResult(7771,
                new Intent());
        finish();
    }

    public void openFilePicker() {
        String[] mimeTypes = {"application/pdf", "image/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        fileChooserLauncher.launch(
                Intent.createChooser(
                        intent,
                        getString(StringIds.file_chooser_title)));
    }


    /**
     * Clears the local SDK and re-engagement flags, then reinitialises the session preferences
     * through OnboardingUtils.
     */
    public void resetProcess() {
        awaitingResult = false;
        getViewModel().setReengancheErrorValidacion(false);
        OnboardingUtils.initWithCallback(getSessionLiveData());
    }

    /**
     * Stores the language and the primary config value in SessionStore before launching capture
     * with the image URI; the result arrives in onCaptureResult.
     */
    public void openCapturaForImage(Uri uri) {
        SessionStore.setLanguage(getLanguage2());
        SessionStore.setApplicationId(getConfigPrimary());

        Intent captureIntent = new Intent(getApplicationContext(), CapturaDocumentosActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extras_uri_imagen", uri.toString());
        captureIntent.putExtras(bundle);

        captureLauncher.launch(captureIntent);
    }

    /**
     * Fetched lazily and cached, so every call returns the same activity-scoped instance.
     */
    protected ProcessDataViewModel getProcessViewModel() {
        if (processViewModel == null) {
            processViewModel =
                    new ViewModelProvider(this)
                            .get(ProcessDataViewModel.class);
        }
        return processViewModel;
    }

    @Override
    protected boolean shouldOverrideUrl(String url) {
        // Any URL containing "://onboarding" is kept in deepLinkUrl and reported as handled;
        // onResume then passes it to handleDeepLink.
        if (url != null && url.contains("://onboarding")) {
            deepLinkUrl = url;
            return true;
        }
        return false;
    }

    /**
     * Does nothing when there is no process id or a load is already in flight. The redirect and
     * animation flags are stored for onProcessReady, and the request carries the process id, the
     * session's DNI (null if absent) and the language.
     */
    @Override
    public void continueOnboarding(boolean redirect, boolean animated) {
        String processId = getProcessId();
        if (processId == null || consultingSituation) return;

        consultingSituation = true;
        if (redirect)
            showDialog();
        redirectToNextStep = redirect;
        redirectAnimated = animated;

        getProcessViewModel().loadProcess(
                OnboardingUtils.createBeOnboardingBase(
                        processId,
                        ErrorDialogUtils.getValue(
                                getSessionLiveData(),
                                ErrorCodes.DNI,
                                null),
                        getLanguage2()),
                this);
    }

    @Override
    public ValueCallback2<Preferences> getSessionLiveData() {
        // Session preferences come from the static listener held by CallbackHolder.
        return CallbackHolder.getListener();
    }

    /**
     * Same as openCapturaForImage, except that capture gets the document name instead of an image
     * URI.
     */
    public void openCapturaForDocument(String documentName) {
        SessionStore.setLanguage(getLanguage2());
        SessionStore.setApplicationId(getConfigPrimary());

        Intent captureIntent = new Intent(getApplicationContext(), CapturaDocumentosActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extras_nombre_documento", documentName);
        captureIntent.putExtras(bundle);

        captureLauncher.launch(captureIntent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context in the onboarding language before anything else in the activity
        // runs.
        super.attachBaseContext(BaseOnboardingActivity.wrapContextWithLocale(base, getLanguage2()));
    }

    /**
     * Shows loading, which onSdkResult hides again, and passes the language and the two ZENMETO
     * session values to SdkActivity.
     */
    public void launchSdk() {
        showDialog();
        Intent intent = new Intent(this, SdkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_ob_idioma_sdk", getLanguage2());
        bundle.putString("extra_ob_param_id_zenmeto", ErrorDialogUtils.getValue(getSessionLiveData(), ErrorCodes.ZENMETO_ID, null));
        bundle.putString("extra_ob_param_token_zenmeto", ErrorDialogUtils.getValue(getSessionLiveData(), ErrorCodes.ZENMETO_TOKEN, null));
        intent.putExtras(bundle);
        logEvent(getString(StringIds.event_sdk_launch));
        sdkLauncher.launch(intent);
    }

    /**
     * Opens the picker right away when storage permission is already held; otherwise it asks and
     * onPermissionResult opens the picker.
     */
    public void openFilePickerIfAllowed() {
        if (hasStoragePermission()) {
            openFilePicker();
        } else {
            requestStoragePermission();
        }
    }

    public boolean isAwaitingResult() {
        return awaitingResult;
    }

    /**
     * Error codes "70000" and "70003" reset the process and return to ActionFragment with no
     * dialog. Any other error shows a retry dialog only when a redirect was requested, state is
     * not saved and no error dialog is open. Example: the title and code "X" give the message
     * "title X"; when the code is null the title is shown alone.
     */
    public void handleRespuestaError(OBRespuestaJson respuestaJson) {
        consultingSituation = false;
        hideLoading();
        String errorCode = respuestaJson.getError();
        if ("70000".equals(errorCode)
                || "70003".equals(errorCode)) {
            resetProcess();
            navigateToFragment(ActionFragment.newInstance(), false);
            return;
        }
        OnboardingUtils.buildErrorMessage(respuestaJson);

        if (redirectToNextStep && !getSupportFragmentManager().isStateSaved() && !errorDialogShown) {
            errorDialogShown = true;
            pendingSdkDialog = false;
            String baseMessage = getString(StringIds.load_error_title);
            String dialogMessage = respuestaJson.getError() != null
                    ? (baseMessage + " " + respuestaJson.getError())
                    : baseMessage;
            String detailMessage = getString(StringIds.load_error_description);
            ActionDialogFragment.newInstanceWithNegative(dialogMessage, detailMessage, null, null,
                    "codigo_dialog_carga").show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StringBuilder().append("OnboardingActivity ONCREATE ").append(this);

        // Settings are restored before the language is saved, because getLanguage2 may fall back
        // to them.
        if (getIntent().getExtras() != null) {
            restoreSettings(getIntent().getExtras());
            ErrorDialogUtils.saveValue(
                    getSessionLiveData(),
                    ErrorCodes.LANGUAGE,
                    getLanguage2());
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(LayoutIds.activity_onboarding);
        setupToolbar();
        // On a fresh start with no process id, ActionFragment is shown and the check is marked
        // done so onResume starts no load; with an id, onResume performs the load.
        if (savedInstanceState == null) {
            errorDialogShown = false;
            if (getProcessId() == null) {
                reengancheChecked = true;
                showFragmentNoBackStack(ActionFragment.newInstance());
            } else {
                reengancheChecked = false;
            }
        } else {
            // The keys must match those written in onSaveInstanceState.
            dialogShown = savedInstanceState.getBoolean("estamos_cargando", false);
            dialogShown2 = savedInstanceState.getBoolean("capa_cargando_es_cancelable", false);
            reengancheChecked = savedInstanceState.getBoolean("reenganche_comprobado", reengancheChecked);
            redirectToNextStep = savedInstanceState.getBoolean("redirigir_siguiente_paso", redirectToNextStep);
            redirectAnimated = savedInstanceState.getBoolean("redirigir_con_anumacion", redirectAnimated);
            consultingSituation = savedInstanceState.getBoolean("save_state_consulando_situacion");
            OnboardingState.restoreFromBundle(getViewModel(), savedInstanceState);

        }
        initViews();
        registerSmsReceiver();
        // Launchers and the dialog listener are registered on every create, including recreation,
        // so results delivered after recreation find a handler.
        registerActivityLaunchers();
        registerDialogResultListener();
        observeProcessResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deepLinkUrl != null) {
            handleDeepLink();
        }

        // Data preloaded by OnboardingLauncher is applied without a network load; otherwise a load
        // starts unless an error dialog is open.
        if (!reengancheChecked) {
            if (OnboardingLauncher.getProcessData() != null) {
                reengancheChecked = true;
                applyProcessState(OnboardingLauncher.getProcessData(), false);
            } else if (!errorDialogShown)
                continueOnboarding(true, false);
        }

        // Only one deferred action runs per resume: a pending step first, then the SDK dialog,
        // then the loading indicator in its cancelable or standard form.
        if (pendingNextStep) {
            resumeNextStep();
        } else if (pendingSdkDialog) {
            showSdkErrorDialog();
        } else if (dialogShown) {
            if (!dialogShown2)
                showDialog();
            else
                showLoadingDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Persists the loading and navigation flags so onCreate can restore them after process
        // death or a configuration change.
        super.onSaveInstanceState(outState);

        outState.putBoolean("estamos_cargando", dialogShown);
        outState.putBoolean("capa_cargando_es_cancelable", dialogShown2);
        outState.putBoolean("reenganche_comprobado", reengancheChecked);
        outState.putBoolean("redirigir_siguiente_paso", redirectToNextStep);
        outState.putBoolean("redirigir_con_anumacion", redirectAnimated);
        outState.putBoolean("save_state_consulando_situacion", consultingSituation);

        OnboardingState.saveToBundle(getViewModel(), outState);

    }

    /**
     * When the load did not ask for a redirect, the result only clears the in-flight flag.
     */
    public void onProcessReady(BsConsultarDatosProceso bsConsultarDatosProceso) {
        consultingSituation = false;
        if (redirectToNextStep)
            applyProcessState(bsConsultarDatosProceso, redirectAnimated);
    }

    /**
     * RESULT_OK pushes the OCR screen. Any other code shows the "codigo_dialog_sdk" dialog, whose
     * positive answer relaunches the SDK.
     */
    public void onSdkFinished(int resultCode) {
        awaitingResult = true;
        if (resultCode == Activity.RESULT_OK) {
            resumeNextStep();
        } else {
            showSdkErrorDialog();
        }
    }

    @Override
    public String getScreenTitle() {
        return getConfigPrimary();
    }

    /**
     * The session and the DOB and FIC errors are written first, because the dispatchers read them.
     * COMPLETADO, ANULADO and EXPIRADO reset and return to ActionFragment, and CANCELADO resets
     * and shows the cancelled dialog. A null or unrecognised situation shows nothing new.
     */
    public void applyProcessState(BsConsultarDatosProceso bsConsultarDatosProceso, boolean addToBackStack) {
        OnboardingState.fetchProcessData(getSessionLiveData(), bsConsultarDatosProceso);
        getViewModel().setErrorValidacionDob(bsConsultarDatosProceso.getErrorValidacionDob());
        getViewModel().setErrorValidacionFic(bsConsultarDatosProceso.getErrorValidacionFic());
        try {
            if (bsConsultarDatosProceso.getSituacion() != null) {
                Situacion situacion =
                        Situacion.getSituacion(bsConsultarDatosProceso.getSituacion());
                if (situacion != null) {
                    switch (situacion) {
                        case EN_CURSO:
                            dispatchStep(bsConsultarDatosProceso, addToBackStack);
                            break;
                        case COMPLETADO:
                            resetProcess();
                            showFragmentNoBackStack(ActionFragment.newInstance());
                            hideLoading();
                            break;
                        case ANULADO:
                            resetProcess();
                            showFragmentNoBackStack(ActionFragment.newInstance());
                            hideLoading();
                            break;
                        case EXPIRADO:
                            resetProcess();
                            showFragmentNoBackStack(ActionFragment.newInstance());
                            hideLoading();
                            break;
                        case CANCELADO:
                            resetProcess();
                            showCancelledDialog();
                            hideLoading();
                            break;
                    }
                }
            }
            // Marks the check as done so onResume does not load again; it is skipped if routing
            // throws.
            reengancheChecked = true;
        } catch (Exception unusedException) {
        }
    }

    /**
     * Shows a fragment titled with the raw step string, without adding it to the back stack.
     */
    public void redirectToUnknownStep(String paso) {
        navigateToFragment(OnboardingUtils.buildTitledStepFragment(this, paso), false);
        hideLoading();
    }
}
