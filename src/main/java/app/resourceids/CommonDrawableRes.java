package app.resourceids;

public final class CommonDrawableRes {

    public static final int avisoBackgroundTipo1 = com.kutxabank.android.R.drawable.aviso_fondo_tipo1;
    public static final int avisoBackgroundTipo2 = com.kutxabank.android.R.drawable.aviso_fondo_tipo2;
    public static final int avisoBackgroundTipo3 = com.kutxabank.android.R.drawable.aviso_fondo_tipo3;
    public static final int avisoIconTipo1 = com.kutxabank.android.R.drawable.aviso_icono_tipo1;
    public static final int avisoIconTipo2 = com.kutxabank.android.R.drawable.aviso_icono_tipo2;
    public static final int avisoIconTipo3 = com.kutxabank.android.R.drawable.aviso_icono_tipo3;
    public static final int digitBackground = com.kutxabank.android.R.drawable.digito_firma_fondo;
    public static final int digitBackgroundSelected = com.kutxabank.android.R.drawable.digito_firma_fondo_seleccionado;
}
