/*
 * Drives a pinpad image shown by a host screen. It asks the view model to load the pinpad bitmap,
 * listens for the response, and scales and animates the image into the host's image view. A
 * failure collapses the view and shows a message; when no network is available, it also registers
 * a connectivity receiver that reloads once a connection returns. The host is held weakly, so
 * every step re-reads it and does nothing once it is gone. The pendingRequest and imageLoaded
 * flags allow one load in flight at a time and display a bitmap only once until they are cleared.
 */
package pinpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.lifecycle.LifecycleOwner;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.customviews.pinpad.PinpadImageView;

import app.resourceids.CommonStringRes;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.pinpad.LoginHost;
import viewmodel.FirmaOTPViewModel;
import widgets.ExpandCollapseAnimation;

public class PinpadHelper {

    /**
     * Weak so the helper does not keep the host alive; getHost() returns null once it has been
     * collected.
     */
    private final WeakReference<LoginHost> hostRef;
    private final FirmaOTPViewModel callback;
    private BroadcastReceiver receiver;
    private boolean receiverRegistered = false;
    private ConnectivityManager connectivityManager;
    /**
     * True from requestPinpad until onSuccess or onError runs, which blocks duplicate loads.
     */
    private boolean pendingRequest = false;
    /**
     * Cleared before each request and by reset and release. Once a bitmap is displayed, further
     * responses are ignored until this is cleared again.
     */
    private boolean imageLoaded;
    /**
     * Set only by release(); after that, show, refresh and retry re-link the view to the host's
     * current code buffer.
     */
    private boolean forceRefresh = false;
    /**
     * Set when retry finds no network, so that a later connection resets the host's pinpad.
     */
    private boolean errorPending = false;
    private boolean animateEnabled = true;

    /**
     * Subscribing to the view model is posted to the image view's queue, so it runs on the UI
     * thread after the constructor returns rather than inside it.
     */
    public PinpadHelper(final LoginHost host, LifecycleOwner lifecycleOwner, FirmaOTPViewModel viewModel) {
        new StringBuilder().append("New pinpadHelper ").append(this);
        this.hostRef = new WeakReference<>(host);
        this.callback = viewModel;

        connectivityManager = (ConnectivityManager) host.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        host.getPinpadImageView().setCampoCodigo(host.getCampoCodigo());

        host.getPinpadImageView().post(
                () -> observeResponses(viewModel, lifecycleOwner)
        );
    }

    private void updateCampoCodigo() {
        if (forceRefresh && getPinpadImageView() != null) {
            getPinpadImageView().setCampoCodigo(getCampoCodigo());
        }
    }

    /**
     * Builds the receiver lazily once and registers it at most once, because receiverRegistered
     * guards repeated calls.
     */
    private void registerConnectivityReceiver() {
        if (this.getHost() != null && this.getHost().getContext() != null) {
            if (this.receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                        boolean connected = ni != null ? ni.isConnected() : false;
                        // A null active network counts as disconnected. On reconnect the pinpad is
                        // reloaded, and the host's pinpad is reset if an error notice was showing
                        // or a retry was waiting; without a connection only the spinner is hidden.
                        if (connected) {
                            requestPinpad();
                            if (getHost().getMostrandoAvisoErrorPorPinpad() || errorPending) {
                                getHost().resetPinpad();
                            }
                        } else {
                            getHost().showLoading(false);
                        }
                    }
                };
            }

            if (!receiverRegistered && this.getHost() != null && this.getHost().getContext() != null) {
                getHost().getContext().registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                receiverRegistered = true;
            }
        }
    }

    /**
     * Returns the height that scales the bitmap to the view's width, or 0 when there is no view.
     * For example, a view width of 600 and a 300x400 bitmap give 600*400/300 = 800. The product is
     * computed in long so that a wide view times a tall bitmap cannot overflow int.
     */
    private int calculateImageHeight(Bitmap bitmap) {
        if (getPinpadImageView() != null) {
            // Keep the bitmap's aspect ratio at the view's width
            long scaledHeight = (long) getPinpadImageView().getWidth() * bitmap.getHeight() / bitmap.getWidth();
            return Long.valueOf(scaledHeight).intValue();
        }
        return 0;
    }

    private void loadPinpadImage(Bitmap bitmap) {
        // Only the first bitmap after imageLoaded is cleared is applied.
        if (bitmap != null && getPinpadImageView() != null && !imageLoaded) {
            new StringBuilder().append("cargarPinpad ").append(bitmap);
            // If scaling throws, for example while the view still has zero width, the unscaled
            // bitmap is shown instead.
            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, getPinpadImageView().getWidth(),
                        calculateImageHeight(bitmap), true);
            } catch (Exception ex) {
            }
            getPinpadImageView().setImageBitmap(bitmap);
            // The image is only expanded while the host shows the pinpad; otherwise it is set but
            // the view keeps its current height.
            if (this.getHost() != null && this.getHost().isPinpadShown()) {
                showPinpadImage();
            }
            imageLoaded = true;
        }
    }

    private void fadeIn() {
        // A GONE view is left alone; otherwise the animation starts and the host is asked to
        // redraw.
        if (getPinpadImageView() != null && getPinpadImageView().getVisibility() != View.GONE) {
            ExpandCollapseAnimation a = new ExpandCollapseAnimation(getPinpadImageView(), 200, 1);
            getPinpadImageView().startAnimation(a);
            if (this.getHost() != null) {
                this.getHost().invalidate();
            }
        }
    }

    private void unregisterReceiver2() {
        // Does nothing unless the receiver is registered. The flag is cleared only when
        // unregistering succeeds, and any exception from it is swallowed.
        if (receiver != null && receiverRegistered) {
            try {
                if (this.getHost() != null && this.getHost().getContext() != null) {
                    getHost().getContext().unregisterReceiver(receiver);
                    receiverRegistered = false;
                }
            } catch (Exception ex) {
            }
        }
    }

    private InputBuffer getCampoCodigo() {
        if (this.getHost() != null) {
            return this.getHost().getCampoCodigo();
        }
        return null;
    }

    private LoginHost getHost() {
        Reference<LoginHost> ref = hostRef;
        return ref != null ? ref.get() : null;
    }

    private PinpadImageView getPinpadImageView() {
        if (this.getHost() != null) {
            return this.getHost().getPinpadImageView();
        }
        return null;
    }

    /**
     * Reports true for any active network, even one not yet connected, unlike the receiver, which
     * also checks isConnected().
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    private void onResponse(Response response) {
        // A response without an error is treated as success and its result is cast to Bitmap; a
        // null response is ignored.
        if (response != null) {
            VolleyError error = response.error;
            if (error == null) {
                new StringBuilder().append("PINPAD RECIBIDO ").append(this);
                onSuccess((Bitmap) response.result);
            } else {
                onError(error);
            }
        }
    }

    private void observeResponses(FirmaOTPViewModel viewModel, LifecycleOwner owner) {
        viewModel.getPinpadResponse().observe(owner, this::onResponse);
    }

    /**
     * Uses the bitmap cached in the view model, not the one passed to loadPinpadImage. It only
     * ever grows the view: when the view is shorter than the scaled height, the layout height is
     * set and an expand animation runs, with 0 duration when animations are disabled.
     */
    private void showPinpadImage() {
        Bitmap bitmap = callback.getPinpadBitmap();
        if (getPinpadImageView() != null && bitmap != null) {
            int imageHeight = calculateImageHeight(bitmap);
            int transition = animateEnabled ? 200 : 0;
            if (getPinpadImageView().getHeight() < imageHeight) {
                getPinpadImageView().getLayoutParams().height = imageHeight;
                ExpandCollapseAnimation a = new ExpandCollapseAnimation(getPinpadImageView(), transition, 0);
                a.setInterpolator(new DecelerateInterpolator());
                a.setStartHeight(imageHeight);
                getPinpadImageView().startAnimation(a);
            }
            if (this.getHost() != null) {
                this.getHost().invalidate();
            }
        }
    }

    private void onError(VolleyError error) {
        // Cleared first so that a later retry or reconnect may request again.
        pendingRequest = false;
        if (this.getHost() != null) {
            this.getHost().showLoading(false);
            if (getPinpadImageView() != null) {
                // Collapses and empties the image so that no stale pinpad stays visible.
                getPinpadImageView().getLayoutParams().height = 0;
                getPinpadImageView().setImageBitmap(null);

                if (error instanceof NetworkError) {
                    getHost().showMessage(getHost().getResources().getString(CommonStringRes.pinpadNetworkError));
                } else {
                    getHost().showMessage(getHost().getResources().getString(CommonStringRes.pinpadGenericError));
                }

                // Marks the error notice so the next success or reconnect resets the host's
                // pinpad.
                getHost().setMostrandoAvisoErrorPorPinpad(true);
                // The receiver is registered only when no network is present, so a reconnect
                // triggers the reload automatically.
                if (!isNetworkAvailable(this.getHost().getContext())) {
                    registerConnectivityReceiver();
                }
            }
        }
    }

    private void onSuccess(Bitmap bitmap) {
        pendingRequest = false;

        if (this.getHost() != null) {
            this.getHost().showLoading(false);
            this.getHost().refreshPinpad();

            // After an earlier failure, the host's pinpad is reset and the notice flag cleared
            // before the new image is loaded.
            if (this.getHost().getMostrandoAvisoErrorPorPinpad()) {
                this.getHost().resetPinpad();
                this.getHost().setMostrandoAvisoErrorPorPinpad(false);
            }

            // Any failure while displaying is swallowed; pendingRequest has already been cleared
            // by then.
            try {
                loadPinpadImage(bitmap);
            } catch (Exception ex) {
            }
        }
    }

    private void requestPinpad() {
        // The typed code is cleared on every call, even when a load is already in flight and no
        // new request is made.
        if (getCampoCodigo() != null) {
            getCampoCodigo().clear();
        }

        if (!pendingRequest && this.getHost() != null) {
            this.getHost().showLoading(true);
            // The receiver is dropped because this request's own success or error handling decides
            // what follows; onError registers it again if the network is still missing.
            unregisterReceiver2();
            pendingRequest = true;
            // Cleared so that the coming response gets displayed.
            imageLoaded = false;
            callback.loadPinpad(this.getHost().getContext(), this.getHost().getUrlPinpad(), this.getHost().getHeadersKBM());
        }
    }

    public void setAnimateEnabled(boolean animateEnabled) {
        this.animateEnabled = animateEnabled;
    }

    /**
     * Shows the cached pinpad if the view model has one; otherwise starts the animation, shows the
     * spinner and requests a new one.
     */
    public void show() {
        updateCampoCodigo();
        if (callback.hasPinpad()) {
            showPinpadImage();
        } else if (this.getHost() != null) {
            fadeIn();
            this.getHost().showLoading(true);

            requestPinpad();
        }
    }

    public void refresh() {
        updateCampoCodigo();
        fadeIn();
    }

    /**
     * Drops the cached pinpad so the next show() loads a fresh one, and empties the typed code.
     */
    public void reset() {
        imageLoaded = false;
        callback.clearPinpad();
        if (getCampoCodigo() != null) {
            getCampoCodigo().clear();
        }
    }

    public void resetIfInactive() {
        if (!callback.hasPinpad()) {
            reset();
        }
    }

    /**
     * Marks the helper so later calls re-link the code buffer, unregisters the receiver, and drops
     * both the receiver and the connectivity manager. A later registerConnectivityReceiver call
     * builds a new receiver.
     */
    public void release() {
        forceRefresh = true;
        unregisterReceiver2();
        if (getPinpadImageView() != null) {
            getPinpadImageView().post(null);
        }
        imageLoaded = false;
        receiver = null;
        connectivityManager = null;
    }

    /**
     * Does nothing when a pinpad is already cached. With a network it reloads the same way show()
     * does; without one it shows a no-connection message, sets errorPending and waits on the
     * connectivity receiver.
     */
    public void retry() {
        updateCampoCodigo();
        if (this.getHost() != null && !callback.hasPinpad()) {
            if (isNetworkAvailable(this.getHost().getContext())) {
                fadeIn();
                this.getHost().showLoading(true);

                requestPinpad();
            } else {
                errorPending = true;
                this.getHost().showMessage(this.getHost().getContext().getString(CommonStringRes.noConnectionMessage));
                registerConnectivityReceiver();
            }
        }
    }
}
