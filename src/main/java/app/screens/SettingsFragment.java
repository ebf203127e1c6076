package app.screens;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bm.android.activities.MainActivity;
import com.bm.android.customviews.aviso.AvisoView;
import com.kutxabank.android.R;

import app.session.AccessibilityUtils;
import app.session.AppUtils;
import app.session.OnboardingLauncher;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.PushRegistrar;
import app.session.SecureDeviceTracker;

import fingerprint.BiometricUtils;

import java.util.Timer;

import app.dialog.LanguageDialog;
import app.dialog.NotificationsDialog;
import app.dialog.SeniorMenuDialog;
import app.dialog.SecurizeConfirmDialog;
import app.dialog.DiscardDialogFragment;

import app.login.LoginInicialFragment;

import app.fingerprint.FingerprintSettingsFragment;
import app.fingerprint.ExpressLoginFragment;

import app.intro.FingerprintIntroFragment;

import app.settings.screens.SettingsNotificationsFragment;
import app.settings.screens.DeleteUserFragment;
import app.settings.screens.DeactivateNotificationsFragment;

import tour.TourUtils;

/**
 * Contains all the miscellaneous settings. Provides different controls for
 * setting application specific options
 */
public class SettingsFragment extends Fragment{

	private static final String TAG = SettingsFragment.class.getSimpleName();
	
	private static final String STATE_DESCARTAR_REQUEST_KEY = "st_ajustes_descartar";
	private static final String STATE_SECURIZAR_REQUEST_KEY = "st_ajustes_securizar";
	private static final String STATE_ACTIVAR_REQUEST_KEY = "st_ajustes_activar";
	private static final String STATE_MAYORES_REQUEST_KEY = "st_ajustes_mayores";
	
	// Request keys for the result listeners
	private String descartarRequestKey;
	private String securizarRequestKey;
	private String activarRequestKey;
	private String mayoresRequestKey;
	
	// The aviso view
	private AvisoView aviso;
	
	// Set when the language dialog is shown, so the aviso is hidden on the next pause
	private boolean cgDialogOpen;
	// Status text of the senior menu setting
	private TextView estadoMenuMayores;

	private View separadorOnboarding;
	private View cuadroOnboarding;
	
	/** 
	 * Creates the dialog request keys and registers the result listeners
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The time suffix keeps these keys apart from the keys of another instance of this
		// fragment under the same fragment manager. They are overwritten just below when state is
		// restored.
		descartarRequestKey = "DescartarOnboardingDialog_"+ System.currentTimeMillis();
		securizarRequestKey = "SecurizarDialog_" + System.currentTimeMillis();
		activarRequestKey = "ActivarNotificacionesDialog_" + System.currentTimeMillis();
		mayoresRequestKey  = "MenuMayoresDialog_" + System.currentTimeMillis();
		
		// Restoring the saved keys keeps the listeners matched to dialogs that were recreated with
		// the old keys in their arguments. Fresh keys would leave those results unheard.
		if (savedInstanceState != null) {
			descartarRequestKey = savedInstanceState.getString(STATE_DESCARTAR_REQUEST_KEY, descartarRequestKey);
			securizarRequestKey = savedInstanceState.getString(STATE_SECURIZAR_REQUEST_KEY, securizarRequestKey);
			activarRequestKey = savedInstanceState.getString(STATE_ACTIVAR_REQUEST_KEY, activarRequestKey);
			mayoresRequestKey = savedInstanceState.getString(STATE_MAYORES_REQUEST_KEY, mayoresRequestKey);
		}
		
		// Must run after the keys are final. The listeners are tied to this fragment's lifecycle,
		// so results arriving while it is stopped are delivered once it starts again.
		registerResultListeners();
	}
	
	private void registerResultListeners() {
		// Register result listeners for all the dialogs
		getParentFragmentManager().setFragmentResultListener(descartarRequestKey, this, this::onDiscardResult);

		getParentFragmentManager().setFragmentResultListener(securizarRequestKey, this, this::onSecurizeResult);

		getParentFragmentManager().setFragmentResultListener(activarRequestKey, this, this::onActivateResult);
		
		getParentFragmentManager().setFragmentResultListener(mayoresRequestKey, this, this::onSeniorMenuResult);
	}
	
	private void onDiscardResult(@NonNull String s, @NonNull Bundle bundle) {
		if(s.equals(descartarRequestKey)) {
			String status = bundle.getString("descartar_bundle_key_status");
			// Comparing from the constant side makes a missing status (null) count as not
			// confirmed.
			if("result_descartar_confirmado".equals(status)) {
				discardOnboarding();
			}
		}
	}
	
	private void onSecurizeResult(@NonNull String s, @NonNull Bundle bundle) {
		if(s.equals(securizarRequestKey)) {
			String status = bundle.getString("securizar_bundle_key_status");
			if("securizar_conf".equals(status)) {
				openDevicesPage();
			}
		}
	}
	
	private void onActivateResult(@NonNull String s , @NonNull Bundle bundle) {
		if(s.equals(activarRequestKey)) {
			String status = bundle.getString("activar_bundle_key_status");
			if("activar_conf".equals(status)) {
				openNotificationsScreen();
			}
		}
	}
	
	private void onSeniorMenuResult(@NonNull String s, @NonNull Bundle bundle) {
		if(s.equals(mayoresRequestKey)) {
			String status = bundle.getString("mayoresdialog_result_key");
			if("mayores_conf".equals(status)) {
				toggleSeniorMode();
			}
		}
	}

	
	/** 
	 * Inflates the views for this fragment according to the user state and 
	 * the current device APIs. 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstance) {
		View ret = inflater.inflate(R.layout.fragment_ajustes, parent, false);

		// Fills the fingerprint title
		updateFingerprintTitle(ret);

		// Click handlers and onResume call methods on aviso, so it has to be assigned here before
		// any of them can run.
		aviso = (AvisoView) ret.findViewById(R.id.aviso);
		
		LinearLayout cuadroIdioma = (LinearLayout) ret.findViewById(R.id.frame_ajustes_idioma);
		cuadroIdioma.setOnClickListener(this::onLanguageClick);
		
		LinearLayout cuadroUsuario = (LinearLayout) ret.findViewById(R.id.frame_ajustes_registrar_usuario);
		LinearLayout cuadroNotificaciones = (LinearLayout) ret.findViewById(R.id.frame_ajustes_notificaciones);
		LinearLayout cuadroHuella = (LinearLayout) ret.findViewById(R.id.frame_ajustes_huella);

		
		separadorOnboarding = ret.findViewById(R.id.frame_ajustes_onboarding_separador);
		cuadroOnboarding = ret.findViewById(R.id.frame_ajustes_onboarding);
		
		LinearLayout cuadroSecurizar = (LinearLayout) ret.findViewById(R.id.frame_ajustes_securizar);
		View separadorSecurizar = ret.findViewById(R.id.frame_ajustes_securizar_separador);
		
		LinearLayout cuadroMayores = (LinearLayout) ret.findViewById(R.id.frame_ajustes_menumayores);
		View separadorMayores = ret.findViewById(R.id.frame_ajustes_menumayores_separador);
		estadoMenuMayores = (TextView)ret.findViewById(R.id.estado_ajuste_menumayores);
		
		cuadroMayores.setOnClickListener(this::onSeniorMenuClick);
		// Needs estadoMenuMayores, assigned just above.
		updateMenuMayoresStatus();
		updateSecurityStatus(ret);

		boolean estadoLogado = PreferenceStore.get(PreferenceKeys.loggedIn, false);

		if (estadoLogado) { //Usuario autenticado
			// Registered user status
			TextView estadoUsuario = (TextView) ret
					.findViewById(R.id.estado_ajuste_registrar_usuario);
			estadoUsuario.setText(AppUtils.maskString(PreferenceStore.get(PreferenceKeys.registeredUser)));

			// Notification setting status
			TextView estadoNotificaciones = (TextView) ret
					.findViewById(R.id.estado_ajuste_notificaciones);
			// A null notifications id means notifications are off. The click target is chosen
			// once, at inflate time, so a change of state is reflected only when the view is
			// created again.
			if (PreferenceStore.get(PreferenceKeys.notificationsId) == null) {
				estadoNotificaciones.setText(R.string.ajustes_desactivadas);
				cuadroNotificaciones
				.setOnClickListener(this::onActivateNotificationsClick);
			} else {
				estadoNotificaciones.setText(R.string.ajustes_activadas);
				cuadroNotificaciones
				.setOnClickListener(this::onNotificationsClick);
			}

			// Remember user
			cuadroUsuario.setOnClickListener(this::onRememberUserClick);

			// Securize device
			setupSecurizeClick(cuadroSecurizar);
			updateSecurityStatus(ret);
		}else {
			// Register the user
			cuadroUsuario.setOnClickListener(this::onRegisterUserClick);
			cuadroNotificaciones.setOnClickListener(this::onNotificationsConfigClick);

			// Without a login the securize and senior menu rows are hidden and never get a click
			// listener.
			cuadroSecurizar.setVisibility(View.GONE);
			separadorSecurizar.setVisibility(View.GONE);
			cuadroMayores.setVisibility(View.GONE);
			separadorMayores.setVisibility(View.GONE);

		}
		
		// Fingerprint setting
		LinearLayout cuadroFingerPrint = cuadroHuella;
		// Only on API 23 or later with fingerprint support is the row made visible and given a
		// listener. Otherwise it keeps the visibility set in the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& BiometricUtils.isFingerprintSupported()) {

			// Show the fingerprint setting
			cuadroFingerPrint.setVisibility(View.VISIBLE);
			ret.findViewById(R.id.frame_ajustes_huella_separador).setVisibility(View.VISIBLE);
			// Sets the current status of the setting
			if (!BiometricUtils.isFingerprintEnabled()) {
				TextView estadoHuella = (TextView) ret.findViewById(R.id.estado_ajuste_huella);
				estadoHuella.setText(R.string.ajustes_desactivado);
			} else {
				TextView estadoHuella = (TextView) ret.findViewById(R.id.estado_ajuste_huella);
				estadoHuella.setText(R.string.ajustes_activado);
			}
			// Goes to the fingerprint settings
			cuadroFingerPrint.setOnClickListener(this::onFingerprintClick);
		}

		TextView estadoAccesibilidadInividentes = (TextView) ret.findViewById(R.id.estado_ajuste_invidentes);
		if (AccessibilityUtils.isAccessibilityEnabled()) {
			estadoAccesibilidadInividentes.setText(R.string.ajustes_activada);
		} else {
			estadoAccesibilidadInividentes.setText(R.string.ajustes_desactivada);
		}
		// Enables/Disables the blind accessibility mode
		LinearLayout cuadroAccesibilidadInvidentes = (LinearLayout) ret.findViewById(R.id.frame_ajustes_invidentes);
		// The lambda keeps this status TextView so the toggle can update it directly.
		cuadroAccesibilidadInvidentes.setOnClickListener(li -> onAccessibilityToggle(estadoAccesibilidadInividentes, li));

		// Clear cached files
		LinearLayout cuadroBorrarCache = (LinearLayout) ret
		.findViewById(R.id.frame_ajustes_borrar_cache);
		cuadroBorrarCache.setOnClickListener(this::onClearCacheClick);

		// The discard row is shown only while a process id is stored. discardOnboarding hides it
		// again.
		if(OnboardingLauncher.hasStoredProcessId()) { //ID de solicitud guardado
			setOnboardingVisible(true);
			cuadroOnboarding.setOnClickListener(this::onDiscardOnboardingClick);

		}
		// Extra configuration
		setupExtras(ret);

		return ret;

	}

	/**
	 * Sets a click listener for the "secure device" setting
	 */
	private void setupSecurizeClick(LinearLayout cuadroSecurizar) {
		cuadroSecurizar.setOnClickListener(this::onSecurizeClick);
	}

	/*
	 * Hook for extra configuration; does nothing here
	 */
	private void setupExtras(View v) {
	}


	/** 
	 * Processes the user click on the "register user" setting for users not logged in
	 */
	private void onRegisterUserClick(View arg0) {
		// instanceof is also false when the fragment has no activity, so a detached fragment does
		// nothing.
		if (getActivity() instanceof MainActivity){
			// Hide the aviso
			aviso.hide();

			// If it is not logged in, goes to registration
			Fragment registerFragment = new LoginInicialFragment();
			Bundle registerArgs = new Bundle();
			registerArgs.putBoolean("venimos_de_ajustes", true);
			registerFragment.setArguments(registerArgs);
			((MainActivity)getActivity()).addFragment(registerFragment);

			AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes), 
					getString(R.string.accion_evento_click), 
					getString(R.string.label_ajustes_usuario), 
					getString(R.string.screen_configurar_usuario));
		}
	}


	/**
	 * Processes the user click on the "borrar_usuario" setting 
	 * */
	private void onRememberUserClick(View arg0) {
		
		if (getActivity() instanceof MainActivity){
			// On a secured device the user is sent to the security dialog; confirming it opens the
			// devices page through onSecurizeResult, not DeleteUserFragment.
			if (PreferenceStore.get(PreferenceKeys.deviceSecured, false)) {
				// If the device is securized, shows the securize dialog
				showSecurizeDialog(getString(R.string.ajustes_recordar_usuario), null);

			} else {

				aviso.hide();

				Fragment containerFragment = new DeleteUserFragment();
				((MainActivity)getActivity()).addFragment(containerFragment);

				AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes), 
						getString(R.string.accion_evento_click), 
						getString(R.string.label_ajustes_usuario), 
						getString(R.string.screen_configurar_usuario));
			}
		}
	}

	/** 
	 * Processes the user click on the arrow aside "configurar_notificaciones"
	 * setting 
	 */
	private void onNotificationsClick(View arg0) {
		if (getActivity() instanceof MainActivity){
			// Hide the aviso
			aviso.hide();

			if (PreferenceStore.get(PreferenceKeys.deviceSecured, false)) {
				// If the device is securized, shows the securize dialog
				showSecurizeDialog(getString(R.string.ajustes_notificaciones), 
						getString(R.string.dialog_securizar_cuerpo_notificaciones));
			} else {
				AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes), 
						getString(R.string.accion_evento_click), 
						getString(R.string.label_ajustes_notificaciones), 
						getString(R.string.screen_configurar_notificaciones));
				((MainActivity)getActivity()).addFragment(new DeactivateNotificationsFragment());
			}
		}
	}
	
	/** 
	 * Processes the user click on the arrow aside "configurar_notificaciones"
	 * setting 
	 */
	private void onNotificationsConfigClick(View arg0) {
		if (getActivity() instanceof MainActivity){
			// Hide the aviso
			aviso.hide();

			// If it is not logged in, goes to registration
			Fragment registerFragment = new LoginInicialFragment();
			Bundle registerArgs = new Bundle();
			registerArgs.putBoolean("venimos_de_ajustes", true);
			registerFragment.setArguments(registerArgs);

			AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes), 
					getString(R.string.accion_evento_click), 
					getString(R.string.label_ajustes_notificaciones), 
					getString(R.string.screen_configurar_notificaciones));

			((MainActivity)getActivity()).addFragment(registerFragment);
		}
	}

	/** 
	 * Processes the user click on the notifications setting while they are deactivated
	 */
	private void onActivateNotificationsClick(View arg0) {

		// Hide the aviso
		aviso.hide();

		openNotificationsScreen();
	}

	/** 
	 * Processes the user clicks on either the "configurar_menu_mayores" setting
	 */
	private void onSeniorMenuClick(View arg0) {
		// Shows either the start senior explanation or stop senior
		showSeniorMenuDialog();
	}

	/** 
	 * Processes the user clicks on "secure your terminal" navigation 
	 * setting
	 */
	private void onSecurizeClick(View arg0) {
		if (PreferenceStore.get(PreferenceKeys.deviceSecured, false)) {
			// If the user has secured the device, on click shows the dialog

			showSecurizeDialog(null, null);

		} else {

			SecureDeviceTracker.runCallback(null);

			// Securizing goes ahead only when a notifications id exists. Otherwise the user is
			// asked to activate notifications, and confirming opens the notifications screen
			// through onActivateResult.
			if (getActivity() instanceof MainActivity && PreferenceStore.get(PreferenceKeys.notificationsId) != null) {

				// Allow the user to securize his device directly
				((MainActivity)getActivity()).openLoginFlow(AppUtils.getStringRes(R.string.url_securizacion), true);
			} else {
				// Ask to activate the notifications first
				showActivateNotificationsDialog();
			}
		}
	}

	private void showActivateNotificationsDialog() {
		NotificationsDialog activateDialog = new NotificationsDialog();
		Bundle args = new Bundle();
		// The dialog needs this key to send its result back; without it onActivateResult never
		// fires.
		args.putString("extras_request_key", activarRequestKey);
		
		activateDialog.setArguments(args);
		
		activateDialog.show(getParentFragmentManager(), 
				null);
	}
	
	private void showSeniorMenuDialog() {
		// Shows the senior menu explanation
		String titulo;
		String descripcion;
		// The dialog describes the opposite mode: with the senior menu on it offers the standard
		// menu, and the other way round.
		if (PreferenceStore.get(PreferenceKeys.olderMenu, false)){
			titulo = getString(R.string.dialog_menumayores_estandar_titulo);
			descripcion = getString(R.string.dialog_menumayores_estandar_cuerpo);
		} else {
			titulo = getString(R.string.dialog_menumayores_iniciacion_titulo);
			descripcion = getString(R.string.dialog_menumayores_iniciacion_cuerpo);
		}
		SeniorMenuDialog mayoresDialog = new SeniorMenuDialog();

		// Adds the title and body to the dialog
		Bundle args = new Bundle();
		args.putString("titulo", titulo);
		args.putString("desc",	descripcion);
		// The request key lets onSeniorMenuResult receive the confirmation that toggles the mode.
		args.putString("mayoresdialog_request_key", mayoresRequestKey);
		
		mayoresDialog.setArguments(args);

		mayoresDialog.show(
				getParentFragmentManager(), null);
	}
	
	private void showSecurizeDialog(String titulo, String desc) {
		// Shows the device security dialog
		
		SecurizeConfirmDialog dialog = new SecurizeConfirmDialog();
		
		Bundle args = new Bundle();
		args.putString("titulo", titulo);
		args.putString("desc", desc);
		// Title and description may be null, as the remember-user and securize callers pass.
		args.putString("extras_request_key", securizarRequestKey);
		
		dialog.setArguments(args);
		
		dialog.show(getParentFragmentManager(), null);
	}
	
	private void showDiscardDialog() {
		
		DiscardDialogFragment dialog = new DiscardDialogFragment();
		
		Bundle args = new Bundle();
		// The confirmation comes back through onDiscardResult, which calls discardOnboarding.
		args.putString("extras_request_key", descartarRequestKey);
		
		dialog.setArguments(args);
		
		dialog.show(getParentFragmentManager(), null);
	}

	
	/** 
	 * Handles the user click on the idioma setting
	 */
	private void onLanguageClick(View arg0) {
		
		LanguageDialog idiomaDialog = new LanguageDialog();
		Bundle args = new Bundle();
		args.putInt("dialogFragmentMode", 1);
		
		idiomaDialog.setArguments(args);

		idiomaDialog.show(
				getParentFragmentManager(), "idioma_dialog");

		// Read by onPause, which hides the aviso once the dialog takes over.
		cgDialogOpen = true;

		AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes), 
				getString(R.string.accion_evento_click), 
				getString(R.string.label_ajustes_idioma), 
				getString(R.string.screen_cambioidioma));
	}


	
	/**
	 * Handles the user click on the fingerprint settings option
	 */
	private void onFingerprintClick(View arg0) {
		if (getActivity() instanceof MainActivity){
			// Hide the aviso
			aviso.hide();

			// Order matters: with no enrolled fingerprints the intro screen is shown even if the
			// setting is marked enabled.
			if (!BiometricUtils.hasEnrolledFingerprints()) {
				Fragment huellaFragment = new FingerprintIntroFragment();
				Bundle args = new Bundle();
				args.putInt("venimos_desde", 2);
				huellaFragment.setArguments(args);
				((MainActivity)getActivity()).addFragment(huellaFragment);
			} else if (!BiometricUtils.isFingerprintEnabled()) {
				AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes),
						getString(R.string.accion_evento_click),
						getString(R.string.label_ajustes_huella),
						getString(R.string.screen_configurar_huella));
				((MainActivity) getActivity()).addFragment(new ExpressLoginFragment());
			} else {
				AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes), 
						getString(R.string.accion_evento_click), 
						getString(R.string.label_ajustes_huella), 
						getString(R.string.screen_configurar_huella));
				((MainActivity)getActivity()).addFragment(new FingerprintSettingsFragment());
			}
		}
	}

	/**
	 * Actualiza el estado de la opción de Modo Invidentes
	 */
	private void onAccessibilityToggle(TextView estadoAccesibilidadInividentes, View li) {
		// The stored flag and the label are flipped together; the toast appears only when
		// hasTouchAccessibility returns false.
		if (AccessibilityUtils.isAccessibilityEnabled()) {
			estadoAccesibilidadInividentes.setText(R.string.ajustes_desactivada);
			AccessibilityUtils.setAccessibilityEnabled(false);
			// Show toast if necessary
			if(!AccessibilityUtils.hasTouchAccessibility(this.getContext())){
				CharSequence tost = getString(R.string.accesibilidad_invidentes_desactivada);
				Toast.makeText(this.getContext(), tost, Toast.LENGTH_SHORT).show();
			}
		} else {
			estadoAccesibilidadInividentes.setText(R.string.ajustes_activada);
			AccessibilityUtils.setAccessibilityEnabled(true);
			// Show toast if necessary
			if(!AccessibilityUtils.hasTouchAccessibility(this.getContext())){
				CharSequence tost = getString(R.string.accesibilidad_invidentes_activada);
				Toast.makeText(this.getContext(), tost, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	private void updateSecurityStatus(View ret) {
		// Set the security state of the device
		if (PreferenceStore.get(PreferenceKeys.deviceSecured, false)) {
			TextView estadoSecurizar = (TextView) ret.findViewById(R.id.estado_ajuste_securizar);
			estadoSecurizar.setText(R.string.ajustes_si);

		} else {
			TextView estadoSecurizar = (TextView) ret.findViewById(R.id.estado_ajuste_securizar);
			estadoSecurizar.setText(R.string.ajustes_no);
		}
	}

	private void updateMenuMayoresStatus() {
		if (PreferenceStore.get(PreferenceKeys.olderMenu, false)) {
			// With the senior menu on the status reads "iniciacion", otherwise "estandar".
			estadoMenuMayores.setText(R.string.ajustes_menumayores_iniciacion);

		} else {
			estadoMenuMayores.setText(R.string.ajustes_menumayores_estandar);
		}		
	}

	/** 
	 * Handles the user click on the "borrar cache" setting. 
	 */
	private void onClearCacheClick(View arg0) {
		// Skipped entirely when detached, so no progress bar is left showing.
		if (getContext() != null) {
			// Update prefs
			PreferenceStore.put(PreferenceKeys.cacheCounter, 0);
			// Clear tour data
			TourUtils.clearTourData(getActivity());
			// Actually clear caches
			AppUtils.clearCaches(getContext());
			// Shown after the clearing calls return; ClearCacheTask hides it about 1000 ms later.
			AppUtils.showProgressBar(getActivity());
			// Delay so the progress bar stays visible for a second
			Timer timer = new Timer(true);
			timer.schedule(new ClearCacheTask(this), 1000);
		}
	}
	
	private void onDiscardOnboardingClick(View v) {
		
		showDiscardDialog();
	}


	/**
	 * Descarta el onboarding guardado
	 */
	public void discardOnboarding(){
		
		AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes),
	            getString(R.string.accion_evento_cambioestado),
	            getString(R.string.label_ajustes_cambio_onboarding_descartado),
	            getString(R.string.screen_ajustes));
		
		// The stored onboarding is reset before the row is hidden and the success aviso, type 1,
		// is shown.
		OnboardingLauncher.resetOnboarding();
		//Actualizar UI
		setOnboardingVisible(false);
		//Mostrar aviso
		aviso.showText(1,getString(R.string.ajustes_aviso_onboarding_descartado_exito));
	}


	/**
	 * Show or hide the settings cell for onboarding discarding
	 */
	private void setOnboardingVisible(boolean visible){
		if(visible){
			separadorOnboarding.setVisibility(View.VISIBLE);
			cuadroOnboarding.setVisibility(View.VISIBLE);
		}else{
			separadorOnboarding.setVisibility(View.GONE);
			cuadroOnboarding.setVisibility(View.GONE);
		}
	}

	/**
	 * Actualiza el título del tipo de login biométrico
	 */
	private void updateFingerprintTitle(View ret) {
		if(BiometricUtils.isBiometricLogin()){
			TextView tituloHuella = (TextView) ret.findViewById(R.id.titulo_ajuste_avisos_huella);
			tituloHuella.setText(getString(R.string.ajustes_huella_biom));
		}
	}

	public void openDevicesPage() {
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).openLoginFlow(AppUtils.getStringRes(R.string.url_mis_dispositivos), true);
		}
	}


	public void openNotificationsScreen() {
		// Fetch the push token if there is none yet
		if (PreferenceStore.get(PreferenceKeys.pushToken) == null) {
			PushRegistrar.fetchToken();
		}
		
		AppUtils.trackAnalytics(getString(R.string.categoria_ajuestes), 
				getString(R.string.accion_evento_click), 
				getString(R.string.label_ajustes_notificaciones), 
				getString(R.string.screen_configurar_notificaciones));
		// The analytics event is sent even when the activity is not a MainActivity and no screen
		// is opened.
		if (getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).addFragment(new SettingsNotificationsFragment());
		}
	}
	
	/**
	 * Switch between senior menu modes
	 */
	public void toggleSeniorMode() {
		PreferenceStore.putAsync(PreferenceKeys.olderMenu, 
				!PreferenceStore.get(PreferenceKeys.olderMenu, false), 
				this::postUpdateMenuMayores);
	}
	
	private void postUpdateMenuMayores() {
		// Posting to the main looper makes the TextView update run on the UI thread, whatever
		// thread the putAsync callback uses.
		new Handler(Looper.getMainLooper()).post(this::updateMenuMayoresStatus);
	}
	
	
	/**
	 * Save instance state on lifecycle events.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		
		// Saving the keys is what lets onCreate reuse them after recreation; see the restore step
		// there.
		outState.putString(STATE_DESCARTAR_REQUEST_KEY, descartarRequestKey);
		outState.putString(STATE_SECURIZAR_REQUEST_KEY, securizarRequestKey);
		outState.putString(STATE_ACTIVAR_REQUEST_KEY, activarRequestKey);
		outState.putString(STATE_MAYORES_REQUEST_KEY, mayoresRequestKey);
	}
	
	@Override
	public void onPause() {
		// Hide the aviso if the language dialog was opened
		if (cgDialogOpen) {
			aviso.hide();
			cgDialogOpen = false;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Show the aviso passed in the arguments, if any
		Bundle args = getArguments();
		// The aviso comes from the fragment arguments. Removing its keys afterwards makes it show
		// on one resume only, not on every return to this screen.
		if(args != null && args.containsKey("tipo_de_aviso")){
			// A missing type defaults to 0.
			int tipoDeAviso = getArguments().getInt("tipo_de_aviso",0);
			aviso.showText(tipoDeAviso,
					getArguments().getString("texto_del_aviso", ""));

			// Remove the arguments from the bundle
			args.remove("tipo_de_aviso");
			args.remove("texto_del_aviso");
		}
		
		super.onResume();
	}
}
