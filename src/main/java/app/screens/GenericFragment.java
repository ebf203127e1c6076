/*
 * Builds a static content screen from fragment arguments: an optional image loaded by Glide from
 * the "imagen" URL, an optional title from "titulo" that is also announced to accessibility
 * services, and a body from "cuerpo" that is URL-decoded as UTF-8 and rendered as HTML. Each
 * argument is read on its own, so an absent key leaves its view as inflated.
 */
package app.screens;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kutxabank.android.R;

import java.net.URLDecoder;

import com.bumptech.glide.Glide;

public class GenericFragment extends Fragment {

    @Override
    public View onCreateView(
        @NonNull LayoutInflater pInflater,
        @Nullable ViewGroup pContainer,
        @Nullable Bundle pSavedInstanceState
    ) {
        final View root = pInflater.inflate(R.layout.fragment_generico, pContainer, false);
        final ImageView imageView = root.findViewById(R.id.image_view_generico);

        // Glide is called only with a non-null URL; a missing key or null value leaves the image
        // view untouched.
        if (getArguments() != null && getArguments().containsKey("imagen")) {
            final String imageUrl = getArguments().getString("imagen");
            if (imageUrl != null) {
                Glide.with(root).load(imageUrl).into(imageView);
            }
        }
        final TextView textViewTitulo = root.findViewById(R.id.text_view_titulo_generico);
        if (getArguments() != null && getArguments().containsKey("titulo")) {
            textViewTitulo.setText(getArguments().getString("titulo"));
            textViewTitulo.announceForAccessibility(getArguments().getString("titulo"));
        }
        // Any failure here, such as null arguments, a missing "cuerpo" or a malformed percent
        // escape, is swallowed and the body stays empty.
        try {
            // The one-argument fromHtml is the only form before API 24; from API 24 the flags form
            // is used with 0, the legacy mode.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                ((TextView) root.findViewById(R.id.text_view_cuerpo_generico)).setText(Html.fromHtml(URLDecoder.decode(getArguments().getString("cuerpo"), "UTF-8")));
            } else {
                ((TextView) root.findViewById(R.id.text_view_cuerpo_generico)).setText(Html.fromHtml(URLDecoder.decode(getArguments().getString("cuerpo"), "UTF-8"), 0));
            }
        } catch (Exception exc) {
            //No hacemos nada
        }
        return root;
    }

}
