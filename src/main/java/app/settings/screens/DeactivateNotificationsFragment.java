/*
 * Confirms and performs deactivation of public push notifications. Accept disables itself, shows
 * progress, builds a public bean from the stored push token and asks PushViewModel to deactivate
 * it. The answer arrives as an Event on LiveData observed with the view lifecycle, and is
 * dispatched to a success or an error handler. Success clears the stored token and maintenance
 * date, cancels shown notifications, refreshes the subscription, extends expiry, logs analytics
 * and opens settings with a success message. Failure opens settings with an error message.
 */
package app.settings.screens;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.activities.MainActivity;
import com.bm.android.models.beans.BePushPublico;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.PushRegistrar;
import app.viewmodel.PushViewModel;
import app.viewmodel.Event;

import app.screens.SettingsFragment;

public class DeactivateNotificationsFragment extends Fragment {

    /**
     * Kept as a field so onClick can disable it and onDestroyView can detach its listener.
     */
    private Button deactivateButton;
    private PushViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desactivar_notificaciones, container, false);

        deactivateButton = (Button) view.findViewById(R.id.boton_aceptar_desactivar_notificaciones);
        deactivateButton.setOnClickListener(this::onClick);

        view.findViewById(R.id.boton_cancelar_desactivar_notificaciones)
                .setOnClickListener(this::onCancelClick);


        viewModel = new ViewModelProvider(this).get(PushViewModel.class);
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so results never reach a dead view; a recreated view registers a fresh observer.
        viewModel.getDeactivatePublicLiveData().observe(getViewLifecycleOwner(), this::observeResult);


        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener and the field drops the button's link back to this fragment once
        // its view is destroyed.
        if (deactivateButton != null)
            deactivateButton.setOnClickListener(null);
        deactivateButton = null;
        super.onDestroyView();
    }


    private void observeResult(Event event) {
        // A null event is ignored. The cast fixes the success method reference to the Void
        // listener type that dispatch expects.
        if (event != null) {
            event.dispatch(
                    (Response.Listener<Void>) this::onDeactivateConfirmed,
                    this::onDeactivateError
            );
        }
    }

    private void onDeactivateConfirmed(Void unused) {
        onDeactivateSuccess();
    }

    private void onDeactivateError(VolleyError error) {
        onDeactivateErrorAfterConfirm();
    }


    private void onDeactivateSuccess() {

        // The public token is cleared first, so later checks for a non-null token (such as the one
        // in DeleteUserFragment) treat notifications as off.
        PreferenceStore.put(PreferenceKeys.pushToken, null);
        PreferenceStore.remove(PreferenceKeys.pushMaintenanceDate);

        //Hay notificaciones pendientes de recibir. Hay que borrarlas.
        NotificationManager nm = null;
        // When the fragment is detached there is no context; nm then stays null and cancelling
        // notifications is skipped.
        if (getContext() != null) {
            nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (nm != null) {
            nm.cancelAll();
        }

        // Any failure here is ignored, so expiry, analytics and navigation still run after a
        // successful deactivation.
        try {
            PushRegistrar.refreshSubscription();
        } catch (Exception e) {

        }
        PushRegistrar.extendExpiry();

        AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes), getString(R.string.accion_evento_cambioestado), getString(R.string.label_ajustes_cambio_notificaciones_off), getString(R.string.screen_configurar_notificaciones));

        // Progress is hidden only when the host is MainActivity. Settings is opened with 1 and the
        // success text; the error path below passes 2.
        if (getActivity() instanceof MainActivity) {
            AppUtils.hideProgressBar(getActivity());
            SettingsFragment successFragment = new SettingsFragment();
            ((MainActivity) getActivity()).showAvisoFragment(
                    successFragment,
                    1,
                    getResources().getString(R.string.desactivarnotificaciones_exito)
            );
        }
    }

    private void onDeactivateErrorAfterConfirm() {
        if (getActivity() instanceof MainActivity) {
            AppUtils.hideProgressBar(getActivity());
            SettingsFragment successFragment = new SettingsFragment();
            ((MainActivity) getActivity()).showAvisoFragment(
                    successFragment,
                    2,
                    getResources().getString(R.string.desactivarnotificaciones_error)
            );
        }
    }

    private void onCancelClick(View view) {
        // Popping the parent manager is only valid while attached; a late click after detaching
        // does nothing.
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * The button stays disabled after the request; the next screen comes from observeResult once
     * the view model posts the outcome.
     */
    public void onClick(View view) {
        deactivateButton.setClickable(false);
        deactivateButton.setEnabled(false);
        AppUtils.showProgressBar(getActivity());

        BePushPublico push_bp = PushRegistrar.createPublicBean(PreferenceStore.getString(PreferenceKeys.pushToken));
        viewModel.deactivatePublicPush(push_bp);
    }

}
