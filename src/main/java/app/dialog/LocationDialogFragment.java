/*
 * A dialog offering to show nearby offices, which needs fine-location permission. Tapping the
 * search area checks the permission. If it is granted, MainActivity opens the offices screen and
 * the dialog closes. Otherwise the system permission request is launched, and its callback opens
 * offices and dismisses. Back and outside touches cannot cancel the dialog, and its width follows
 * the same rule as BaseDialogFragment through the shared static helper.
 */
package app.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

public class LocationDialogFragment extends DialogFragment {

    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * On any host other than MainActivity, the dialog just closes and no permission is requested.
     */
    private void requestLocation() {
        if (getActivity() instanceof MainActivity) {
            if (getActivity() instanceof MainActivity && ContextCompat.checkSelfPermission(getActivity(),
                                                                                       Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                ((MainActivity) getActivity()).openOffices();
                dismiss();
            } else {
                permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            dismiss();
        }
    }

    /**
     * The granted value is not read: offices are opened on a MainActivity host whatever the user
     * chose, then the dialog closes.
     */
    private void onPermissionResult(Boolean granted) {
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).openOffices();
        dismiss();
    }

    private void onSearchOfficeClick(View v) {
        requestLocation();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Result launchers must be registered before the fragment is started, so registration
        // happens here rather than on click.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                                                                                this::onPermissionResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.oficina_cercana_dialog, container, false);

        if (getDialog() != null)
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        view.findViewById(R.id.ob_ob_dialog_oficina_buscar_oficina_layout)
            .setOnClickListener(this::onSearchOfficeClick);
        view.findViewById(R.id.boton_positivo).setOnClickListener(this::onCloseClick);

        // Blocks dismissal by back press and by outside touch, leaving the two click paths as the
        // only ways out.
        setCancelable(false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseDialogFragment.adjustDialogWidth(getDialog(), getResources());
    }

}
