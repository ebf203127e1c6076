package app.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bm.android.activities.MainActivity;
import com.bm.android.activities.BaseNotificationActivity;

import app.session.AppUtils;

/**
 * Fragment responsible for displaying the "Activities and leisure" section.
 * Acts as a navigation hub providing access to activities, ticket sales,
 * and Gaztedi-related features.
 */
public class ActivitiesFragment extends Fragment {

    /**
     * The view is inflated with attachToRoot false because the fragment manager adds the returned
     * view to the container itself.
     */
    @Override
    @SuppressLint("ConstantConditions")
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {

        View lRoot = pInflater.inflate(com.kutxabank.android.R.layout.fragment_actividades_y_ocio, pContainer, false);
        // This wires the two entries common to every build. The entry below and its separator are
        // forced visible in code, so they do not depend on the layout default.
        elemListeners(lRoot);

        lRoot.findViewById(com.kutxabank.android.R.id.actividades_y_ocio_actividades_gaztedi).setVisibility(View.VISIBLE);
        lRoot.findViewById(com.kutxabank.android.R.id.actividades_y_ocio_actividades_gaztedi_separador).setVisibility(View.VISIBLE);
        lRoot.findViewById(com.kutxabank.android.R.id.actividades_y_ocio_actividades_gaztedi).setOnClickListener(this::onGaztediClick);

        return lRoot;
    }

    /**
     * Registers click listeners for the Activities & Leisure menu items.
     * Each click triggers analytics tracking and differs by navigation type.
     *
     * @param pRoot root view hosting the menu options
     */
    private void elemListeners(View pRoot) {
        pRoot.findViewById(com.kutxabank.android.R.id.actividades_y_ocio_actividades_kutxabank).setOnClickListener(this::onActivitiesClick);
        pRoot.findViewById(com.kutxabank.android.R.id.actividades_y_ocio_venta_de_entradas).setOnClickListener(this::onTicketSalesClick);
    }

    /**
     * Handles click on the "Activities" entry.
     * Opens the corresponding WebPage within the application.
     *
     * @param pView clicked view
     */
    private void onActivitiesClick(View pView) {
        // Enviamos dato analytics
        AppUtils.trackAnalytics(getString(com.kutxabank.android.R.string.categoria_actividades), getString(com.kutxabank.android.R.string.accion_evento_click), getString(com.kutxabank.android.R.string.label_actividades_actividades), getString(com.kutxabank.android.R.string.screen_actividades));

        // Analytics are sent before the connectivity check, so a click is counted even offline,
        // where only the toast appears.
        if (AppUtils.isNetworkAvailable()) {
            String url;
            if (AppUtils.isTestEnvironment()) {
                url = "https://" + AppUtils.getDomainName() + "/" + AppUtils.getStringRes(com.kutxabank.android.R.string.url_actividades);
            } else {
                url = "https://" + AppUtils.getDomainName() + "/bmweb" + AppUtils.getStringRes(com.kutxabank.android.R.string.url_actividades);
            }
            // Only a MainActivity host can stack the web fragment. In any other host, the click
            // does nothing beyond analytics.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).addWebFragment(url);
                // State is reset after the web fragment has been requested, not before.
                AppUtils.resetState(getActivity());
            }
        } else {
            Toast.makeText(getContext(), com.kutxabank.android.R.string.toasts_no_disponible_sin_conexion, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles click on the "Ticket Sales" entry.
     *
     * @param pView clicked view
     */
    private void onTicketSalesClick(View pView) {
        String url = getResources().getString(com.kutxabank.android.R.string.url_venta_entradas);
        // Enviamos dato analytics
        AppUtils.trackAnalytics(getString(com.kutxabank.android.R.string.categoria_actividades), getString(com.kutxabank.android.R.string.accion_evento_click), getString(com.kutxabank.android.R.string.label_actividades_ventaentradas), getString(com.kutxabank.android.R.string.screen_ventradas));
        // The external page opens only from a BaseNotificationActivity host. Elsewhere, the click
        // only records analytics.
        if (getActivity() instanceof BaseNotificationActivity) {
            AppUtils.openUrlInBrowser(getActivity(), url);
        }
    }

    /**
     * Handles click on the "Gaztedi" entry.
     *
     * @param pView clicked view
     */
    private void onGaztediClick(View pView) {
        String url = getResources().getString(com.kutxabank.android.R.string.url_planes_gaztedi);
        // Enviamos dato analytics
        AppUtils.trackAnalytics(getString(com.kutxabank.android.R.string.categoria_actividades), getString(com.kutxabank.android.R.string.accion_evento_click), getString(com.kutxabank.android.R.string.label_actividades_gaztedi), getString(com.kutxabank.android.R.string.screen_gaztedi));

        if (getActivity() instanceof BaseNotificationActivity) {
            AppUtils.openUrlInBrowser(getActivity(), url);
        }
    }

    /**
     * Ensures the progress bar is hidden when the fragment returns to foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideProgressBar(getActivity());
    }
}
