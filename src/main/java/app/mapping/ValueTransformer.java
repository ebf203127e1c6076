package app.mapping;

import ic.i_2;

public interface ValueTransformer<T> {

    i_2<T> transform(T input);

    i_2<Boolean> checkValid(T input);

    ic.a_2 getSource();

}
