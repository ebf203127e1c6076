package app.async;

import java.util.concurrent.Callable;

/**
 * Contrato de tarea asíncrona con entrega explícita del resultado.
 *
 * <p>Obliga a la implementación a ejecutar el trabajo y notificar tanto los
 * escenarios satisfactorios como las incidencias capturadas.</p>
 */
public interface ResultCallback<R> extends Callable<R> {
    /** Notifica una incidencia durante la ejecución asíncrona. */
    void onError(Exception error);

    /** Entrega la respuesta final al observador interesado. */
    void onSuccess(R result);
}
