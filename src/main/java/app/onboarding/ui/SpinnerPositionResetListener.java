/*
 * Relays spinner selections to SpinnerSelectFragment.onSpinnerPositionSelected with the chosen
 * view and position. When the spinner has nothing selected, it resets the fragment's
 * selectedIndex, not selectedPosition, to -1.
 */
package app.onboarding.ui;

import android.view.View;
import android.widget.AdapterView;

class SpinnerPositionResetListener implements AdapterView.OnItemSelectedListener{

    final SpinnerSelectFragment fragment;

    SpinnerPositionResetListener(SpinnerSelectFragment selectFragment){
        fragment = selectFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.onSpinnerPositionSelected(view,i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        String tag = SpinnerSelectFragment.TAG;
        fragment.selectedIndex = -1;
    }
}
