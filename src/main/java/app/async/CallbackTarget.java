package app.async;

/**
 * Destino genérico de eventos de fondo.
 *
 * <p>Define el contrato que reciben pantallas y componentes cuando una
 * operación asíncrona finaliza, ya sea con datos o con una incidencia.</p>
 */
public interface CallbackTarget<R> {
    /** Recibe el resultado de la operación asíncrona. */
    void onResult(R result);

    /** Informa de que la operación terminó sin entregar datos válidos. */
    void onFailure();
}
