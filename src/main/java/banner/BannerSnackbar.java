package banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.ContentViewCallback;
import com.kutxabank.android.R;

import app.session.AppUtils;

/**
 * Banner inferior que avisa del uso de cookies; el enlace abre la política de cookies.
 */
public class BannerSnackbar extends BaseTransientBottomBar<BannerSnackbar> {

    private BannerSnackbar(ViewGroup parent, View content) {
        super(parent, content, new ContentViewCallback() {
            @Override
            public void animateContentIn(int delay, int duration) {
            }

            @Override
            public void animateContentOut(int delay, int duration) {
            }
        });
    }

    /** Crea el banner sobre {@code parent}. */
    public static BannerSnackbar make(ViewGroup parent) {
        View content = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_cookies, parent, false);
        BannerSnackbar banner = new BannerSnackbar(parent, content);
        content.findViewById(R.id.banner_cookies_enlace).setOnClickListener(
                v -> AppUtils.openUrlInBrowser(v.getContext(), v.getContext().getString(R.string.url_politica_cookies)));
        return banner;
    }
}
