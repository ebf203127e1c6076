package app.cursor;

import android.database.Cursor;
import android.widget.Filter;

/**
 * @ingroup cursor
 *
 * Cursor filter. Handles some of the Filter functionality for extended cursor adapters.
 *
 * When the filter needs to be executed or the results published, the corresponding methods in
 * the callback interface will be called.
 *
 */
class CursorFilter extends Filter {

    /** This interface defines a couple of callback methods for filter-related actions. */
    interface FilterCallbacks {
        CharSequence convertToString(Cursor cursor);
        Cursor runQuery(CharSequence constraint);
        Cursor getCursor();
        void changeCursor(Cursor cursor);
    }

    FilterCallbacks callbacks;

    /**
     * Constructor of the FilterCursor helper.
     *
     * @param client The callback implementation.
     */
    CursorFilter(FilterCallbacks client) {
        callbacks = client;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // resultValue must be a Cursor, as produced by performFiltering; any other type throws
        // ClassCastException here.
        return callbacks.convertToString((Cursor) resultValue);
    }

    /**
     * {@inheritDoc}
     * <p>
     * The implementation of this method is done through the callbacks interface.
     * @see FilterCallbacks#runQuery(CharSequence)
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        Cursor cursor = callbacks.runQuery(constraint);
        // A null cursor from the query gives zero results with null values, which publishResults
        // then ignores, so the current cursor stays in place.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The implementation of this method is done through the callbacks interface.
     */
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = callbacks.getCursor();
        // The cursor is swapped only for a new, non-null one; republishing the cursor already held
        // does nothing.
        if (results.values != null && results.values != oldCursor) {
            callbacks.changeCursor((Cursor) results.values);
        }
    }
}
