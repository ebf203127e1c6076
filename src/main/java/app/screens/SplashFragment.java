/*
 * Shows the splash layout and, two seconds after each resume, opens the language dialog when the
 * application asks for it and none is already showing. The delayed task runs on a handler that
 * onPause clears, so leaving the screen cancels a pending dialog; onCreateView and onDestroyView
 * create and drop the handler and the task along with the view.
 */
package app.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bm.android.MainApplication;
import com.kutxabank.android.R;

import java.lang.ref.WeakReference;

import app.dialog.LanguageDialog;

public class SplashFragment extends Fragment {
    private Runnable showLanguageDialogTask = this::showLanguageDialog;
    private Handler handler = new Handler();

    private void showLanguageDialog() {
        // The task may fire after the fragment is detached, so isAdded is checked before the
        // fragment manager is used.
        if (MainApplication.shouldShowLanguageDialog() && this.isAdded()) {
            FragmentManager fragmentManager = SplashFragment.this.getParentFragmentManager();
            LanguageDialog dialog = new LanguageDialog();
            Bundle arguments = new Bundle();
            arguments.putInt("dialogFragmentMode", 0);
            dialog.setArguments(arguments);
            dialog.show(fragmentManager, "idioma_dialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.handler = new Handler();
        this.showLanguageDialogTask = this::showLanguageDialog;
        return inflater.inflate(R.layout.splash_screen, container, false);
    }

    @Override
    public void onDestroyView() {
        this.handler = null;
        this.showLanguageDialogTask = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        this.handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Failures here, such as the fragment having no manager yet, are swallowed and no dialog
        // is scheduled.
        try {
            FragmentManager fragmentManager = SplashFragment.this.getParentFragmentManager();
            // The tag check stops a second dialog from appearing when resuming while one is open;
            // show uses the same tag.
            if (fragmentManager.findFragmentByTag("idioma_dialog") == null) {
                WeakReference<SplashFragment> weakReferenceSplash = new WeakReference<>(this);
                handler.postDelayed(weakReferenceSplash.get().showLanguageDialogTask, 2000);
            }
        } catch (Exception ignored) {
        }
    }
}
