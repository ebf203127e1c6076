package modules;

import android.content.Context;

import java.util.List;

/**
 * Interface que implementan las clases encargadas de crear un módulo.
 */
public interface ComponentFactory<T> {

    /**
     * Devuelve el módulo creado por la clase que gestiona su creación.
     */
    T create(final Context context);

    /**
     * Devuelve las dependencias (ComponentFactory's) necesarias para la creación del módulo.
     */
    List<Class<? extends ComponentFactory<?>>> getDependencies();
}
