/*
 * Displays a generic information screen whose step, title, subtitles and paragraph all come from
 * fragment arguments. A piece that is missing from the arguments is hidden, and when there are no
 * arguments at all the layout is shown unchanged. One reserved paragraph value is replaced by a
 * contact sentence with a tappable email link. The screen's button and a blocked back press both
 * leave this screen, either by continuing the flow or by finishing the screen.
 */
package app.onboarding.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.views.OBPasosView;

import app.base.R;

import app.onboarding.interfaces.BackPressHandler;

public class GenericInfoFragment extends BaseOnboardingFragment implements BackPressHandler {
    public static final String TAG = GenericInfoFragment.class.getSimpleName();
    /**
     * False unless the arguments set "permitir.vovler"; while false, back presses are consumed in
     * onBackPressed.
     */
    private boolean allowBack;

    /**
     * The span covers only the email part. With prefix "ab", email "e@x" and suffix "cd", the text
     * "ab e@x cd" has length 9, so the span runs from 9-(3+2+1)=3 to 9-2-1=6, which is exactly
     * "e@x".
     */
    private void linkEmailText(TextView textView) {
        String prefix = getString(R.string.onb_ob_puedes_contactar_con_nosotros_en);
        String email = getString(R.string.onb_email_contact);
        String suffix = getString(R.string.onb_email_contact_domain);
        String fullText = prefix + " " + email + " " + suffix;
        SpannableString spannableString = new SpannableString(fullText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with the
                // subject pre-filled.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.onb_email_contact), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.onb_email_support));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.onb_link, null));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan,
                spannableString.length() - (email.length() + suffix.length() + 1),
                spannableString.length() - suffix.length() - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        textView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The button continues the onboarding flow rather than going back; the cast assumes the host
     * is an OnboardingActivity.
     */
    private void onBackClick(android.view.View view) {
        ((OnboardingActivity)requireActivity()).continueFlow();
    }

    public static GenericInfoFragment newInstance() {
        return new GenericInfoFragment();
    }

    /**
     * Returning true tells the caller that the press was handled by finishing the screen;
     * returning false leaves the default back behaviour to the caller.
     */
    @Override
    public boolean onBackPressed() {
        if (!allowBack) {
            finishScreen();
            return true;
        }
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.onb_fragment_generico, container, false);
        OBPasosView pasosView = view.findViewById(R.id.onb_pasos);
        TextView titulo = view.findViewById(R.id.onb_generica_titulo);
        TextView subtitulo = view.findViewById(R.id.onb_generica_subtitulo);
        TextView subtitulo2 = view.findViewById(R.id.onb_generica_subtitulo2);
        TextView parrafo = view.findViewById(R.id.onb_generica_parrafo);
        Bundle extras = getArguments();
        // Every key is optional, and the view for a missing key is hidden. A missing step key
        // hides the step indicator.
        if (extras != null) {
            if (extras.containsKey("generica.paso")) {
                pasosView.setPaso(extras.getInt("generica.paso"));
            } else {
                pasosView.setVisibility(View.GONE);
            }
            if (extras.containsKey("generica.titulo")) {
                titulo.setText(extras.getString("generica.titulo"));
            } else {
                titulo.setVisibility(View.GONE);
            }
            if (extras.containsKey("generica.subtitulo")) {
                subtitulo.setText(extras.getString("generica.subtitulo"));
            } else {
                subtitulo.setVisibility(View.GONE);
            }
            if (extras.containsKey("generica.subtitulo2")) {
                subtitulo2.setText(extras.getString("generica.subtitulo2"));
            } else {
                subtitulo2.setVisibility(View.GONE);
            }
            if (extras.containsKey("generica.parrafo")) {
                // This exact value is a marker rather than display text and selects the linked
                // contact sentence instead.
                if ("ob_email_pendiente".equals(extras.getString("generica.parrafo"))) {
                    linkEmailText(parrafo);
                } else {
                    parrafo.setText(extras.getString("generica.parrafo"));
                }
            } else {
                parrafo.setVisibility(View.GONE);
            }
            if (extras.containsKey("permitir.vovler")) {
                allowBack = extras.getBoolean("permitir.vovler");
            }
        }
        view.findViewById(R.id.onb_generica_boton).setOnClickListener(view1 -> onBackClick(view1));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enables the next action each time the screen becomes visible.
        setNextEnabled(true);
    }
}
