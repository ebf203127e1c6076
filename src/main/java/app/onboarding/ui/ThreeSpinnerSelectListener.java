/*
 * A selection on whichever spinner carries this listener reaches
 * SpinnerSelectFragment.onThreeSpinnerItemSelected along with all three spinners given at
 * construction, so the fragment can read or adjust the others. An empty selection calls
 * onThreeSpinnerNothingSelected instead of resetting a field.
 */
package app.onboarding.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class ThreeSpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    final SpinnerSelectFragment fragment; final Spinner firstSpinner,secondSpinner,thirdSpinner;

    ThreeSpinnerSelectListener(SpinnerSelectFragment selectFragment,Spinner first,Spinner second,Spinner third){
        fragment=selectFragment;
        firstSpinner=first;
        secondSpinner=second;
        thirdSpinner=third;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.onThreeSpinnerItemSelected(view,i,firstSpinner,secondSpinner,thirdSpinner);
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        fragment.onThreeSpinnerNothingSelected();
    }
}
