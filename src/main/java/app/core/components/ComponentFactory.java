package app.core.components;

import androidx.camera.core.impl.x1_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Construye la lista de componentes cuya condición de uso se cumple.
 */
public class ComponentFactory {

    /** Construye la lista de componentes aplicables. */
    static List<x1_2> createComponents() {
        // Holds only components whose isApplicable() is true, in the order checked below; it may
        // be empty.
        List<x1_2> components = new ArrayList<>();

        if (PrimaryComponent.isApplicable()) {
            components.add(new PrimaryComponent());
        }

        if (SecondaryComponent.isApplicable()) {
            components.add(new SecondaryComponent());
        }

        return components;
    }
}
