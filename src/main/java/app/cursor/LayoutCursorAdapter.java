package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * @ingroup cursor
 *
 * Cursor adapter extension that inflates its views from an XML layout resource.
 *
 */
public abstract class LayoutCursorAdapter extends CursorAdapter {

    private int layoutId;
    private int dropDownLayoutId;
    private LayoutInflater inflater;

    /**
     * Constructor of the cursor adapter. Stores the layout inflater of the context, as well as the
     * layout IDs.
     *
     * @param context The application context.
     * @param layout The resource ID of the layout to use when instantiating views.
     * @param c The cursor from which to get the data.
     * @param autoRequery Passed on to the base adapter.
     */
    @Deprecated
    public LayoutCursorAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        layoutId = layout;
        // The drop-down layout starts out the same as the main layout; nothing in this class sets
        // it to anything else.
        dropDownLayoutId = layout;
        // The inflater comes once from the constructor's context and is reused for every view,
        // whatever context newView receives.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * {@inheritDoc}
     * <p>
     * In this case a layout inflater is used with the XML-defined <code>layoutId</code> so as to inflate
     * the view hierarchy into a new view object.
     *
     * @see #layoutId
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the adapter's caller adds the returned view itself; parent
        // only supplies layout params for the XML root.
        return inflater.inflate(layoutId, parent, false);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Just like its counterpart <code>newView</code>, this method uses a layout inflater with
     * <code>dropDownLayoutId</code> so as to inflate the view hierarchy into a new view object.
     */
    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(dropDownLayoutId, parent, false);
    }
}
