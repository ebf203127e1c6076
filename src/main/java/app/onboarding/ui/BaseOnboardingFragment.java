/*
 * Shared base for onboarding screens. Most helpers forward to the hosting OnboardingActivity and
 * do nothing when the fragment is detached or hosted elsewhere. It also resolves the
 * OnboardingState view model scoped to the activity, logs a screen name on creation, shows at most
 * one error dialog per screen, and reads the process id, DNI and access token from the activity's
 * session data. Dialog results posted under "request_dialog_result" are relayed to subclasses that
 * implement DialogResultListener.
 */
package app.onboarding.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import androidx.datastore.preferences.core.Preferences;
import app.base.StringIds;
import app.mapping.ValueCallback2;
import app.cnae.ErrorCodes;
import app.cnae.ErrorDialogUtils;
import app.dialog2.ActionDialogFragment;
import app.listeners.DialogResultListener;

import com.bm.android.onboarding.OnboardingActivity;

/**
 * Base común para las pantallas del asistente de alta.
 *
 * <p>Reúne la navegación entre etapas y la presentación de avisos, delegando
 * en {@link OnboardingActivity}.</p>
 */
public abstract class BaseOnboardingFragment extends Fragment {
    /** Estado compartido del onboarding, obtenido de la actividad. */
    private OnboardingState viewModel;

    /** Indica si ya se ha mostrado un aviso en la pantalla actual. */
    protected boolean screenDialogShown;

    /**
     * Static, so it takes no fragment state. It returns whatever OnboardingActivity's static
     * getLanguage2 gives.
     */
    protected static String getFlowCode() {
        return OnboardingActivity.getLanguage2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paints the whole window root white, skipped when no container is given. The returned
        // view is Fragment's default, so subclasses inflate their own layout and ignore it.
        if (container != null) {
            container.getRootView().setBackgroundColor(Color.WHITE);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }



    /**
     * Like every forwarder below, this acts only when the host is an OnboardingActivity. The
     * instanceof check also covers a detached fragment, where getActivity returns null.
     */
    protected void attachScrollView(ScrollView scrollView) {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).scrollToTopAndClearFocus(scrollView);
        }
    }

    /**
     * replaceFragment, pushFragment and addFragment call the activity's pushFragment,
     * pushFragmentFade and replaceFragmentFade respectively. Choose by the activity method you
     * want, not by the name here.
     */
    protected void replaceFragment(Fragment fragment) {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).pushFragment(fragment);
        }
    }

    void pushFragment(Fragment fragment) {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).pushFragmentFade(fragment);
        }
    }

    void showBackButton() {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).showBackButton();
        }
    }

    void hideBackButton() {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).hideBackButton();
        }
    }

    protected void hideLoading() {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).hideLoading();
        }
    }

    /**
     * Only asks the activity to show its exit dialog. The fragment itself is not removed here.
     */
    void finishScreen() {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).showExitDialog();
        }
    }

    /**
     * Lazily fetches the OnboardingState owned by the activity, so every screen in the same
     * activity gets the same instance. It returns null while the fragment is detached.
     */
    OnboardingState obtainViewModel() {
        if (viewModel == null && getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity()).get(OnboardingState.class);
        }
        return viewModel;
    }

    /**
     * Both flags go unchanged to the activity's continueOnboarding.
     */
    void setLoading(boolean loading, boolean force) {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).continueOnboarding(loading, force);
        }
    }

    /**
     * Resets the process on the activity. The abandon confirmation calls this before reloading
     * content.
     */
    void resetHeader() {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).resetProcess();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the screen name on every creation, including recreation after a configuration
        // change.
        showTitle();

        // Restores the one-dialog flag so that an error dialog is not shown a second time after
        // recreation.
        if (savedInstanceState != null) {
            this.screenDialogShown = savedInstanceState.getBoolean("st_mostrando_error", this.screenDialogShown);
        }
    }

    private void showTitle() {
        String title = getScreenName();

        if (title != null) {
            OnboardingActivity.logEvent(title);
        }
    }

    /**
     * Checks run in order and the first match wins. Any subclass not listed returns null, and
     * showTitle then logs nothing.
     */
    private String getScreenName() {
        if (this instanceof ActionFragment) {
            return getString(StringIds.screenAction);
        } else if (this instanceof DataFormFragment) {
            return getString(StringIds.screenDataForm);
        } else if (this instanceof PhoneNumberFragment) {
            return getString(StringIds.screenPhoneNumber);
        } else if (this instanceof PdfContinueFragment) {
            return getString(StringIds.screenPdfContinue);
        } else if (this instanceof PreviewFragment) {
            return getString(StringIds.screenPreview);
        } else if (this instanceof OcrDataFragment) {
            return getString(StringIds.screenPersonalData);
        } else if (this instanceof OcrDataFragment) {
            return getString(StringIds.screenOcrData);
        } else if (this instanceof GdprFragment) {
            return getString(StringIds.screenGdpr);
        } else if (this instanceof DocumentUploadFragment) {
            return getString(StringIds.screenDocumentUpload);
        } else if (this instanceof SamlSignatureFragment) {
            return getString(StringIds.screenSamlSignature);
        } else if (this instanceof PasswordSetupFragment) {
            return getString(StringIds.screenPasswordSetup);
        } else if (this instanceof FirmaOtpFragment) {
            return getString(StringIds.screenFirmaOtp);
        } else if (this instanceof PrecontractualDocsFragment) {
            return getString(StringIds.screenPrecontractualDocs);
        }

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // Refreshes the activity-scoped state once the view exists. If obtainViewModel ran
            // earlier, this yields the same instance.
            this.viewModel = new ViewModelProvider(getActivity()).get(OnboardingState.class);
        }
    }

    protected void showLoading() {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).showLoading();
        }
    }

    void showMessage(String message) {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).showMessage(message);
        }
    }

    void showError(String errorCode) {
        showErrorWithCode(errorCode, null);
    }

    void showErrorWithCode(@Nullable String errorCode, @Nullable String errorClass) {
        showErrorDialog(errorCode, errorClass, true);
    }

    void showErrorDialog(@Nullable String errorCode, @Nullable String errorDetail,
                         boolean includeCancel) {
        // At most one error dialog per screen. Once the flag is set, later errors are ignored, and
        // nothing in this class clears it.
        if (!screenDialogShown) {
            String title = null;
            String message = null;

            // For errorDetail "79001", the title is "Error 79001" with its own message. Any other
            // detail gives only the title and a null message.
            if (errorDetail != null) {
                title = "Error " + errorDetail;
                if ("79001".equals(errorDetail)) {
                    message = getString(StringIds.error79001Message);
                }
            }

            // This code replaces any message chosen from the detail.
            if ("error_consulta_situacion_proceso".equals(errorCode)) {
                message = getString(StringIds.processStatusErrorMessage);
            }

            // Any exception while hiding the loader or showing the dialog is swallowed and the
            // flag stays false, so a later call can try again.
            try {
                hideLoading();
                ActionDialogFragment dialogFragment = includeCancel
                        ? ActionDialogFragment.newInstanceWithNegative(title, message, null, null, errorCode)
                        : ActionDialogFragment.newInstance(title, message, null, errorCode);
                dialogFragment.show(getParentFragmentManager(), null);
                this.screenDialogShown = true;
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Null when there is no session source. Otherwise it is the stored PROCESS_ID value, or null
     * as readValue's default.
     */
    protected @Nullable String getProcessId() {
        if (getPresenter() != null) {
            return ErrorDialogUtils.readValue(getPresenter(), ErrorCodes.PROCESS_ID, null);
        }
        return null;
    }

    /**
     * Same lookup as getProcessId, but for the DNI key.
     */
    protected @Nullable String getDni2() {
        if (getPresenter() != null) {
            return ErrorDialogUtils.readValue(getPresenter(), ErrorCodes.DNI, null);
        }
        return null;
    }

    /**
     * Returns the activity's session data, or null on any other host. A null here makes
     * getProcessId, getDni2 and getAccessToken return null.
     */
    @Nullable ValueCallback2<Preferences> getPresenter() {
        if (getActivity() instanceof OnboardingActivity) {
            return ((OnboardingActivity) getActivity()).getSessionLiveData();
        }
        return null;
    }

    void hideKeyboard() {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).launchSdk();
        }
    }

    void setNextEnabled(boolean visible) {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).setActionBarVisible(visible);
        }
    }

    void setBottomButton(@Nullable String text, View.OnClickListener listener) {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).showErrorWithRetry(text, listener);
        }
    }

    void hideBottomButton() {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).hideError();
        }
    }


    void addFragment(Fragment fragment) {
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).replaceFragmentFade(fragment);
        }
    }

    /**
     * Registered on the parent fragment manager with this fragment as lifecycle owner. Results are
     * delivered only while it is at least started, and the listener is removed when the fragment
     * is destroyed.
     */
    public void registerDialogListener() {
        getParentFragmentManager().setFragmentResultListener("request_dialog_result", this, (requestKey, bundle) ->
                onDialogResult(requestKey, bundle));
    }


    private void onDialogResult(String requestKey, Bundle bundle) {
        // A missing positive flag reads as false and counts as a dismissal. The dialog code tells
        // the listener which dialog answered.
        boolean positiveClicked = bundle.getBoolean("key_boton_positivo");
        String errorCode = bundle.getString("key_dialog_codigo");

        if (positiveClicked) {
            // A fragment that does not implement DialogResultListener drops the result in either
            // branch.
            if (this instanceof DialogResultListener) {
                ((DialogResultListener) this).onConfirmed(errorCode);
            }
        } else {
            if (this instanceof DialogResultListener) {
                ((DialogResultListener) this).onDismissed(errorCode);
            }
        }
    }

    String getAccessToken() {
        if (getPresenter() != null) {
            return ErrorDialogUtils.readValue(getPresenter(), ErrorCodes.ACCESS_TOKEN, null);
        }
        return null;
    }
}
