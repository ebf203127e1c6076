/*
 * Serializable content record with an id, a title, lead text, a body and an image reference,
 * stamped with the time it was created.
 */
package com.bm.android.models;

import java.io.Serializable;

public class Generico implements Serializable {
    private static final long serialVersionUID = -8702639390394400169L;
    private String cuerpo;
    private String entradilla;
    private String id;
    private String imagen;
    private String titulo;
    /**
     * Milliseconds since the epoch.
     */
    private long timestamp;

    /**
     * The only constructor, so every new instance starts with the current time.
     */
    public Generico() {
        timestamp = System.currentTimeMillis();
    }

    public String getCuerpo() {
        return this.cuerpo;
    }

    public String getEntradilla() {
        return this.entradilla;
    }

    public String getId() {
        return this.id;
    }

    public String getImagen() {
        return this.imagen;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getTitulo() {
        return this.titulo;
    }

    public void setCuerpo(String cuerpo) {
        this.cuerpo = cuerpo;
    }

    public void setEntradilla(String entradilla) {
        this.entradilla = entradilla;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    /**
     * Overwrites the stamp set at construction.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
