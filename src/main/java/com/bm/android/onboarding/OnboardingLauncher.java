package com.bm.android.onboarding;

import android.content.Context;
import android.content.Intent;

import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.base.AddressForm;
import app.base.EmployeeRecord;
import app.cnae.ErrorDialogUtils;
import app.cnae.OnboardingUtils;
import app.mapping.ValueCallback2;
import app.network.OnboardingApi;

/**
 * Punto de entrada del asistente de alta desde la aplicación.
 */
public final class OnboardingLauncher {

    private static String language;
    private static BsConsultarDatosProceso processData;

    private OnboardingLauncher() {
    }

    /**
     * Abre el asistente (resultado en la petición 777) con la configuración de la aplicación y,
     * si se conoce, el estado del proceso en curso.
     */
    public static void launch(FragmentActivity activity, AddressForm config, BsConsultarDatosProceso process) {
        language = config.getLanguage();
        processData = process;
        Intent intent = new Intent(activity, OnboardingActivity.class);
        intent.putExtra(BaseOnboardingActivity.EXTRA_CONFIG_STREET, config.getStreet());
        intent.putExtra(BaseOnboardingActivity.EXTRA_CONFIG_CITY, config.getCity());
        intent.putExtra(BaseOnboardingActivity.EXTRA_CONFIG_STATE, config.getState());
        intent.putExtra(BaseOnboardingActivity.EXTRA_CONFIG_ZIP_CODE, config.getZipCode());
        intent.putExtra(BaseOnboardingActivity.EXTRA_CONFIG_COUNTRY, config.getCountry());
        intent.putExtra(BaseOnboardingActivity.EXTRA_CONFIG_PHONE, config.getPhone());
        intent.putExtra(BaseOnboardingActivity.EXTRA_CONFIG_EMAIL, config.getEmail());
        intent.putExtra(BaseOnboardingActivity.EXTRA_CONFIG_WEBSITE, config.getWebsite());
        intent.putExtra(BaseOnboardingActivity.EXTRA_CONFIG_LANGUAGE, config.getLanguage());
        activity.startActivityForResult(intent, 777);
    }

    public static void initAnalytics(Context context) {
        OnboardingActivity.setAnalytics(FirebaseAnalytics.getInstance(context));
    }

    public static String getLanguage() {
        return language;
    }

    /** Estado del proceso con el que se abrió el asistente, o null si debe consultarse. */
    public static BsConsultarDatosProceso getProcessData() {
        return processData;
    }

    /**
     * Consulta el estado de un proceso de alta desde fuera del asistente.
     *
     * @param data identificador del proceso (firstName), idioma (lastName), DNI (title), esquema (department),
     *             servidor (position), nombre de la aplicación (company) y versión (notes)
     */
    public static void sendOnboardingRequest(Context context, EmployeeRecord data,
                                             Response.Listener<BsConsultarDatosProceso> listener,
                                             Response.ErrorListener errorListener,
                                             ValueCallback2<Preferences> store) {
        OnboardingApi.startProcess(context,
                data.getDepartment() + "://" + data.getPosition() + "/",
                data.getCompany(), data.getNotes(),
                OnboardingUtils.createBeOnboardingBase(data.getFirstName(), data.getTitle(), data.getLastName()),
                process -> {
                    ErrorDialogUtils.handleProcessData(store, process);
                    listener.onResponse(process);
                },
                errorListener);
    }
}
