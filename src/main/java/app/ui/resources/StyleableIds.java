package app.ui.resources;

/**
 * Conjuntos de atributos del sistema y sus índices.
 */
public final class StyleableIds {

    /** Índice del primer atributo. */
    public static final int indexFirst = 0;

    /** Índice del segundo atributo. */
    public static final int indexSecond = 1;

    /** Índice del tercer atributo. */
    public static final int indexThird = 2;

    /** Índice del primer atributo del conjunto parcial. */
    public static final int indexFirstAlt = 0;

    /** Índice del segundo atributo del conjunto parcial. */
    public static final int indexSecondAlt = 1;

    /** Conjunto completo de atributos. */
    public static final int[] attrsFull = new int[]{16842755, 16842960, 16842961};

    /** Conjunto parcial de atributos. */
    public static final int[] attrsPartial = new int[]{16842755, 16842961};
}
