package com.bm.android.onboarding;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.kutxabank.android.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import app.base.AddressForm;
import app.base.BaseDialogActivity;
import app.base.StringIds;
import app.cnae.ErrorCodes;
import app.cnae.ErrorDialogUtils;
import app.cnae.IntentFilters;
import app.cnae.OnboardingUtils;
import app.dialog2.ActionDialogFragment;
import app.dialog2.CanceledProcessDialogFragment;
import app.mapping.ValueCallback2;
import app.onboarding.interfaces.BackPressHandler;
import app.onboarding.ui.OnboardingState;

/**
 * Base de la actividad del asistente de alta: navegación entre pantallas, capa de espera, barra de
 * herramientas, configuración recibida de la aplicación y analítica.
 */
public abstract class BaseOnboardingActivity extends BaseDialogActivity {

    static final String EXTRA_CONFIG_STREET = "ob_config_street";
    static final String EXTRA_CONFIG_CITY = "ob_config_city";
    static final String EXTRA_CONFIG_STATE = "ob_config_state";
    static final String EXTRA_CONFIG_ZIP_CODE = "ob_config_zip_code";
    static final String EXTRA_CONFIG_COUNTRY = "ob_config_country";
    static final String EXTRA_CONFIG_PHONE = "ob_config_phone";
    static final String EXTRA_CONFIG_EMAIL = "ob_config_email";
    static final String EXTRA_CONFIG_WEBSITE = "ob_config_website";
    static final String EXTRA_CONFIG_LANGUAGE = "ob_config_language";

    /** Enlace de onboarding recibido que se atenderá al volver a primer plano. */
    protected String deepLinkUrl;
    /** Indica si la capa de espera visible es cancelable. */
    protected boolean dialogShown2;

    private OnboardingState viewModel;
    private Button bottomButton;
    private BroadcastReceiver urlReceiver;

    public abstract void continueOnboarding(boolean redirect, boolean animated);

    public abstract ValueCallback2<Preferences> getSessionLiveData();

    protected abstract boolean shouldOverrideUrl(String url);

    protected abstract void onDeepLinkReceived(Uri uri);

    // ------------------------------------------------------------------ estáticos

    public static void logAnalyticsEvent(FirebaseAnalytics analytics, String event, String param) {
        if (analytics != null && event != null) {
            Bundle bundle = new Bundle();
            if (param != null) {
                bundle.putString("screen_name", param);
            }
            analytics.logEvent(event, bundle);
        }
    }

    public static AddressForm configFromBundle(Bundle bundle) {
        AddressForm config = new AddressForm();
        config.setStreet(bundle.getString(EXTRA_CONFIG_STREET));
        config.setCity(bundle.getString(EXTRA_CONFIG_CITY));
        config.setState(bundle.getString(EXTRA_CONFIG_STATE));
        config.setZipCode(bundle.getString(EXTRA_CONFIG_ZIP_CODE));
        config.setCountry(bundle.getString(EXTRA_CONFIG_COUNTRY));
        config.setPhone(bundle.getString(EXTRA_CONFIG_PHONE));
        config.setEmail(bundle.getString(EXTRA_CONFIG_EMAIL));
        config.setWebsite(bundle.getString(EXTRA_CONFIG_WEBSITE));
        config.setLanguage(bundle.getString(EXTRA_CONFIG_LANGUAGE, "es"));
        return config;
    }

    public static Context wrapContextWithLocale(Context context, String language) {
        if (language == null) {
            return context;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /** Idioma de las peticiones al servicio de onboarding. */
    public static String getLanguage() {
        String language = OnboardingLauncher.getLanguage();
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    public static String getAppVersion() {
        return OnboardingActivity.getConfigOctonary();
    }

    public static String getAppName() {
        return OnboardingActivity.getConfigQuinary();
    }

    public static String getAppUuid() {
        return OnboardingActivity.getConfigSeptenary();
    }

    public static String getDeviceUuid() {
        return OnboardingActivity.getConfigSenary();
    }

    /** Sufijo del entorno ("pro" en producción) de los filtros de broadcast de la aplicación. */
    public static String getFilterSuffix() {
        return OnboardingActivity.getConfigSecondary();
    }

    /** En entornos de prueba el servicio de documentos usa la credencial alternativa. */
    public static boolean usesAlternativeConfirmation() {
        return OnboardingActivity.isTestEnvironment();
    }

    public static void trackScreen(String screen) {
        OnboardingActivity.logEvent(screen);
    }

    public static void trackSectionScreen(String section, String screen) {
        OnboardingActivity.logEventWithParam(section, screen);
    }

    // ------------------------------------------------------------------ estado

    public OnboardingState getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(OnboardingState.class);
        }
        return viewModel;
    }

    public String getProcessId() {
        return ErrorDialogUtils.getValue(getSessionLiveData(), ErrorCodes.PROCESS_ID, null);
    }

    // ------------------------------------------------------------------ vistas

    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.ob_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    protected void initViews() {
        createDialog();
        bottomButton = findViewById(R.id.ob_bottom_button);
    }

    public void setActionBarVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    public void showBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void hideBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    public void scrollToTopAndClearFocus(ScrollView scrollView) {
        if (scrollView != null) {
            scrollView.post(() -> scrollView.smoothScrollTo(0, 0));
        }
        View focus = getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    /** Muestra el botón inferior de la actividad con el texto y la acción indicados. */
    public void showErrorWithRetry(String text, View.OnClickListener listener) {
        bottomButton.setText(text);
        bottomButton.setOnClickListener(listener);
        bottomButton.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        bottomButton.setOnClickListener(null);
        bottomButton.setVisibility(View.GONE);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    // ------------------------------------------------------------------ capa de espera

    public void showLoading() {
        dialogShown2 = false;
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        showDialog();
    }

    /** Capa de espera que el usuario puede cancelar con "atrás". */
    public void showLoadingDialog() {
        dialogShown2 = true;
        if (dialog != null) {
            dialog.setCancelable(true);
        }
        showDialog();
    }

    public void hideLoading() {
        dialogShown2 = false;
        hideDialog();
    }

    // ------------------------------------------------------------------ navegación

    public void pushFragment(Fragment fragment) {
        showFragment(fragment, FragmentTransaction.TRANSIT_FRAGMENT_OPEN, true);
    }

    public void pushFragmentFade(Fragment fragment) {
        showFragment(fragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE, true);
    }

    public void replaceFragment(Fragment fragment) {
        showFragment(fragment, FragmentTransaction.TRANSIT_FRAGMENT_OPEN, false);
    }

    public void replaceFragmentFade(Fragment fragment) {
        showFragment(fragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
    }

    public void navigateToFragment(Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            pushFragment(fragment);
        } else {
            replaceFragment(fragment);
        }
    }

    /** Muestra la pantalla como primera del asistente, descartando las anteriores. */
    public void showFragmentNoBackStack(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        if (!manager.isStateSaved()) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        replaceFragment(fragment);
    }

    private void showFragment(Fragment fragment, int transition, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setTransition(transition)
                .replace(R.id.ob_fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.ob_fragment_container);
        if (current instanceof BackPressHandler && ((BackPressHandler) current).onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            showExitDialog();
        }
    }

    // ------------------------------------------------------------------ diálogos

    /** Pregunta si se abandona el proceso; la respuesta la atiende OnboardingActivity ("ob_borrar_datos_y_salir"). */
    public void showExitDialog() {
        ActionDialogFragment.newInstanceWithNegative(getString(StringIds.abandonDialogTitle),
                getString(StringIds.abandonDialogMessage), getString(StringIds.abandonDialogPositive),
                getString(StringIds.abandonDialogNegative), "ob_borrar_datos_y_salir")
                .show(getSupportFragmentManager(), null);
    }

    /** Error de validación del documento de identidad: al aceptar se repite la verificación. */
    protected void showErrorDialog(String errorKey) {
        ActionDialogFragment.newInstanceWithNegative(null, OnboardingUtils.getDobErrorMessage(this, errorKey),
                null, null, "codigo_dialog_sdk").show(getSupportFragmentManager(), null);
    }

    protected void showCancelledDialog() {
        new CanceledProcessDialogFragment().show(getSupportFragmentManager(), "TAG_PROCESO_CANCELADO");
    }

    // ------------------------------------------------------------------ fin del asistente

    /** Vuelve a la aplicación desde una pantalla informativa. */
    public void continueFlow() {
        loadContent();
    }

    public void finishOnboarding() {
        loadContent();
    }

    /** Clave establecida y firmada: la aplicación abre el primer acceso del nuevo cliente. */
    public void onSignatureCompleted(String dni, String cookie) {
        Intent data = new Intent();
        data.putExtra("ob_dni_primer_login", dni);
        data.putExtra("ob_cookie_primer_login", cookie);
        setResult(7773, data);
        finish();
    }

    // ------------------------------------------------------------------ documentos

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Pide al usuario dónde guardar el PDF enlazado. */
    protected Intent createPdfIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, OnboardingUtils.extractDocName(uri.toString()));
        return intent;
    }

    /** Descarga el PDF de {@code url} en el documento elegido por el usuario. */
    protected void downloadDocument(Uri destination, String url) {
        showLoading();
        new Thread(() -> {
            boolean saved = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = getContentResolver().openOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    saved = true;
                } finally {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
            }
            final boolean ok = saved;
            runOnUiThread(() -> {
                hideLoading();
                if (!ok) {
                    showToastRes(StringIds.pdfDownloadError);
                }
            });
        }).start();
    }

    // ------------------------------------------------------------------ enlaces

    /** Atiende los enlaces de la aplicación que lleguen mientras el asistente está abierto. */
    protected void registerSmsReceiver() {
        urlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (shouldOverrideUrl(intent.getStringExtra("INTENT_URL_KEY"))) {
                    abortBroadcast();
                }
            }
        };
        IntentFilter filter = new IntentFilter(IntentFilters.APP_KB_FILTER_INTENT);
        filter.setPriority(10);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(urlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(urlReceiver, filter);
        }
    }

    protected void handleDeepLink() {
        Uri uri = Uri.parse(deepLinkUrl);
        deepLinkUrl = null;
        onDeepLinkReceived(uri);
    }

    @Override
    protected void onDestroy() {
        if (urlReceiver != null) {
            unregisterReceiver(urlReceiver);
            urlReceiver = null;
        }
        super.onDestroy();
    }
}
