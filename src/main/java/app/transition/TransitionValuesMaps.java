package app.transition;

import android.util.SparseArray;
import android.view.View;

class TransitionValuesMaps {
    final e0.a_2<View, TransitionValues> viewValues = new e0.a_2<>();
    final SparseArray<View> idViews = new SparseArray<>();
    final e0.d_2<View> itemIdViews = new e0.d_2<>();
    final e0.a_2<String, View> namedViews = new e0.a_2<>();
}
