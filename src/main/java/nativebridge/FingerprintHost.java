package nativebridge;

import android.os.Bundle;

/**
 * Actividad que abre la banca privada (WebViewActivity) tras el login.
 */
public interface FingerprintHost {

    void launchWebView(Bundle arguments);
}
