/*
 * A slide description of seven strings that Android can pass between components as a Parcelable.
 * It can be built empty and filled through setters, or rebuilt from a Parcel by the protected
 * constructor, which CREATOR calls. writeToParcel and that constructor must handle the fields in
 * exactly the same order, because a Parcel is read back by position, not by name.
 */
package com.bm.android.models.tour;

import android.os.Parcel;
import android.os.Parcelable;

public class TourSlide implements Parcelable {

    private String nombre;
    private String urlImagen;
    private String titulo;
    private String texto;
    private String colorFondo;
    private String colorBotones;
    private String textoAlternativoImgagen;

    public String getColorBotones() {
        return colorBotones;
    }

    public String getColorFondo() {
        return colorFondo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTexto() {
        return texto;
    }

    public String getTextoAlternativoImgagen() {
        return textoAlternativoImgagen;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setColorBotones(String colorBotones) {
        this.colorBotones = colorBotones;
    }

    public void setColorFondo(String colorFondo) {
        this.colorFondo = colorFondo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public void setTextoAlternativoImgagen(String textoAlternativoImgagen) {
        this.textoAlternativoImgagen = textoAlternativoImgagen;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors or other special
        // objects.
        return 0;
    }

    /**
     * Order here must match the Parcel constructor field for field. Adding, removing or reordering
     * a field in only one of the two shifts every later value into the wrong field. writeString
     * accepts null, so unset fields survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nombre);
        dest.writeString(this.urlImagen);
        dest.writeString(this.titulo);
        dest.writeString(this.texto);
        dest.writeString(this.colorFondo);
        dest.writeString(this.colorBotones);
        dest.writeString(this.textoAlternativoImgagen);
    }

    /**
     * An explicit no-argument constructor is needed because declaring the Parcel constructor
     * removes the implicit default one.
     */
    public TourSlide() {
    }

    protected TourSlide(Parcel in) {
        this.nombre = in.readString();
        this.urlImagen = in.readString();
        this.titulo = in.readString();
        this.texto = in.readString();
        this.colorFondo = in.readString();
        this.colorBotones = in.readString();
        this.textoAlternativoImgagen = in.readString();
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR. Android finds it by
     * that name to rebuild instances. newArray only allocates an array of null slots for
     * typed-array reads.
     */
    public static final Parcelable.Creator<TourSlide> CREATOR = new Parcelable.Creator<TourSlide>() {
        @Override
        public TourSlide createFromParcel(Parcel source) {
            return new TourSlide(source);
        }

        @Override
        public TourSlide[] newArray(int size) {
            return new TourSlide[size];
        }
    };
}
