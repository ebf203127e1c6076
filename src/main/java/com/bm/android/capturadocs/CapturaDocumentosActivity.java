/*
 * Hosts the document capture fragment and returns the captured image URI to the caller. It also
 * applies the session language to the activity context and shows a non-cancellable loading dialog
 * on request. onCreate requires intent extras, otherwise it finishes. On first run it adds the
 * fragment with the document name and image URI. After recreation it restores the loading flag and
 * request code instead. The result launcher is registered whenever extras exist. launchForResult
 * stores the request code so deliverResult can hand it back to the fragment with the result. Back
 * presses and the cancel button open a confirmation dialog that finishes the activity.
 */
package com.bm.android.capturadocs;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import app.media.CapturaIdRes;
import app.media.CapturaLayoutRes;
import app.media.CapturaStringRes;
import app.media.SessionStore;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Activity para capturar documentos.
 */
public class CapturaDocumentosActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * True between showLoading and hideLoading. It is saved with the instance state, and onResume
     * shows the dialog again while it is true.
     */
    private boolean loading;
    private Dialog loadingDialog;
    /**
     * Last code given to launchForResult. The launcher does not carry it, so it is stored here and
     * saved across recreation.
     */
    private int requestCode;
    /**
     * Registered in onCreate only when extras exist. launchForResult needs that registration to
     * have happened.
     */
    private androidx.activity.result.ActivityResultLauncher<Intent> resultLauncher;

    private void registerResultLauncher() {
        // registerForActivityResult must be called before the activity is started, which is why it
        // runs from onCreate.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> this.deliverResult(result));
    }

    /**
     * Every attached CapturaDocumentosFragment gets the result together with the stored request
     * code.
     */
    private void deliverResult(androidx.activity.result.ActivityResult result) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CapturaDocumentosFragment) {
                ((CapturaDocumentosFragment) fragment).handleActivityResult(requestCode, result.getResultCode(), result.getData());
            }
        }
    }

    /**
     * Compares the language of the primary locale, ignoring case. For example, "es" against "ES"
     * counts as the same and returns false. On any exception it returns true, so wrapping is
     * attempted.
     */
    private static boolean isLocaleDifferent(Context context, String language) {
        try {
            return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? context.getResources().getConfiguration().getLocales().get(0)
                    : context.getResources().getConfiguration().locale)
                    .getLanguage()
                    .equalsIgnoreCase(language);
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Built with cancelling disabled both by back press and by touch outside.
     */
    private void createLoadingDialog() {
        // Creando el diálogo para las capas de Cargando y espere...
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(CapturaLayoutRes.loadingDialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Listener interno
        loadingDialog.setOnCancelListener(this::onLoadingCancel);
        if (loading) {
            showLoading();
        }
    }

    /**
     * Pops the top back stack entry immediately, then disables cancelling on the dialog.
     */
    private void onLoadingCancel(DialogInterface di) {
        getSupportFragmentManager().popBackStackImmediate();
        loadingDialog.setCancelable(false);
    }

    /**
     * Returns the context unchanged when no language is given or the current one already matches.
     * Otherwise it sets the process-wide default Locale, and on O and later the default
     * LocaleList, then builds a configuration context with that locale. Any failure returns the
     * original context.
     */
    public static Context wrapLocaleContext(Context context, String languageCode) {
        if (languageCode == null || !isLocaleDifferent(context, languageCode)) {
            return context;
        }
        try {
            new StringBuilder().append("updateResources:").append(languageCode);
            Locale locale = new Locale(languageCode);
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                configuration.setLocale(locale);
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            } else {
                configuration.setLocale(locale);
            }
            context = context.createConfigurationContext(configuration);
        } catch (Exception ignored) {
        }
        return context;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language comes from the session store before the activity's resources are resolved.
        super.attachBaseContext(wrapLocaleContext(newBase, SessionStore.getLanguage()));
    }

    /**
     * Uses the layout toolbar as action bar, with only custom views shown. The custom cancel
     * button goes through onBackPressed.
     */
    private void setupToolbar() {
        androidx.appcompat.widget.Toolbar toolbar = findViewById(CapturaIdRes.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }

        // El botón personalizado 'cancelar' actúa como volver atrás
        View cancelButton = findViewById(CapturaIdRes.cancelButton);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this::onCancelClicked);
        }
    }

    private void onCancelClicked(View view) {
        onBackPressed();
    }

    /**
     * Back never finishes directly. It opens the exit confirmation, whose accept button finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        CapturaExitDialogFragment dialog = new CapturaExitDialogFragment();
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * A non-null URI is returned as RESULT_OK data, and null gives RESULT_CANCELED. Loading is
     * hidden before finishing.
     */
    public void finishWithResult(Uri uri) {
        hideLoading();
        if (uri != null) {
            Intent result = new Intent();
            result.setData(uri);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CapturaLayoutRes.activityCapture);

        setupToolbar();

        createLoadingDialog();

        // Without extras the activity finishes, with no fragment and no result launcher.
        if (getIntent().getExtras() != null) {
            String nombreDocumento = getIntent().getExtras().getString("extras_nombre_documento");
            String uriImagen = getIntent().getExtras().getString("extras_uri_imagen");
            // Cargo el fragment si es la primera ejecución
            if (savedInstanceState == null) {
                Fragment fragment = new CapturaDocumentosFragment();
                // Pasar los datos al Fragment
                if (nombreDocumento != null || uriImagen != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extras_nombre_documento", nombreDocumento);
                    bundle.putString("extras_uri_imagen", uriImagen);
                    fragment.setArguments(bundle);
                }
                // commitNow attaches the fragment synchronously, before onCreate returns.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(CapturaIdRes.fragmentContainer, fragment)
                        .commitNow();
            } else {
                // After recreation the fragment manager restores the fragment, so only the flags
                // are read back.
                loading = savedInstanceState.getBoolean("estamos_cargando", false);
                requestCode = savedInstanceState.getInt("savedState_requestCodeGuardado");
            }
            //Inicializo el ActivityResultLauncher
            registerResultLauncher();
        } else {
            finish();
        }
    }

    /**
     * Sets the flag even when the dialog is missing. Each call restyles the dialog and starts a
     * new spinner animation.
     */
    public void showLoading() {
        loading = true;
        if (loadingDialog != null) {
            loadingDialog.show();
            CapturaDocumentosActivity.this.styleLoadingDialog(CapturaDocumentosActivity.this.loadingDialog);
        }
    }

    /**
     * hide, not dismiss, keeps the dialog object for reuse.
     */
    public void hideLoading() {
        loading = false;
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    /**
     * Example: a 1080 px wide, 2400 px high screen at density 2.75 is 393 by 873 dp. That gives a
     * width of 918 px (85%) and a height of 632 px (230 dp). A screen 1600 px wide at density 2 is
     * 800 dp wide, which is over 600, so the width is fixed at 640 px (320 dp).
     */
    public void styleLoadingDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Acotar el tamaño de la ventana del diálogo al máximo establecido en píxeles
            LinearLayout appLayout = window.findViewById(CapturaIdRes.loadingContainer);
            if (appLayout != null) {
                final DisplayMetrics resources = getResources().getDisplayMetrics();
                final int widthPx = resources.widthPixels;
                final int heightPx = resources.heightPixels;
                final int widthDp = (int) Math.ceil((double) widthPx / resources.density);
                final int heightDp = (int) Math.ceil((double) heightPx / resources.density);
                // Limitar tamaño de la capa para tablet
                if (widthDp > 600) {
                    appLayout.getLayoutParams().width = (int) (320.0 * resources.density);
                } else {
                    appLayout.getLayoutParams().width = (int) (widthPx * 0.85);
                }

                // Ponerla alta si así lo pide el dispositivo
                if (heightDp > 400) {
                    appLayout.getLayoutParams().height = (int) (230.0 * resources.density);
                } else {
                    appLayout.getLayoutParams().height = (int) (heightPx * 0.50);
                }

                View rotor = window.findViewById(CapturaIdRes.loadingSpinner);
                if (rotor != null) {
                    // Spins the view from 0 to 360 degrees every 1200 ms, repeating endlessly. The
                    // linear interpolator keeps the speed constant.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(rotor, "rotation", 0f, 360f);
                    anim.setRepeatCount(ObjectAnimator.INFINITE);
                    anim.setRepeatMode(ValueAnimator.RESTART);
                    anim.setDuration(1200);

                    TimeInterpolator lInterpolator = new LinearInterpolator();
                    anim.setInterpolator(lInterpolator);
                    anim.start();
                }
            }
        }
    }

    public void launchForResult(Intent intent, int requestCode) {
        // The code is stored before launching so deliverResult can pass it on when the result
        // arrives.
        this.requestCode = requestCode;
        resultLauncher.launch(intent);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Se cierra el dialogo de cargando
        try {
            // The dialog is dismissed but the loading flag is kept, so onResume shows it again.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (loading) {
            showLoading();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        new StringBuilder().append(this).append("onSaveInstanceState______Cargando: ").append(this.loading);

        // Keys must match those read in onCreate after recreation.
        outState.putBoolean("estamos_cargando", this.loading);
        outState.putInt("savedState_requestCodeGuardado", requestCode);
    }

    /**
     * Fills the base dialog views with the exit texts. Accept finishes the host activity and
     * dismisses. The secondary button keeps the base listener, which only dismisses.
     */
    public static class CapturaExitDialogFragment extends CustomDialogFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The super call inflates the layout and binds the view fields used below, so it must
            // come first.
            super.onCreateView(inflater, container, savedInstanceState);

            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
            }

            titleText.setText(getString(CapturaStringRes.exitTitle));
            messageText.setText(getString(CapturaStringRes.exitMessage));
            primaryButton.setText(getString(CapturaStringRes.exitAccept));
            secondaryButton.setText(getString(CapturaStringRes.exitCancel));

            primaryButton.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                dismiss();
            });
            showSecondaryButton();
            return rootView;
        }
    }
}
