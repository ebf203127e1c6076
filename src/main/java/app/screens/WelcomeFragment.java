package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.OnboardingLauncher;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;

import tour.TourUtils;

/**
 * Fragment that presents the initial welcome screen shown to the user.
 *
 * <p>This screen provides several navigation flows:</p>
 * <ul>
 *     <li>Access the application's main view.</li>
 *     <li>Obtain banking credentials ({@code keys}).</li>
 *     <li>Start the onboarding flow for non-clients.</li>
 * </ul>
 *
 * <p>Before the selected action is processed, the welcome screen flag is stored
 * in {@link PreferenceStore}.</p>
 */
public class WelcomeFragment extends Fragment {

    /**
     * Guards handleOption against re-entry. It is cleared at the end of handleOption and on every
     * resume.
     */
    private boolean busy;

    /**
     * Handles user's selection on the welcome screen.
     *
     * <ul>
     *   <li><b>0</b> → enter application</li>
     *   <li><b>1</b> → open banking key request in browser</li>
     *   <li><b>2</b> → start non-client onboarding</li>
     * </ul>
     *
     * @param pType identifier of the selected action
     */
    public void handleOption(int pType) {
        if (!busy) {
            busy = true;

            if (getActivity() != null) {
                // The flag and check date are stored before the switch, so any value, including an
                // unknown one, marks the welcome screen as seen.
                PreferenceStore.put(PreferenceKeys.welcomeScreenShown,true);
                TourUtils.saveCheckDate();
                switch (pType) {

                    // The casts require a MainActivity host; any other host throws
                    // ClassCastException.
                    case 0:
                        // Entrar en la app
                        ((MainActivity) getActivity()).setActionBarVisible(true);

                        ((MainActivity) getActivity()).replaceFragment(new HomeFragment());

                    break;

                    case 1:
                        // Obtener claves
                        AppUtils.openUrlInBrowser(getActivity(), getString(R.string.url_solicitud_claves_banca_online));

                    break;

                    case 2:
                        // No soy cliente
                        OnboardingLauncher.openOnboarding(getActivity(), null);

                    break;

                }
            }

            busy = false;

        }

    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater pInflater,
        @Nullable ViewGroup pContainer,
        @Nullable Bundle pSavedInstanceState
    ) {
        final View lRoot = pInflater.inflate(R.layout.bienvenida_fragment, pContainer, false);
        // Listeners para interactuar con la pantalla de bienvenida
        lRoot.findViewById(R.id.bt_bienvenida_entrar_app).setOnClickListener(this::onEnterClick);
        lRoot.findViewById(R.id.bt_bienvenida_obtener_claves).setOnClickListener(this::onGetKeysClick);
        lRoot.findViewById(R.id.bt_bienvenida_no_cliente).setOnClickListener(this::onNoClientClick);

        return lRoot;
    }

    private void onEnterClick(View pView) {
        handleOption(0);
    }

    private void onGetKeysClick(View pView) {
        handleOption(1);
    }

    private void onNoClientClick(View pView) {
        handleOption(2);
    }

    @Override
    public void onPause() {
        // Locking on pause pairs with unlockScreen in onResume.
        AppUtils.lockScreen(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always re-enables the options, whatever state a previous click left behind.
        busy = false;
        // This assumes a MainActivity host, just as option 0 does.
        final MainActivity lActivity = (MainActivity) getActivity();
        if (lActivity != null) {
            if (lActivity.getSupportActionBar() != null) {
                // The welcome screen runs without an action bar, and option 0 turns it back on
                // before leaving.
                lActivity.getSupportActionBar().hide();
            }
            AppUtils.hideProgressBar(getActivity());
            AppUtils.unlockScreen(getActivity());
        }
    }

}
