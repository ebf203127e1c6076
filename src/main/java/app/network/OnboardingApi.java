package app.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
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

import org.json.JSONArray;

public class OnboardingApi {

    private OnboardingRequestManager service;

    public static void startProcess(Context context, String codigoOperativa,
                                    String nombreOperativa, String nombreUsuario,
                                    BeOnboardingBase baseBean,
                                    Response.Listener<BsConsultarDatosProceso> listener,
                                    Response.ErrorListener errorListener) {
        OnboardingRequestManager.fetchProcessDataStatic(context, codigoOperativa, nombreOperativa,
                nombreUsuario, baseBean, listener, errorListener);
    }

    private OnboardingRequestManager getService(Context context) {
        if (service == null) {
            service = OnboardingRequestManager.getInstance(context);
        }
        return service;
    }

    public void sendEconomicActivity(BeAportarDatosActividadEconomica bean,
                           Context context,
                           Response.Listener<Object> listener,
                           Response.ErrorListener errorListener) {
        getService(context).submitEconomicActivity(bean, context, listener, errorListener);
    }

    public void sendGdprData(BeAportarDatosGDPR bean,
                                     Context context,
                                     Response.Listener<Object> listener,
                                     Response.ErrorListener errorListener) {
        getService(context).submitGdpr(bean, context, listener, errorListener);
    }

    public void sendDocuments(BeAportarDocumentos bean,
                             Context context,
                             Response.Listener<Object> listener,
                             Response.ErrorListener errorListener) {
        getService(context).submitDocuments(bean, context, listener, errorListener);
    }

    public void changePhoneNumber(BeCambiarNumeroTelefono bean,
                             Context context,
                             Response.Listener<Object> listener,
                             Response.ErrorListener errorListener) {
        getService(context).changePhoneNumber(bean, context, listener, errorListener);
    }

    public void signKey(BeFirmaEstablecerClave bean,
                          Context context,
                          Response.Listener<NetworkResponse> listener,
                          Response.ErrorListener errorListener) {
        getService(context).signKeyEstablishment(bean, context, listener, errorListener);
    }

    public void fetchProcessData(BeOnboardingBase baseBean,
                                 Context context,
                                 Response.Listener<BsConsultarDatosProceso> listener,
                                 Response.ErrorListener errorListener) {
        getService(context).fetchProcessData(baseBean, context, listener, errorListener);
    }

    public void fetchDocumentTypes(BeOnboardingBase baseBean,
                                 Context context,
                                 Response.Listener<BsConsultarTiposDocumentos> listener,
                                 Response.ErrorListener errorListener) {
        getService(context).fetchDocumentTypes(baseBean, context, listener, errorListener);
    }

    public void newProcess(BeNuevoProceso bean,
                               Context context,
                               Response.Listener<BsNuevoProceso> listener,
                               Response.ErrorListener errorListener) {
        getService(context).createNewProcess(bean, context, listener, errorListener);
    }

    public void reportAction(BeInformarAccion bean,
                           Context context,
                           Response.Listener<Object> listener,
                           Response.ErrorListener errorListener) {
        getService(context).reportAction(bean, context, listener, errorListener);
    }

    public void establishKey(BeEstablecerClave bean,
                               Context context,
                               Response.Listener<BsEstablecerClave> listener,
                               Response.ErrorListener errorListener) {
        getService(context).establishKey(bean, context, listener, errorListener);
    }

    public void modifyOcrData(BeModificarDatosOCR bean,
                             Context context,
                             Response.Listener<Object> listener,
                             Response.ErrorListener errorListener) {
        getService(context).modifyOcrData(bean, context, listener, errorListener);
    }

    public void fetchPdfDocument(BeObtenerDocumentoPdf bean,
                           Context context,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        getService(context).downloadPdf(bean, context, listener, errorListener);
    }

    public void fetchSignaturePage(BeOnboardingBase bean, Context context,
                                   Response.Listener<String> listener,
                                   Response.ErrorListener errorListener) {
        getService(context).fetchSignaturePage(bean, context, listener, errorListener);
    }

    public void sendText(String xml, Context context,
                    Response.Listener<Object> listener,
                    Response.ErrorListener errorListener) {
        getService(context).fetchByParam(xml, context, listener, errorListener);
    }

    public void fetchJsonArrayA(Context context,
                                Response.Listener<JSONArray> listener,
                                Response.ErrorListener errorListener) {
        getService(context).fetchListOne(context, listener, errorListener);
    }

    public void fetchJsonArrayB(Context context,
                                Response.Listener<JSONArray> listener,
                                Response.ErrorListener errorListener) {
        getService(context).fetchListTwo(context, listener, errorListener);
    }

    public void fetchJsonArrayC(Context context,
                                Response.Listener<JSONArray> listener,
                                Response.ErrorListener errorListener) {
        getService(context).fetchListThree(context, listener, errorListener);
    }

    public void fetchJsonArrayWithBase(BeOnboardingBase bean,
                                Context context,
                                Response.Listener<JSONArray> listener,
                                Response.ErrorListener errorListener) {
        getService(context).postBaseJsonArray(bean, context, listener, errorListener);
    }

    public void fetchJsonArrayD(Context context,
                                Response.Listener<JSONArray> listener,
                                Response.ErrorListener errorListener) {
        getService(context).getJsonArrayList(context, listener, errorListener);
    }

    public void sendStringPair(String firstValue, String secondValue, Context context,
                          Response.Listener<Object> listener,
                          Response.ErrorListener errorListener) {
        getService(context).sendPairRequest(firstValue, secondValue,
                context, listener, errorListener);
    }

    public void fetchBaseData(BeOnboardingBase bean, Context context,
                         Response.Listener<Object> listener,
                         Response.ErrorListener errorListener) {
        getService(context).postBaseRequest(bean, context, listener, errorListener);
    }

    public void fetchKeyData(Context context,
                             Response.Listener<NetworkResponse> listener,
                             Response.ErrorListener errorListener) {
        getService(context).fetchKey(context, listener, errorListener);
    }

    public void uploadDocumentsZenmeto(String urlServicioLlave, String numeroTelefono,
                                      BeSubidaDocumentosZenmeto bean, Context context,
                                 Response.Listener<BsSubidaDocumentosZenmeto> listener,
                                 Response.ErrorListener errorListener) {
        getService(context).uploadDocumentsZenmeto(urlServicioLlave, numeroTelefono, bean,
                context, listener, errorListener);
    }

    public void validateOtp(BeValidarOTPNuevoProceso bean,
                           Context context,
                           Response.Listener<Object> listener,
                           Response.ErrorListener errorListener) {
        getService(context).validateOtpNewProcess(bean, context, listener, errorListener);
    }
}
