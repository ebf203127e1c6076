package app.async;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Adaptador de resultados mediante referencias débiles.
 *
 * <p>Reenvía la respuesta al observador siempre que este siga vivo, evitando
 * fugas cuando la operación asíncrona finaliza tras destruir la pantalla.</p>
 */
public abstract class WeakCallbackAdapter<R> implements ResultCallback<R> {
    /** Referencia débil al destinatario final del resultado. */
    protected final WeakReference<CallbackTarget<R>> callbackRef;

    /**
     * A null target is accepted; every callback then does nothing.
     */
    protected WeakCallbackAdapter(CallbackTarget<R> callbackTarget) {
        if (callbackTarget != null) {
            callbackRef = new WeakReference<>(callbackTarget);
        } else {
            callbackRef = null;
        }
    }

    /**
     * The exception itself is not forwarded; every error becomes a plain onFailure.
     */
    @Override
    public void onError(Exception error) {
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onFailure();
        }
    }

    @Override
    public void onSuccess(R result) {
        // A null result is reported as onFailure, so targets never receive null in onResult.
        if (result != null) {
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onResult(result);
            }
        } else if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onFailure();
        }
    }
}
