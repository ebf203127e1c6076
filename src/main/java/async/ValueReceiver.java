/*
 * Callback that is handed a ValueSupplier, not a finished value.
 */
package async;

public interface ValueReceiver<T> {
    void accept(ValueSupplier<T> supplier);
}
