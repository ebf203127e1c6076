package app.session;

import android.os.Bundle;

import nativebridge.FingerprintHost;

/**
 * Abre la banca privada (WebViewActivity, a través de {@link FingerprintHost}) al terminar un login,
 * con los extras que esa actividad lee.
 */
public final class FingerprintNavigator {

    private FingerprintNavigator() {
    }

    /**
     * Extras de la banca privada.
     *
     * @param registered usuario_actual_es_el_registrado
     * @param cookie     cookie JSESSIONID de la sesión
     * @param numCliente número de cliente del usuario de la sesión
     * @param url        url privada a cargar (null para la de inicio)
     * @param conexion   id de sesión de Dortevik
     */
    public static Bundle buildBundle(boolean registered, String cookie, String numCliente, String url, String conexion) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("usuario_actual_es_el_registrado", registered);
        bundle.putString("extra_jsessionis_cookie", cookie);
        bundle.putString("xid_usuario_actual", numCliente);
        bundle.putString("urlPrivadaACargar", url);
        bundle.putString("extra_key_session_id_dortevik", conexion);
        return bundle;
    }

    public static Bundle buildNativeArguments(boolean registered, String cookie, String numCliente, String url, String conexion) {
        return buildBundle(registered, cookie, numCliente, url, conexion);
    }

    public static void launchNative(FingerprintHost host, boolean registered, String cookie, String numCliente,
                                    String url, String conexion) {
        host.launchWebView(buildBundle(registered, cookie, numCliente, url, conexion));
    }

    public static void launchNativeWithArguments(FingerprintHost host, Bundle arguments) {
        host.launchWebView(arguments);
    }

    /** Login con pin: {@code conexion} es el id de sesión de Dortevik de la conexión, como en {@link #launchNative}. */
    public static void openLogin(FingerprintHost host, boolean registered, String cookie, String numCliente,
                                 String url, String conexion) {
        host.launchWebView(buildBundle(registered, cookie, numCliente, url, conexion));
    }

    /** Como {@link #openLogin}, identificando la sesión con el usuario tecleado cuando no hay número de cliente. */
    public static void openLoginWithUser(FingerprintHost host, boolean registered, String cookie, String numCliente,
                                         String url, String conexion, String usuario) {
        host.launchWebView(buildBundle(registered, cookie, numCliente != null ? numCliente : usuario, url, conexion));
    }

    public static void navigate(FingerprintHost host, Bundle arguments) {
        host.launchWebView(arguments);
    }

    public static void navigateToSummary(FingerprintHost host, Bundle arguments) {
        host.launchWebView(arguments);
    }
}
