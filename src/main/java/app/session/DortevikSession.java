/*
 * Wraps an SDK object, held by weak reference, in one shared instance and keeps the customer,
 * user, position and session values ready to push into it. start2 stores the SDK and applies the
 * cached values before starting it. After that, the setters push each change straight through, but
 * only once the SDK has been started. Session ids arrive asynchronously from
 * DortevikSessionService: requestSession keeps at most one request in flight, and both callbacks
 * clear that flag. The disabled flag is overwritten on every getInstance call; while it is set,
 * refreshSession starts no fetch and onSessionId drops the arriving id.
 */
package app.session;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.android.volley.VolleyError;
import com.bm.android.MainApplication;
import com.kutxabank.android.R;
import com.dortevik.revelocksdklib.DortevikSdk;

import app.service.DortevikSessionService;

import java.lang.ref.WeakReference;
import java.util.Random;

public final class DortevikSession {
    private final static Random random = new Random();
    private static DortevikSession instance;

    private final String customerId;
    private String userId;
    private String sessionId;
    private boolean started;

    private String position;
    /**
     * Weak, so this class never keeps the SDK alive; each use checks hasSdk first.
     */
    private WeakReference<DortevikSdk> sdkRef;

    /**
     * True while a session request is in flight; both callbacks clear it so the next
     * requestSession can send again.
     */
    private boolean fetching;
    private boolean disabled;

    private DortevikSession() {
        customerId = MainApplication.getAppContext().getResources().getString(R.string.dortevik_customer_id);
    }

    public static void loadAllowedFields(ActivityResultLauncher<String[]> callback) {
        callback.launch(PermissionUtils.getRequiredPermissions());
    }

    private boolean isEnabled() {
        return !disabled;
    }

    /**
     * nextInt(1000) yields 0 to 999, so the result runs from 5000 to 5999 (0 gives 5000, 999 gives
     * 5999); the min never lowers it.
     */
    private static int randomDelay() {
        return Math.min(random.nextInt(1000) + 5000, 5999);
    }

    /**
     * The instance is created on the first call only, but disabled is overwritten every time, so
     * the flag from the latest caller wins.
     */
    public static DortevikSession getInstance(final boolean disabled) {
        if (instance == null) {
            instance = new DortevikSession();
        }
        instance.disabled = disabled;
        return instance;
    }

    /**
     * Runs before the SDK is started, so it checks only hasSdk. With no cached session id it
     * starts a fetch, and the callback pushes the id only if the SDK has been started by then.
     */
    private void applyConfig() {
        if (hasSdk()) {
            sdkRef.get().setCustomerId(customerId);
            sdkRef.get().setPosition(position);
            sdkRef.get().setUserId(userId);
            if (sessionId == null) {
                refreshSession();
            } else {
                sdkRef.get().setSessionId(sessionId);
            }

            final String m1 = "InformacionSdk - Position: " + position;
            final String m2 = "InformacionSdk - UserId: " + userId;
            final String m3 = "InformacionSdk - SessionId: " + sessionId;
        }
    }

    /**
     * When disabled the id is dropped, yet fetching is still cleared so later requests are not
     * blocked.
     */
    private void onSessionId(final String value) {
        if (isEnabled()) {
            final String m = "SessionId obtenido: " + value;
            this.sessionId = value;
            if (canUseSdk()) {
                sdkRef.get().setSessionId(this.sessionId);
                final String m2 = "InformacionSdk - SessionId: " + this.sessionId;
            }
        }
        fetching = false;
    }

    private void onSessionError(final VolleyError error) {
        fetching = false;
    }

    /**
     * Clearing sessionId first means getSessionId returns null until the new id arrives.
     */
    private void refreshSession() {
        if (isEnabled()) {
            sessionId = null;
            requestSession();
        }
    }

    /**
     * hasSdk only checks that the reference is alive; canUseSdk also requires that start2
     * completed, which the setters need.
     */
    private boolean canUseSdk() {
        return started && hasSdk();
    }

    private boolean hasSdk() {
        return sdkRef != null && sdkRef.get() != null;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * started becomes true only if start returns normally; after an exception it stays false and
     * the setters only cache their values.
     */
    public void start2(final Context context, final DortevikSdk sdk) {
        try {
            sdkRef = new WeakReference<>(sdk);
            if (hasSdk()) {
                applyConfig();
                sdkRef.get().start(context);
                started = true;
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Position, started and any in-flight request are left as they are.
     */
    public void clear() {
        userId = null;
        sessionId = null;
        if (hasSdk()) {
            sdkRef.get().clearSessionData();
        }
    }

    public void ensureSession() {
        if (sessionId == null) {
            refreshSession();
        }
    }

    /**
     * Skipped while a request is pending, so rapid calls produce a single request.
     */
    public void requestSession() {
        if (!fetching) {
            fetching = true;
            DortevikSessionService.getInstance().generateDortevikSessionId(randomDelay(),
                    value -> onSessionId(value),
                    error -> onSessionError(error));
        }
    }

    public void recordTouch(final MotionEvent event) {
        if (hasSdk()) {
            try {
                sdkRef.get().recordTouchEvent(event);
            } catch (final Exception e) {
            }
        }
    }

    public void registerPasswordField2(final TextView input) {
        try {
            if (canUseSdk()) {
                sdkRef.get().registerPasswordField(input);
            }
        } catch (final Exception e) {
        }
    }

    public void registerUsernameField2(final TextView input) {
        try {
            if (canUseSdk()) {
                sdkRef.get().registerUsernameField(input);
            }
        } catch (final Exception e) {
        }
    }

    public void setPosition2(final String value) {
        try {
            final String m = "setPosition: " + value;
            this.position = value;
            if (canUseSdk()) {
                sdkRef.get().setPosition(position);
            }
        } catch (final Exception e) {
        }
    }

    /**
     * The SDK's session is cleared before the new value is applied; a null value triggers a fresh
     * fetch instead.
     */
    public void setSession(final String value) {
        try {
            final String m = "setSession: " + value;
            this.sessionId = value;

            if (canUseSdk()) {
                sdkRef.get().setSessionId(null);
            }

            if (sessionId == null) {
                refreshSession();
            } else if (canUseSdk()) {
                sdkRef.get().setSessionId(sessionId);
            }
        } catch (final Exception e) {
        }
    }

    /**
     * The first user id only ensures that a session exists, while a different id forces a new
     * session. For example, "A" then "B" refreshes the session, and "A" then "A" keeps it.
     */
    public void setUserId2(final String value) {
        try {
            final String m = "setUserId: " + value;
            if (userId == null) {
                ensureSession();
            } else if (!userId.equals(value)) {
                refreshSession();
            }
            this.userId = value;
            if (canUseSdk()) {
                sdkRef.get().setUserId(this.userId);
            }
        } catch (final Exception e) {
        }
    }
}
