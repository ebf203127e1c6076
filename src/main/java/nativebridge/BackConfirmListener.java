package nativebridge;

/**
 * Pantalla que gestiona ella misma la pulsación del botón atrás.
 */
public interface BackConfirmListener {

    void onBackRequested();
}
