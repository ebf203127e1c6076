package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.android.models.MenuLateralItem;
import com.kutxabank.android.R;

import java.util.List;

/**
 * Adaptador de los elementos del menú lateral: opciones con icono y texto, separadores y
 * la opción seleccionada resaltada.
 */
public class MenuLateralAdapter extends ArrayAdapter<MenuLateralItem> {

    private final int resource;
    private int selectedPosition = -1;

    public MenuLateralAdapter(Context context, int resource, List<MenuLateralItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        return !"SEPARADOR".equals(getItem(position).getTipo());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        MenuLateralItem item = getItem(position);
        ImageView icon = view.findViewById(R.id.menu_item_icono);
        TextView text = view.findViewById(R.id.menu_item_texto);
        View separator = view.findViewById(R.id.menu_item_separador);

        boolean isSeparator = "SEPARADOR".equals(item.getTipo());
        separator.setVisibility(isSeparator ? View.VISIBLE : View.GONE);
        text.setVisibility(isSeparator ? View.GONE : View.VISIBLE);
        text.setText(item.getTexto());

        if (item.getIcon() != 0) {
            icon.setImageResource(item.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        view.setSelected(position == selectedPosition);
        view.setActivated(position == selectedPosition);
        return view;
    }
}
