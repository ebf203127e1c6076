package app.dialog2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Objeto de valor (value object) que contiene todos los parámetros configurables
 * de un {@link BaseDialogFragment}.
 *
 * <p>Implementa {@link Parcelable}, lo que permite su uso como:</p>
 * <ul>
 *   <li><b>Entrada al {@code DialogBuilder<BaseDialogFragment>}</b>: para
 *       configurar el {@code BaseDialogFragment} antes de mostrarlo.</li>
 *   <li><b>Estado de instancia</b>: se guarda en {@code onSaveInstanceState} para
 *       restaurarlo en {@code onCreateView} si el sistema recrea la vista.</li>
 * </ul>
 *
 * <p>Todos los campos son protegidos y tienen valores por defecto a
 * cero/nulo, indicando que "no se ha configurado ese dato explícitamente".</p>
 *
 */
class DialogParams implements Parcelable {

    // -------------------------------------------------------------------------
    // Campos (acceso directo desde DialogBuilder<BaseDialogFragment>)
    // -------------------------------------------------------------------------

    /** Si {@code true}, tocar fuera del diálogo lo cierra. */
    protected boolean canceledOnTouchOutside;

    /** Mensaje del diálogo como cadena de texto ya resuelta. Prevalece sobre {@link #messageRes}. */
    protected String  message;

    /** Recurso de texto para el mensaje del diálogo. Se usa si {@link #message} es {@code null}. */
    protected int     messageRes;

    /** Texto del botón negativo. Prevalece sobre {@link #negativeRes} si no es {@code null}. */
    protected String  negativeText;

    /** Recurso de texto del botón negativo. Se usa si {@link #negativeText} es {@code null}. */
    protected int     negativeRes;

    /** Texto del botón positivo. Prevalece sobre {@link #positiveRes} si no es {@code null}. */
    protected String  positiveText;

    /** Recurso de texto del botón positivo. Se usa si {@link #positiveText} es {@code null}. */
    protected int     positiveRes;

    /** Texto del título del diálogo. Prevalece sobre {@link #titleRes} si no es {@code null}. */
    protected String  title;

    /** Recurso de texto del título del diálogo. Se usa si {@link #title} es {@code null}. */
    protected int     titleRes;
    protected boolean cancelable;

    // -------------------------------------------------------------------------
    // Constructor por defecto
    // -------------------------------------------------------------------------

    /** Constructor sin argumentos. */
    protected DialogParams() {
        // Ningún campo explícito: Java los inicializa a 0 / false / null por defecto.
    }

    // -------------------------------------------------------------------------
    // Parcelable: describeContents
    // -------------------------------------------------------------------------

    @Override
    public int describeContents() {
        // The parcel carries only strings, with no file descriptors.
        return 0;
    }

    // -------------------------------------------------------------------------
    // Parcelable: writeToParcel
    // -------------------------------------------------------------------------

    /**
     * Serializa los campos en el {@link Parcel}.
     *
     * <p>Los valores se escriben como {@link String} (vía
     * {@link Parcel#writeStringArray}): los enteros con
     * {@link Integer#toString(int)} y los booleanos como "true"/"false".
     * {@link #positiveRes} y {@link #negativeRes} no se serializan.</p>
     *
     * @param dest  parcel de destino
     * @param flags flags adicionales (no usados)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Index order 0–7 is the contract with DialogParams(Parcel). Adding a field means changing
        // both sides and the array size of 8. Null strings come back as null.
        dest.writeStringArray(new String[]{
                title,
                message,
                Integer.toString(titleRes),
                Integer.toString(messageRes),
                positiveText,
                negativeText,
                String.valueOf(canceledOnTouchOutside),
                String.valueOf(cancelable)
        });
    }

    // -------------------------------------------------------------------------
    // Parcelable: constructor para reconstruir desde Parcel
    // -------------------------------------------------------------------------

    /**
     * Reconstruye una instancia de {@link DialogParams} leyendo los campos
     * desde el {@link Parcel} en el orden en que fueron escritos por
     * {@link #writeToParcel}.
     *
     * @param in parcel fuente
     */
    protected DialogParams(Parcel in) {

        // The array length must equal the written length, otherwise readStringArray throws.
        final String[] data = new String[8];
        in.readStringArray(data);

        this.title = data[0];
        this.message = data[1];
        // parseInt reads back what Integer.toString wrote, so 0 becomes "0" and then 0 again.
        this.titleRes = Integer.parseInt(data[2]);
        this.messageRes = Integer.parseInt(data[3]);
        this.positiveText = data[4];
        this.negativeText = data[5];
        // parseBoolean gives true only for "true" (ignoring case), which matches String.valueOf
        // output.
        this.canceledOnTouchOutside = Boolean.parseBoolean(data[6]);
        this.cancelable = Boolean.parseBoolean(data[7]);
    }

    // -------------------------------------------------------------------------
    // Parcelable: CREATOR
    // -------------------------------------------------------------------------

    /**
     * Creador de objetos {@link DialogParams} desde un {@link Parcel}.
     *
     * <p>Requerido por la interfaz {@link Parcelable}.</p>
     */
    public static final Creator<DialogParams> CREATOR = new Creator<DialogParams>() {

        @Override
        public DialogParams createFromParcel(Parcel in) {
            return new DialogParams(in);
        }

        @Override
        public DialogParams[] newArray(int size) {
            return new DialogParams[size];
        }
    };
}
