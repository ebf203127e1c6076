package nativebridge;

/**
 * Actividad que muestra el diálogo de espera.
 */
public interface ProgressAware {

    /** Muestra el diálogo de espera, que el usuario puede cancelar. */
    void showProgress();

    void setProgressVisible(boolean visible);
}
