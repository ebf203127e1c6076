package app.session;

import android.view.View;
import android.view.ViewGroup;

import app.service.CookiesVersionService;

import com.android.volley.VolleyError;
import com.bm.android.models.beans.BsVersionCookies;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.kutxabank.android.R;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;

import banner.BannerSnackbar;

/**
 * Orquestador de la politica de cookies de la app.
 *
 * Responsabilidades:
 *  - Refrescar la version de la politica de cookies desde backend (cada 24h).
 *  - Detectar si el usuario ya aceptó la politica y, si no, mostrar el banner.
 *  - Persistir el consentimiento activo como cookie "cookies_config" con vigencia de 2 anios.
 */
public final class CookiePolicy {

    /**
     * Weak so the static field does not retain the snackbar and its view hierarchy. dismissBanner
     * copes with a cleared reference.
     */
    private static WeakReference<BannerSnackbar> bannerRef;
    /**
     * Set only by showBanner and cleared only by markBannerHidden. dismissBanner does not reset
     * it.
     */
    private static boolean bannerShown;

    /**
     * Consulta la API para refrescar la version de la politica si la ultima
     * comprobacion supera las 24h. Si ya se comprobo hoy, no hace nada.
     */
    public static void refreshCookiePolicyIfStale() {
        // The check date is written only when a fetch succeeds, so a failed fetch is retried on
        // the next call.
        if (!isVersionCheckedToday()) {
            CookiesVersionService.getInstance().fetchCookiesVersion(
                    CookiePolicy::saveCookiePolicyVersion,
                    CookiePolicy::onPolicyFetchError
            );
        }
    }

    /** Limpia el indicador de banner mostrado. */
    public static void markBannerHidden() {
        bannerShown = false;
    }

    /**
     * Indica si la cookie es la "cookies_config" del dominio configurado y si
     * su version coincide con la vigente de la politica.
     */
    private static boolean isConfigCookie(HttpCookie cookie) {
        // The domain test is a substring match: the configured domain only has to appear inside
        // the cookie's domain.
        return cookie != null
                && "cookies_config".equals(cookie.getName())
                && cookie.getDomain().contains(getCookieDomain())
                && isVersionCurrent(cookie.getValue());
    }

    /**
     * Parsea el JSON interno de la cookie para comparar su version con la
     * version vigente de la politica. Devuelve false si faltan datos o la
     * version ha cambiado.
     */
    private static boolean isVersionCurrent(String cookieValue) {
        try {
            // Patron del valor guardado: {"version":N,"tecnica":true,"publicidad":false,...}
            new StringBuilder().append("cookie: ").append(cookieValue);
            String cookieVersion = cookieValue
                    .substring(cookieValue.indexOf("\"version\":"))
                    .substring(10, cookieValue.indexOf(",") - 1);
            // Defaults to "1" until a version has been fetched. storeConsentCookie uses the same
            // default, so writer and reader agree.
            String currentVersion = PreferenceStore.get(PreferenceKeys.cookiePolicyVersion, "1");
            new StringBuilder().append("VersionCookie: ").append(cookieVersion)
                    .append(" VersionActual: ").append(currentVersion);
            return cookieVersion.equals(currentVersion);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Genera la cookie "cookies_config" con la version vigente de la politica y
     * max-age de 2 anios (63072000 segundos), y la guarda en el CookieManager.
     */
    public static void storeConsentCookie() {
        try {
            String version = PreferenceStore.get(PreferenceKeys.cookiePolicyVersion, "1");
            // The version is inserted unquoted and followed by a comma. isVersionCurrent reads the
            // value back expecting exactly this layout.
            String configValue = "{\"version\":" + version + ","
                    + "\"tecnica\":true,\"publicidad\":false,"
                    + "\"personalizacion\":false,\"analitica\":true}";

            HttpCookie cookie = new HttpCookie("cookies_config", configValue);
            cookie.setDomain(getCookieDomain());
            cookie.setPath("/");
            cookie.setMaxAge(2 * 365 * 24 * 60 * 60L);

            CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
            // The cookie is stored with no URI and is found later by name and domain. If the
            // default handler is not a CookieManager, or is null, the catch swallows the failure
            // and nothing is stored.
            cookieManager.getCookieStore().add(null, cookie);

            new StringBuilder().append("COOKIE GENERADA: ").append(cookie)
                    .append("; Max-Age=").append(cookie.getMaxAge());
        } catch (Exception e) {
            // Los errores al generar la cookie se ignoran.
        }
    }

    private static String getCookieDomain() {
        return AppUtils.getStringRes(R.string.dominio_cookie_config);
    }

    /**
     * Decide si el banner debe mostrarse: true sólo cuando no hay cookie
     * válida para la versión vigente de la política.
     */
    private static boolean isConsentMissing() {
        try {
            // Any failure while reading ends at "return true", so the banner is shown.
            CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
            for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
                if (isConfigCookie(cookie)) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Ignorar errores al leer las cookies; por defecto mostramos el banner.
        }
        return true;
    }

    private static void saveCookiePolicyVersion(BsVersionCookies resultados) {
        try {
            new StringBuilder().append("Version Actual de politica de Cookies: ")
                    .append(resultados.getVersion());
            PreferenceStore.put(PreferenceKeys.cookiePolicyVersion, resultados.getVersion());
            // The date is saved after the version. If saving the version throws, no date is
            // written and the fetch is repeated on the next call.
            PreferenceStore.put(PreferenceKeys.cookiePolicyUpdateDate, System.currentTimeMillis());
        } catch (Exception e) {
            // Ignorar errores en el guardado.
        }
    }

    /** Crea y muestra el banner de consentimiento, que no se cierra deslizando. */
    private static void showBanner(ViewGroup container) {
        // LENGTH_INDEFINITE together with a behaviour that blocks swiping keeps the banner on
        // screen until it is dismissed in code.
        BannerSnackbar snackbar = BannerSnackbar.make(container)
                .setBehavior(new NonDismissibleBehavior());
        snackbar.setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE);
        bannerRef = new WeakReference<>(snackbar);
        snackbar.show();
        bannerShown = true;
    }

    /**
     * Muestra el banner de consentimiento si no existe una cookie
     * "cookies_config" con la version vigente de la politica.
     */
    public static void showBannerIfNeeded(ViewGroup container) {
        // The cookie store is checked again on every call, so storing consent before the next call
        // stops the banner from showing.
        if (isConsentMissing()) {
            showBanner(container);
        }
    }

    /**
     * Recupera la cookie "cookies_config" vigente si existe.
     */
    public static HttpCookie findConsentCookie() {
        try {
            CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
            for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
                if (isConfigCookie(cookie)) {
                    return cookie;
                }
            }
        } catch (Exception e) {
            // Ignorar errores al leer las cookies.
        }
        return null;
    }

    /** Cierra el banner si sigue disponible. */
    public static void dismissBanner() {
        try {
            if (bannerRef != null && bannerRef.get() != null) {
                bannerRef.get().dismiss();
            }
        } catch (Exception e) {
            // Los errores al cerrar el banner se ignoran.
        }
    }

    private static boolean isVersionCheckedToday() {
        Long lastCheck = null;
        try {
            lastCheck = PreferenceStore.get(PreferenceKeys.cookiePolicyUpdateDate, null);
        } catch (Exception e) {
            // Sin fecha valida se trata como no comprobada.
        }
        long now = System.currentTimeMillis();
        // This is a rolling 24-hour window from the last successful fetch, not a calendar day. A
        // clock moved backwards gives a negative difference, which counts as already checked.
        boolean checked = lastCheck != null && now - lastCheck < 24L * 3600L * 1000L;
        new StringBuilder().append("FechaUltimaComprobacion(").append(lastCheck)
                .append(") -> versionCookiesActualizadaHoy? ").append(checked);
        return checked;
    }

    public static boolean isBannerShown() {
        return bannerShown;
    }

    private static void onPolicyFetchError(VolleyError error) {
        // Los errores de la consulta se ignoran.
    }

    /**
     * Behavior propio del banner de consentimiento de cookies: impide que el
     * usuario lo cierre deslizandolo.
     */
    private static class NonDismissibleBehavior
            extends BaseTransientBottomBar.Behavior {

        @Override
        public boolean canSwipeDismissView(View view) {
            // nunca queremos que el swipe cierre el banner
            return false;
        }
    }
}
