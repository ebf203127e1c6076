/*
 * Serializable record for one banner: identifiers, a link, an image URL, a Locale and an attached
 * Generico, with plain getters and setters and no checks.
 */
package com.bm.android.models;

import java.io.Serializable;
import java.util.Locale;

public class Banner implements Serializable {
	/**
	 * Fixed value, so serialized data stays readable as long as the fields stay compatible;
	 * Generico must also be Serializable for a Banner to serialize.
	 */
	private static final long serialVersionUID = -8702639390394400169L;

	private String bannerid;

	/**
	 * Stored as text, not as a number.
	 */
	private String bannerindex;

	private String enlace;

	private Generico generico;

	private Locale idioma;

	private String urlImagen;

	public String getBannerid() {
		return this.bannerid;
	}

	public String getBannerindex() {
		return this.bannerindex;
	}

	public String getEnlace() {
		return this.enlace;
	}

	public Generico getGenerico() {
		return this.generico;
	}

	public Locale getIdioma() {
		return this.idioma;
	}

	public String getUrlImagen() {
		return this.urlImagen;
	}

	public void setBannerid(String bannerid) {
		this.bannerid = bannerid;
	}

	public void setBannerindex(String bannerindex) {
		this.bannerindex = bannerindex;
	}

	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}

	public void setGenerico(Generico generico) {
		this.generico = generico;
	}

	public void setIdioma(Locale idioma) {
		this.idioma = idioma;
	}

	public void setUrlImagen(String urlImagen) {
		this.urlImagen = urlImagen;
	}
}
