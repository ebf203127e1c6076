/*
 * Notification data that can pass between Android components as a Parcelable: title, body, URL, an
 * int action code, an icon, an alert id, a cajon value and two flags. writeToParcel and the Parcel
 * constructor use one shared field order, and each boolean is stored as a single byte.
 */
package com.bm.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Notificacion implements Parcelable {
	private boolean click;
	private String titulo;
	private String cuerpo;
	private String url;
	private int accion;
	private String icono;
	private boolean mostrarLightbox;
	private String idAlerta;
	private String cajon;

	public static final Parcelable.Creator<Notificacion> CREATOR = new Parcelable.Creator<Notificacion>() {
		@Override
		public Notificacion createFromParcel(Parcel in) {
			return new Notificacion(in);
		}

		@Override
		public Notificacion[] newArray(int size) {
			return new Notificacion[size];
		}
	};

	/**
	 * Leaves every field at its Java default: null strings, accion 0 and both flags false.
	 */
	public Notificacion() {

	}

	public int getAccion() {
		return accion;
	}

	public String getCajon() {
		return cajon;
	}

	public String getCuerpo() {
		return cuerpo;
	}

	public String getIcono() {
		return icono;
	}

	public String getIdAlerta() {
		return idAlerta;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getUrl() {
		return url;
	}

	public boolean isClick() {
		return click;
	}

	/**
	 * Inverted accessor: it returns true while mostrarLightbox is false, which is the default.
	 */
	public boolean noMostrarLightbox() {
		return !mostrarLightbox;
	}

	public void setAccion(int accion) {
		this.accion = accion;
	}

	public void setCajon(String cajon) {
		this.cajon = cajon;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public void setCuerpo(String cuerpo) {
		this.cuerpo = cuerpo;
	}

	public void setIcono(String icono) {
		this.icono = icono;
	}

	public void setIdAlerta(String idAlerta) {
		this.idAlerta = idAlerta;
	}

	public void setMostrarLightbox(boolean mostrarLightbox) {
		this.mostrarLightbox = mostrarLightbox;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor exactly; click is written last, although it
		// is declared first.
		dest.writeString(titulo);
		dest.writeString(cuerpo);
		dest.writeString(url);
		dest.writeInt(accion);
		dest.writeString(icono);
		// A boolean becomes a byte of 1 or 0; the reader treats any non-zero byte as true.
		if (mostrarLightbox) {
			dest.writeByte((byte) 1);
		} else {
			dest.writeByte((byte) 0);
		}
		dest.writeString(idAlerta);
		dest.writeString(cajon);
		if (click) {
			dest.writeByte((byte) 1);
		} else {
			dest.writeByte((byte) 0);
		}
	}

	protected Notificacion(Parcel in) {
		titulo = in.readString();
		cuerpo = in.readString();
		url = in.readString();
		accion = in.readInt();
		icono = in.readString();
		// Read in the slot between icono and idAlerta, where writeToParcel put it.
		mostrarLightbox = in.readByte() != 0;
		idAlerta = in.readString();
		cajon = in.readString();
		// Last byte of the parcel, matching the final write.
		click = in.readByte() != 0;
	}
}
