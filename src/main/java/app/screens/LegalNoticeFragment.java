package app.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bm.android.activities.MainActivity;
import com.bm.android.activities.BaseNotificationActivity;
import com.kutxabank.android.R;

import app.dialog.DialogBuilder;
import app.session.AppUtils;
import app.session.DeviceUtils;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;

import tour.TourUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that shows the application's Legal Notice section.
 *
 * <p>This screen allows the user to access different informational web pages
 * such as cookies policy, warnings and copyright notices.
 * It also includes a hidden mechanism that sends the application info
 * after several consecutive taps on the version field.</p>
 */
public class LegalNoticeFragment extends Fragment {

    /** Timer used to detect consecutive clicks on the version field. */
    private Timer clickResetTimer;

    /** Counter used to track the number of consecutive taps on the version section. */
    private int clickCount;

    /**
     * Opens a specific web page inside the application.
     *
     * @param pUrl URL to be displayed inside a fragment
     */
    private void openWebPage(String pUrl) {
        // Both conditions gate the push, so a connected host that is not a MainActivity still gets
        // the offline toast.
        if (AppUtils.isNetworkAvailable() && getActivity() instanceof MainActivity) {
            AppUtils.resetState(getActivity());
            final Bundle lBundle = new Bundle();
            // "webview_url" is the key WebViewFragment reads in onCreateView.
            lBundle.putString("webview_url", pUrl);
            final WebViewFragment lFragment = new WebViewFragment();
            lFragment.setArguments(lBundle);
            ((MainActivity) getActivity()).addFragment(lFragment);
        } else {
            Toast.makeText(getContext(), R.string.toasts_no_disponible_sin_conexion, Toast.LENGTH_SHORT).show();
        }
    }

    /** Starts or restarts the timer that resets the click counter. */
    private void startClickResetTimer() {
        // Each call creates a new daemon timer thread, which is why onVersionClick cancels the
        // previous one first. The task runs on that timer thread, not the main thread.
        clickResetTimer = new Timer(true);
        // A gap of 5000 ms or more between taps drops the sequence back to zero.
        clickResetTimer.schedule(
            new TimerTask() {
                @Override
                public void run() {
                    clickCount = 0; // Resetea el contador tras 5 segundos
                }
            }, 5000
        );
    }

    @Override
    public View onCreateView(
        LayoutInflater pInflater,
        ViewGroup pContainer,
        Bundle pSavedInstanceState
    ) {
        final View lRoot = pInflater.inflate(R.layout.fragment_aviso_legal, pContainer, false);

        // Configuración de listeners para interacción
        lRoot.findViewById(R.id.frame_aviso_legal_cookies).setOnClickListener(this::onCookiesClick);
        lRoot.findViewById(R.id.frame_aviso_legal_advertencia).setOnClickListener(this::onWarningClick);
        lRoot.findViewById(R.id.frame_aviso_legal_kutxabank).setOnClickListener(this::onCopyrightClick);
        lRoot.findViewById(R.id.frame_aviso_legal_version).setOnClickListener(this::onVersionClick);
        // The badge is only ever turned on here. A false result leaves the icon at its layout
        // visibility.
        DeviceUtils.checkUpdateFlag(pShown -> showUpdateIcon(lRoot, pShown), getActivity());

        return lRoot;
    }

    /** Handles click on the cookies policy option and tracks analytics. */
    private void onCookiesClick(View pView) {
        // Enviamos dato analytics
        AppUtils.trackAnalytics(getString(R.string.categoria_avisolegal), getString(R.string.accion_evento_click), getString(R.string.label_avisolegal_politicacookies), getString(R.string.screen_cookies));
        String path = AppUtils.isTestEnvironment() ? "" : "bmweb";
        String url = "https://" + AppUtils.getDomainName() + "/" + path + AppUtils.getStringRes(R.string.url_aviso_legal_politica_cookies);

        openWebPage(url);
    }

    /** Handles click on the warnings option and tracks analytics. */
    private void onWarningClick(View pView) {
        // Enviamos dato analytics
        AppUtils.trackAnalytics(getString(R.string.categoria_avisolegal), getString(R.string.accion_evento_click), getString(R.string.label_avisolegal_advertencia), getString(R.string.screen_advertencia));
        // The page opens in the browser only from a BaseNotificationActivity host.
        if (getActivity() instanceof BaseNotificationActivity) {
            AppUtils.openUrlInBrowser(getActivity(), getString(R.string.url_aviso_legal_advertencia_portales));
        }

    }

    /** Handles click on the copyright notice option and tracks analytics. */
    private void onCopyrightClick(View pView) {
        // Enviamos dato analytics
        AppUtils.trackAnalytics(getString(R.string.categoria_avisolegal), getString(R.string.accion_evento_click), getString(R.string.label_avisolegal_copyright), getString(R.string.screen_copyright));
        String path = AppUtils.isTestEnvironment() ? "" : "bmweb";
        String url = "https://" + AppUtils.getDomainName() + "/" + path + AppUtils.getStringRes(R.string.url_aviso_legal_informacion_entidad);

        openWebPage(url);
    }

    /** Shows confirmation dialog when the app info was correctly sent. */
    private void showSentInfoDialog() {
        // The send callback can return after the fragment is detached. At that point
        // getParentFragmentManager would throw, hence the isAdded check.
        if (isAdded()) {
            new DialogBuilder<>()
                .setTitleRes(R.string.enviar_info_app_titulo)
                .setBodyRes(R.string.enviar_info_app_exito)
                .setPositiveRes(R.string.general_OK)
                .setCanceledOnTouchOutside(false)
                .build()
                .show(getParentFragmentManager(), null);
        }
    }

    /**
     * Handles repeated taps on the applications version field.
     *
     * <p>After 10 consecutive taps, the application info is sent
     * if the stored flag is set.</p>
     */
    private void onVersionClick(View pView) {
        // Cancelling first stops the reset armed by the previous tap from zeroing the count
        // mid-sequence.
        cancelClickResetTimer();
        clickCount += 1;

        Log.d("LegalNoticeFragment", "Contador: " + clickCount);

        // Contador: Entre tap y tap deben pasar entre 5 y 0 segundos
        if (clickCount >= 10) {
            // Funcionalidad oculta, al pulsar 10 seguidos sobre la versión de la app se envía la información de la aplicación
            boolean sUserRegistered = PreferenceStore.getBoolean(PreferenceKeys.userRegisteredFlag, false);
            // Only ten taps, each within 5 s of the previous one, reach this point. Info is sent
            // only for a registered user, but the count resets either way.
            if (sUserRegistered) {
                Log.d("LegalNoticeFragment", "El contador llego a: " + clickCount);
                AppUtils.sendAppInfo(this::showSentInfoDialog);
            }
            // No timer is restarted here, so the next tap begins a fresh sequence at 1.
            clickCount = 0;
        } else {
            // Sigue el contador, reinicia el timer
            startClickResetTimer();
            // The second tap of every sequence clears the tour data, long before the tenth tap. It
            // happens once per sequence.
            if (clickCount == 2) {
                TourUtils.clearTourData(getActivity());
            }
        }
    }

    /**
     * pShow is unboxed, so the callback must pass a non-null value.
     */
    private static void showUpdateIcon(View pRoot, Boolean pShow) {
        if (pShow) {
            pRoot.findViewById(R.id.icono_aviso_actualizacion_disp).setVisibility(View.VISIBLE);
        }
    }

    private void cancelClickResetTimer() {
        if (clickResetTimer != null) {
            clickResetTimer.cancel(); // Cancela el timer anterior si existe
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen abandons any partial tap sequence, clearing both the count and the
        // pending reset.
        clickCount = 0;
        if (clickResetTimer != null) {
            clickResetTimer.cancel();
        }
        super.onPause();
    }
}
