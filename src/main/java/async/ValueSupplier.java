/*
 * Callback that yields a value of type T through get.
 */
package async;

public interface ValueSupplier<T> {

    T get();
}
