/*
 * Passes a spinner's selected view and position to
 * SpinnerSelectFragment.onSingleSpinnerItemSelected.
 */
package app.onboarding.ui;

import android.view.View;
import android.widget.AdapterView;

class SingleSpinnerSelectListener implements AdapterView.OnItemSelectedListener{

    final SpinnerSelectFragment fragment;

    SingleSpinnerSelectListener(SpinnerSelectFragment selectFragment) {
        fragment = selectFragment;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.onSingleSpinnerItemSelected(view,i);
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Resets selectedPosition to -1, which stands for no current choice.
        fragment.selectedPosition = -1;
    }
}
