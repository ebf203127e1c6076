package app.onboarding.ui;

import android.view.View;
import android.widget.Spinner;

/**
 * Selección de la actividad económica (CNAE) en spinners encadenados: al cambiar un nivel se
 * reinician los niveles que dependen de él.
 */
public class SpinnerSelectFragment extends BaseOnboardingFragment {

    public static final String TAG = SpinnerSelectFragment.class.getSimpleName();

    /** Posición elegida en el spinner de un solo nivel (-1 si no hay ninguna). */
    int selectedPosition = -1;
    /** Posición elegida en el último spinner encadenado que ha cambiado (-1 si no hay ninguna). */
    int selectedIndex = -1;

    void onSingleSpinnerItemSelected(View view, int position) {
        selectedPosition = position;
    }

    void onPositionItemSelected(View view, int position) {
        selectedPosition = position;
    }

    void onSpinnerPositionSelected(View view, int position) {
        selectedIndex = position;
    }

    void onTwoSpinnerItemSelected(View view, int position, Spinner first, Spinner second) {
        selectedIndex = position;
        second.setSelection(0);
    }

    void onTwoSpinnerPositionSelected(View view, int position, Spinner first, Spinner second) {
        selectedIndex = position;
        second.setSelection(0);
    }

    void onThreeSpinnerItemSelected(View view, int position, Spinner first, Spinner second, Spinner third) {
        selectedIndex = position;
        second.setSelection(0);
        third.setSelection(0);
    }

    void onThreeSpinnerNothingSelected() {
        selectedIndex = -1;
    }
}
