package app.resourceids;

import com.bm.android.onboarding.R;

public final class ResourceIds {

  @SuppressWarnings("ConstantExpression") public static final int actionId =  R.id.action;

  @SuppressWarnings("ConstantExpression") public static final int passwordDialogCloseId =  R.id.dialog_change_password_btn_cerrar;

  @SuppressWarnings("ConstantExpression") public static final int passwordDialogSaveId =  R.id.dialog_change_password_btn_guardar;
}
