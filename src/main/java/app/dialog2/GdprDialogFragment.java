/*
 * Shows a notice text passed in the arguments and, on accept, publishes a true flag under a key
 * the caller supplies before closing; cancel only closes. Arguments are read in onCreate, so both
 * values are set before onCreateView binds them, and onResume applies the shared width rule.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.base.LayoutIds;
import app.base.ResourceIds;
import app.base.StringIds;

public class GdprDialogFragment extends DialogFragment {

    private static final String TAG = GdprDialogFragment.class.getSimpleName();

    private String messageText;
    private String resultKey;

    private void onAcceptClick(View v) {

        final Bundle result = new Bundle();
        // The payload holds only the accepted flag, so a listener registered under the same key
        // receives just this boolean.
        result.putBoolean("result_gdpr_key", true);

        getParentFragmentManager().setFragmentResult(resultKey, result);

        dismiss();
    }

    private void onCancelClick(View v) {
        // Cancel publishes nothing, so the listener gets no result when the notice is declined.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null, which leaves the message view empty and the
        // result key unset.
        if (getArguments() != null) {
            messageText = getArguments().getString("extra_texto_aviso");
            resultKey = getArguments().getString("gdpr_dialog_rk");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(LayoutIds.gdprDialog, container, false);

        // Removes the window's title bar before the content is shown; this is skipped when the
        // fragment has no dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        ((TextView) view.findViewById(ResourceIds.gdprMessage)).setText(messageText);
        ((TextView) view.findViewById(ResourceIds.buttonPositive)).setText(getString(StringIds.confirm));

        view.findViewById(ResourceIds.buttonPositive).setOnClickListener(this::onAcceptClick);
        view.findViewById(ResourceIds.buttonNegative).setOnClickListener(this::onCancelClick);

        return view;
    }


    @Override
    public void onResume() {

        super.onResume();

        BaseDialogFragment.applyDialogWidth(getDialog(), getResources());
    }
}
