package nativebridge;

/**
 * Actividad con menú lateral que puede bloquear la navegación.
 */
public interface LockAware {

    void setNavigationEnabled(boolean enabled);

    /** Vuelve a marcar la opción de inicio del menú. */
    void resetNavigation();

    /** Refresca la pantalla de inicio. */
    void refreshHome();
}
