package base;

import com.kutxabank.android.R;

/** Layout de la pantalla de firma de Logalty. */
public final class LayoutIds {
    public static final int logaltyWebview = R.layout.ob_activity_logalty_webview;
}
