package com.bm.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.bm.android.MainApplication;
import com.bm.android.models.MenuLateralItem;
import com.bm.android.models.SituacionDisrupcion;
import com.bm.android.models.beans.BsTour;
import com.bm.android.models.tour.TourViewModel;
import com.bm.android.observers.ApplicationLifeCycleObserver;
import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;
import com.kutxabank.android.R;

import adapters.MenuLateralAdapter;

import prefs.PreferenceCodes;

import app.session.AppUtils;
import app.session.CookiePolicy;
import app.session.DeviceUtils;
import app.session.LanguageProvider;
import app.session.LocationTracker;
import app.session.LoginBlockManager;
import app.session.LateralMenu;
import app.session.OnboardingLauncher;
import app.session.OnboardingNavigator;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.PushRegistrar;
import app.session.SecureDeviceTracker;

import app.viewmodel.DisruptionViewModel;
import app.viewmodel.PushViewModel;

import app.dialog.DialogBuilder;
import app.dialog.GoogleServicesDialog;
import app.dialog.LocationDialogFragment;
import app.dialog.ObsoleteAppDialog;
import app.dialog.ResumeOnboardingDialog;
import dialog.UpdateRecommendedDialog;

import app.screens.ActivitiesFragment;
import app.screens.HomeFragment;
import app.screens.LegalNoticeFragment;
import app.screens.SettingsFragment;
import app.screens.SplashFragment;
import app.screens.WebViewFragment;
import app.screens.WelcomeFragment;

import app.login.LoginInicialFragment;
import app.login.LoginRegisteredFragment;
import app.login.TimeoutFragment;

import app.fingerprint.FingerprintLoginFragment;
import fingerprint.BiometricUtils;

import tour.TimeoutDialogFragment;
import tour.TourDialogFragment;
import tour.TourHost;
import tour.TourUtils;

import nativebridge.BackConfirmListener;
import nativebridge.FingerprintHost;
import nativebridge.LockAware;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.common.GoogleApiAvailability;

import io.sentry.Sentry;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Actividad principal de la aplicación.
 * <p>
 * Esta actividad maneja el menú lateral (drawer), navega entre los diferentes fragments
 * y actúa como el contenedor principal para las funcionalidades de la app.
 */
@SuppressLint("RtlHardcoded")
public class MainActivity extends BaseNotificationActivity implements LockAware, FingerprintHost, TourHost {

    /** Indica que hay una petición de tours en curso. */
    private boolean timeoutOnResume;

    /** Layout de la sección de menú lateral. */
    private DrawerLayout drawerLayout;
    /** Lista de items en el menú lateral. */
    private ListView menuList;
    /** Adaptador para la lista de items del menú lateral. */
    private MenuLateralAdapter menuAdapter;
    /** Controla el elemento seleccionado del menú lateral. */
    private LateralMenu menuNavigator;
    /** Botón de volver atrás de la barra de herramientas. */
    private View upButton;

    /** Código de idioma actual configurado por el usuario. */
    private String language;
    private String screenName;

    private boolean returnToHome;
    /**
     * True once the stored onboarding process has been requested, and cleared by
     * resetProcessLookup.
     */
    private boolean processLookupDone;
    private boolean primerLoginShown;
    private boolean welcomeShown;
    private boolean specialActionHandled;

    private BsConsultarDatosProceso pendingProcess;
    /**
     * The version of a recommended update that could not be shown yet. 0 means none is pending.
     */
    private int pendingMinVersion;

    private Uri intentUri;
    private boolean resetRequested;
    private boolean urlDisconnectShown;
    /**
     * True during the 850 ms wait window opened by showTimeoutDialog.
     */
    private boolean tourRequested;
    private boolean toolbarLogoApplied;
    /**
     * Null when registration failed in registerLoginLauncher or when onCreate closed the app.
     */
    private ActivityResultLauncher<Intent> activityLauncher;
    private DisruptionViewModel disruptionViewModel;

    public void setActionBarVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            if (!visible) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
    }

    @Override
    protected boolean shouldShowNotification(boolean activityVisible) {
        // Notifications are shown while any part of the app is in the foreground, not only this
        // activity.
        return MainApplication.isInForeground() || activityVisible;
    }

    @Override
    protected int getReceiverPriority() {
        return 1;
    }

    @Override
    protected boolean isTrackingEnabled() {
        return false;
    }

    public void markSpecialActionHandled() {
        specialActionHandled = true;
    }

    @Override
    protected boolean shouldHandleUrl(Uri uri) {
        // The URI is only stored here. handleIntentData processes it on the next refreshScreen,
        // and returning true marks it as handled.
        intentUri = uri;
        return true;
    }

    public void onDisruptionChanged(SituacionDisrupcion info) {
        if (info != null) {
            if (info.isAppObsoleta()) {
                // Transitions happen only when the obsolete state changes. Repeated obsolete
                // results do not stack dialogs, and repeated valid results do not restart the
                // session.
                if (!suppressed) {
                    suppressed = true;
                    clearStackAndShowObsolete();
                }
            } else {
                if (suppressed) {
                    suppressed = false;
                    ObsoleteAppDialog.dismissCurrent();
                    // Leaving the obsolete state rebuilds the initial screen and refreshes it,
                    // because startSession was skipped while suppressed.
                    startSession();
                    refreshScreen();
                }

                // An update is suggested only when no link or action was handled in this pass and
                // the suggested version is new for the device.
                if (info.isHayQueSugerirActualizar()
                        && !specialActionHandled
                        && DeviceUtils.isNewSuggestedVersion(info.getVersionSugerirActualizar()))
                    DeviceUtils.checkUpdateFlag(
                            sugerir -> onUpdateSuggestionResult(info, sugerir),
                            this);
            }
        }
    }

    private DisruptionViewModel getDisruptionViewModel() {
        if (disruptionViewModel == null) {
            // The view model is created lazily and scoped to this activity, so it survives
            // recreation.
            disruptionViewModel = new ViewModelProvider(this).get(DisruptionViewModel.class);
        }
        return disruptionViewModel;
    }

    /** Observa la situación de disrupción y solicita su comprobación. */
    private void observeDisruption() {
        // Both onCreate and onResume may call this. The check keeps the observer from being
        // registered twice, while loadDisruption still runs on every call.
        if (!getDisruptionViewModel().getDisruptionLiveData().hasObservers()) {
            getDisruptionViewModel().getDisruptionLiveData().observe(this, this::onDisruptionChanged);
        }
        getDisruptionViewModel().loadDisruption();
    }

    public void markReturnToHome() {
        returnToHome = true;
    }

    public void resetProcessLookup() {
        processLookupDone = false;
    }

    private void goHome() {
        menuNavigator.clearSelection();
        goHomeScreen();
    }

    /**
     * Selecciona la opción Home en el menú lateral.
     */
    public void selectHomeMenu() {
        if (menuNavigator != null) {
            // Index 1 is used as the Home entry of the lateral menu.
            menuNavigator.setSelectedIndex(1);
            refreshMenuSelection();
        }
    }

    /**
     * Vacía la pila de fragments y muestra el aviso de app obsoleta.
     */
    public void clearStackAndShowObsolete() {
        // 1. Eliminar todos los fragments del back stack
        try {
            FragmentManager fm = getSupportFragmentManager();

            // popBackStack is asynchronous, so the count read in the loop condition does not
            // change while looping. One pop is queued for each entry present at the start.
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
        } catch (Exception e) {

        }
        // 2. Mostrar popup obsoleta sobre la activity
        ObsoleteAppDialog.show(getSupportFragmentManager());
    }

    public void openKbPay() {

        // Si la app no está instalada se abre su página web
        Intent intent = getPackageManager().getLaunchIntentForPackage(getString(R.string.id_app_kbpay));
        // getLaunchIntentForPackage returns null when the app is not installed, and the web page
        // is opened instead.
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);

        } else {
            AppUtils.openUrlInBrowser(this, getString(R.string.url_kutxabankpay_portales));
        }
    }

    public void goHomeScreen() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate and the transactions below cannot run after the state has been
        // saved. In that case returnToHome is set instead, and refreshScreen calls this method
        // again on the next resume.
        if (!fm.isStateSaved()) {

            //------------ Borramos hasta el primer fragment
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            resetNavigation();

            //------------ Si procede, volvemos del WelcomeFragment al Home
            WelcomeFragment welcomeFragment = findWelcomeFragment(fm);
            if (welcomeShown && welcomeFragment != null) {
                fm.beginTransaction()
                        .remove(welcomeFragment)
                        .commitAllowingStateLoss();
                replaceFragment(new HomeFragment());
                welcomeShown = false;
            }
        } else
            // borramos por si se vuelve del proceso onboarding y hay que ir a la home
            markReturnToHome();
    }

    /** Navega a oficinas con un retraso de 200ms para permitir que la transición finalice. */
    public void openOfficesDelayed() {
        // This uses a 200 ms delay on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(this::openOffices, 200L);
    }

    /**
     * Muestra u oculta los botones del menú lateral y de ayuda de la barra de herramientas.
     *
     * @param visible true para mostrar los botones
     */
    private void setUpButtonVisible(boolean visible) {
        ImageButton drawerButton = findViewById(R.id.btn_drawer_button);
        ImageButton helpButton = findViewById(R.id.btn_ayuda_button);
        if (drawerButton != null) {
            if (visible) {
                drawerButton.setVisibility(View.VISIBLE);
                helpButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the space in the toolbar layout, while the up button uses GONE.
                drawerButton.setVisibility(View.INVISIBLE);
                helpButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Muestra u oculta el botón de volver atrás. */
    private void updateUpButtonVisibility(boolean visible) {
        if (upButton != null) {
            if (visible) {
                upButton.setVisibility(View.VISIBLE);
            } else {
                upButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {
        if (drawerLayout != null) {
            setUpButtonVisible(enabled);
            if (enabled) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                // LOCKED_CLOSED keeps the drawer shut and blocks opening it by swipe.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    @Override
    public void resetNavigation() {
        if (menuNavigator != null) {
            menuNavigator.clearSelection();
            refreshMenuSelection();
        }
    }

    @Override
    public void refreshHome() {
        try {
            for (Fragment fragment : getSupportFragmentManager().getFragments())
                if (fragment instanceof HomeFragment)
                    ((HomeFragment) fragment).refreshIfVisible();

        } catch (Exception ignored) {
        }
    }

    private boolean isBackStackEmpty() {
        try {
            return getSupportFragmentManager().getBackStackEntryCount() < 1;
        } catch (Exception e) {
            // If the count cannot be read, the stack is treated as not empty, so no cached tour is
            // shown automatically.
            return false;
        }
    }

    @Override
    public void launchWebView(Bundle arguments) {
        // Abrimos la url recibida en un webview nuevo
        urlDisconnectShown = false;
        // When returning from WebViewActivity, refreshScreen goes back to home. Resetting
        // urlDisconnectShown lets the result open a new disconnection URL.
        markReturnToHome();

        Intent intent = new Intent(this, WebViewActivity.class);
        if (arguments != null) {
            intent.putExtras(arguments);
        }

        activityLauncher.launch(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resultados del estado proceso onboarding
        if (requestCode == 777) {
            switch (resultCode) {
                case 7771:
                    // Vamos a oficinas
                    openOfficesDelayed();
                    break;

                case 7772:
                    // Vuelta al home
                    restartHome();
                    break;

                case 7773:
                    // Primer login
                    if (data.getExtras() != null
                            && data.getExtras().containsKey("ob_dni_primer_login")
                            && data.getExtras().containsKey("ob_cookie_primer_login")) {
                        showFirstLogin(data.getExtras().getString("ob_dni_primer_login"), data.getExtras().getString("ob_cookie_primer_login"));
                    }
                    break;
                case 7774:
                    restartHome();
                    // Abrimos la solicitud de claves de banca online
                    AppUtils.openUrlInBrowser(this, getString(R.string.url_solicitud_claves_banca_online));
                    break;
                default:
                    break;
            }
        }
    }


    public void launchOnboarding() {
        OnboardingLauncher.openOnboarding(this, pendingProcess);
        // The process is consumed here so refreshScreen does not offer the resume layer again.
        pendingProcess = null;
    }

    @Override
    public void onBackPressed() {
        // This is read before the pop. When back leaves the last entry, the screen returns to the
        // root and the menu selection is cleared.
        boolean isLastEntry = getSupportFragmentManager().getBackStackEntryCount() == 1;
        if (isLastEntry) {
            menuNavigator.clearSelection();
        }

        // Si el menú lateral está abierto, lo cerramos
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);

        } else {
            // El fragment actual puede gestionar la vuelta atrás
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // A fragment that implements BackConfirmListener takes over back completely, and the
            // activity does not pop.
            if (fragment instanceof BackConfirmListener) {
                ((BackConfirmListener) fragment).onBackRequested();

            } else {
                // With an empty stack, back leaves the activity. The flag lets the next start run
                // the checks meant for a fresh launch.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    PreferenceStore.put(PreferenceKeys.exitedWithBack, Boolean.TRUE);
                }

                super.onBackPressed();
            }

            refreshMenuSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), 0);
            String sourceDownload = pm.getInstallerPackageName(appInfo.packageName);

            // Instalación desde un origen desconocido
            if (!("com.android.vending".equals(sourceDownload) || "com.huawei.appmarket".equals(sourceDownload))) {
                boolean originReportedUnknown = PreferenceStore.get(PreferenceKeys.unknownOriginReported, Boolean.FALSE);
                if (!originReportedUnknown) {
                    Sentry.captureMessage("ORIGEN INSTALACI\u00d3N DESCONOCIDO: " + sourceDownload);
                    AppUtils.trackAnalytics(
                            getString(R.string.categoria_origen_desconocido_detectado),
                            getString(R.string.accion_origen_desconocido_detectado),
                            getString(R.string.label_home_accesoapp),
                            getString(R.string.screen_home)
                    );

                    // The flag limits the Sentry report and the analytics event to one per
                    // install.
                    PreferenceStore.put(PreferenceKeys.unknownOriginReported, Boolean.TRUE);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (getIntent().getBooleanExtra("CERRAR_APP", false)) {
            // Cierra la app
            finishAffinity();
        } else {
            // Creamos el lanzador para las llamadas al Login
            AppUtils.storeTabletFlag(this);
            // registerForActivityResult must be called before the activity reaches STARTED, which
            // is why it is called in onCreate. A null launcher means registration threw.
            activityLauncher = registerLoginLauncher();
        }

        //-- Información que llegue en el intent
        if (getIntent() != null && getIntent().getData() != null) {
            intentUri = getIntent().getData();
        }

        menuNavigator = LateralMenu.getInstance();

        language = LanguageProvider.getCachedLanguage();

        // Without a cached language only the splash layout is loaded. Toolbar, drawer and menu
        // fields stay null, which is why later methods null-check them.
        if (language == null) {
            //-- Si no teníamos configurado el idioma directamente llamamos al splash screen
            setContentView(R.layout.content_primera_carga);
            replaceFragment(new SplashFragment());

        } else {

            migrateIfNeeded();

            registerPushIfNeeded();

            setContentView(R.layout.activity_main);

            setupToolbar();

            // Arranque nuevo o restauración de los estados guardados
            if (savedInstanceState == null) {
                // On a fresh start the obsolete state comes from preferences. A recreated activity
                // keeps the current value of suppressed.
                suppressed = PreferenceStore.get(PreferenceKeys.appObsoleteDetected, suppressed);

                // The disruption check runs only on app start, either in the foreground or after
                // the last session ended with back.
                if (ApplicationLifeCycleObserver.isAppStart() && (ApplicationLifeCycleObserver.isNotInBackground() || PreferenceStore.get(PreferenceKeys.exitedWithBack, Boolean.FALSE)))
                    observeDisruption();

                // While the app is marked obsolete, no initial screen or Play Services check is
                // done.
                if (!suppressed)
                    startSession();

            } else {
                // These keys must match the ones written in onSaveInstanceState.
                returnToHome = savedInstanceState.getBoolean("hay_que_volver_a_la_home", returnToHome);
                specialActionHandled = savedInstanceState.getBoolean("gestioando_accion_especial_esta_sesion", specialActionHandled);
                welcomeShown = savedInstanceState.getBoolean("se_cargo_bienvenida_key", welcomeShown);
                pendingProcess = savedInstanceState.getParcelable("estado_proceso_ob");
                urlDisconnectShown = savedInstanceState.getBoolean("url_desconexion_mostrada");
            }

            // Abrimos la url de desconexión recibida, una sola vez
            if (!urlDisconnectShown
                    && getIntent() != null
                    && getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey("urlDesconexion")) {
                String urlDesconexion = getIntent().getStringExtra("urlDesconexion");
                if (urlDesconexion != null) {
                    urlDisconnectShown = true;
                    AppUtils.openUrlInBrowser(this, urlDesconexion);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter drops its reference to the list. menuNavigator is a shared
        // instance, so only this activity's reference is cleared.
        if (menuList != null) {
            menuList.setAdapter(null);
        }
        menuList = null;
        drawerLayout = null;
        menuAdapter = null;
        menuNavigator = null;
        upButton = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Aquí llegan los intents nuevos cuando ya tenemos la instancia abierta.
        if (getIntent().getData() != null) {
            intentUri = getIntent().getData();
        }

        super.onNewIntent(intent);
        // setIntent makes the new intent visible to refreshScreen and handleIntentData on the
        // following resume.
        setIntent(intent);

    }

    @Override
    protected void onPause() {
        // The drawer is closed so it is not still open when the activity comes back.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The disruption check is repeated on resume only when the session has expired since the
        // app started.
        if (ApplicationLifeCycleObserver.isAppStart() && ApplicationLifeCycleObserver.isSessionExpired())
            observeDisruption();

        if (!suppressed)
            initScreen("nativo/android");

        super.onResume();

        // refreshScreen needs the main layout, which exists only when a language was cached in
        // onCreate.
        if (language != null) {
            if (!suppressed)
                refreshScreen();
            else
                clearStackAndShowObsolete();
        }

        // The flag is cleared only after the onCreate and refreshScreen checks have read it, so
        // exiting with back affects only the next start.
        PreferenceStore.put(PreferenceKeys.exitedWithBack, Boolean.FALSE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hay_que_volver_a_la_home", returnToHome);
        outState.putBoolean("se_cargo_bienvenida_key", welcomeShown);
        outState.putBoolean("gestioando_accion_especial_esta_sesion", specialActionHandled);
        outState.putParcelable("estado_proceso_ob", pendingProcess);
        outState.putBoolean("url_desconexion_mostrada", urlDisconnectShown);
    }

    @Override
    protected boolean isDortevikEnabled() {
        return true;
    }

    /**
     * Muestra el diálogo de espera mientras se cargan los tours y lo cierra pasado un tiempo.
     */
    private void showTimeoutDialog() {
        try {
            // The waiting dialog is shown only on API level 30 and below. The 850 ms window below
            // still applies on every version.
            if (Build.VERSION.SDK_INT <= 30) {
                TimeoutDialogFragment.show(getSupportFragmentManager());
            }
            // This opens an 850 ms window. A tour that arrives inside the window is shown by
            // handleTourResult. A tour that arrives after the timer has cleared tourRequested is
            // dropped and the waiting dialog is closed.
            tourRequested = true;
            // This uses a daemon Timer so the thread cannot keep the process alive. The callback
            // goes back to the UI thread because fragment and dialog work must run on the main
            // thread.
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        tourRequested = false;
                        dismissTimeout(false);
                    });
                }
            }, 850L);
        } catch (Exception ignored) {
        }
    }

    /**
     * Abre el menú lateral.
     */
    private void openDrawer(View v) {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Vuelve atrás.
     */
    private void onUpButtonClick(View v) {
        onBackPressed();
    }

    /**
     * Listener para el botón de ayuda/información.
     * Navega a la página de ayuda para clientes en la web.
     */
    private void onHelpClick(View v) {

        if (AppUtils.isNetworkAvailable()) {
            AppUtils.trackScreen(
                    R.string.categoria_menu,
                    R.string.accion_evento_click,
                    R.string.label_menu_ayuda,
                    R.string.screen_ayuda
            );

            AppUtils.openUrlInBrowser(this, AppUtils.getStringRes(R.string.url_ayuda_clientes));

        } else {
            Toast.makeText(getApplicationContext(), R.string.toasts_no_disponible_sin_conexion, Toast.LENGTH_SHORT).show();
        }
    }

    /** Cierra el menú lateral (drawer) si está abierto. */
    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
            refreshMenuSelection();
        }
    }

    /**
     * Marca en el menú lateral el elemento seleccionado actualmente.
     */
    private void refreshMenuSelection() {
        if (menuAdapter != null) {
            menuAdapter.setSelectedPosition(menuNavigator.getSelectedIndex());
        }
    }

    /**
     * Listener para clics en elementos del menú lateral.
     * Navega al fragment/ítem seleccionado y rastrea los eventos de analítica.
     */
    private void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        menuAdapter.setSelectedPosition(position);

        Fragment fragment = null;
        MenuLateralItem item = (MenuLateralItem) menuList.getItemAtPosition(position);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = this::closeDrawer;

        switch (item.getId()) {
            case "onboarding":
                OnboardingLauncher.openOnboarding(this, null);
                screenName = getString(R.string.screen_onboarding_bienvenida);
                pendingProcess = null;
                break;

            case "altabo":
                screenName = getString(R.string.screen_enlaceex);
                AppUtils.openUrlInBrowser(this, getString(R.string.url_solicitud_claves_banca_online));
                break;

            case "portalinmobiliario":
                screenName = getString(R.string.screen_enlaceex);
                AppUtils.openUrlInBrowser(this, getString(R.string.url_portalinmobiliario));
                break;

            case "simuladores":
                screenName = getString(R.string.screen_enlaceex);
                AppUtils.openUrlInBrowser(this, getString(R.string.url_simuladores));
                break;

            case "boclasica":
                screenName = getString(R.string.screen_enlaceex);
                AppUtils.openUrlInBrowser(this, getResources().getString(R.string.url_acceso_banca_clasica));
                break;

            case "cabecera":
                goHome();
                break;

            case "inicio":
                menuNavigator.clearSelection();
                goHomeScreen();
                break;

            case "bancamovil":
                fragment = createBancaMovilFragment(position);
                break;

            case "kbpay":
                screenName = getString(R.string.screen_appex);
                openKbPay();
                break;

            case "kbstore":
                screenName = getString(R.string.screen_enlaceex);
                openKbStore();
                break;

            case "ajustes":
                fragment = new SettingsFragment();
                screenName = getString(R.string.screen_ajustes);
                menuNavigator.setSelectedIndex(position);
                break;

            case "avisolegal":
                fragment = new LegalNoticeFragment();
                screenName = getString(R.string.screen_avisolegal);
                menuNavigator.setSelectedIndex(position);
                break;
            default:
                break;
        }

        // "inicio" is not tracked. For other items the label resource is looked up by name, for
        // example "ajustes" gives label_menu_ajustes.
        if (!item.getId().equals("inicio")) {
            AppUtils.trackAnalytics(
                    getString(R.string.categoria_menu),
                    getString(R.string.accion_evento_click),
                    AppUtils.getStringByName("label_menu_" + item.getId()),
                    screenName
            );
        }

        if (fragment != null)
            navigateToFragment(fragment);

        // The drawer is closed in a posted task, so it runs after this click handler and the
        // fragment commit have finished.
        mainHandler.post(myRunnable);
    }

    /**
     * Observador del fragment_manager para actualizar la visibilidad del botón "Arriba".
     */
    private void updateUpButton() {
        updateUpButtonVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0);
    }

    /**
     * Consume el resultado del tour
     * @param viewModel view model del tour
     * @param tour tour recibido
     */
    private void handleTourResult(TourViewModel viewModel, BsTour tour) {
        if (tour != null && tourRequested) {
            showTour(tour);
            // The timeout dialog is closed 100 ms later, so the tour dialog is already on screen
            // when it goes away.
            dismissTimeout(true);
        } else {
            dismissTimeout(false);
        }
        // Observers are removed after the first value, so each pedirTours request is handled only
        // once.
        viewModel.getTourLiveData().removeObservers(this);
    }

    /**
     * Muestra el dialogo sobre la actualización una vez se comprueba que es recomendada
     * @param situacion respuesta del servicio de verificación de situación
     * @param ok true si hay que sugerir la actualización
     */
    private void onUpdateSuggestionResult(SituacionDisrupcion situacion, Boolean ok) {
        if (ok)
            showRecommendedUpdate(situacion.getVersionSugerirActualizar());
    }

    /**
     * Evalua la situación a posteriori del inicio de login
     * @param activityResult resultado del login
     */
    private void onLoginActivityResult(ActivityResult activityResult) {
        if (activityResult != null) {

            // 11001 opens the returned disconnection URL at most once. 11000 reopens the login,
            // using the registered-user flag from the result.
            if (activityResult.getResultCode() == 11001) {
                if (!urlDisconnectShown) {
                    if (activityResult.getData() != null
                            && activityResult.getData().getExtras() != null
                            && activityResult.getData().getExtras().containsKey("urlDesconexion")) {
                        String url = activityResult.getData().getExtras().getString("urlDesconexion");
                        if (url != null && !url.isEmpty()) {
                            urlDisconnectShown = true;
                            AppUtils.openUrlInBrowser(this, url);
                        }
                    }
                }
            } else if (activityResult.getResultCode() == 11000) {
                openLoginFlow(null, activityResult.getData() != null
                        && activityResult.getData().getExtras() != null
                        && activityResult.getData().getExtras().containsKey("usuario_actual_es_el_registrado")
                        && activityResult.getData().getExtras().getBoolean("usuario_actual_es_el_registrado"));
            }
        }
    }

    /** Una actualización es recomendable, mostramos el correspondiente dialogo */
    private void showRecommendedUpdate(int minVersion) {
        if (!getSupportFragmentManager().isStateSaved()) {
            UpdateRecommendedDialog upDialog = new UpdateRecommendedDialog();
            Bundle args = new Bundle();
            args.putInt("extra_version_min_recomendada", minVersion);
            upDialog.setArguments(args);
            upDialog.show(getSupportFragmentManager(), null);
            pendingMinVersion = 0;
        } else {
            pendingMinVersion = minVersion;
        }
    }

    /**
     * Busca una instancia existente del WelcomeFragment.
     */
    private static WelcomeFragment findWelcomeFragment(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof WelcomeFragment) {
                return (WelcomeFragment) f;
            }
        }
        return null;
    }

    private void dismissTimeout(boolean useTimer) {
        if (useTimer) {
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(TimeoutDialogFragment::dismissCurrent);
                }
            }, 100L);
        } else {
            TimeoutDialogFragment.dismissCurrent();
        }
    }

    /**
     * Configura la Toolbar (action bar) y sus elementos, así como los listeners para el menú lateral y los botones.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        //Cargamos el logo del "Korner" si se cumplen las condiciones, para el resto será el propio válido de la App.
        if (AppUtils.isYoungUser()) {
            ImageView logoKorner = findViewById(R.id.toolbar_logo);
            if (logoKorner != null) {
                logoKorner.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.toolbar_logo_korner));
                ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
                // The logo is 80% of the toolbar's layout height, truncated. For example, 56 px
                // gives 44.
                int physicalLogoKornerSize = (int) (lp.height * 0.80);
                logoKorner.getLayoutParams().height = physicalLogoKornerSize;
                logoKorner.requestLayout();
                // This marks the logo as applied so refreshScreen does not apply it again.
                toolbarLogoApplied = true;
            }
        }

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Listeners de la Toolbar
        ImageButton drawerButton = findViewById(R.id.btn_drawer_button);
        drawerButton.setOnClickListener(this::openDrawer);

        upButton = findViewById(R.id.btn_up_button);
        if (upButton != null) {
            upButton.setOnClickListener(this::onUpButtonClick);
        }

        ImageButton helpButton = findViewById(R.id.btn_ayuda_button);
        helpButton.setOnClickListener(this::onHelpClick);

        // Referencias a los elementos del menú lateral
        drawerLayout = findViewById(R.id.drawer_layout);
        menuList = findViewById(R.id.lst_menu_items);

        //Cargamos los ítems en el menu lateral
        if (menuList.getAdapter() == null) {
            menuAdapter = new MenuLateralAdapter(this, R.layout.menu_item, menuNavigator.getItems());
            menuList.setAdapter(menuAdapter);
            menuList.setOnItemClickListener(this::onMenuItemClick);
        }

        // The up button is shown only while the back stack has at least one entry.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateUpButton);
    }

    /**
     * Inicia una sesión de usuario al arrancar o cuando volvemos.
     */
    private void startSession() {
        showInitialScreen();
        checkPlayServices();
    }

    /**
     * Agrega un fragment al back stack y lo muestra en el contenedor principal.
     */
    public void addFragment(Fragment fragment) {
        commitFragment(fragment, false, true);
    }

    /**
     * Reemplaza el fragment actual. No permite volver atrás a éste.
     */
    public void replaceFragment(Fragment fragment) {
        commitFragment(fragment, true, false);
    }

    /**
     * Realiza la transacción de fragment con la opción de limpiar el stack y/o añadir al back stack.
     *
     * @param fragment      El fragment a mostrar.
     * @param clearStack    Si es true, limpia todos los fragments del back stack.
     * @param addToBackStack Si es true, agrega la transacción al back stack.
     */
    private void commitFragment(Fragment fragment, boolean clearStack, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (clearStack) {
                // With a null name and POP_BACK_STACK_INCLUSIVE, every back stack entry is popped.
                // The pop is queued before the commit below, so the stack is empty before the new
                // fragment is added.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            // clearStack and addToBackStack combine as follows. replaceFragment clears without
            // adding, so back leaves the screen. addFragment adds without clearing.
            // navigateToFragment clears and then adds one entry.
            transaction.replace(R.id.fragment_container, fragment, null);
            transaction.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Navega a un nuevo fragment borrando el back stack anterior (ej. desde el menú lateral).
     */
    public void navigateToFragment(Fragment fragment) {
        commitFragment(fragment, true, true);
    }

    /**
     * Muestra el fragment indicado con el tipo y el texto del aviso.
     *
     * @param fragment     Fragment a mostrar.
     * @param idTipoCanal  Tipo de aviso.
     * @param textoCliente Texto del aviso.
     */
    public void showAvisoFragment(Fragment fragment, int idTipoCanal, String textoCliente) {
        Bundle args = new Bundle();
        args.putInt("tipo_de_aviso", idTipoCanal);
        args.putString("texto_del_aviso", textoCliente);
        fragment.setArguments(args);
        navigateToFragment(fragment);
    }

    /**
     * Actualiza la pantalla al volver a primer plano: logo, enlaces recibidos, menú y avisos pendientes.
     */
    private void refreshScreen() {
        //Cargamos el logo del "Korner" si se cumplen las condiciones, para el resto será el propio válido de la App.
        if (AppUtils.isYoungUser() && !toolbarLogoApplied) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            ImageView logoKorner = findViewById(R.id.toolbar_logo);
            if (toolbar != null && logoKorner != null) {
                logoKorner.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.toolbar_logo_korner));
                ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
                int physicalLogoKornerSize = (int) (lp.height * 0.80);
                logoKorner.getLayoutParams().height = physicalLogoKornerSize;
                logoKorner.requestLayout();
                toolbarLogoApplied = true;
            }
        }

        // The intent data is not picked up while the first-login fragment is open.
        if (!primerLoginShown && getIntent().getData() != null) {
            intentUri = getIntent().getData();
        }

        handleIntentData();

        try {
            if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
                menuNavigator.clearSelection();
                updateUpButtonVisibility(false);
            } else
                updateUpButtonVisibility(true);
        } catch (Exception ignored) {

        }

        setUpButtonVisible(drawerLayout != null);
        refreshMenuSelection();

        // The flag is cleared before goHomeScreen is called. If the state is still saved,
        // goHomeScreen sets it again instead of looping.
        if (returnToHome) {
            returnToHome = false;
            goHomeScreen();
        }

        // While the first-login fragment is open, onboarding lookup, tours, login blocks and
        // update prompts are all skipped.
        if (primerLoginShown) {
            // Sin más acciones cuando está el primer login...
            return;
        }

        // ----------------- Lo siguiente requerirá obtener el último proceso onboarding
        String currentId = PreferenceStore.get(PreferenceCodes.processIdKey, null);
        // The fetch runs once per activity instance until resetProcessLookup clears the flag.
        // showResumeOnboarding and onboarding deep links both clear it.
        if (!processLookupDone && currentId != null) {

            if (pendingProcess != null) {

                //-- Si la app se recrea, pero tenía ya el proceso, volvemos a mostrar la capa
                if (MainApplication.isInForeground())
                    showResumeOnboarding(pendingProcess);

            } else {
                // The flag is set before the asynchronous fetch, so a resume during the request
                // does not start a second one.
                processLookupDone = true;

                String data = PreferenceStore.get(PreferenceCodes.processDataKey, null);
                OnboardingNavigator.getInstance(new WeakReference<>(this)).fetchProcess(currentId, LanguageProvider.getCurrentLanguage(), data);
            }
        }

        loadTours();

        // This must run after loadTours, because loadTours sets timeoutOnResume during the same
        // pass. The waiting dialog is shown only when a tour request was actually sent.
        if (ApplicationLifeCycleObserver.isAppStart() && (ApplicationLifeCycleObserver.isNotInBackground() || PreferenceStore.get(PreferenceKeys.exitedWithBack, Boolean.FALSE))) {
            if (timeoutOnResume)
                showTimeoutDialog();
            LoginBlockManager.initLogins();
            CookiePolicy.refreshCookiePolicyIfStale();
        }

        // A value of 0 means no update prompt is pending. A positive value comes from
        // showRecommendedUpdate when the state was saved, and it is retried only in the
        // foreground.
        if (pendingMinVersion > 0) {
            if (MainApplication.isInForeground()) {
                showRecommendedUpdate(pendingMinVersion);
            }
        }
    }

    /**
     * Decide cuál deberá ser la pantalla inicial, bien sea un simple refresco del HomeFragment o el
     * arranque inicial que será usado al instalar la app.
     */
    private void showInitialScreen() {

        // The welcome path runs only while welcomeScreenShown is false. migratedToDataStore is
        // recorded at the same time.
        if (!PreferenceStore.get(PreferenceKeys.welcomeScreenShown, Boolean.FALSE)) {
            PreferenceStore.put(PreferenceKeys.migratedToDataStore, Boolean.TRUE);

            // Proceso de onboarding pendiente: mostramos la bienvenida
            if (OnboardingLauncher.hasStoredProcessId()) {
                LanguageProvider.updateResources(this, language);
                replaceFragment(new WelcomeFragment());
                // welcomeShown lets goHomeScreen swap the welcome fragment for home, and it keeps
                // loadTours from stacking a tour on top.
                welcomeShown = true;

            } else {
                if (!PreferenceStore.get(PreferenceKeys.welcomeTourShown, Boolean.FALSE)) {
                    welcomeShown = true;
                    // The welcome tour is marked as shown before it is displayed, so it appears at
                    // most once even if displaying fails.
                    TourUtils.markWelcomeTourShown();
                    showWelcomeTour();
                }

                AppUtils.trackAnalytics(
                        getString(R.string.categoria_home),
                        getString(R.string.accion_evento_acceso),
                        getString(R.string.label_home_accesoapp),
                        getString(R.string.screen_home)
                );
                replaceFragment(new HomeFragment());
            }

        } else {
            AppUtils.trackAnalytics(
                    getString(R.string.categoria_home),
                    getString(R.string.accion_evento_acceso),
                    getString(R.string.label_home_accesoapp),
                    getString(R.string.screen_home)
            );
            replaceFragment(new HomeFragment());
        }
    }

    /**
     * Registra el dispositivo para recibir notificaciones si hay token y procede el registro.
     */
    private void registerPushIfNeeded() {
        String currentToken = PreferenceStore.getString(PreferenceKeys.pushToken);
        // Registration is sent only when a push token is stored and the previous registration has
        // expired.
        if (currentToken != null && PushRegistrar.isExpired()) {
            PushViewModel pushViewModel = new ViewModelProvider(this).get(PushViewModel.class);
            pushViewModel.activatePublicPush(PushRegistrar.createPublicBean(currentToken));
        }
    }

    private static boolean hasNonProfileExtras(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Any key other than "profile" counts. Null or empty extras return false.
                if (!"profile".equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void clearIntent() {
        setIntent(new Intent());
        intentUri = null;
    }

    /**
     * Abre un nuevo webview que cargará inmediatamente la url solicitada.
     *
     * @param webviewUrl La URL a cargar.
     */
    public void openWebFragment(String webviewUrl) {
        Bundle arguments = new Bundle();
        arguments.putString("webview_url", webviewUrl);
        Fragment fragment = new WebViewFragment();
        fragment.setArguments(arguments);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The same name is used as the back stack entry name and the fragment tag.
        // commitAllowingStateLoss lets this run even after the state was saved.
        ft.addToBackStack("webFragmentAllowing");
        ft.replace(R.id.fragment_container, fragment, "webFragmentAllowing");
        ft.commitAllowingStateLoss();
    }

    /**
     * Abre el WebView para el localizador de oficinas y cajeros.
     * Usa la ubicación del usuario si está disponible.
     */
    public void openOffices() {
        AppUtils.prepareOffices(this);
        String bmwebExtra = AppUtils.isTestEnvironment() ? "" : "bmweb";
        // Test environments omit the "bmweb" path segment.
        String urlOficinas = "https://" + AppUtils.getHostName() + "/" + bmwebExtra + AppUtils.getStringRes(R.string.url_oficinas_y_cajeros);
        LocationTracker gpsTracker = new LocationTracker(getApplicationContext());
        if (gpsTracker.getLastLocation() == null) {
            // Without a known location, "0/0" is appended. Otherwise the URL ends with
            // latitude/longitude, for example ".../10.5/-3.25".
            urlOficinas += "0/0";
        } else {
            urlOficinas += gpsTracker.getLatitude() + "/" + gpsTracker.getLongitude();
        }
        openWebFragment(urlOficinas);
    }

    /**
     * Comprueba disponibilidad de servicios de Google Play.
     * Si no están disponibles, muestra un diálogo.
     */
    private void checkPlayServices() {
        // 0 is ConnectionResult.SUCCESS. The dialog appears only when Play Services are
        // unavailable and the user has not hidden the notice.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 0
                && !PreferenceStore.get(PreferenceKeys.hideGoogleServicesNotice, Boolean.FALSE)) {
            GoogleServicesDialog gsDialog = new GoogleServicesDialog();
            gsDialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Maneja acciones especiales a partir de un bundle de información.
     * Puede abrir login, navegar a fragments específicos o mostrar ajustes.
     */
    private void handleSpecialAction(Bundle extras) {
        // getInt returns 0 when "action" is missing, and 0 matches neither branch.
        int accion = extras.getInt("action");
        if (accion == 500) {
            openLoginFlow(extras.getString("url"), extras.getBoolean("usuario_actual_es_el_registrado", false));
            // Both handled actions clear the intent so the action does not repeat on the next
            // resume.
            clearIntent();

        } else if (extras.getInt("action") == 501) {
            String url = extras.getString("url");
            if (url != null) {
                switch (url) {
                    case "actividades":
                        addFragment(new ActivitiesFragment());
                        break;
                    case "ajustes":
                        navigateToFragment(new SettingsFragment());
                        break;
                    case "avisolegal":
                        navigateToFragment(new LegalNoticeFragment());
                        break;
                    case "cookies":
                        openLegalUrl(R.string.url_aviso_legal_politica_cookies);
                        break;
                    case "advertencialegal":
                        AppUtils.openUrlInBrowser(this, getString(R.string.url_aviso_legal_advertencia_portales));
                        break;
                    case "copyright":
                        openLegalUrl(R.string.url_aviso_legal_informacion_entidad);
                        break;
                    case "oficinas":
                        openOffices();
                        break;
                    default:
                        break;
                }
            }
            clearIntent();
        }
    }

    /**
     * Gestiona datos del intent como la llegada desde un link externo.
     */
    private void handleIntentData() {
        boolean managingSpecialAction = false;
        if (intentUri != null) {
            //Al llegar desde un link, debemos deshabilitar los tours y otros intentos de abrir pantallas
            String data = intentUri.toString();
            // Links that are neither a mobile-banking web URL nor the custom scheme are handled
            // only when they carry an SSO token on a /kesrv/ path.
            if (isBancaMovilUrl(data) || data.startsWith("kutxabank")) {
                // Incluye una url a una webview web de banca móvil
                if (data.contains("data=")) {
                    AppUtils.openUrl(data);

                } else if (data.contains("sso_token=")) {
                    // Enlace con token SSO
                    openBizumWithSso(data);

                } else if (OnboardingLauncher.isOnboardingDeepLink(data)) {
                    resetProcessLookup();
                    OnboardingLauncher.handleDeepLink(this, data);

                } else if (!data.toLowerCase(Locale.getDefault()).contains("/login")) {
                    //-- Vamos a la url entregada...
                    // Nos llega vía kutxabank:// una url sin prefijo web, el código a continuación lo resuelve
                    if (data.startsWith("kutxabank")) {
                        data = "/" + data.substring(12);
                    }
                    if (data.length() > 1) {
                        openLoginFlow(data, true);
                    }

                } else {
                    // Cargamos parte de login y, detrás, la url que tenga las variables
                    if (!data.contains("?")) {
                        openLoginScreen();
                    } else {
                        // The limit of -1 keeps trailing empty parts. For example, "x/login?a=1"
                        // gives ["x/login", "a=1"], which becomes "?a=1".
                        String[] aUrl = data.split("\\?", -1);
                        String urlInterna = "?" + aUrl[1];
                        openLoginFlow(urlInterna, true);
                    }
                }

            } else if (data.contains("sso_token=") && data.contains("/kesrv/")) {
                openBizumWithSso(data);
            }
            // The intent and intentUri are cleared so the same link is not processed again on the
            // next resume.
            clearIntent();
            managingSpecialAction = true;
        } else if (getIntent() != null
                && getIntent().getExtras() != null
                && hasNonProfileExtras(getIntent().getExtras())) {
            if (getIntent().getExtras().get("action") != null) {
                handleSpecialAction(getIntent().getExtras());
            }
            managingSpecialAction = true;
        }

        // This is recomputed on every refresh. It is true only when a link or non-profile extras
        // were processed in this pass, and a true value blocks tours in loadTours and showTour.
        specialActionHandled = managingSpecialAction;
    }

    /**
     * Carga los tours de la aplicación lo que significa una llamada al backend para comprobar si
     * hay uno activo capaz de impactar al usuario.
     */
    private void loadTours() {
        try {
            // This is reset first so an exception or a skipped branch leaves no waiting dialog.
            timeoutOnResume = false;
            TourViewModel tourViewModel = new ViewModelProvider(this).get(TourViewModel.class);

            // A stored onboarding process takes priority over tours, so today's check is marked
            // done and no request is sent.
            if (OnboardingLauncher.hasStoredProcessId()) {
                // Marcamos por hoy porque el proceso onboarding tiene preferencia
                tourViewModel.marcarToursComprobadosPorHoy();

            } else if (!( specialActionHandled || welcomeShown ) && !resetRequested ) {

                // A cached tour is shown only inside a tour-wait window or on a fresh app start
                // with an empty back stack. It is shown only once for each identifier.
                if (tourRequested
                        || (ApplicationLifeCycleObserver.isAppStart()
                        && isBackStackEmpty())) {
                    // The cached tour is checked before asking the backend, so a tour known from
                    // an earlier request can be shown at once.
                    BsTour tour = tourViewModel.getTourCacheado();
                    if (tour != null && TourUtils.isNewTour(tour.getIdentificador())) {
                        showTour(tour);
                        tourViewModel.marcarToursComprobadosPorHoy();
                    }
                }

                // Si aún no se han comprobado los tours hoy, los pedimos
                if (tourViewModel.pendienteComprobarToursHoy()) {
                    tourViewModel.getTourLiveData().observe(this, tour -> handleTourResult(tourViewModel, tour));
                    tourViewModel.pedirTours();
                    // refreshScreen reads this right after this method returns to decide whether
                    // to show the waiting dialog.
                    timeoutOnResume = true;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /** Comprueba si la url pertenece a la web de banca móvil. */
    private boolean isBancaMovilUrl(String url) {
        Pattern pattern = Pattern.compile(getString(R.string.web_patron_banca_movil));
        // Both checks must pass. matches() requires the resource pattern to match the whole URL,
        // not just part of it.
        return url.startsWith("https://" + AppUtils.getHostName())
                && pattern.matcher(url).matches();
    }

    private void openLegalUrl(int urlId) {
        String bmWeb = AppUtils.isTestEnvironment() ? "" : "bmweb";
        // The current language code is appended after the resource path. isTop clears the stack
        // and setHistory adds a back stack entry.
        openWebFragmentCommit("https://" + AppUtils.getHostName() + "/" + bmWeb + AppUtils.getStringRes(urlId) + LanguageProvider.getCurrentLanguage(), true, true);
    }

    private void migrateIfNeeded() {
        // Migración de versiones
        String savedVersion = PreferenceStore.getString(PreferenceKeys.savedAppVersion);

        // Migration runs whenever the stored version differs from "2.10.0", including on a fresh
        // install, and stores the new value so it does not run again.
        if (!"2.10.0".equals(savedVersion)) {

            // A null saved version means a fresh install. Only existing installs that are
            // upgrading get the welcome screen marked as already shown.
            if (savedVersion != null)
                PreferenceStore.put(PreferenceKeys.welcomeScreenShown, Boolean.TRUE);
            PreferenceStore.put(PreferenceKeys.savedAppVersion, "2.10.0");
            // Obsolete-app and minimum store version data are cleared so the new version starts
            // from a clean state.
            PreferenceStore.remove(PreferenceKeys.appObsoleteDetected);
            PreferenceStore.remove(PreferenceKeys.minStoreVersion);

            PushRegistrar.clearExpiry();

            if (!PreferenceStore.get(PreferenceKeys.deviceSecured, Boolean.FALSE)
                    && !PreferenceStore.get(PreferenceKeys.portabilityRejected, Boolean.FALSE)) {
                SecureDeviceTracker.runCallback(null);
            }

            // Si el usuario no está registrado marcamos bmRegistrationDone
            if (!PreferenceStore.get(PreferenceKeys.userRegisteredFlag, Boolean.FALSE)) {
                PreferenceStore.put(PreferenceKeys.bmRegistrationDone, Boolean.TRUE);
            }
        }
    }

    public void showLocationDialog() {
        if (!getSupportFragmentManager().isStateSaved()) {
            LocationDialogFragment dialog = new LocationDialogFragment();
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Muestra el diálogo de proceso de onboarding cancelado.
     */
    public void showOnboardingCancelled() {
        if (!getSupportFragmentManager().isStateSaved()) {
            DialogBuilder<?> builder = new DialogBuilder<>();
            builder.setTitleText(getString(R.string.dialog_proceso_onboarding_titulo)).setBodyText(getString(R.string.dialog_proceso_onboarding_cancelado_cuerpo)).build().show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Olvida el usuario registrado en el dispositivo (dispositivo dado de baja).
     */
    public void clearSessionData() {
        PreferenceStore.put(PreferenceKeys.userRegisteredFlag, Boolean.FALSE);
        PreferenceStore.remove(PreferenceKeys.registeredUser);
        PreferenceStore.remove(PreferenceKeys.userCode);
        PreferenceStore.remove(PreferenceKeys.userName);
        clearDortevikSession();
    }

    /**
     * Prepara el estado de la actividad para un nuevo login.
     */
    public void resetMainState() {
        returnToHome = false;
        urlDisconnectShown = false;
    }

    /**
     * Vuelta a la pantalla de login: posición para el SDK de Dortevik.
     */
    public void onLoginResumed() {
        setPosition("nativo/android/login");
    }

    private Fragment createBancaMovilFragment(int position) {
        Fragment fragment;
        boolean isRegisteredUser = PreferenceStore.get(PreferenceKeys.userRegisteredFlag, Boolean.FALSE);
        if (isRegisteredUser) {
            // A registered user gets fingerprint login on API 23 and above when biometrics are
            // supported. Otherwise the user gets the password login. An unregistered user gets the
            // initial login.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && BiometricUtils.isBiometricSupported()) {
                fragment = new FingerprintLoginFragment();
            } else {
                fragment = new LoginRegisteredFragment();
            }
        } else {
            fragment = new LoginInicialFragment();
        }
        screenName = getString(R.string.screen_accesobm);
        menuNavigator.setSelectedIndex(position);

        return fragment;
    }

    /**
     * Abre el enlace de la tienda KB.
     */
    public void openKbStore() {
        AppUtils.openUrl(getString(R.string.url_kbstore));
    }

    /**
     * Muestra el diálogo de expiracion.
     */
    public void showOnboardingExpiredDialog() {
        if (!getSupportFragmentManager().isStateSaved()) {
            DialogBuilder<?> builder = new DialogBuilder<>();
            builder.setTitleText(getString(R.string.dialog_proceso_onboarding_titulo)).setBodyText(getString(R.string.dialog_proceso_onboarding_expirado_cuerpo)).build().show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Abre login.
     */
    public void openLoginScreen() {
        boolean isRegisteredUser = PreferenceStore.get(PreferenceKeys.userRegisteredFlag, Boolean.FALSE);
        if (isRegisteredUser) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !BiometricUtils.isBiometricSupported()) {
                navigateToFragment(new LoginRegisteredFragment());
            } else {
                navigateToFragment(new FingerprintLoginFragment());
            }
        } else {
            navigateToFragment(new LoginInicialFragment());
        }
    }

    /**
     * Muestra la capa para reanudar el proceso de onboarding si no se está mostrando ya.
     *
     * @param estadoProceso estado del proceso de onboarding
     */
    public void showResumeOnboarding(BsConsultarDatosProceso estadoProceso) {
        if (!suppressed) {
            pendingProcess = estadoProceso;
            if (!getSupportFragmentManager().isStateSaved()) {
                FragmentManager fm = getSupportFragmentManager();
                // The tag lookup prevents a second resume-onboarding dialog. pendingProcess is
                // stored even when the state is saved, so refreshScreen can show it later.
                ResumeOnboardingDialog resumePopup = (ResumeOnboardingDialog) fm.findFragmentByTag("tag_popup_reanudar_onboarding");
                if (resumePopup == null) {
                    ResumeOnboardingDialog popupInfo = new ResumeOnboardingDialog();
                    popupInfo.show(getSupportFragmentManager(), "tag_popup_reanudar_onboarding");
                    resetProcessLookup();
                }
            }
        }
    }

    /**
     * Descarta el proceso de onboarding pendiente y vuelve a la home.
     */
    public void restartHome() {
        pendingProcess = null;
        // Once set, tours are not loaded again for the rest of this activity instance.
        resetRequested = true;
        goHomeScreen();
    }

    /**
     * Muestra el fragment de primer login con el DNI y la cookie recibidos.
     */
    public void showFirstLogin(String dniParaLogin, String cookieParaLogin) {
        AppUtils.prepareFirstLogin(this);

        final String FRAGMENT_TAG = "login_primer_login_fragment";

        Fragment fragment = new TimeoutFragment();

        Bundle args = new Bundle();
        args.putString("dni_LoginPrimerLoginFragment", dniParaLogin);
        args.putString("cookie_LoginPrimerLoginFragment", cookieParaLogin);
        fragment.setArguments(args);

        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // add() places the first-login fragment over the current one without replacing it or
            // creating a back stack entry. The flag is set only if the commit did not throw.
            ft.add(R.id.fragment_container, fragment, FRAGMENT_TAG);
            ft.commit();
            primerLoginShown = true;
        } catch (Exception e) {
        }
    }

    public void onPrimerLoginClosed(TimeoutFragment fragment) {
        // The flag is reset even when the fragment is null, so refreshScreen resumes its normal
        // work.
        primerLoginShown = false;
        if (fragment != null) {
            try {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            } catch (Exception e) {
            }
        }
    }

    public ActivityResultLauncher<Intent> registerLoginLauncher() {
        try {
            return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onLoginActivityResult);
        } catch (Exception e) {
            return null;
        }
    }

    public void openLoginFlow(String urlParaLogin, boolean direct) {
        // Nothing happens while the app is marked obsolete.
        if (!suppressed) {
            returnToHome = false;
            boolean registered = PreferenceStore.get(PreferenceKeys.userRegisteredFlag, Boolean.FALSE);
            if (registered) {
                Fragment loginFragment;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !BiometricUtils.isBiometricSupported()) {
                    loginFragment = new LoginRegisteredFragment();
                } else {
                    loginFragment = new FingerprintLoginFragment();
                }

                Bundle args = new Bundle();
                if (urlParaLogin != null)
                    args.putString("urlPrivadaACargar", urlParaLogin);

                // In this case the registered login goes underneath and the initial login is
                // pushed on top, so back from the initial login returns to the registered one.
                if (!direct) {
                    args.putBoolean("vamos_al_login_otro_usuario", true);
                    loginFragment.setArguments(args);
                    navigateToFragment(loginFragment);

                    // sube otra capa para que pueda volver.
                    LoginInicialFragment loginInicialFragment = new LoginInicialFragment();
                    addFragment(loginInicialFragment);
                } else {
                    loginFragment.setArguments(args);
                    navigateToFragment(loginFragment);
                }

            } else {
                LoginInicialFragment loginFragment = new LoginInicialFragment();
                if (urlParaLogin != null) {
                    Bundle args = new Bundle();
                    args.putString("urlPrivadaACargar", urlParaLogin);
                    loginFragment.setArguments(args);
                }
                navigateToFragment(loginFragment);
            }
        }
    }

    public void openBizumWithSso(String data) {
        Fragment loginFragment;
        returnToHome = false;
        Bundle args = new Bundle();
        args.putString("url_bizum_con_sso_token", data);
        // Bizum SSO links always use the other-user login mode.
        args.putBoolean("vamos_al_login_otro_usuario", true);

        boolean registered = PreferenceStore.get(PreferenceKeys.userRegisteredFlag, Boolean.FALSE);
        if (registered) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !BiometricUtils.isBiometricSupported()) {
                loginFragment = new LoginRegisteredFragment();
            } else {
                loginFragment = new FingerprintLoginFragment();
            }
        } else {
            loginFragment = new LoginInicialFragment();
        }
        loginFragment.setArguments(args);
        navigateToFragment(loginFragment);
    }

    /**
     * Añade (push) un nuevo WebViewFragment al back stack.
     */
    public void addWebFragment(String url) {
        Bundle arguments = new Bundle();
        arguments.putString("webview_url", url);
        Fragment fragment = new WebViewFragment();
        fragment.setArguments(arguments);
        addFragment(fragment);
    }

    /**
     * Abre un WebViewFragment con la funcionalidad de "commit".
     */
    public void openWebFragmentCommit(String url, boolean isTop, boolean setHistory) {
        Bundle arguments = new Bundle();
        arguments.putString("webview_url", url);
        Fragment fragment = new WebViewFragment();
        fragment.setArguments(arguments);
        commitFragment(fragment, isTop, setHistory);
    }

    /**
     * Muestra el tour indicado si no se está gestionando una acción especial.
     */
    public void showTour(BsTour tour) {
        if (!specialActionHandled) {
            try {
                TourDialogFragment.newInstance(getSupportFragmentManager(), tour);
                specialActionHandled = true;
            } catch (Exception ignored) {
            }
        }
    }


    public void showWelcomeTour() {
        BsTour tour = TourUtils.createWelcomeTour();
        if (tour != null) {
            // Unlike showTour, this does not check or set specialActionHandled.
            TourDialogFragment.newInstance(getSupportFragmentManager(), tour);
        }
    }

}
