/*
 * Routes in-app notification broadcasts either to a dialog or back to the push service, intercepts
 * URL broadcasts, keeps a shared loading dialog, and forwards tracking calls to DortevikSession.
 * onCreate registers the URL receiver at the subclass's priority and builds the loading dialog.
 * onResume registers the notification receiver with the local broadcast manager and onPause
 * removes it, so notifications reach the dialog path only while the activity is resumed. The
 * loading and loadingCancelable flags are shared by the progress methods, the notification
 * receiver and saved state, so onResume can restore the progress layer after recreation.
 * Subclasses decide URL handling, whether a notification is shown, receiver priority and whether
 * tracking and the SDK are on.
 */
package com.bm.android.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bm.android.MainApplication;
import com.bm.android.models.Notificacion;
import com.bm.android.network.services.push.MyFcmListenerService;
import com.kutxabank.android.R;
import com.dortevik.revelocksdklib.DortevikSdk;

import app.dialog.NotificationDialogFragment;
import app.session.AppUtils;
import app.session.LanguageProvider;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.DortevikSession;

import nativebridge.LoginHost;
import nativebridge.ProgressAware;

public abstract class BaseNotificationActivity extends androidx.appcompat.app.AppCompatActivity implements ProgressAware, LoginHost {

    private final static String TAG = "a";

    /**
     * True while progress is shown. It stops notification dialogs and is saved and restored with
     * the instance state.
     */
    private boolean loading;
    /**
     * Set by showProgress and cleared when progress is hidden. onResume uses it to choose between
     * resetState and showProgressBar.
     */
    private boolean loadingCancelable;

    /**
     * Set through setHidden. While true, only notifications with isClick pass
     * dispatchNotification.
     */
    private boolean hidden;

    /**
     * Registered on the local broadcast manager in onResume and removed in onPause.
     */
    private BroadcastReceiver notificationReceiver = new NotificationReceiver();

    private BroadcastReceiver urlReceiver = new UrlIntentReceiver();

    /**
     * Static, so it is shared by every instance. While true, both receivers ignore whatever they
     * receive.
     */
    protected static boolean suppressed = false;

    protected Dialog loadingDialog;

    /**
     * Built once in onCreate and reused on every onResume registration.
     */
    private IntentFilter filter;

    private DortevikSdk dortevikSdk;

    /**
     * Checked only for URLs longer than 12 characters. Shorter URLs are consumed without asking.
     */
    protected abstract boolean shouldHandleUrl(Uri uri);

    /**
     * Gets the click flag of the notification. Returning false sends the notification back to the
     * push service instead of showing it.
     */
    protected abstract boolean shouldShowNotification(boolean isClick);

    /**
     * Priority of the ordered broadcast receiver. It matters because urlReceiver may abort the
     * broadcast for lower-priority receivers.
     */
    protected abstract int getReceiverPriority();

    protected abstract boolean isTrackingEnabled();

    protected abstract boolean isDortevikEnabled();

    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The finish request is set before the suppressed check, so it happens even when the
            // broadcast is then ignored.
            NotificationClickDispatcherActivity.setFinishRequested(true);
            if (BaseNotificationActivity.suppressed) {
                return;
            }

            Notificacion notificacion = null;
            if (intent != null && intent.getExtras() != null) {
                notificacion = intent.getExtras().getParcelable("NOTIFIACION_KEY");
            }

            if (notificacion != null) {
                dispatchNotification(notificacion);
            }
        }

        private void dispatchNotification(Notificacion notificacion) {
            if (notificacion == null || suppressed) {
                return;
            }

            // Example: with loading false and hidden true, a non-click notification gives show =
            // false and is reposted, while a click notification gives show = true, subject to the
            // subclass check.
            boolean show = !loading && (!hidden || notificacion.isClick());
            if (!show || !shouldShowNotification(notificacion.isClick())) {
                // Notifications that are not shown are handed back to the push service rather than
                // dropped.
                MyFcmListenerService.postNotification(notificacion);
                return;
            }

            showNotification(notificacion);
        }
    }

    private class UrlIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BaseNotificationActivity.suppressed) {
                return;
            }
            if (intent.getExtras() != null && intent.getExtras().containsKey("INTENT_URL_KEY")) {
                // The URL is consumed when it is null or at most 12 characters long, or when the
                // subclass accepts it. Short-circuiting means Uri.parse only ever sees strings
                // longer than 12 characters.
                if (!isLongUrl(intent.getExtras().getString("INTENT_URL_KEY"))
                        || shouldHandleUrl(Uri.parse(intent.getExtras().getString("INTENT_URL_KEY")))) {
                    // Replaces the activity's current intent with an empty one, dropping its
                    // extras.
                    BaseNotificationActivity.this.setIntent(new Intent());
                    // Stops lower-priority receivers from getting this ordered broadcast.
                    abortBroadcast();

                    Intent intentSM = new Intent();
                    // Announces through the local broadcast manager that the URL intent was taken
                    // here.
                    intentSM.setAction("FILTER_INTENT_STOPPED_APP_KBpro");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentSM);
                }
            }
        }

        private boolean isLongUrl(final String url) {
            return (url != null && url.length() > 12);
        }
    }

    /**
     * Builds the loading dialog once per onCreate, not cancellable at first. Any exception during
     * setup is swallowed, so the dialog may be left only partly configured.
     */
    private void createLoadingDialog() {
        //Creando el diálogo para las capas de Cargando y espere...
        boolean fellow = false;

        loadingDialog = new Dialog(this);

        try {
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            loadingDialog.setContentView(R.layout.capa_espere);
            loadingDialog.setCancelable(fellow);
            loadingDialog.setCanceledOnTouchOutside(fellow);

            //Listener interno
            loadingDialog.setOnCancelListener(di -> BaseNotificationActivity.this.onLoadingCancel(di));

        } catch (Exception ignored) {
        }
    }

    /**
     * Pops the back stack only if state is not yet saved, because popping after
     * onSaveInstanceState throws IllegalStateException. Cancelling is then disabled until
     * showProgress enables it again.
     */
    private void onLoadingCancel(DialogInterface di) {
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStackImmediate();
        }

        loadingDialog.setCancelable(false);
    }

    /**
     * Passes the notification to the dialog fragment through its arguments, then marks the
     * notification as no longer active.
     */
    protected void showNotificationDialog(Notificacion notificacion) {
        NotificationDialogFragment notificationDialogFragment = new NotificationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extras_notificacion_data", notificacion);
        notificationDialogFragment.setArguments(bundle);

        notificationDialogFragment.show(getSupportFragmentManager(), null);
        NotificationClickDispatcherActivity.setNotificationActive(false);
    }

    /**
     * Hook for subclasses. By default it shows the notification dialog.
     */
    protected void showNotification(Notificacion notificacion) {
        showNotificationDialog(notificacion);
    }

    public boolean isShown() {
        return !this.hidden;
    }

    /**
     * Sets the tracking position, then the user id from preferences. Not registered, or no stored
     * code, sends null. A code of up to 20 characters is sent. A longer code is erased from
     * preferences and no setUserId call is made at all, since fellow and fellow2 both stay false.
     */
    void initScreen(String position) {
        //Dortevik SDK
        setPosition(position);

        //User Id
        boolean fellow = false;
        boolean fellow2 = false;
        String userIdBrain = "";
        final boolean isUserLoggedFlag = PreferenceStore.get(PreferenceKeys.userRegisteredFlag, Boolean.FALSE);
        if (isUserLoggedFlag) {
            userIdBrain = PreferenceStore.get(PreferenceKeys.userCode, null);

            if (userIdBrain == null) {
                fellow2 = true;
            } else if (userIdBrain.toString().length() <= 20) {
                fellow = true;
            } else {
                //Borramos el string contenido
                PreferenceStore.put(PreferenceKeys.userCode, null);
            }

        } else {
            fellow2 = true;
        }

        if (fellow2) {
            setUserId(null);
        } else {
            if (fellow) {
                userIdBrain = userIdBrain.toString();
                setUserId(userIdBrain);
            }
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Like the other DortevikSession forwards, any exception is swallowed, so tracking failures
     * never reach the caller.
     */
    public void trackEvent(String postpath) {
        try {
            DortevikSession.getInstance(isTrackingEnabled()).setSession(postpath);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void clearDortevikSession() {
        try {
            DortevikSession.getInstance(isTrackingEnabled()).clear();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app language before any resources are resolved.
        super.attachBaseContext(LanguageProvider.applyLanguage(newBase));
    }

    @Override
    public void setPosition(String position) {
        try {
            DortevikSession.getInstance(isTrackingEnabled()).setPosition2(position);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void registerPasswordField(final TextView textView) {
        try {
            DortevikSession.getInstance(isTrackingEnabled()).registerPasswordField2(textView);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The touch is recorded first. The event then always goes through normal dispatch,
        // whatever the recorder does.
        if (isDortevikEnabled()) {
            DortevikSession.getInstance(isTrackingEnabled()).recordTouch(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void setUserId(final String userId) {
        try {
            // Ids longer than 20 characters are sent as null, the same limit initScreen uses.
            if (userId != null && userId.length() <= 20) {
                DortevikSession.getInstance(isTrackingEnabled()).setUserId2(userId);
            } else {
                DortevikSession.getInstance(isTrackingEnabled()).setUserId2(null);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showProgress() {
        loading = true;
        // Marking it cancellable makes onResume call resetState instead of re-showing progress
        // after recreation.
        loadingCancelable = true;
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            AppUtils.sizeProgressDialog(BaseNotificationActivity.this.loadingDialog, BaseNotificationActivity.this);
        }
    }

    @Override
    public AssetManager getAssets()  {
        // Assets come from the same Resources as getResources(), which are based on the
        // language-wrapped context.
        return getResources().getAssets();
    }

    @Override
    public void registerUsernameField(final TextView textView) {
        try {
            DortevikSession.getInstance(isTrackingEnabled()).registerUsernameField2(textView);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Showing through this method leaves loadingCancelable as it was. Hiding clears it.
        loading = visible;
        if (loadingDialog != null) {
            if (visible) {
                try {
                    // A failing show is ignored, and sizing still runs afterwards.
                    loadingDialog.show();
                } catch (Exception ignored) {
                }
                AppUtils.sizeProgressDialog(BaseNotificationActivity.this.loadingDialog, BaseNotificationActivity.this);
            } else {
                loadingCancelable = false;
                loadingDialog.setCancelable(false);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filter = new IntentFilter();
        filter.addAction("FILTER_NOTIFIACIONpro");

        IntentFilter counterIntentFilter = new IntentFilter();
        // Only the URL filter gets a priority. The notification filter is used with the local
        // broadcast manager.
        counterIntentFilter.setPriority(getReceiverPriority());
        counterIntentFilter.addAction("FILTER_INTENT_APP_KBpro");

        // Restores the flags written in onSaveInstanceState. The dialog itself is rebuilt below.
        if (savedInstanceState != null) {
            loading = savedInstanceState.getBoolean("estamos_cargando");
            loadingCancelable = savedInstanceState.getBoolean("capa_cargando_es_cancelable");
        }

        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(urlReceiver, counterIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(urlReceiver, counterIntentFilter);
        }

        createLoadingDialog();

        if (isDortevikEnabled()) {
            dortevikSdk = new DortevikSdk();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped in try because unregistering a receiver that is not registered throws.
            unregisterReceiver(urlReceiver);
        } catch (Exception ignored) {

        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        loadingDialog = null;

        notificationReceiver = null;
        urlReceiver = null;

        dortevikSdk = null;

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        // Marks the app as backgrounded before notifications stop being received here.
        MainApplication.markBackground();

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        } catch (Exception ignored) {
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Notifications are received only between onResume and onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, filter);
        MainApplication.markForeground();

        // A cancellable progress layer is reset. A non-cancellable one is shown again.
        if (loading) {
            if (loadingCancelable) {
                AppUtils.resetState(BaseNotificationActivity.this);
            } else {
                AppUtils.showProgressBar(BaseNotificationActivity.this);
            }
        }
        if (isDortevikEnabled()) {
            // Starts the session each time the activity resumes. onStop stops the SDK, so the two
            // pair up across visibility changes.
            DortevikSession.getInstance(isTrackingEnabled()).start2(BaseNotificationActivity.this, dortevikSdk);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys must match those read back in onCreate.
        outState.putBoolean("estamos_cargando", loading);
        outState.putBoolean("capa_cargando_es_cancelable", loadingCancelable);
    }

    @Override
    protected void onStop() {
        try {
            // Stops the SDK when the activity is no longer visible. It is restarted through start2
            // on the next onResume.
            if (isDortevikEnabled() && dortevikSdk != null) {
                dortevikSdk.stop();
            }
        } catch (Exception ignored) {
        }
        super.onStop();
    }

}
