package com.dortevik.revelocksdklib.services;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

/**
 * Remote-access-tool blocker ("mobile_rat_blocker"): while enabled, the activity's window is secure,
 * so its content can't be captured or cast by remote-access tools.
 */
@Injectable
class SessionManager implements CommandHandler {
    private final Context context;
    private final SdkLogger logger;
    private boolean enabled = false;

    @Inject
    public SessionManager(Context context) {
        this.context = context;
        this.logger = new SdkLogger(this);
    }

    private void setSecure(final boolean secure) {
        if (!(context instanceof Activity)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (secure) {
                    ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    @Override
    public void triggerLogout() {
        if (!enabled) {
            enabled = true;
            setSecure(true);
            logger.supportInfo("RAT blocker enabled");
        }
    }

    @Override
    public void disable() {
        if (enabled) {
            enabled = false;
            setSecure(false);
            logger.supportInfo("RAT blocker disabled");
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
