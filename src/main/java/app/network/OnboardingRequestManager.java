/*
 * Builds Volley HTTP requests for the onboarding flow and adds them to one shared RequestQueue.
 * Each method forms a URL, wraps a request bean in a request object and passes the caller's
 * listeners through, so replies and errors go straight to the caller. Most URLs join the value
 * from OnboardingActivity.getConfigQuaternary() as the scheme, then "://", the value from
 * getConfigTertiary(), "/" and a path from string resources. A few methods instead choose a test
 * or production URL template through isTestEnvironment(). The two process-data fetches share a
 * busy-flag scheme: while one is in flight, a new call is put off and retried every two seconds
 * rather than sent alongside it.
 */
package app.network;

import android.content.Context;

import app.base.StringIds;
import app.cnae.OnboardingUtils;
import widgets.ImageRequestManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.models.beans.BeAportarDatosActividadEconomica;
import com.bm.android.onboarding.models.beans.BeAportarDatosGDPR;
import com.bm.android.onboarding.models.beans.BeAportarDocumentos;
import com.bm.android.onboarding.models.beans.BeCambiarNumeroTelefono;
import com.bm.android.onboarding.models.beans.BeEstablecerClave;
import com.bm.android.onboarding.models.beans.BeFirmaEstablecerClave;
import com.bm.android.onboarding.models.beans.BeInformarAccion;
import com.bm.android.onboarding.models.beans.BeModificarDatosOCR;
import com.bm.android.onboarding.models.beans.BeNuevoProceso;
import com.bm.android.onboarding.models.beans.BeObtenerDocumentoPdf;
import com.bm.android.onboarding.models.beans.BeOnboardingBase;
import com.bm.android.onboarding.models.beans.BeSubidaDocumentosZenmeto;
import com.bm.android.onboarding.models.beans.BeValidarOTPNuevoProceso;
import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;
import com.bm.android.onboarding.models.beans.BsConsultarTiposDocumentos;
import com.bm.android.onboarding.models.beans.BsEstablecerClave;
import com.bm.android.onboarding.models.beans.BsNuevoProceso;
import com.bm.android.onboarding.models.beans.BsSubidaDocumentosZenmeto;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * The constructor is private and the class is final, so the only instance is the one getInstance
 * hands out.
 */
final public class OnboardingRequestManager {

    /**
     * Lazy singleton. The context from the first call decides which queue is captured, and
     * contexts passed on later calls are not used.
     */
    public static OnboardingRequestManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OnboardingRequestManager(context);
        }
        return mInstance;
    }

    private OnboardingRequestManager(Context context) {
        // Reuses the queue that ImageRequestManager exposes instead of creating one, so these
        // requests share that queue and its dispatch threads.
        mRequestQueue = ImageRequestManager.getInstance(context).getRequestQueue();
    }


    /**
     * Turns the bean into a JSON string here with a new Gson. The GsonRequest-based methods below
     * hand over the bean object itself instead. The listener is typed to receive a JSONArray.
     */
    public void postBaseJsonArray(final BeOnboardingBase json,
                                  Context context,
                                  Response.Listener<JSONArray> responseListener,
                                  Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.jsonArrayPostPath);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST,
                url, new Gson().toJson(json), responseListener, errorListener);
        mRequestQueue.add(request);
    }


    /**
     * A GET with no body, using the same URL pattern. It is package-private, so only code in
     * app.network can call it.
     */
    void getJsonArrayList(Context context, Response.Listener<JSONArray> responseListener,
                          Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.jsonArrayListPath);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                url, responseListener, errorListener);
        mRequestQueue.add(request);
    }


    void sendPairRequest(final String firstCode, final String secondCode, Context context,
                         Response.Listener<Object> responseListener,
                         Response.ErrorListener errorListener) {
        // Context.getString(id, args...) fills the chosen template's format arguments in order,
        // firstCode first and secondCode second.
        final String url = OnboardingActivity.isTestEnvironment()
                ? context.getString(StringIds.pairRequestTestUrl, firstCode, secondCode)
                : context.getString(StringIds.pairRequestUrl, firstCode, secondCode);

        // A GET with no body through AuthGsonRequest, which gets the text from
        // OnboardingUtils.getConfirmationText as its final argument. The reply is mapped to a
        // plain Object.
        AuthGsonRequest request =
                new AuthGsonRequest<>(Request.Method.GET, url, Object.class,
                        responseListener, errorListener, OnboardingUtils.getConfirmationText(context));
        mRequestQueue.add(request);
    }


    void postBaseRequest(final BeOnboardingBase json, Context context,
                         Response.Listener<Object> responseListener,
                         Response.ErrorListener errorListener) {

        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.baseRequestPath);
        // A POST of the bean with Object as the result class, so callers get an untyped reply.
        // Several methods below follow this pattern with different path resources.
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, Object.class,
                json, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    /**
     * A GET with a null body. It asks GsonRequest for NetworkResponse as the result class, so the
     * listener is typed for a NetworkResponse, not a parsed bean.
     */
    public void fetchKey(Context context, Response.Listener<NetworkResponse> responseListener,
                         Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.keyPath);
        GsonRequest request = new GsonRequest<>(Request.Method.GET, url, NetworkResponse.class,
                null, responseListener, errorListener);
        mRequestQueue.add(request);
    }


    void uploadDocumentsZenmeto(String idProcess, String base64Document, BeSubidaDocumentosZenmeto bsSubidaDocumentosZenmeto,
                               final Context context, Response.Listener<BsSubidaDocumentosZenmeto> responseListener,
                               Response.ErrorListener errorListener) {
        // idProcess and base64Document are both passed as format arguments of the URL template.
        // The bean goes separately as the POST body.
        final String url = OnboardingActivity.isTestEnvironment()
                ? context.getString(StringIds.uploadDocumentsTestUrl, idProcess, base64Document)
                : context.getString(StringIds.uploadDocumentsUrl, idProcess, base64Document);
        Request mailRequest = new AuthJsonRequest<>(Request.Method.POST, url,
                BsSubidaDocumentosZenmeto.class, bsSubidaDocumentosZenmeto,
                responseListener, errorListener, OnboardingUtils.getConfirmationText(context));
        // In Volley's DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier), this means
        // waiting up to 30000 ms and never retrying, so the multiplier of 1 has no effect. A slow
        // upload reaches errorListener after a single attempt.
        mailRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1f));
        mRequestQueue.add(mailRequest);
    }

    void validateOtpNewProcess(BeValidarOTPNuevoProceso beValidarOTPNuevoProceso, Context context, Response.Listener<Object> responseListener, Response.ErrorListener errorListener) {
        // Posts the OTP bean to its own path resource. Success carries only an untyped Object.
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.validateOtpPath);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, Object.class,
                beValidarOTPNuevoProceso, responseListener, errorListener);
        mRequestQueue.add(request);

    }


    /**
     * Same POST pattern, with the economic-activity bean as body and its own path resource.
     */
    void submitEconomicActivity(BeAportarDatosActividadEconomica beAportarDatosActividadEconomica, Context context, Response.Listener<Object> responseListener, Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.economicActivityPath);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, Object.class,
                beAportarDatosActividadEconomica, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    /**
     * Same POST pattern, with the GDPR bean as body.
     */
    void submitGdpr(BeAportarDatosGDPR beAportarDatosGDPR, Context context, Response.Listener<Object> responseListener, Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.gdprPath);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, Object.class,
                beAportarDatosGDPR, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    /**
     * Same POST pattern, with the documents bean as body.
     */
    void submitDocuments(BeAportarDocumentos beAportarDocumentos, Context context, Response.Listener<Object> responseListener, Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.documentsPath);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, Object.class,
                beAportarDocumentos, responseListener, errorListener);
        mRequestQueue.add(request);
    }


    /**
     * Same POST pattern, with the phone-change bean as body.
     */
    void changePhoneNumber(BeCambiarNumeroTelefono beCambiarNumeroTelefono, Context context,
                           Response.Listener<Object> responseListener,
                           Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.changePhonePath);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, Object.class,
                beCambiarNumeroTelefono, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    /**
     * Static variant of fetchProcessData. The base URL comes from extraData instead of the
     * configured scheme and host, and headers are built from accessCode and idProcess. Its busy
     * state lives in the static isProcessFetching, apart from the instance flag, so a static fetch
     * and an instance fetch can be in flight together.
     */
    static void fetchProcessDataStatic(final Context context, final String extraData, String accessCode,
                                       final String idProcess, final BeOnboardingBase requestBody,
                                       Response.Listener<BsConsultarDatosProceso> responseListener,
                                       Response.ErrorListener errorListener) {

        // Only one static fetch may be pending at a time. A null context also falls into the else
        // branch, where the scheduled task checks context again and does nothing.
        if (!isProcessFetching && context != null) {
            // extraData is placed directly before the path with no separator. For example, prefix
            // x and path p give xp, so any slash must already be part of one of them.
            final String url = extraData + context.getString(StringIds.processDataPath);
            final GsonRequest<BeOnboardingBase, BsConsultarDatosProceso> request = new GsonRequest<>(Request.Method.POST,
                    url, BsConsultarDatosProceso.class, requestBody,
                    response -> onStaticProcessDataResponse(responseListener, response),
                    error -> onStaticProcessDataError(errorListener, error),
                    OnboardingUtils.buildRequestHeaders(accessCode, idProcess));
            // The flag is raised before queuing, so a call that arrives while this request is
            // pending takes the deferral branch.
            isProcessFetching = true;
            ImageRequestManager.getInstance(context).getRequestQueue().add(request);
        } else {
            //volveremos a ejecutarlo a los dos segundos
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (context != null)
                        fetchProcessDataStatic(context, extraData, accessCode,
                                idProcess, requestBody, responseListener, errorListener);
                }
            }, 2000);
        }
    }

    void signKeyEstablishment(BeFirmaEstablecerClave beFirmaEstablecerClave, Context context,
                              Response.Listener<NetworkResponse> responseListener,
                              Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.signKeyPath);
        // RawJsonRequest hands the listener a NetworkResponse, so status, headers and raw body
        // bytes are left for the caller to read.
        RawJsonRequest request = new RawJsonRequest<>(Request.Method.POST, url,
                beFirmaEstablecerClave, responseListener, errorListener);
        mRequestQueue.add(request);
    }


    void fetchProcessData(final BeOnboardingBase json, final Context context,
                          Response.Listener<BsConsultarDatosProceso> responseListener,
                          Response.ErrorListener errorListener) {
        // Guards on the instance flag. There is no null check before getString here, so context
        // must be non-null whenever the guard passes.
        if (!isFetching) {
            final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                    OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.processDataPath);
            // The listeners are wrapped the same way as in the static variant, but they clear
            // isFetching.
            final GsonRequest<BeOnboardingBase, BsConsultarDatosProceso> request = new GsonRequest<>(Request.Method.POST,
                    url, BsConsultarDatosProceso.class, json,
                    response -> onProcessDataResponse(responseListener, response),
                    error -> onProcessDataError(errorListener, error));
            // The flag is raised before the request is added, so overlapping calls wait for this
            // one's reply or error.
            isFetching = true;
            mRequestQueue.add(request);
        } else {
            //volveremos a ejecutarlo a los dos segundos
            final Timer timer = new Timer();
            // Same two-second deferral as the static variant. The retry re-enters this method on
            // the Timer's thread with the same bean and listeners.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (context != null)
                        fetchProcessData(json, context, responseListener, errorListener);
                }
            }, 2000);
        }
    }

    /**
     * The flag is cleared before delivery, so a fetchProcessData call made from inside the
     * listener is sent at once instead of being put off.
     */
    private void onProcessDataResponse(Response.Listener<BsConsultarDatosProceso> responseListener, BsConsultarDatosProceso response) {
        isFetching = false;
        responseListener.onResponse(response);
    }

    /**
     * The error path must clear the flag too. Otherwise every later fetchProcessData call would
     * keep rescheduling itself.
     */
    private void onProcessDataError(Response.ErrorListener errorListener, VolleyError error) {
        isFetching = false;
        errorListener.onErrorResponse(error);
    }

    /**
     * Static counterpart of onProcessDataResponse. It resets the static flag before forwarding.
     */
    private static void onStaticProcessDataResponse(Response.Listener<BsConsultarDatosProceso> responseListener, BsConsultarDatosProceso response) {
        isProcessFetching = false;
        responseListener.onResponse(response);
    }

    /**
     * Static counterpart of onProcessDataError. It resets the static flag so later static fetches
     * can proceed.
     */
    private static void onStaticProcessDataError(Response.ErrorListener errorListener, VolleyError error) {
        isProcessFetching = false;
        errorListener.onErrorResponse(error);
    }


    /**
     * POSTs the base bean and maps the reply to BsConsultarTiposDocumentos.
     */
    void fetchDocumentTypes(BeOnboardingBase json, Context context,
                            Response.Listener<BsConsultarTiposDocumentos> responseListener,
                            Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.documentTypesPath);
        GsonRequest<BeOnboardingBase, BsConsultarTiposDocumentos> request = new GsonRequest<>(Request.Method.POST, url,
                BsConsultarTiposDocumentos.class, json, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    /**
     * The reply is mapped to BsNuevoProceso, unlike most POSTs here, which return an untyped
     * Object.
     */
    void createNewProcess(BeNuevoProceso beNuevoProceso, Context context, Response.Listener<BsNuevoProceso> responseListener, Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.newProcessPath);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, BsNuevoProceso.class,
                beNuevoProceso, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    /**
     * Same POST pattern with Object as the result type.
     */
    void reportAction(BeInformarAccion beInformarAccion, Context context, Response.Listener<Object> responseListener, Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.reportActionPath);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, Object.class,
                beInformarAccion, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    /**
     * The reply is mapped to BsEstablecerClave. The listener type must match that class.
     */
    void establishKey(BeEstablecerClave beEstablecerClave, Context context, Response.Listener<BsEstablecerClave> responseListener, Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.establishKeyPath);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, BsEstablecerClave.class,
                beEstablecerClave, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    /**
     * Same POST pattern, with the OCR-correction bean as body.
     */
    void modifyOcrData(BeModificarDatosOCR beModificarDatosOCR, Context context,
                       Response.Listener<Object> responseListener,
                       Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.modifyOcrPath);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, Object.class,
                beModificarDatosOCR, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    public void downloadPdf(BeObtenerDocumentoPdf beObtenerDocumentoPDF, Context context,
                            Response.Listener<String> responseListener,
                            Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.pdfDocumentPath);
        // String is the result class, so the listener gets the document as whatever text the
        // request produces. No decoding happens here.
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, String.class,
                beObtenerDocumentoPDF, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    /** The e-signature page of the process's contracts (HTML in base64), to be shown in LogaltyWebviewActivity. */
    public void fetchSignaturePage(BeOnboardingBase base, Context context,
                                   Response.Listener<String> responseListener,
                                   Response.ErrorListener errorListener) {
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.signaturePagePath);
        // The same string-result pattern as downloadPdf, built and queued in one statement.
        // Nothing is decoded here.
        mRequestQueue.add(new GsonRequest<>(Request.Method.POST, url, String.class, base, responseListener, errorListener));
    }

    void fetchByParam(String phoneRef, Context context,
                      Response.Listener<Object> responseListener,
                      Response.ErrorListener errorListener) {
        // Only one format argument, phoneRef, is filled into the test or production template.
        final String url = OnboardingActivity.isTestEnvironment()
                ? context.getString(StringIds.paramTestUrl, phoneRef)
                : context.getString(StringIds.paramUrl, phoneRef);

        // A GET without a body through AuthGsonRequest, with the same confirmation-text argument
        // as sendPairRequest.
        AuthGsonRequest request = new AuthGsonRequest<>(Request.Method.GET, url, Object.class,
                responseListener, errorListener, OnboardingUtils.getConfirmationText(context));
        mRequestQueue.add(request);
    }

    void fetchListOne(Context context, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {
        // The three list fetches are identical GETs that differ only in their path resource.
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.listOnePath);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                url, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    void fetchListTwo(Context context, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {
        // Same GET as fetchListOne, with the second list's path resource.
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.listTwoPath);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                url, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    void fetchListThree(Context context, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {
        // Same GET as fetchListOne, with the third list's path resource.
        final String url = OnboardingActivity.getConfigQuaternary() + "://" +
                OnboardingActivity.getConfigTertiary() + "/" + context.getString(StringIds.listThreePath);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                url, responseListener, errorListener);
        mRequestQueue.add(request);
    }

    /**
     * True from the moment fetchProcessData queues a request until onProcessDataResponse or
     * onProcessDataError runs.
     */
    private boolean isFetching;
    /**
     * Static so that fetchProcessDataStatic can use it without an instance. Only the two static
     * wrappers reset it.
     */
    private static boolean isProcessFetching;
    /**
     * Stays null until the first getInstance call.
     */
    private static OnboardingRequestManager mInstance;
    /**
     * Set once in the constructor. Every instance method adds its request here, while the static
     * fetch asks ImageRequestManager for its queue each time.
     */
    private final RequestQueue mRequestQueue;
}
