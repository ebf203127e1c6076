/*
 * A mutable holder for two long values (espera and tiempo), two message strings and an int
 * repetition count. Each setter assigns its argument as given, with no range checks, so zero,
 * negative values and null messages are stored unchanged. Nothing here sets the units of the two
 * long values.
 */
package com.bm.android.models.beans;

public class ParametrosXYZ {

	// ----------------------------------------
	//
	// ATRIBUTOS
	//
	// ----------------------------------------
	private long espera;
	private String mensajeEs;
	private String mensajeEu;
	private int repeticiones;
	private long tiempo;


	// ----------------------------------------
	//
	// GETTERS & SETTERS
	//
	// ----------------------------------------
	public long getEspera() {
		return espera;
	}

	public String getMensajeEs() {
		return mensajeEs;
	}

	public String getMensajeEu() {
		return mensajeEu;
	}

	public int getRepeticiones() {
		return repeticiones;
	}

	public long getTiempo() {
		return tiempo;
	}

	public void setEspera(final long espera) {
		this.espera = espera;
	}

	public void setMensajeEs(final String mensajeEs) {
		this.mensajeEs = mensajeEs;
	}

	public void setMensajeEu(final String mensajeEu) {
		this.mensajeEu = mensajeEu;
	}

	public void setRepeticiones(final int repeticiones) {
		this.repeticiones = repeticiones;
	}

	public void setTiempo(final long tiempo) {
		this.tiempo = tiempo;
	}



}
