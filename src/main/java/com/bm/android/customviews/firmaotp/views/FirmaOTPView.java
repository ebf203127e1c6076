/*
 * Provides a one-time-code signing panel that takes input either through the pinpad-driven
 * DigitosFirmaView or through a plain EditText, chosen by the menu flag passed to configure.
 * configure stores the callback weakly, applies the loading layout, prepares the digits or the
 * text prefix, shows the message for the given step, and binds the cancel, confirm and resend
 * clicks. As a LoginHost, it hands the pinpad helper the URL, headers, image view and digit
 * buffer, and forwards pinpad errors to the OtpCallback. Every callback call first checks that the
 * weak reference still holds it.
 */
package com.bm.android.customviews.firmaotp.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import app.resourceids.CommonIdRes;
import app.resourceids.CommonStringRes;
import app.resourceids.ResourceIds;

import com.bm.android.customviews.pinpad.PinpadImageView;

import otp.OtpCallback;

import app.pinpad.LoginHost;

import viewmodel.FirmaOTPViewModel;

import pinpad.InputBuffer;
import pinpad.PinpadHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

public class FirmaOTPView extends LinearLayoutCompat implements LoginHost {
    private static final String TAG = FirmaOTPView.class.getSimpleName();
    private PinpadHelper presenter;
    private View confirmContainer;
    private Button cancelButton;
    private View loadingView;
    private ImageView loadingIcon;
    private TextView titleText;
    /**
     * True while the pinpad reports an error; set by showMessage(String) and cleared by
     * resetPinpad.
     */
    private boolean mostrandoAvisoError;
    /**
     * lockedMode takes precedence over blockedMode in showMessage; this class only ever turns
     * either flag on.
     */
    private boolean lockedMode;
    private boolean blockedMode;
    private boolean useEditText;
    /**
     * Stored for the pinpad helper, which reads it back through getUrlPinpad; the headers are read
     * through getHeadersKBM.
     */
    private String urlPinpad;
    private Map<String, String> headers;
    /**
     * Selects the alternate string set; configure stores the inverse of its alternate argument.
     */
    private boolean altLabel;
    /**
     * 0 hides all messages, 1 shows the status message, 2 shows the warning; any other value
     * leaves the messages as they are.
     */
    private int step;
    /**
     * Held weakly, so this view does not keep the callback alive; the reference may be cleared by
     * the collector at any time.
     */
    private WeakReference<OtpCallback> otpCallbackRef;
    private DigitosFirmaView digitsView;
    private PinpadImageView pinpadImage;
    private TextView prefixText;
    private EditText inputField;
    private TextView messageText;
    private TextView errorText;
    private TextView warningText;

    public FirmaOTPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * configure passes menu as the flag. true (text-field mode) hides the digits, pinpad image and
     * spinner and shows loadingView. false shows the digits and pinpad and hides loadingView,
     * leaving the spinner to showLoading.
     */
    private void setLoadingState(boolean estado) {
        if (estado) {
            digitsView.setVisibility(GONE);
            loadingIcon.setVisibility(GONE);
            pinpadImage.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
        } else {
            digitsView.setVisibility(VISIBLE);
            pinpadImage.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * The confirm lambda captures the flag, which decides whether the code is read from the
     * EditText or the digit buffer. This runs at the end of configure, so clicks before then do
     * nothing.
     */
    private void bindListeners(boolean useEditText) {
        cancelButton.setOnClickListener(view -> onCancel(view));
        confirmContainer.setOnClickListener(view -> onConfirm(useEditText, view));
        messageText.setOnClickListener(view -> onResend(view));
    }

    /**
     * Only looks up child views; listeners and the input mode wait for configure.
     */
    private void initViews(Context context) {
        new StringBuilder().append("init ").append(this);
        View view = inflate(context, ResourceIds.firmaOtp, this);
        confirmContainer = view.findViewById(CommonIdRes.otpConfirmContainer);
        cancelButton = view.findViewById(CommonIdRes.otpCancelButton);
        pinpadImage = view.findViewById(CommonIdRes.otpPinpadImage);
        loadingView = view.findViewById(CommonIdRes.otpLoadingView);
        digitsView = view.findViewById(CommonIdRes.otpDigits);
        prefixText = view.findViewById(CommonIdRes.otpPrefixText);
        inputField = view.findViewById(CommonIdRes.otpInputField);
        loadingIcon = view.findViewById(CommonIdRes.otpLoadingIcon);
        titleText = view.findViewById(CommonIdRes.otpTitleText);
        messageText = view.findViewById(CommonIdRes.otpMessageText);
        errorText = view.findViewById(CommonIdRes.otpErrorText);
        warningText = view.findViewById(CommonIdRes.otpWarningText);
    }

    /**
     * This handler, like onConfirm and onResend, does nothing once the callback has been dropped
     * by dispose or collected.
     */
    private void onCancel(View view) {
        if (this.otpCallbackRef != null && this.otpCallbackRef.get() != null) {
            this.otpCallbackRef.get().onCancelClick();
        }
    }

    /**
     * With useEditText true, typing 123456 into the field sends "123456"; otherwise the digits
     * typed on the pinpad are sent. There is no length check here; isComplete performs it.
     */
    private void onConfirm(boolean useEditText, View view) {
        if (this.otpCallbackRef != null && this.otpCallbackRef.get() != null) {
            String code = useEditText ? this.inputField.getText().toString() : digitsView.getCodigo();
            this.otpCallbackRef.get().onCodeConfirmed(code);
        }

    }

    private void onResend(View view) {
        if (this.otpCallbackRef != null && this.otpCallbackRef.get() != null) {
            this.otpCallbackRef.get().onResendClick();
        }

    }

    /**
     * Reopens the pinpad and sets the image height to 200 raw pixels, since LayoutParams heights
     * are in px.
     */
    private void onDigitsClick(View view) {
        this.presenter.show();
        ViewGroup.LayoutParams params = getPinpadImageView().getLayoutParams();
        params.height = 200;
        getPinpadImageView().setLayoutParams(params);
        getPinpadImageView().requestLayout();
    }

    /**
     * Priority: the locked error, then the blocked error, then the normal message in either its
     * normal or alternate wording.
     */
    private void showMessage() {
        if (this.lockedMode) {
            this.showErrorMessage();
        } else {
            if (this.blockedMode) {
                this.showBlockedMessage();
            } else {
                this.hideMessages();
                if (this.altLabel) {
                    this.messageText.setText(CommonStringRes.otpMessageAlt);
                } else {
                    this.messageText.setText(CommonStringRes.otpMessage);
                }

                this.messageText.setVisibility(VISIBLE);
            }

        }
    }

    private void showErrorMessage() {
        this.hideMessages();
        if (this.altLabel) {
            this.errorText.setText(CommonStringRes.otpLockedAlt);
        } else {
            this.errorText.setText(CommonStringRes.otpLocked);
        }

        this.errorText.setVisibility(VISIBLE);
    }

    private void showBlockedMessage() {
        this.hideMessages();
        if (this.altLabel) {
            this.errorText.setText(CommonStringRes.otpBlockedAlt);
        } else {
            this.errorText.setText(CommonStringRes.otpBlocked);
        }

        this.errorText.setVisibility(VISIBLE);
    }

    private void showWarning() {
        this.hideMessages();
        if (this.altLabel) {
            this.warningText.setText(CommonStringRes.otpWarningAlt);
        } else {
            this.warningText.setText(CommonStringRes.otpWarning);
        }

        this.warningText.setVisibility(VISIBLE);
    }

    /**
     * Creates the pinpad helper only once, bound to this view's lifecycle owner and to a
     * FirmaOTPViewModel scoped to the enclosing fragment. FragmentManager.findFragment throws if
     * the view is not inside a fragment. The method then sets the prefixes, lets a tap on the
     * digits reopen the pinpad, and shows the pinpad without animation.
     */
    private void setupDigits(char caracter1, char caracter2) {
        if (this.presenter == null) {
            this.presenter = new PinpadHelper(this, ViewTreeLifecycleOwner.get(this),
                    new ViewModelProvider(FragmentManager.findFragment(this)).get(FirmaOTPViewModel.class));
        }

        this.digitsView.setPrefixChars(caracter1, caracter2);

        this.digitsView.setOnClickListener((view) -> {
            this.onDigitsClick(view);
        });
        this.presenter.setAnimateEnabled(false);
        this.presenter.show();
    }

    private void hideMessages() {
        this.messageText.setVisibility(GONE);
        this.errorText.setVisibility(GONE);
        this.warningText.setVisibility(GONE);
    }


    /**
     * Clears both inputs; any exception raised while clearing is swallowed.
     */
    public void clearInput() {
        try {
            if (this.digitsView != null) {
                this.digitsView.clear();
            }

            if (this.inputField != null) {
                this.inputField.getText().clear();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Once set, the flag is never cleared here; refreshState shows the blocked error only when
     * step is 1, and setLocked behaves the same way.
     */
    public void setBlocked() {
        this.blockedMode = true;
        this.refreshState();
    }

    public void setLocked() {
        this.lockedMode = true;
        this.refreshState();
    }


    /**
     * After this, the null checks skip every callback call, and setupDigits would build a new
     * helper if configure ran again.
     */
    public void dispose() {
        if (this.presenter != null) {
            this.presenter.release();
            this.presenter = null;
        }

        this.otpCallbackRef = null;
    }

    /**
     * Example: menu false, alternate true, characters 'A' and 'B' give digit boxes with prefixes A
     * and B, the pinpad shown, and altLabel false, so the normal wording is used. With menu true,
     * the text field shows the prefix "AB - " and loadingView is visible instead.
     */
    public void configure(String urlPinpad, Map<String, String> headers, boolean alternate, boolean menu, String subtitle,
                          char caracter1, char caracter2, OtpCallback otpCallback, int step) {
        // The loading layout is applied before the mode-specific setup.
        setLoadingState(menu);
        this.otpCallbackRef = new WeakReference<>(otpCallback);
        this.altLabel = !alternate;
        this.useEditText = menu;
        this.urlPinpad = urlPinpad;
        this.headers = headers;
        if (!menu) {
            this.setupDigits(caracter1, caracter2);
        } else {
            String prefijo = new StringBuilder()
                    .append(caracter1).append(caracter2).append(" - ").toString();

            this.prefixText.setText(prefijo);
        }

        // A null subtitle keeps the title text from the layout.
        if (subtitle != null) {
            this.titleText.setText(subtitle);
        }

        this.step = step;
        this.refreshState();
        this.bindListeners(menu);
    }

    /**
     * Called by the pinpad side when its error clears; it clears the flag and notifies the
     * callback.
     */
    @Override
    public void resetPinpad() {
        this.mostrandoAvisoError = false;
        if (this.otpCallbackRef != null && this.otpCallbackRef.get() != null) {
            this.otpCallbackRef.get().onErrorDismissed();
        }
    }

    /**
     * Selects the messages for the current step, using the lock and block flags when step is 1.
     */
    private void refreshState() {
        switch (this.step) {
            case 0:
                this.hideMessages(); //Solo ocultar todos los mensajes
                break;
            case 1:
                this.showMessage();
                break;
            case 2:
                this.showWarning();
        }

    }

    /**
     * Forwards to the digit buffer, which keeps at most six digits.
     */
    public void typeDigits(String digitos) {
        this.digitsView.typeDigits(digitos);
    }

    /**
     * Shows no text in this view; it only records the error flag and passes the message to the
     * callback.
     */
    @Override
    public void showMessage(String errorMessage) {
        this.mostrandoAvisoError = true;
        if (this.otpCallbackRef != null && this.otpCallbackRef.get() != null) {
            this.otpCallbackRef.get().onErrorShown(errorMessage);
        }
    }

    /** Reenvío de la clave realizado: se muestra el mensaje de clave enviada. */
    public void showKeySent() {
        this.showMessage();
    }

    /** Fallo al reenviar la clave: se muestra el aviso. */
    public void showKeyError() {
        this.showWarning();
    }

    /**
     * In digit mode this also toggles the next button through checkComplete; in field mode it only
     * compares the text length with 6.
     */
    public boolean isComplete() {
        if (!this.useEditText) {
            return this.digitsView.checkComplete();
        } else {
            return this.inputField.getText().length() == 6;
        }
    }

    /**
     * Always reads the digit buffer, even in text-field mode.
     */
    public String getCodigo() {
        return this.digitsView.getCodigo();
    }

    /**
     * The pinpad helper types into the digit view through this buffer.
     */
    @Override
    public InputBuffer getCampoCodigo() {
        return this.digitsView;
    }


    @Override
    public Map<String, String> getHeadersKBM() {
        return this.headers;
    }

    @Override
    public boolean getMostrandoAvisoErrorPorPinpad() {
        return this.mostrandoAvisoError;
    }

    @Override
    public PinpadImageView getPinpadImageView() {
        return this.pinpadImage;
    }

    @Override
    public String getUrlPinpad() {
        return this.urlPinpad;
    }

    /**
     * Starts an endless 1 s linear rotation and a 4 s fade-in only when the spinner is not already
     * visible, so repeated show calls do not start extra animations. Hiding sets alpha to 0, so
     * the next show fades in from transparent.
     */
    @Override
    public void showLoading(boolean visible) {
        if (this.loadingIcon != null) {
            if (!visible) {
                this.loadingIcon.setVisibility(GONE);
                this.loadingIcon.setAlpha(0.0F);
            } else if (this.loadingIcon.getVisibility() != VISIBLE) {
                ObjectAnimator rotation = ObjectAnimator.ofFloat(this.loadingIcon, "rotation", new float[]{0.0F, 360.0F});
                rotation.setRepeatCount(-1);
                rotation.setRepeatMode(ValueAnimator.RESTART);
                rotation.setDuration(1000L);
                rotation.setInterpolator(new LinearInterpolator());
                rotation.start();
                ViewPropertyAnimator fadeIn = this.loadingIcon.animate();
                fadeIn.alpha(1.0F).setDuration(4000L).start();
                this.loadingIcon.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * Detaches the tap-to-reopen listener from the digits.
     */
    @Override
    public void refreshPinpad() {
        if (this.digitsView != null) {
            this.digitsView.setOnClickListener(null);
        }

    }

    @Override
    public void setMostrandoAvisoErrorPorPinpad(boolean mostrando) {
        this.mostrandoAvisoError = mostrando;
    }

    /**
     * Always reports the pinpad as shown.
     */
    @Override
    public boolean isPinpadShown() {
        return true;
    }

}
