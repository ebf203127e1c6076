/*
 * Hosts a third-party authorization screen: it reads an auth token from the launching intent,
 * builds a ThirdPartyFingerprintFragment carrying that token and an optional timestamp, shows it
 * in the fragment container and records an analytics event. Fragment changes go through
 * commitFragment, where replaceFragment clears the back stack without adding an entry and
 * addFragment pushes one. A new intent removes the current fragments and handles the new token,
 * and back presses go to the current fragment when it implements BackConfirmListener. The
 * base-class hooks are set so that URL handling, tracking and notifications stay off here.
 */
package com.bm.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bm.android.models.Notificacion;
import com.kutxabank.android.R;

import java.util.List;

import app.session.AppUtils;

import app.fingerprint.ThirdPartyFingerprintFragment;

import nativebridge.BackConfirmListener;

@SuppressLint("RtlHardcoded")
public class AccesoTercerosActivity extends BaseNotificationActivity {
    /**
     * Keeps the logo from being resized more than once per activity instance.
     */
    private boolean toolbarLogoResized = false;
    /**
     * Token from the last handled intent; it is written to the saved state under a key different
     * from the intent extra name.
     */
    private String authToken;

    private void resizeToolbarLogo() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView toolbarLogo = findViewById(R.id.toolbar_logo);
        if (toolbar != null && toolbarLogo != null) {
            toolbarLogo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.toolbar_logo_korner));
            // The logo height becomes 80 percent of the toolbar's layout height, truncated by the
            // int cast: a 56 px toolbar gives 44.8, so 44 px.
            double delta = toolbar.getLayoutParams().height * 0.8;
            toolbarLogo.getLayoutParams().height = (int) delta;
            toolbarLogo.requestLayout();
            toolbarLogoResized = true;
        }
    }

    /**
     * With removeAllFragments, popBackStack with a null name and the inclusive flag pops every
     * back-stack entry; any exception from beginning, popping or committing is caught, and the
     * fragment is then simply not shown.
     */
    private void commitFragment(Fragment fragment, boolean removeAllFragments, boolean addToBackStack) {
        final FragmentManager fm = getSupportFragmentManager();
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            if (removeAllFragments) {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            // Replace removes whatever fragments sit in the container before adding the new one.
            transaction.replace(R.id.fragment_container, fragment, null);

            transaction.commit();
        } catch (Exception e) {
        }
    }


    private void handleIntent(final Intent intent) {
        // Intents without the token extra are ignored, which leaves the container empty.
        if(intent !=null && intent.getExtras() !=null && intent.getExtras().containsKey("extra_auth_token_kb")) {

            setPosition("nativo/android/login");

            authToken = intent.getExtras().getString("extra_auth_token_kb", null);
            Fragment f = new ThirdPartyFingerprintFragment();
            Bundle bundle = new Bundle();
            bundle.putString("extra_auth_token_kb", authToken);
            // The timestamp is forwarded only when present, so the fragment can tell a missing
            // value from a real one.
            if(intent.getExtras().containsKey("extra_timestamp_auth_token_kb")) {
                bundle.putLong("extra_timestamp_auth_token_kb", intent.getExtras().getLong("extra_timestamp_auth_token_kb"));
            }
            f.setArguments(bundle);
            replaceFragment(f);

            // Logged only on the path where a token arrived and the fragment was shown.
            AppUtils.trackAnalytics(getString(R.string.categoria_autorizacion_tpp),
                    getString(R.string.accion_evento_click),
                    getString(R.string.label_login_huella_tpp),
                    getString(R.string.screen_autorizacion_tpp_huella));
        }
    }


    @Override
    protected boolean shouldHandleUrl(Uri uri) {
        // Returns false for every URI, whatever its form.
        return false;
    }

    // Region Listeners ----------------------------------------------------------------------------

    private void onUpButtonClicked(View v) {
        onBackPressed();
    }


    /**
     * Each non-null fragment gets its own remove transaction; null entries in the list are
     * skipped.
     */
    private void clearFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public void addFragment(Fragment fragment) {
        commitFragment(fragment, false, true);
    }

    public void replaceFragment(Fragment fragment) {
        // Used by handleIntent, so each handled token starts from an emptied back stack.
        commitFragment(fragment, true, false);
    }

    public void finishAffinityGroup() {
        finishAffinity();
    }

    public void closeScreen() {
        // Fragments are removed before finishing so none stay attached while the activity goes
        // away.
        clearFragments();
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A fragment that implements BackConfirmListener takes over the back press entirely; super
        // is not called, so the activity only leaves if that fragment acts, for example through
        // closeScreen.
        if(fragment instanceof BackConfirmListener){
            ((BackConfirmListener)fragment).onBackRequested();
        }else {
            super.onBackPressed();
        }
    }

    // -------------------------------------------------------------------------
    // Region Overrides de Activity
    // -------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aceso_terceros);
        // Only young users get the smaller logo.
        if (AppUtils.isYoungUser() && !toolbarLogoResized) {
            resizeToolbarLogo();
        }
        View upButton = findViewById(R.id.btn_up_button);
        if (upButton != null) {
            upButton.setOnClickListener(v -> onUpButtonClicked(v));
        }


        // On recreation the fragment manager restores the shown fragment, so the intent is handled
        // only on a fresh start to avoid adding a second one.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Region  Listener On New Intent
    // -------------------------------------------------------------------------------------------------


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        new StringBuilder()
                .append("onNewIntent Reiniciamos por si tenemos un uevo authToken?????????????????????????????????????????????????????? ")
                .append(this);

        // Makes later getIntent calls return this intent rather than the one that first started
        // the activity.
        setIntent(intent);

        // Old fragments are removed first; if the new intent has no token, the container is left
        // empty.
        clearFragments();
        handleIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the token held at the moment state is saved, which may be null if no token intent
        // was handled.
        outState.putString("key_token_auth", authToken);
    }

    @Override
    protected boolean isTrackingEnabled() {
        // Tracking is off, no notification is shown, the receiver priority is 0 and
        // showNotification does nothing for this screen.
        return false;
    }

    @Override
    protected boolean isDortevikEnabled() {
        return true;
    }


    // -------------------------------------------------------------------------
    // ENDREGION Overrides de Activity
    // -------------------------------------------------------------------------

    @Override
    protected boolean shouldShowNotification(boolean show) {
        return false;
    }

    @Override
    protected int getReceiverPriority() {
        return 0;
    }

    @Override
    protected void showNotification(Notificacion notification) {}
}
