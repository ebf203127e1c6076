/*
 * Shows a full-screen timeout dialog and keeps a static reference to the live instance, so show()
 * can dismiss the previous dialog before adding a new one. The dialog closes itself whenever it is
 * paused and leaves back requests unhandled.
 */
package tour;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.kutxabank.android.R;

import nativebridge.BackConfirmListener;

public class TimeoutDialogFragment extends DialogFragment implements BackConfirmListener {

    /**
     * Set in onCreate and cleared in onDestroy; it holds the most recently created instance.
     */
    private static TimeoutDialogFragment instance;

    private static final String TAG = TimeoutDialogFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);

        // Registering here lets dismissCurrent reach the dialog as soon as showNow has run.
        setInstance(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without an activity no view is inflated, and the dialog has no content.
        if (getActivity() != null) {
            View view = inflater.inflate(R.layout.timeout_layout, container, false);
            return view;
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        // Only the current instance clears the reference, so a late destroy of an older dialog
        // does not forget a newer one.
        if (instance == this) {
            setInstance(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog never outlives the screen being left.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Sizes the window to the full screen and applies a window animation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(R.style.AppTheme_SinAnimacion);
        }
    }

    @Override
    public void onBackRequested() {
    }

    public static void dismissCurrent() {
        // Any exception from dismissing, such as one raised after state has been saved, is
        // ignored.
        try {
            DialogFragment current = instance;
            if (current != null) {
                current.dismiss();
            }
        } catch(Exception ex) {
        }
    }

    public static void show(FragmentManager fragmentManager) {
        String tag = TAG;

        dismissCurrent();

        TimeoutDialogFragment fragment = new TimeoutDialogFragment();
        // showNow commits synchronously, so the new instance is registered before this returns.
        fragment.showNow(fragmentManager, tag);
    }

    private static void setInstance(TimeoutDialogFragment fragment) {
        instance = fragment;
    }
}
