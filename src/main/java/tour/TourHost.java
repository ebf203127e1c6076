package tour;

/**
 * Actividad que muestra los tours; al terminar el tour de bienvenida se pide la ubicación.
 */
public interface TourHost {

    void showLocationDialog();
}
