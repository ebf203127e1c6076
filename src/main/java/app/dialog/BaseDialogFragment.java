/*
 * A dialog fragment that inflates a shared layout with a title, body, two buttons, separator and
 * checkbox, fills it from a DialogParams object, and sizes its window on every resume. Params
 * arrive through setParams before the dialog is shown, or come back from the saved-state bundle
 * after recreation. bindParams applies them only after onCreateView has looked up the views.
 * Subclasses call super.onCreateView first and then override texts or listeners through the
 * protected view fields. Those fields are nulled in onDestroyView, so they must not be touched
 * once the view is gone.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bm.android.activities.BaseNotificationActivity;
import com.kutxabank.android.R;

public class BaseDialogFragment extends DialogFragment {

    protected DialogParams params;
    protected View rootView;
    protected Button positiveButton;
    protected Button negativeButton;
    protected TextView titleView;
    protected TextView bodyView;
    protected CheckBox checkBox;
    private View buttonSeparator;

    /**
     * Converts the screen width to dp, rounding up, and compares it with the configured maximum.
     * Example: widthPixels 1080 at density 2.75 gives 393 dp. With a maximum of 360, the width
     * becomes ceil(360 × 2.75) = 990 px. With a maximum of 400, it becomes (int)(1080 × 0.96) =
     * 1036 px. A null dialog or window leaves everything untouched.
     */
    public static void adjustDialogWidth(Dialog dialog, Resources resources) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        int screenWidthDp = (int) Math.ceil((double) displayMetrics.widthPixels / (double) displayMetrics.density);
        int maxWidthDp = resources.getInteger(R.integer.ancho_maximo_dialogs);

        if (screenWidthDp > maxWidthDp) {
            params.width = (int) Math.ceil(maxWidthDp * (double) displayMetrics.density);
        } else {
            params.width = (int) (displayMetrics.widthPixels * 0.96);
        }

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * For each element, literal text wins over a resource id, and a resource id of 0 counts as
     * unset, so the layout's own text stays. Setting only a negative text or resource reveals the
     * negative button and its separator.
     */
    private void bindParams(DialogParams params) {
        if (params.titleText != null) {
            titleView.setText(params.titleText);
        } else if (params.titleRes != 0) {
            titleView.setText(params.titleRes);
        }

        if (params.bodyText != null) {
            bodyView.setText(params.bodyText);
        } else if (params.bodyRes != 0) {
            bodyView.setText(params.bodyRes);
        }

        if (params.positiveText != null) {
            positiveButton.setText(params.positiveText);
        } else if (params.positiveRes != 0) {
            positiveButton.setText(params.positiveRes);
        }

        if (params.negativeText != null) {
            negativeButton.setText(params.negativeText);
            showButtons();
        } else if (params.negativeRes != 0) {
            negativeButton.setText(params.negativeRes);
            showButtons();
        }

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(params.cancelableOnTouchOutside);
        }
    }

    private void onDismissClick(View v) {
        dismiss();
    }

    void showButtons() {
        negativeButton.setVisibility(View.VISIBLE);
        buttonSeparator.setVisibility(View.VISIBLE);
    }

    /**
     * Takes effect only if called before onCreateView, because binding happens there; stores the
     * reference as given.
     */
    void setParams(DialogParams params) {
        this.params = params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Hosts that are not BaseNotificationActivity make the cast throw, which is swallowed, so
        // the dialog still opens.
        try {
            ((BaseNotificationActivity) requireActivity()).setHidden(true);
        } catch (Exception ignored) {
        }

        rootView = inflater.inflate(R.layout.dialog_fragment_base, container, false);
        // The title feature must be requested before the dialog gets its content, which happens
        // after onCreateView returns.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        positiveButton = rootView.findViewById(R.id.boton_positivo);
        negativeButton = rootView.findViewById(R.id.boton_negativo);
        titleView = rootView.findViewById(R.id.dialog_titulo);
        bodyView = rootView.findViewById(R.id.dialog_texto);
        buttonSeparator = rootView.findViewById(R.id.custom_dialog_separador_botones);
        checkBox = rootView.findViewById(R.id.dialog_checkbox);

        // Both buttons only dismiss until a subclass replaces these listeners.
        View.OnClickListener dismissClicked = this::onDismissClick;
        positiveButton.setOnClickListener(dismissClicked);
        negativeButton.setOnClickListener(dismissClicked);

        // After recreation the new instance never had setParams called, so the saved copy is its
        // only source of params.
        if (savedInstanceState != null && savedInstanceState.containsKey("custom_dialog_fragment_params")) {
            // The class-typed getParcelable overload exists only from API 33; older versions use
            // the untyped call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                params = savedInstanceState.getParcelable("custom_dialog_fragment_params", DialogParams.class);
            } else {
                params = savedInstanceState.getParcelable("custom_dialog_fragment_params");
            }
        }

        if (params != null) {
            bindParams(params);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            if (getActivity() instanceof BaseNotificationActivity)
                ((BaseNotificationActivity) getActivity()).setHidden(false);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops references to the destroyed view hierarchy so the fragment does not keep it alive.
        rootView = null;
        positiveButton = null;
        negativeButton = null;
        titleView = null;
        bodyView = null;
        buttonSeparator = null;
        checkBox = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume so a rotation or window size change gets the new width.
        adjustDialogWidth(getDialog(), getResources());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreateView reads back.
        if (params != null)
            outState.putParcelable("custom_dialog_fragment_params", params);
    }

}
