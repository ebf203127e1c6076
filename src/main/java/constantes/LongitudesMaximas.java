package constantes;

/**
 * Longitudes máximas de los campos de datos personales que admite el servicio.
 */
public final class LongitudesMaximas {

    public static final int NOMBRE = 40;
    public static final int APELLIDO1 = 40;
    public static final int APELLIDO2 = 40;
    public static final int CALLE = 50;
    public static final int PORTAL = 5;
    public static final int PISO = 3;
    public static final int LETRA = 3;
    public static final int MUNICIPIO = 40;
    public static final int POBLACION_NACIMIENTO = 40;
}
