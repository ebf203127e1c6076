package app.cnae;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adaptador de spinner cuyo primer elemento es el texto de ayuda.
 */
public class HintSpinnerAdapter<T> extends ArrayAdapter<T> {

    public HintSpinnerAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public void setDropDownLayout(int resource) {
        setDropDownViewResource(resource);
    }
}
