/*
 * Shows a screen with a switch and an activate button for private push notifications. A click
 * disables the button and shows the progress bar. If the switch is on, it asks PushViewModel to
 * activate private push using the stored new push token; its static callbacks save that token and
 * show a toast. If the switch is off, it only extends the registration expiry. refreshScreen then
 * hands the fragment arguments to FingerprintNavigator when the host is a FingerprintHost, and
 * hides the progress bar. A confirmed back press clears the login view model and pops the back
 * stack.
 */
package app.settings.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.bm.android.MainApplication;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.FingerprintNavigator;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.PushRegistrar;
import app.viewmodel.LoginViewModel;
import app.viewmodel.PushViewModel;

import app.login.BaseBackConfirmFragment;

import nativebridge.FingerprintHost;

public class ActivateNotificationsFragment extends BaseBackConfirmFragment {

    private static final String TAG = ActivateNotificationsFragment.class.getSimpleName();
    /**
     * Scoped to this fragment; it is read only in onBackConfirmed, where it is cleared before
     * leaving.
     */
    private LoginViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        View view = inflater.inflate(R.layout.fragment_activar_notificaciones, container, false);

        View infoView = view.findViewById(R.id.texto_inferior_activar_notificaciones);
        infoView.setVisibility(View.VISIBLE);

        SwitchCompat onoff = view.findViewById(R.id.switch_notificaciones);

        Button button = view.findViewById(R.id.boton_activar_notificaciones);

        // The switch and this view model are passed into the listener, so the switch state is read
        // at click time rather than when the view is built.
        PushViewModel push_vm = new ViewModelProvider(this).get(PushViewModel.class);
        button.setOnClickListener(notification ->
                onActivateClick(onoff, push_vm, notification)
        );

        return view;
    }

    /**
     * A static method reference captures no fragment instance, so this can still run after the
     * view is gone. It saves the new push token only once activation succeeds, and uses the
     * application context for the toast because the fragment may be detached by then.
     */
    private static void onActivateSuccess(Void unused) {
        PushRegistrar.saveToken(PreferenceStore.getString(PreferenceKeys.newPushToken));

        Toast.makeText(
                MainApplication.getAppContext(),
                R.string.ajustes_notificaciones_exito,
                Toast.LENGTH_LONG
        ).show();
    }

    /**
     * Only a toast is shown; the token is not saved, so the stored push state stays as it was
     * before the click.
     */
    private static void onActivateError(VolleyError error) {
        Toast.makeText(
                MainApplication.getAppContext(),
                R.string.ajustes_notificaciones_error,
                Toast.LENGTH_LONG
        ).show();
    }

    /**
     * The button is disabled before anything else so repeated taps cannot send duplicate
     * activation requests. refreshScreen runs straight after the request is issued, not from its
     * callbacks, so navigation and hiding the progress bar do not wait for the server answer.
     */
    private void onActivateClick(SwitchCompat onoff, PushViewModel push_vm, View notification) {
        notification.setClickable(false);
        notification.setEnabled(false);
        AppUtils.showProgressBar(getActivity());

        if (onoff.isChecked()) {
            push_vm.activatePrivatePush(
                    PushRegistrar.createActivationBean(
                            PreferenceStore.getString(PreferenceKeys.newPushToken)
                    ),
                    ActivateNotificationsFragment::onActivateSuccess,
                    ActivateNotificationsFragment::onActivateError
            );
        } else {
            PushRegistrar.extendExpiry();
        }
        refreshScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no new push token (null or empty), the screen does not wait for a click and moves
        // on via refreshScreen as soon as it resumes.
        String pushToken = PreferenceStore.getString(PreferenceKeys.newPushToken);
        if ((pushToken == null) || (pushToken.isEmpty())) {
            refreshScreen();
        }
    }

    /**
     * A missing arguments bundle is replaced by an empty one, so the navigator always gets a
     * non-null Bundle. Hosts that are not FingerprintHost get no navigation, but the progress bar
     * is hidden either way.
     */
    public void refreshScreen() {
        Bundle args = this.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        if(getActivity() instanceof FingerprintHost) {
            FingerprintNavigator.navigate((FingerprintHost) getActivity(), args);
        }
        AppUtils.hideProgressBar(getActivity());
    }

    @Override
    public void onBackConfirmed() {
        // Any exception from clearing or popping is caught and ignored, so a failed back
        // navigation leaves the user on this screen instead of crashing.
        try {
            viewModel.clear();
            AppUtils.popBackStack(getActivity());
        } catch (Exception e) {
        }
    }

}
