package com.bm.android.models.beans;

public class BeTour {
	
	private String idioma;
	private Boolean particular;
	private String origen;
	
	
	/**
	 * origen starts as "ANDROID". setOrigen may replace it, even with null.
	 */
	public BeTour() {
		origen = "ANDROID";
	}


	/**
	 * @return the idioma
	 */
	public String getIdioma() {
		return idioma;
	}


	/**
	 * @return the origen
	 */
	public String getOrigen() {
		return origen;
	}


	/**
	 * @return the particular
	 */
	public Boolean isParticular() {
		return particular;
	}


	/**
	 * @param idioma the idioma to set
	 */
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}


	/**
	 * @param origen the origen to set
	 */
	public void setOrigen(String origen) {
		this.origen = origen;
	}


	/**
	 * @param particular the particular to set
	 */
	public void setParticular(Boolean particular) {
		this.particular = particular;
	}
}
