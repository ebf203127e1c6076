package app.fingerprint;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.activities.AccesoTercerosActivity;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.models.RespuestaBmapi;
import com.bm.android.models.beans.BeLogin;
import com.bm.android.models.beans.BsDatosFirmaOtp;
import com.bm.android.models.beans.BsTokenHuella;
import com.google.gson.Gson;
import com.kutxabank.android.R;

import app.dialog.ThirdPartyRedirectErrorDialog;
import app.login.FirmaOtpFragment;
import app.session.AccessibilityUtils;
import app.session.AppUtils;
import app.session.Cons;
import app.session.LanguageProvider;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.DortevikSession;
import app.viewmodel.Event;
import app.viewmodel.FingerprintViewModel;
import app.viewmodel.LoginViewModel;

import fingerprint.BiometricUtils;
import fingerprint.FingerprintManager;

import nativebridge.BackConfirmListener;
import nativebridge.FingerprintCallbacks;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

// Pantalla de autorización de acceso de terceros (TPP) mediante huella.
public class ThirdPartyFingerprintFragment extends Fragment implements FingerprintCallbacks, BackConfirmListener
{
    private static final String TAG = ThirdPartyFingerprintFragment.class.getSimpleName();

    /**
     * Window that isTokenExpired allows from tokenTimestamp.
     */
    private static final long TIMEOUT_TOKEN = 300000; // 5 minutos

    private BiometricPrompt biometricPrompt;

    private Button loginButton;
    protected AvisoView avisoView;

    private boolean fingerprintShown;
    private boolean fingerprintUnavailable;
    private boolean resumed;

    private boolean otpValidated;

    private String authTokenKb;

    /**
     * -1 means no timestamp yet and counts as expired.
     */
    private long tokenTimestamp = -1;

    private String successUrl; // Url de éxito que se abre al pulsar Continuar

    private FingerprintViewModel tppViewModel;

    protected LoginViewModel viewModel;

    private String firmaOtpRequestKey; // Clave única necesaria para el result listener del fragment de firma con otp

    private ThirdPartyFingerprintFragment.SituationState situationState;

    // Clase para guardar la situación actual de la pantalla y su mensaje
    private static class SituationState
    {
        private final int situation;
        private final String message;

        SituationState(int situation, @Nullable String message)
        {
            this.situation = situation;
            this.message = message;
        }

        String getMessage()
        {
            return message;
        }

        int getSituation()
        {
            return situation;
        }
    }

    // Solicitamos un OTP
    private void resetSession()
    {
        // Mostrar progreso
        AppUtils.showProgressBar(getActivity());

        // El resultado de la petición lo recibiremos en OnChanged del livedata
        viewModel.requestOtp();
    }

    // Cerrar la autorización a través de la activity
    private void goBackToTpp()
    {
        // Does nothing when the host is not AccesoTercerosActivity; returnToTpp and
        // showOtpSignature behave the same.
        if(getActivity() instanceof AccesoTercerosActivity)
            ((AccesoTercerosActivity) getActivity()).closeScreen();
    }

    // Crea y devuelve el bean para la llamada al server con los valores necesarios para el inicio de sesión con el token de terceros
    @Nullable
    private static BeLogin buildLogin(String tokenHuella, String authToken)
    {
        BeLogin login = new BeLogin();

        // Firma de huella con el token generado
        login.setFirmaHuella(FingerprintManager.getInstance().sign(tokenHuella));
        // Si es null o no se ha generado (es una cadena vacía), no podemos conectarnos. Mostrar el error
        if(login.getFirmaHuella() == null || "".equals(login.getFirmaHuella()))
            return null;

        // Idioma del usuario
        login.setIdioma(LanguageProvider.getCurrentLanguage());

        // Flag de accesibilidad (invidente)
        login.setInvidente(AccessibilityUtils.isAccessibilityEnabled());

        // Usuario y otros flags
        login.setUsuario(PreferenceStore.get(PreferenceKeys.registeredUser));
        login.setHuellaRegistrada(true);
        login.setUsuarioRecordado(true);

        // Datos del dispositivo
        login.setDatosDispositivo(AppUtils.buildDeviceInfo());

        // Id de sesión de DortevikSession
        try
        {
            // Long.valueOf throws on a null or non-numeric id. Any exception leaves conexion
            // unset, which loginWithFingerprint treats as having no session.
            login.setConexion(Long.valueOf(DortevikSession.getInstance(false).getSessionId()));
        }
        catch(Exception e)
        {
            // Sin id de conexión
        }

        // Push token
        login.setTokenPush(PreferenceStore.get(PreferenceKeys.pushToken));

        // Auth token KB
        login.setAuthTokenKb(authToken);

        return login;
    }

    // Muestra el error devuelto por el Bmapi
    private void handleBmapiError(RespuestaBmapi respuesta)
    {
        // Any exception while showing the error is dropped and nothing is displayed.
        try
        {
            // Ocultar progreso
            AppUtils.hideProgressBar(getActivity());

            // 9095 logs out and leaves only the close button. Other codes offer retry unless
            // fingerprintUnavailable is set.
            if("9095".equals(respuesta.getCodigoError()))
            {
                AppUtils.logout(getActivity(), null);
                showSituation(0, respuesta.getCodigoError() + " - " + respuesta.getDescripcion());
            }
            else
            {
                // 2563 also switches AccessibilityUtils off before the message is shown.
                if("2563".equals(respuesta.getCodigoError()))
                    AccessibilityUtils.setAccessibilityEnabled(false);

                // Si no está disponible la huella, mostrar el botón de cerrar con el error,
                // en caso contrario, permitir reintentar
                showSituation(fingerprintUnavailable ? 0 : 1, respuesta.getCodigoError() + " - " + respuesta.getDescripcion());
            }
        }
        catch (Exception e)
        {
        }
    }

    // Solicita un nuevo token de conexión y muestra el error genérico tras un segundo
    private void retryLoginDelayed()
    {
        // Asegurarse de que se dispone de un nuevo token de conexión pues el actual es inválido
        DortevikSession.getInstance(false).requestSession();

        // Posted to the main looper 1000 ms later. The getContext check in showGenericError skips
        // the message if the fragment is detached by then.
        new Handler(Looper.getMainLooper()).postDelayed(this::showGenericError, 1000);
    }

    // Mostramos el error genérico
    private void showGenericError()
    {
        if(this.getContext() != null)
            handleBmapiError(new RespuestaBmapi("99997", this.getString(R.string.error_99999)));
    }

    // Muestra el error recibido en la respuesta de Volley
    private void handleVolleyError(VolleyError error)
    {
        try
        {
            // Any failure here falls to the generic error_99990 with the retry situation. That
            // covers a null error from onTokenReceived, a missing network response, or a body Gson
            // cannot map.
            RespuestaBmapi respuesta = new Gson().fromJson(new String(error.networkResponse.data, StandardCharsets.UTF_8), RespuestaBmapi.class);

            if(respuesta.getDescripcion() == null || respuesta.getDescripcion().isEmpty())
                respuesta.setDescripcion(getString(R.string.error_99990));

            showSituation(1, respuesta.getCodigoError() + " - " + respuesta.getDescripcion());
        }
        catch(Exception e)
        {
            showSituation(1, getString(R.string.error_99990));
        }

        // Ocultar progreso
        AppUtils.hideProgressBar(getActivity());
    }

    private static boolean isM0041Error(String statusCode)
    {
        return "M0041".equals(statusCode);
    }

    private static boolean isM0039Error(String statusCode)
    {
        return "M0039".equals(statusCode);
    }

    private static boolean isM0040Error(String statusCode)
    {
        return "M0040".equals(statusCode);
    }

    private void bindViews(View view)
    {
        loginButton = view.findViewById(R.id.boton_login_huella_tpp);
        loginButton.setOnClickListener(this::onLoginButtonClick);

        // Instancia del view viewModel del login
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        // Instancia del view viewModel del fingerprint
        tppViewModel = new ViewModelProvider(this).get(FingerprintViewModel.class);

        // Observador del token devuelto por el viewModel de la huella
        tppViewModel.getTokenLiveData().observe(getViewLifecycleOwner(), this::observeTokenResult);

        // Observador de la url devuelta por el viewModel del login
        viewModel.getOtpLiveData().observe(getViewLifecycleOwner(), this::observeUrlResult);

        // Observador de los datos OTP devueltos por el viewModel del login
        viewModel.getOtpDataLiveData().observe(getViewLifecycleOwner(), this::observeOtpResult);

        // Observador para los errores de la url devuelta por el viewModel del login
        viewModel.getSignatureLiveData().observe(getViewLifecycleOwner(), this::observeUrlError);
    }

    // Al hacer click en el botón de login
    private void onLoginButtonClick(View view)
    {
        checkFingerprint();
    }

    // Si se ha obtenido el token de la huella, iniciar sesión
    private void onTokenReceived(BsTokenHuella tokenHuella)
    {
        // A response without a token goes to handleVolleyError with null, which ends in the
        // generic error_99990 message with retry.
        if(tokenHuella.getTokenHuella() != null)
            loginWithFingerprint(tokenHuella.getTokenHuella());
        else
            handleVolleyError(null);
    }

    // Observador del token callback de la huella
    private void observeTokenResult(Event response)
    {
        if(response != null)
        {
            response.dispatch((Response.Listener<BsTokenHuella>) this::onTokenReceived, this::handleVolleyError);
        }
    }

    // Gestión de errores del login con auth token
    private void onAuthError(VolleyError error)
    {
        handleBmapiResponse(new RespuestaBmapi(error));
    }

    // Observador del url callback del login
    private void observeUrlResult(Event response)
    {
        if(response !=null)
        {
            response.dispatch((Response.Listener<String>) this::onTppUrl, this::onAuthError);
        }
    }

    // Observador del datos OTP
    private void observeOtpResult(Event response)
    {
        if(response != null)
        {
            response.dispatch((Response.Listener<BsDatosFirmaOtp>) this::showOtpSignature, this::handleVolleyError);
        }
    }

    // Ocultamos el aviso actual
    private void hideAviso()
    {
        if (avisoView!=null)
            avisoView.hide();
    }

    // Gestión de errores del logín con url de TPP
    private void onUrlVolleyError(VolleyError error)
    {
        handleBmapiResponse(new RespuestaBmapi(error));
    }

    // Observador de los errores del url callback del login
    private void observeUrlError(Event response)
    {
        if(response != null)
        {
            // Success here also goes to onTppUrl. Only the error path differs from
            // observeUrlResult, and both end in handleBmapiResponse.
            response.dispatch((Response.Listener<String>) this::onTppUrl, this::onUrlVolleyError);
        }
    }

    // Pulsación del botón de cerrar
    private void onCloseClick(View view)
    {
        goBackToTpp();
    }

    // Evento de botón con la acción continuar
    private void onContinueClick(View view)
    {
        try
        {
            // Any exception, including a null successUrl or no app able to open the URL, shows the
            // redirect error dialog.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.successUrl)));
        }
        catch (Exception e)
        {
            // Mostrar mensaje de error
            showErrorDialog();
        }
    }

    // Recibe el resultado de la firma del POPUP de código OTP
    private void onFirmaResult(@NonNull String requestKey, @NonNull Bundle bundle)
    {
        if(requestKey.equals(this.firmaOtpRequestKey))
        {
            // Results under other keys are ignored, and status values other than the three below
            // do nothing.
            String resultado = bundle.getString("firma_otp_bundle_key_status");
            switch(resultado)
            {
                case "result_expired":
                    onExpired();
                    break;

                case "result_canceled":
                    onCanceled();
                    break;

                case "result_success":
                    onSignatureSuccess();
                    break;
            }

        }
    }

    // Muestra la pantalla de firma usando un OTP
    private void showOtpSignature(BsDatosFirmaOtp data)
    {
        // Cargar el fragment para firmar usando otp
        if(getActivity() instanceof AccesoTercerosActivity)
        {
            FirmaOtpFragment frg = new FirmaOtpFragment();
            // The request key lets the result come back to the listener registered in onCreate.
            frg.setArguments(FirmaOtpFragment.createArguments(data, firmaOtpRequestKey));
            ((AccesoTercerosActivity) getActivity()).addFragment(frg);

            AppUtils.trackAnalytics(getString(R.string.categoria_autorizacion_tpp),
                    getString(R.string.accion_evento_click),
                    getString(R.string.label_firma_huella_tpp),
                    getString(R.string.screen_autorizacion_tpp_firma));
        }
    }

    // Iniciar sesión
    private void loginWithFingerprint(String tokenHuella)
    {
        // A null login means the fingerprint signature was null or empty. A login without conexion
        // means there is no usable session id, so a new session is requested and the generic error
        // is shown one second later.
        BeLogin login = buildLogin(tokenHuella, authTokenKb);

        // Controlar si ha podido generar el bean de login correctamente
        if(login != null)
        {
            // Controlar si se ha podido establecer la conexión inicial (el idSesion puede ser null)
            if(login.getConexion() != null)
                viewModel.requestSignature(login);
            else
                retryLoginDelayed();
        }
        else
        {
            // No se ha podido firmar con la huella
            fingerprintUnavailable = true;
            handleBmapiError(new RespuestaBmapi(String.valueOf(Cons.ERROR_CODE_SERV_FINGERPRINT_DISABLED),
            BiometricUtils.getErrorMessage(R.string.error_servicio_huella_desactivada, R.string.error_servicio_huella_desactivada_biom) ));
        }
    }

    // Muestra el mensaje de aviso en la situación indicada. NO cambiar de situación
    private void showAviso(int situacion, String mensaje)
    {
        if(avisoView !=null)
        {
            avisoView.showText(situacion, mensaje);
        }
    }

    // Inicia el proceso de autenticación mediante huella (muestra el lector de huella)
    private void startFingerprintAuth()
    {
        // Runs only between onResume and onPause. Below API M, or when BiometricUtils reports no
        // availability, nothing happens and no message is shown.
        if (resumed)
        {
            hideAviso();

            // Control de versión
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Comprobamos la disponibilidad de la huella (sensor y hardware) y que el usuario tenga huella activa
                if (BiometricUtils.isAvailable())
                {
                    if (BiometricUtils.isEnrolled() && FingerprintManager.getInstance().isRegistered())
                    {
                        // Hides the notice and the button while the prompt is up.
                        BiometricUtils.authenticate(biometricPrompt, new BiometricPrompt.CryptoObject(FingerprintManager.getInstance().getCryptoSignature()), getString(R.string.login_autorizacion_acceso_titulo));
                        // Ocultar el aviso y el botón mientras se muestra el lector
                        setSituation(2);
                    }
                    else
                    {
                        // Marks the fingerprint unavailable, so the error offers only the close
                        // button.
                        fingerprintUnavailable = true;
                        handleBmapiError(new RespuestaBmapi(String.valueOf(Cons.ERROR_CODE_SERV_FINGERPRINT_DISABLED),
                                BiometricUtils.getErrorMessage(R.string.error_servicio_huella_desactivada, R.string.error_servicio_huella_desactivada_biom)));
                    }
                }
            }
        }
    }

    // Inicia el proceso de autenticación (muestra el lector de huella)
    private void checkFingerprint()
    {
        if(BiometricUtils.isAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            startFingerprintAuth();
            // Set even when startFingerprintAuth returned early. onResume then never relaunches
            // the prompt by itself, and later attempts come only from the button.
            fingerprintShown = true;
        }
    }

    // Muestra el botón de cerrar y el aviso
    private void showCloseButton(String mensaje)
    {
        if (avisoView !=null && mensaje != null)
            showAviso(2, mensaje);

        // Replaces the login action until another situation sets a new one or the view is
        // recreated.
        loginButton.setText(getString(R.string.general_cerrar));
        loginButton.setOnClickListener(this::onCloseClick);
        loginButton.setVisibility(View.VISIBLE);
    }

    // Mostrar el botón de continuar y el aviso
    private void showContinueButton(String mensaje)
    {
        // Ocultar progreso
        AppUtils.hideProgressBar(getActivity());

        if (mensaje != null)
            showAviso(1, mensaje);

        loginButton.setText(getString(R.string.general_continuar));
        loginButton.setOnClickListener(this::onContinueClick);
        loginButton.setVisibility(View.VISIBLE);
    }

    // Mostrar el diálogo de error de redirección
    private void showErrorDialog()
    {
        // getParentFragmentManager throws when the fragment is not attached.
        if (this.isAdded())
        {
            ThirdPartyRedirectErrorDialog dialog = new ThirdPartyRedirectErrorDialog();
            dialog.show(this.getParentFragmentManager(), null);
        }
    }

    // Verificar si ha caducado o no el token recibido
    private boolean isTokenExpired()
    {
        // Expired once tokenTimestamp is more than 300000 ms old. Example: timestamp 1,000,000 and
        // now 1,300,001 give 1,000,000 < 1,000,001, so expired. The default of -1 always counts as
        // expired.
        return tokenTimestamp < System.currentTimeMillis() - TIMEOUT_TOKEN;
    }

    // Manejar la url de TPP recibida
    private void handleTppUrl(String url)
    {
        // Limpiar la url de éxito anterior
        this.successUrl = null;

        // A null or blank URL, or any URL containing "error=access_denied", counts as denied.
        // successUrl was cleared just above, so a denied result never leaves an earlier URL for
        // Continue.
        boolean error = url == null || url.trim().isEmpty() || url.contains("error=access_denied");

        if(error)
        {
            // Tracking
            AppUtils.trackAnalytics(getString(R.string.categoria_autorizacion_tpp),
                    getString(R.string.accion_evento_autorizar_tpp),
                    getString(R.string.label_login_huella_tpp_ko),
                    getString(R.string.screen_autorizacion_tpp_huella));

            // Ocultar progreso
            AppUtils.hideProgressBar(getActivity());

            // Mostrar el mensaje de que el acceso ha sido denegado
            showSituation(0, getString(R.string.login_huella_terceros_acceso_denegado));
        }
        else
        {
            // Tracking
            AppUtils.trackAnalytics(getString(R.string.categoria_autorizacion_tpp),
                    getString(R.string.accion_evento_autorizar_tpp),
                    getString(R.string.label_login_huella_tpp_ok),
                    getString(R.string.screen_autorizacion_tpp_huella));

            // Registrar la url de éxito para abrirla cuando pulse el botón Continuar
            this.successUrl = url;

            // Mostrar el mensaje que indica que el proceso ha terminado correctamente
            showSituation(3, getString(R.string.login_huella_terceros_exito));
        }
    }

    // Recibe la url de TPP
    private void onTppUrl(String url)
    {
        // Ocultar progreso
        AppUtils.hideProgressBar(getActivity());

        // Gestionar la url recibida
        handleTppUrl(url);
    }

    // Restaura los datos de los valores necesarios para volver a cargar la pantalla
    private void restoreState(Bundle savedInstanceState)
    {
        fingerprintShown =  savedInstanceState.getBoolean("ST_SE_MOSTRO_HUELLA");
        fingerprintUnavailable =  savedInstanceState.getBoolean("ST_HUELLA_NO_DISP");
        otpValidated =  savedInstanceState.getBoolean("ST_OTP_VALIDADA");
        // A missing key gives 0, which isTokenExpired treats as expired.
        tokenTimestamp =  savedInstanceState.getLong("ST_TIMESTAMP_TOKEN");
        successUrl = savedInstanceState.getString("ST_URL_EXITO");

        if(savedInstanceState.containsKey("ST_SITUACION_PANTALLA"))
        {
            int situation = savedInstanceState.getInt("ST_SITUACION_PANTALLA");
            String message = savedInstanceState.getString("ST_MENSAJE_PANTALLA");
            situationState = new SituationState(situation, message);
        }

        // Recuperar la clave usada para registrar el resultado cuando se restaure la vista
        firmaOtpRequestKey = savedInstanceState.getString("ST_FIRMA_OTP_RESQUEST_KEY", firmaOtpRequestKey);
    }

    private void resetFingerprintState()
    {
        // Clears the local registration flags and FingerprintManager, then asks tppViewModel to
        // unenroll.
        PreferenceStore.put(PreferenceKeys.fingerprintRegistered, false);
        FingerprintManager.getInstance().clear();
        PreferenceStore.put(PreferenceKeys.fingerprintSuggested, false);
        tppViewModel.unenroll();
    }

    // -- Implementación de FingerprintCallbacks --

    @Override
    public void onFingerprintRequested()
    {
        // Hides the button while the token is requested. The result goes through
        // observeTokenResult to onTokenReceived and then loginWithFingerprint.
        setSituation(2);

        // Solicitar token de la huella
        // Mostrar progreso
        AppUtils.showProgressBar(getActivity());

        // El resultado de la petición lo recibiremos en OnChanged del livedata
        tppViewModel.requestToken();
    }

    @Override
    public void onFingerprintError()
    {
        setSituation(1);
    }

    public void onCanceled()
    {
        onFingerprintCancelled(true);
    }

    @Override
    public void onBackRequested()
    {
        this.goBackToTpp();
    }

    // Establecer una única situación. Use este método cuando quiere mostrar un mensaje concreto en una pantalla
    private void setSituation(int situation)
    {
        this.showSituation(situation, null);
    }

    // Establecer una única situación y un mensaje. Use este método cuando quiere mostrar un mensaje concreto en una pantalla
    private void showSituation(int situation, String mensaje)
    {
        // Stored before the views are touched, so onSaveInstanceState keeps it and onResume
        // redraws it. Situations: 0 close button, 1 button shown with error notice, 2 notice and
        // button hidden, 3 continue button, 4 cancel notice.
        this.situationState = new SituationState(situation, mensaje);

        switch(situation)
        {
            // No mostrar el botón
            case 2:
                hideAviso();
                loginButton.setVisibility(View.INVISIBLE);
                break;

            case 3:
                showContinueButton(mensaje);
                break;

            // Cases 1 and 4 only show the button. Its text and click action stay as last set.
            case 1:
                if(avisoView !=null && mensaje != null)
                    showAviso(2, mensaje);

                loginButton.setVisibility(View.VISIBLE);
                break;

            case 4:
                if (mensaje != null)
                    showAviso(3, mensaje);

                loginButton.setVisibility(View.VISIBLE);
                break;

            // Botón de cerrar
            case 0:
                showCloseButton(mensaje);
                break;
        }
    }

    /* ----- Interfaz de devolución de llamadas del ciclo de vida del Android ----- */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Crear la clave única para el result listener del fragment de firma con otp
        firmaOtpRequestKey = "FirmaOtpRequest_" + System.currentTimeMillis();

        biometricPrompt = BiometricUtils.createPrompt(new WeakReference<>(this));

        // Restaurar el estado guardado
        if(savedInstanceState != null)
            restoreState(savedInstanceState);

        getParentFragmentManager().setFragmentResultListener(firmaOtpRequestKey, this, (requestKey, bundle) -> onFirmaResult(requestKey, bundle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_contenedor_huella_terceros, container, false);

        avisoView = view.findViewById(R.id.aviso);

        // Recuperar el token y timestamp del argumento
        if (this.getArguments() != null && this.getArguments().containsKey("extra_auth_token_kb"))
        {
            // Runs on every view creation, so the timestamp restored in onCreate is replaced
            // whenever the arguments hold the auth token. A missing or negative timestamp argument
            // becomes the current time, which starts a fresh 300000 ms window.
            this.authTokenKb = this.getArguments().getString("extra_auth_token_kb");
            this.tokenTimestamp = -1;

            if(this.getArguments().containsKey("extra_timestamp_auth_token_kb"))
                this.tokenTimestamp = this.getArguments().getLong("extra_timestamp_auth_token_kb", -1);

            // Valor inválido, usar el tiempo actual
            if(this.tokenTimestamp < 0)
                this.tokenTimestamp = System.currentTimeMillis();
        }

        this.bindViews(view);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Callers of avisoView check for null after this point.
        avisoView =null;
        loginButton =null;
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set before the checks below, because startFingerprintAuth does nothing while resumed is
        // false.
        resumed = true;

        // Outside the 300000 ms window the screen closes through returnToTpp. The exception is the
        // first resume after a successful OTP signature, which only clears otpValidated; a later
        // resume with the token still expired then closes.
        if(!isTokenExpired())
        {
            if(!BiometricUtils.isAvailable())
            {
                showSituation(0, BiometricUtils.getErrorMessage(R.string.login_huella_terceros_no_hay_huellas,
                        R.string.login_huella_terceros_no_hay_huellas_biom));
            }
            else if(this.authTokenKb == null || this.authTokenKb.trim().isEmpty())
            {
                showSituation(0, this.getString(R.string.error_99999));
            }
            else if(!fingerprintShown)
            {
                checkFingerprint();
            }

            // Restaurar la situación en la que se quedó el fragment mostrándola en la pantalla
            if(situationState != null)
            {
                showSituation(situationState.getSituation(), situationState.getMessage());
            }
        }
        else if(!otpValidated)
        {
            returnToTpp();
        }
        else
            otpValidated = false;
    }

    // Guardar el estado de la pantalla
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Guardar los datos de los que dependen la comprobación del estado la activity para llamar de nuevo al fragment al restaurarla
        outState.putBoolean("ST_SE_MOSTRO_HUELLA", fingerprintShown);
        outState.putBoolean("ST_HUELLA_NO_DISP", fingerprintUnavailable);
        outState.putBoolean("ST_OTP_VALIDADA", otpValidated);
        outState.putLong("ST_TIMESTAMP_TOKEN", tokenTimestamp);
        outState.putString("ST_URL_EXITO", successUrl);

        // Guardar la situación de la pantalla
        if(situationState != null)
        {
            outState.putInt("ST_SITUACION_PANTALLA", situationState.getSituation());
            outState.putString("ST_MENSAJE_PANTALLA", situationState.getMessage());
        }

        // La clave usada para registrar el resultado se usará luego cuando se restaure la vista
        outState.putString("ST_FIRMA_OTP_RESQUEST_KEY", firmaOtpRequestKey);
    }

    // Tratar la respuesta de error del Bmapi para el login
    public void handleBmapiResponse(RespuestaBmapi bmapiRes)
    {
        // M0039 requests a new OTP; its data arrives in observeOtpResult and opens the OTP
        // signature screen. M0040 and M0041 end in the close situation. String.valueOf turns a
        // null code into "null", which goes on to handleErrorResponse.
        if(isM0039Error(String.valueOf(bmapiRes.getCodigoError())))
        {
            this.resetSession();
        }
        else if(isM0040Error(String.valueOf(bmapiRes.getCodigoError())))
        {
            this.showSituation(0, this.getString(R.string.error_m0040));
        }
        else if(isM0041Error(String.valueOf(bmapiRes.getCodigoError())))
        {
            this.showSituation(0, this.getString(R.string.error_m0041));
        }
        else
            handleErrorResponse(bmapiRes);
    }

    // Muestra el mensaje de error del Bmapi correspondiente
    private void handleErrorResponse(RespuestaBmapi respuestaError)
    {
        // getString and the calls after it need an attached fragment.
        if (!this.isAdded()) return;

        // Both codes unregister the fingerprint and mark it unavailable, so handleBmapiError shows
        // the close situation. 98005 always gets the disabled-service text. 9093 keeps its own
        // description unless that is null, empty or the generic error_99999 text.
        if ("98005".equals(respuestaError.getCodigoError()) || "9093".equals(respuestaError.getCodigoError()))
        {
            if ("98005".equals(respuestaError.getCodigoError())
                    || respuestaError.getDescripcion() == null
                    || respuestaError.getDescripcion().isEmpty()
                    || this.getString(R.string.error_99999).equals(respuestaError.getDescripcion()))
            {
                respuestaError.setDescripcion(BiometricUtils.getErrorMessage(R.string.error_servicio_huella_desactivada,
                        R.string.error_servicio_huella_desactivada_biom));
            }

            this.resetFingerprintState();
            this.fingerprintUnavailable = true;
        }

        this.handleBmapiError(respuestaError);
    }

    // Avisar a la activity de que el token ha caducado
    private void returnToTpp()
    {
        if(getActivity() instanceof AccesoTercerosActivity)
            ((AccesoTercerosActivity) this.getActivity()).finishAffinityGroup();
    }

    // El código OTP ha caducado
    public void onExpired()
    {
        // Clears the login ViewModel before closing through finishAffinityGroup.
        viewModel.clear();
        returnToTpp();
    }

    @Override
    public void onFingerprintCancelled(boolean canceledByUser)
    {
        showSituation(4, BiometricUtils.getErrorMessage(R.string.login_huella_terceros_huella_cancelada,
                R.string.login_huella_terceros_huella_cancelada_biom));
    }

    // Firma con OTP correcta: solicitar la url de TPP
    public void onSignatureSuccess()
    {
        AppUtils.trackAnalytics(getString(R.string.categoria_autorizacion_tpp),
                getString(R.string.accion_evento_firmar_autorizacion_tpp),
                getString(R.string.label_firma_huella_tpp),
                getString(R.string.screen_autorizacion_tpp_firma));

        // Read by onResume, so the resume right after the OTP flow does not close the screen even
        // if the token expired meanwhile.
        this.otpValidated = true;

        this.setSituation(2);

        // Mostrar progreso
        AppUtils.showProgressBar(getActivity());

        // El resultado de la petición lo recibiremos en OnChanged del livedata
        viewModel.requestSignatureOtp();
    }
}
