package com.bm.android.models.beans;

/**
 * Versions are held as strings. This class neither parses nor compares them, so any format rules
 * belong to callers.
 */
public class BsVersionesDisrupcion {
	
	private String androidActualizable;
	private String androidBloqueante;
	private String androidSO;
	
	public BsVersionesDisrupcion() {
	}

	
	/**
	 * @return the androidActualizable
	 */
	public String getAndroidActualizable() {
		return androidActualizable;
	}


	/**
	 * @return the androidBloqueante
	 */
	public String getAndroidBloqueante() {
		return androidBloqueante;
	}


	/**
	 * @return the androidSO
	 */
	public String getAndroidSO() {
		return androidSO;
	}


	/**
	 * @param androidActualizable the androidActualizable to set
	 */
	public void setAndroidActualizable(String androidActualizable) {
		this.androidActualizable = androidActualizable;
	}


	/**
	 * @param androidBloqueante the androidBloqueante to set
	 */
	public void setAndroidBloqueante(String androidBloqueante) {
		this.androidBloqueante = androidBloqueante;
	}


	/**
	 * @param androidSO the androidSO to set
	 */
	public void setAndroidSO(String androidSO) {
		this.androidSO = androidSO;
	}
}
