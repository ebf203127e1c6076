/*
 * Shows the first onboarding screen from its layout. When its next button is tapped, it replaces
 * itself with a new DataFormFragment through the base class's replaceFragment.
 */
package app.onboarding.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.LayoutIds;
import app.base.ResourceIds;

public class ActionFragment extends BaseOnboardingFragment {

    public static ActionFragment newInstance() {
        ActionFragment action;
        action = new ActionFragment();
        return action;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(LayoutIds.actionFragment, container, false);
        view.findViewById(ResourceIds.nextButton).setOnClickListener(btn -> onNextClicked(btn));
        return view;
    }

    private void onNextClicked(@NonNull View v) {
        replaceFragment(DataFormFragment.newInstance());
    }
}
