package app.onboarding.interfaces;

/**
 * Pantalla del asistente de alta que gestiona por sí misma la pulsación de "atrás".
 */
public interface BackPressHandler {

    /** @return true si la pantalla ha consumido la pulsación. */
    boolean onBackPressed();
}
