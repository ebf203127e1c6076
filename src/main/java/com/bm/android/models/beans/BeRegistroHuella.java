package com.bm.android.models.beans;

/**
 * Carries only clavePublica, stored as given with no format check.
 */
public class BeRegistroHuella {
	
	private String clavePublica;
	
	public BeRegistroHuella() {
	}


	/**
	 * @return the clavePublica
	 */
	public String getClavePublica() {
		return clavePublica;
	}


	/**
	 * @param clavePublica the clavePublica to set
	 */
	public void setClavePublica(String clavePublica) {
		this.clavePublica = clavePublica;
	}
}
