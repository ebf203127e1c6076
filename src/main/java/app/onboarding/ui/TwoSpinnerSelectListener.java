/*
 * Reports a selection to SpinnerSelectFragment.onTwoSpinnerItemSelected along with the two
 * spinners fixed at construction, so the fragment can handle both together. An empty selection
 * resets the fragment's selectedIndex to -1.
 */
package app.onboarding.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class TwoSpinnerSelectListener implements AdapterView.OnItemSelectedListener{

    final SpinnerSelectFragment fragment; final Spinner firstSpinner,secondSpinner;

    TwoSpinnerSelectListener(SpinnerSelectFragment selectFragment,Spinner first,Spinner second){
        fragment=selectFragment;
        firstSpinner=first;
        secondSpinner=second;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.onTwoSpinnerItemSelected(view,i,firstSpinner,secondSpinner);
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        String tag = SpinnerSelectFragment.TAG;
        fragment.selectedIndex = -1;
    }

}
