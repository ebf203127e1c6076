/*
 * Holds the property values captured for one view during a transition, along with a list of
 * transitions.
 */
package app.transition;

import android.view.View;

import androidx.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {
    public final Map<String, Object> values = new HashMap();
    public View view;
    final ArrayList<Transition> transitions = new ArrayList<>();

    @Deprecated
    public TransitionValues() {
    }

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TransitionValues)) {
            return false;
        }
        TransitionValues transitionValues = (TransitionValues) obj;
        // Equal only for the same view instance and equal value maps.
        return this.view == transitionValues.view && this.values.equals(transitionValues.values);
    }

    @Override
    public int hashCode() {
        // Dereferences view, so a value built with the no-argument constructor needs a view before
        // it is hashed, printed or stored in a hash map.
        return (this.view.hashCode() * 31) + this.values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuild = new StringBuilder("TransitionValues@" + Integer.toHexString(hashCode()) + ":\n");
        stringBuild.append("    view = ");
        stringBuild.append(this.view);
        stringBuild.append("\n");
        StringBuilder sb = new StringBuilder(stringBuild.toString() + "    values:");
        for (String str : this.values.keySet()) {
            sb.append("    ");
            sb.append(str);
            sb.append(": ");
            sb.append(this.values.get(str));
            sb.append("\n");
        }
        return sb.toString();
    }
}
