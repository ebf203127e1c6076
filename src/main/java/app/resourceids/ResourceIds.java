/*
 * Copies view and layout resource IDs from the generated R class into static constants that other
 * code can reference.
 */
package app.resourceids;

import com.bm.android.onboarding.R;

public final class ResourceIds {

  /**
   * The annotation silences the ConstantExpression inspection; only the three R.id copies carry
   * it, not the layout fields.
   */
  @SuppressWarnings("ConstantExpression") public static final int actionId =  R.id.action;

  @SuppressWarnings("ConstantExpression") public static final int passwordDialogCloseId =  R.id.dialog_change_password_btn_cerrar;

  @SuppressWarnings("ConstantExpression") public static final int passwordDialogSaveId =  R.id.dialog_change_password_btn_guardar;

  public static final int aviso = R.layout.view_aviso;

  public static final int digitosFirma = R.layout.view_digitos_firma;

  public static final int firmaOtp = R.layout.view_firma_otp;
}
