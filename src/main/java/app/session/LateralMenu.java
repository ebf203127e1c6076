/*
 * Builds the side-menu items for the current language and shares them through one static instance.
 * The constructor reads numbered string resources for each entry's type, id, drawable icon and
 * label, and appends a separator and close entry when touch exploration and spoken feedback are
 * both on. getInstance rebuilds the list whenever the stored language differs from the cached one.
 * The selected index, where -1 means none, is lost on a rebuild.
 */
package app.session;

import android.content.Context;

import com.bm.android.MainApplication;
import com.bm.android.models.MenuLateralItem;
import com.kutxabank.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Items del menú lateral, que se recrean cuando cambia el idioma
 */
public final class LateralMenu {
    private static LateralMenu instance;
    private final String language;
    private final List<MenuLateralItem> items;
    private int selectedIndex=-1;

    private LateralMenu() {
        Context ctx = MainApplication.getAppContext();
        this.language = LanguageProvider.getCachedLanguage();
        this.items = new ArrayList<>();
        // The loop has no upper bound and stops at the first index with no type string, so a gap
        // ends the list; with menu_0 to menu_4 defined and menu_5 missing, at most five entries
        // are read.
        for(int index =0;;index++) {
            String key = "menu_"+index+"_tipo";
            String menuType = AppUtils.getStringByName(key);
            if(menuType == null){ //Fin del array
                break;
            }
            if(menuType.equals("VACIO")) { //Entrada no activa
                continue;
            }
            String menuId = null;
            String menuName = null;
            int icono = 0;
            if(!menuType.equals("SEPARADOR")){
                menuId = AppUtils.getStringByName("menu_"+index+"_id");
                // getIdentifier returns 0 when no drawable matches the name.
                icono = ctx.getResources().getIdentifier(AppUtils.getStringByName("menu_"+index+"_icono"), "drawable", ctx.getPackageName());
                if(menuType.equals("OPCION")){
                    menuName = AppUtils.getStringByName("menu_txt_"+menuId);
                }
            }
            this.items.add(new MenuLateralItem(menuId, menuType, icono, menuName));
        }
        if (AccessibilityUtils.hasTouchAccessibility(ctx)) {
            items.add(new MenuLateralItem(null, "SEPARADOR", 0, null));
            items.add(new MenuLateralItem("cerrar", "CERRAR", R.drawable.icono_menu_cerrar, AppUtils.getStringRes(R.string.cerrar_menu)));
        }
    }

    private String getLanguage() {
        return this.language;
    }

    public static LateralMenu getInstance() {
        // A null captured language also forces a rebuild, so while no language is cached every
        // call builds a new instance.
        if(instance==null || instance.getLanguage()==null || !instance.getLanguage().equals(LanguageProvider.getCachedLanguage())){
            instance = new LateralMenu();
        }
        return instance;
    }

    /**
     * Actualiza el seleccionado
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Retorna los items del menu
     * @return el array de items
     */
    public List<MenuLateralItem> getItems() {
        return this.items;
    }

    /**
     * Devuelve el indice del seleccionado
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Deselecciona
     */
    public void clearSelection(){
        selectedIndex =-1;
    }
}
