/*
 * Contract for asynchronous value conversion and validation, each returning an RxJava Single.
 */
package app.mapping;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface ValueTransformer<T> {

    Single<T> transform(T input);

    Single<Boolean> checkValid(T input);

    Completable getSource();

}
