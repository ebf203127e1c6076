/*
 * Indexes captured values by view and keeps lookups of views by integer id, long item id and name.
 */
package app.transition;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

class TransitionValuesMaps {
    final ArrayMap<View, TransitionValues> viewValues = new ArrayMap<>();
    final SparseArray<View> idViews = new SparseArray<>();
    final LongSparseArray<View> itemIdViews = new LongSparseArray<>();
    final ArrayMap<String, View> namedViews = new ArrayMap<>();
}
