/*
 * Chooses a screen when it is created, based on two stored tokens. If a public push token exists,
 * settings opens with a success message and no view is built. If only a new push token exists, the
 * activation layout is inflated with settings wording, and the button triggers public push
 * activation whose result arrives through LiveData. With neither token, settings opens with an
 * error. On success the new token is saved and settings shows success; on failure settings shows
 * the error text.
 */
package app.settings.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.activities.MainActivity;
import com.bm.android.models.beans.BePushPublico;
import com.kutxabank.android.R;

import app.screens.SettingsFragment;
import app.session.AppUtils;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.PushRegistrar;
import app.viewmodel.PushViewModel;
import app.viewmodel.Event;

public class SettingsNotificationsFragment extends Fragment {

    private static final String TAG = SettingsNotificationsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String push = PreferenceStore.getString(PreferenceKeys.newPushToken);
        String pushPubli = PreferenceStore.getString(PreferenceKeys.pushToken);
        // The public token takes precedence: when both tokens are set, the success path runs and
        // the new token is not used here.
        if (pushPubli != null && !pushPubli.isEmpty()) {
            if (getActivity() instanceof MainActivity) {
                SettingsFragment successFragment = new SettingsFragment();
                ((MainActivity) getActivity()).showAvisoFragment(successFragment, 1, getResources().getString(R.string.ajustes_notificaciones_exito_ajustes));
            }
            // Returning null leaves this fragment without a view; navigation has already been
            // handed to MainActivity.
            return null;
        } else if (push != null && !push.isEmpty()) {
            PushViewModel push_vm = new ViewModelProvider(this).get(PushViewModel.class);
            // The observer is registered only on the branch that builds a view, tied to that
            // view's lifecycle.
            push_vm.getActivatePublicLiveData().observe(getViewLifecycleOwner(), this::observeRequest);
            View view = inflater.inflate(R.layout.fragment_activar_notificaciones, container, false);

            TextView personalizableText = view.findViewById(R.id.cuerpo_activar_notificaciones);
            // The layout is shared with ActivateNotificationsFragment; only the body text is
            // replaced here to suit entry from settings.
            personalizableText.setText(getResources().getString(R.string.activarnotificaciones_desde_ajustes_aviso));

            SwitchCompat onoff = view.findViewById(R.id.switch_notificaciones);

            //El boton
            Button button = view.findViewById(R.id.boton_activar_notificaciones);
            // The token captured here is the value read in onCreateView, not a fresh read at click
            // time.
            button.setOnClickListener(push_News -> onActivateClick(button, onoff, push, push_vm, push_News));

            return view;
        } else {
            if (getActivity() instanceof MainActivity) {
                SettingsFragment successFragment = new SettingsFragment();
                ((MainActivity) getActivity()).showAvisoFragment(successFragment, 2, getResources().getString(R.string.ajustes_notificaciones_error));
            }
            return null;
        }
    }
    private void observeRequest(Event event) {
        if (event != null) {
            event.dispatch(
                    (Response.Listener<Void>) this::onActivateSuccess,
                    this::onActivateError
            );
        }
    }

    private void onActivateSuccess(Void data) {
        // The new push token is saved only after the server accepts activation; then progress is
        // hidden and settings shows success with 1.
        PushRegistrar.saveToken(PreferenceStore.getString(PreferenceKeys.newPushToken));
        if (getActivity() instanceof MainActivity) {
            AppUtils.hideProgressBar(getActivity());
            SettingsFragment successFragment = new SettingsFragment();
            ((MainActivity) getActivity()).showAvisoFragment(
                    successFragment,
                    1,
                    getResources().getString(R.string.ajustes_notificaciones_exito_ajustes)
            );
        }
    }

    private void onActivateError(VolleyError error) {
        // Settings opens with 2 and the plain error text; no token is saved.
        if (getActivity() instanceof MainActivity) {
            AppUtils.hideProgressBar(getActivity());
            String mensaje = getResources().getString(R.string.ajustes_notificaciones_error);
            SettingsFragment successFragment = new SettingsFragment();
            ((MainActivity) getActivity()).showAvisoFragment(
                    successFragment,
                    2,
                    mensaje
            );
        }
    }

    /**
     * The button is disabled in every branch. With the switch off, the screen is popped when
     * attached; if detached, nothing happens and the button stays disabled.
     */
    private void onActivateClick(Button button, SwitchCompat onoff, String push, PushViewModel push_vm, View push_News) {
        button.setClickable(false);
        button.setEnabled(false);
        if (onoff.isChecked()) {
            AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes), getString(R.string.accion_evento_cambioestado), getString(R.string.label_ajustes_cambio_notificaciones_on), getString(R.string.screen_configurar_notificaciones));
            AppUtils.showProgressBar(getActivity());
            BePushPublico push_bp = PushRegistrar.createPublicBean(push);
            // Without a client number in the bean no request is sent: progress is hidden at once
            // and an error is shown instead.
            if (push_bp.getNumeroCliente() != null && !push_bp.getNumeroCliente().isEmpty()) {
                push_vm.activatePublicPush(push_bp);
            }else{
                if (getActivity() instanceof MainActivity) {
                    AppUtils.hideProgressBar(getActivity());
                    // The message is the error text, a blank line, then a fixed numeric code,
                    // which distinguishes this case from a server error.
                    String mensaje = getResources().getString(R.string.ajustes_notificaciones_error) + "\n \n" + 99996;
                    SettingsFragment successFragment = new SettingsFragment();
                    ((MainActivity) getActivity()).showAvisoFragment(
                            successFragment,
                            2,
                            mensaje
                    );
                }
            }
        } else if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
