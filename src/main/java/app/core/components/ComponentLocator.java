package app.core.components;

import androidx.camera.core.impl.x1_2;
import androidx.camera.core.impl.y1_2;

/**
 * Punto de acceso estático a los componentes registrados.
 */
public class ComponentLocator {
    /** Registro de componentes creado a partir de {@link ComponentFactory}. */
    private static final y1_2 registry = new y1_2(ComponentFactory.createComponents());

    /**
     * Busca un componente por su tipo.
     *
     * @param componentClass clase del componente
     * @return implementación registrada
     */
    public static <T extends x1_2> T getComponent(Class<T> componentClass) {
        // The registry is built once when this class is first loaded, so which components are
        // applicable is fixed from then on.
        return registry.b(componentClass);
    }
}
