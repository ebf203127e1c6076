package app.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Motor simple para enviar tareas a un hilo secundario y devolver el resultado
 * a la interfaz principal.
 */
public class AsyncExecutor {
    /** Handler del hilo principal usado para entregar las respuestas. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Grupo de hilos secundarios utilizado para la ejecución de las tareas. */
    private final Executor executor = Executors.newCachedThreadPool();

    /** Envía la tarea al ejecutor configurado. */
    public <R> void execute(ResultCallback<R> task) {
        // A submission that throws is reported to onError at once on the calling thread, not
        // posted to the main thread.
        try {
            this.executor.execute(new BackgroundTask<>(this.mainHandler, task));
        } catch (Exception error) {
            task.onError(error);
        }
    }

    /** Ejecuta la operación en un hilo secundario para no bloquear la interfaz. */
    public static class BackgroundTask<R> implements Runnable {
        /** Referencia del hilo principal para entregar la respuesta sin bloquear la vista. */
        private final Handler handler;

        /** Operación que se ejecutará en segundo plano. */
        private final ResultCallback<R> task;

        public BackgroundTask(Handler handler, ResultCallback<R> callback) {
            this.handler = handler;
            this.task = callback;
        }

        /**
         * Exactly one of onSuccess or onError is posted per run, and each runs on the main looper.
         */
        @Override
        public void run() {
            try {
                // Captura la respuesta devuelta por la tarea asíncrona.
                R response = this.task.call();
                // Y la entrega de respuesta en el hilo principal para que la interfaz se refresque.
                this.handler.post(new ResultDelivery<>(this.task, response));
            } catch (Exception error) {
                // Any exception from call() goes only to onError, so onSuccess is never invoked
                // for a failed task.
                this.handler.post(() -> task.onError(error));
            }
        }
    }

    /** Entrega la respuesta obtenida por la tarea asíncrona. */
    public static class ResultDelivery<R> implements Runnable {
        /** Componente que recibe la respuesta final de la operación. */
        private final ResultCallback<R> callback;

        /** Respuesta generada por la operación en segundo plano. */
        private final R result;

        public ResultDelivery(ResultCallback<R> callback, R result) {
            this.callback = callback;
            this.result = result;
        }

        @Override
        public void run() {
            // Runs on the main thread, so onSuccess may touch views; a null result is passed on
            // unchanged.
            callback.onSuccess(result);
        }
    }

}
