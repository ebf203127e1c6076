package app.resourceids;

public final class CommonColorRes {

    public static final int avisoColorTipo1 = com.kutxabank.android.R.color.aviso_color_tipo1;
    public static final int avisoColorTipo2 = com.kutxabank.android.R.color.aviso_color_tipo2;
    public static final int avisoColorTipo3 = com.kutxabank.android.R.color.aviso_color_tipo3;
    public static final int pinpadSombra = com.kutxabank.android.R.color.pinpad_sombra;
    public static final int pinpadSombraNo = com.kutxabank.android.R.color.pinpad_sombra_no;
}
