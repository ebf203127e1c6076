/*
 * Side-menu entry whose icon and text are fixed at construction, while its id and type can be
 * changed later through setters.
 */
package com.bm.android.models;

public class MenuLateralItem {
    /**
     * Final, so it has no setter.
     */
    private final int icon;
    private String id;
    private final String texto;
    private String tipo;

    public MenuLateralItem(String id, String tipo, int icon, String texto) {
        this.id = id;
        this.tipo = tipo;
        this.icon = icon;
        this.texto = texto;
    }

    public int getIcon() {
        return this.icon;
    }

    public String getId() {
        return this.id;
    }

    public String getTexto() {
        return this.texto;
    }

    public String getTipo() {
        return this.tipo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
