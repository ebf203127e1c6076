/*
 * Reusable dialog fragment. It inflates a layout with a title, a message, two buttons, a separator
 * and a checkbox, and fills them from DialogParams. The params are kept across recreation by
 * parcelling them into the saved state, and the window is sized on every onResume.
 * DialogParamsBuilder attaches a params object to a fragment. Both buttons dismiss by default. The
 * secondary button and separator appear only when secondary text is given or a subclass calls
 * showSecondaryButton.
 */
package com.bm.android.capturadocs;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

import app.media.CapturaIdRes;
import app.media.CapturaLayoutRes;
import app.media.IconResIds;

public class CustomDialogFragment extends DialogFragment {

    TextView titleText;
    TextView messageText;
    Button primaryButton;
    Button secondaryButton;
    View rootView;
    private View separator;
    CheckBox checkBox;
    DialogParams params;

    /**
     * For each text, a literal string wins over a resource id, and an id of 0 means unset. The
     * secondary button is made visible only when it gets a text.
     */
    private void bindParams(DialogParams p) {
        //titulo
        if (p.title != null) {
            titleText.setText(p.title);
        } else if (p.titleRes != 0) {
            titleText.setText(p.titleRes);
        }
        //mensaje
        if (p.message != null) {
            messageText.setText(p.message);
        } else if (p.messageRes != 0) {
            messageText.setText(p.messageRes);
        }
        //primerBoton
        if (p.primaryText != null) {
            primaryButton.setText(p.primaryText);
        } else if (p.primaryTextRes != 0) {
            primaryButton.setText(p.primaryTextRes);
        }
        //secondBoton
        if (p.secondaryText != null) {
            secondaryButton.setText(p.secondaryText);
            showSecondaryButton();
        } else if (p.secondaryTextRes != 0) {
            secondaryButton.setText(p.secondaryTextRes);
            showSecondaryButton();
        }
        //Cancelar en tacto alrededor
        if (getDialog() != null) {
            // cancelOnTouchOutside is false unless it was set in the params.
            getDialog().setCanceledOnTouchOutside(p.cancelOnTouchOutside);
        }
    }

    private void onButtonClicked(View v) {
        dismiss();
    }

    /**
     * Example: 1080 px at density 2.75 is 393 dp. If the resource threshold is above that, the
     * width is 1036 px (96%). Otherwise it is the threshold times the density, rounded up. Height
     * always wraps content, and a missing dialog or window leaves everything untouched.
     */
    public static void applyDialogWidth(Dialog dialog, Resources resources) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        //Ancho de ventana de diálogo: 96% de la pantalla o el máximo en dp
        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        DisplayMetrics resourcesMetrics = resources.getDisplayMetrics();
        final int ancho = resourcesMetrics.widthPixels;
        final float densidad = resourcesMetrics.density;
        final int anchoDp = (int) Math.ceil(ancho / densidad);

        final int anchoCriticoDp = resources.getInteger(IconResIds.defaultIcon);
        if (anchoDp > anchoCriticoDp) {
            final int anchoDialogDp = anchoCriticoDp;
            attributes.width = (int) Math.ceil(anchoDialogDp * densidad);
        } else {
            attributes.width = (int) (ancho * 0.96);
        }

        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * The button and its separator are shown together.
     */
    void showSecondaryButton() {
        secondaryButton.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
    }

    /**
     * Takes effect only if called before onCreateView, which binds the params.
     */
    void setParams(DialogParams params) {
        this.params = params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Not attached to the container, because the dialog adds the returned view itself.
        rootView = inflater.inflate(CapturaLayoutRes.customDialog, container, false);
        if (getDialog() != null) {
            // requestWindowFeature has to run before the dialog's content is set, which
            // DialogFragment does after onCreateView.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        primaryButton = rootView.findViewById(CapturaIdRes.primaryButton);
        secondaryButton = rootView.findViewById(CapturaIdRes.secondaryButton);
        titleText = rootView.findViewById(CapturaIdRes.titleText);
        messageText = rootView.findViewById(CapturaIdRes.messageText);
        separator = rootView.findViewById(CapturaIdRes.separator);
        checkBox = rootView.findViewById(CapturaIdRes.checkBox);

        View.OnClickListener buttonListener = this::onButtonClicked;

        primaryButton.setOnClickListener(buttonListener);
        secondaryButton.setOnClickListener(buttonListener);

        // Saved params replace any set through setParams, so the dialog keeps its texts after
        // recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("custom_dialog_fragment_params")) {
            params = savedInstanceState.getParcelable("custom_dialog_fragment_params");
        }

        if (params != null) {
            bindParams(params);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        rootView = null;

        primaryButton = null;
        secondaryButton = null;
        titleText = null;
        messageText = null;
        separator = null;
        checkBox = null;

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizing runs on each resume, so it follows the current screen metrics after rotation.
        applyDialogWidth(getDialog(), getResources());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (params != null) {
            outState.putParcelable("custom_dialog_fragment_params", params);
        }
    }

    /**
     * Every field is written as text into one string array of 10. Ints and booleans are converted
     * to and from strings.
     */
    protected static class DialogParams implements Parcelable {
        String title;
        String message;
        int titleRes = 0;
        int messageRes = 0;
        String primaryText;
        String secondaryText;
        int primaryTextRes;
        int secondaryTextRes;

        boolean cancelOnTouchOutside;
        boolean enabled;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Array positions must match the reading constructor: 0 and 1 are the texts, 2 and 3
            // the resource ids, 4 and 5 the button texts, 6 and 7 the flags, and 8 and 9 the
            // button resource ids.
            String[] data = new String[10];
            data[0] = title;
            data[1] = message;
            data[2] = Integer.toString(titleRes);
            data[3] = Integer.toString(messageRes);
            data[4] = primaryText;
            data[5] = secondaryText;
            data[6] = String.valueOf(this.cancelOnTouchOutside);
            data[7] = String.valueOf(this.enabled);
            data[8] = Integer.toString(primaryTextRes);
            data[9] = Integer.toString(secondaryTextRes);

            dest.writeStringArray(data);
        }

        public static final Parcelable.Creator<DialogParams> CREATOR = new Parcelable.Creator<DialogParams>() {

            @Override
            public DialogParams createFromParcel(final Parcel source) {
                return new DialogParams(source);
            }

            @Override
            public DialogParams[] newArray(final int size) {
                return new DialogParams[size];
            }

        };

        protected DialogParams() {
        }

         /* package */ DialogParams(Parcel in) {
            // The array must have the same length as the one written, which readStringArray
            // requires.
            String[] data = new String[10];

            in.readStringArray(data);
            this.title = data[0];
            this.message = data[1];
            this.titleRes = Integer.parseInt(data[2]);
            this.messageRes = Integer.parseInt(data[3]);
            this.primaryText = data[4];
            this.secondaryText = data[5];
            this.cancelOnTouchOutside = Boolean.parseBoolean(data[6]);
            this.enabled = Boolean.parseBoolean(data[7]);
            this.primaryTextRes = Integer.parseInt(data[8]);
            this.secondaryTextRes = Integer.parseInt(data[9]);
        }
    }

    /**
     * Holds the fragment through a WeakReference. Callers fill the package-visible params fields,
     * and build attaches those params and returns the same fragment.
     */
    public static class DialogParamsBuilder<T extends CustomDialogFragment> {
        final DialogParams params;
        final WeakReference<T> fragmentRef;

        public DialogParamsBuilder(T fragment) {
            this.params = new DialogParams();
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public T build() {
            fragmentRef.get().setParams(params);
            return fragmentRef.get();
        }

    }

}
