package app.screens;

import android.widget.Toast;

import com.kutxabank.android.R;

import app.session.AppUtils;

import java.util.TimerTask;

/**
 * Simula una demora para que el progress pueda mostrarse durante un segundo cuando borramos caches.
 */
class ClearCacheTask extends TimerTask {
    
    final SettingsFragment settingsFragment;
    
    ClearCacheTask(SettingsFragment fragment) {
        settingsFragment = fragment;
    }
    
    private void showClearedToast() {
        // Toast that tells the user the cache was cleared
        Toast aviso = Toast.makeText(settingsFragment.getContext(), settingsFragment.getString(R.string.cache_vaciada), Toast.LENGTH_SHORT);
        aviso.show();
        AppUtils.hideProgressBar(settingsFragment.getActivity());
    }
    
    /**
     * Runs on the Timer's background thread, so the toast and the progress bar are handed to the
     * UI thread.
     */
    @Override
    public void run() {
        // The fragment can be detached during the one-second delay; with no activity nothing is
        // shown and the progress bar is not hidden here.
        if (settingsFragment.getActivity() != null) {
            settingsFragment.getActivity().runOnUiThread(this::showClearedToast);
        }
    }
}
