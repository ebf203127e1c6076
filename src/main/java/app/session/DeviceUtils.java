package app.session;

import android.content.Context;
import android.os.Build;

import com.android.volley.Response;
import com.bm.android.models.SituacionDisrupcion;
import com.bm.android.models.beans.BsVersionesDisrupcion;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/**
 * Utility class for device-related operations including SDK version checks,
 * update verification and app disruption management.
 */
public final class DeviceUtils {

    /**
     * Detecta si la app está obsoleta o si conviene sugerir actualizarla.
     *
     * @param bsVersionesDisrupcion the bs versiones ruptura
     * @return situación de la app
     */
    public static SituacionDisrupcion checkDisruption(BsVersionesDisrupcion bsVersionesDisrupcion){
        SituacionDisrupcion situacionDisrupcion = new SituacionDisrupcion();
        // If parsing the versions or storing the results fails, this falls back to the last stored
        // obsolete flag and suggests no update. If even that read fails, it returns null, so
        // callers must handle null.
        try {
            int versionActual = Integer.parseInt(AppUtils.encodeVersion("2.10.0"));
            new StringBuilder().append("VERSION ACTUAL APP:").append(versionActual);
            int versionAndroidBloqueante = Integer.parseInt(bsVersionesDisrupcion.getAndroidBloqueante());
            // Versions are compared as plain integers, so the encoded current version and the
            // server values must use the same encoding.
            if (versionActual < versionAndroidBloqueante) {
                //app obsoleta, versión inferior a la bloqueante
                situacionDisrupcion.setAppObsoleta(true);
                // The blocking version and the minimum OS level are stored only when the app is
                // obsolete. isSdkSupported reads the minimum OS level.
                PreferenceStore.put(PreferenceKeys.minSupportedVersion, versionAndroidBloqueante);
                PreferenceStore.put(PreferenceKeys.minStoreVersion, Integer.parseInt(bsVersionesDisrupcion.getAndroidSO()));
                if(isTestMode()) PreferenceStore.put(PreferenceKeys.updatePendingIconShown, Boolean.TRUE);
            } else {
                //app no obsoleta, comprobamos si hay que sugerir actualizar
                int versionAndroidActualizable = Integer.parseInt(bsVersionesDisrupcion.getAndroidActualizable());
                if (versionActual < versionAndroidActualizable) {
                    situacionDisrupcion.setHayQueSugerirActualizar(true);
                    situacionDisrupcion.setVersionSugerirActualizar(versionAndroidActualizable);
                    if(isTestMode()) PreferenceStore.put(PreferenceKeys.updatePendingIconShown, Boolean.TRUE);
                }
                else{
                    if(isTestMode()) PreferenceStore.put(PreferenceKeys.updatePendingIconShown, Boolean.FALSE);
                }
            }
            // Stored after every successful check so that the catch branch can reuse the last
            // known result.
            PreferenceStore.put(PreferenceKeys.appObsoleteDetected, situacionDisrupcion.isAppObsoleta());
            return situacionDisrupcion;
        }
        catch(Exception e) {
            try {
                situacionDisrupcion.setAppObsoleta(PreferenceStore.get(PreferenceKeys.appObsoleteDetected, false));
                return situacionDisrupcion;
            }
            catch(Exception e2) {
                return null;
            }
        }
    }

    private static boolean isTestMode() {
        return false;
    }

    /**
     * Comprueba si hay una nueva versión a través de la API de actualización en la app;
     * en modo de pruebas utiliza el valor guardado.
     *
     * @param responseListener recibe si hay actualización disponible
     * @param ctx contexto para consultar la actualización
     */
    @SuppressWarnings("unchecked")
    public static void checkUpdateFlag(Response.Listener<Boolean> responseListener, Context ctx){
        if(isTestMode()){
            if(responseListener!=null) {
                responseListener.onResponse(PreferenceStore.get(PreferenceKeys.updatePendingIconShown, false));
            }
        }
        else {
            if(ctx!=null) {
                // The listener is called only on success. A failed update query never reaches it.
                AppUpdateManagerFactory.create(ctx)
                        .getAppUpdateInfo()
                        .addOnSuccessListener((appUpdateInfo -> DeviceUtils.onNetworkStatus(responseListener, appUpdateInfo)));
            }
        }
    }

    /**
     * The listener always receives a non-null Boolean, and false covers every other availability
     * state.
     */
    private static void onNetworkStatus(Response.Listener responseListener, AppUpdateInfo appUpdateInfo) {
        // 2: actualización disponible, 1: tipo de actualización inmediata
        Boolean response =
                appUpdateInfo.updateAvailability()
                        == 2
                        && appUpdateInfo.isUpdateTypeAllowed(1) ? Boolean.TRUE : Boolean.FALSE;
        if(responseListener!=null) {
            responseListener.onResponse(response);
        }
    }

    /**
     * Comprueba si la versión de SDK del dispositivo alcanza la mínima guardada
     */
    public static boolean isSdkSupported(){
        // When nothing is stored the minimum is -1, so every device counts as supported.
        int minimumSdk = PreferenceStore.get(PreferenceKeys.minStoreVersion, -1);
        return (Build.VERSION.SDK_INT >= minimumSdk);
    }

    public static boolean isNewSuggestedVersion(int newVersion){
        int lastUpdateSuggested = PreferenceStore.get(PreferenceKeys.recommendedUpdateSuggested, 0);
        new StringBuilder().append("Ultima version sugerida actualizar : ").append(lastUpdateSuggested);
        // Zero or negative versions never count as new. Any other value that differs from the last
        // stored suggestion counts, even an older one: with 5 stored, 4 gives true.
        return (newVersion > 0) && (newVersion != lastUpdateSuggested);
    }
}
