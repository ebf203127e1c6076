package com.bm.android.models.beans;

/**
 * No constructor is declared, so the default one leaves counts and times at 0 and the text fields
 * null until set.
 */
public class BsControlLogins {
	
	/**
	 * reintentos and timeouts form two parallel groups. Each has a count, an Es and an Eu string,
	 * an Espera value and a Tiempo value.
	 */
	private int reintentos;
	private String reintentosEs;
	/**
	 * The Espera and Tiempo values are longs with no unit fixed by this class. Nothing checks that
	 * they are non-negative.
	 */
	private long reintentosEspera;
	private String reintentosEu;
	private long reintentosTiempo;
	private int timeouts;
	private String timeoutsEs;
	private long timeoutsEspera;
	private String timeoutsEu;
	private long timeoutsTiempo;
	

	/**
	 * @return the reintentos
	 */
	public int getReintentos() {
		return reintentos;
	}


	/**
	 * @return the reintentosEs
	 */
	public String getReintentosEs() {
		return reintentosEs;
	}


	/**
	 * @return the reintentosEspera
	 */
	public long getReintentosEspera() {
		return reintentosEspera;
	}


	/**
	 * @return the reintentosEu
	 */
	public String getReintentosEu() {
		return reintentosEu;
	}


	/**
	 * @return the reintentosTiempo
	 */
	public long getReintentosTiempo() {
		return reintentosTiempo;
	}


	/**
	 * @return the timeouts
	 */
	public int getTimeouts() {
		return timeouts;
	}


	/**
	 * @return the timeoutsEs
	 */
	public String getTimeoutsEs() {
		return timeoutsEs;
	}


	/**
	 * @return the timeoutsEspera
	 */
	public long getTimeoutsEspera() {
		return timeoutsEspera;
	}


	/**
	 * @return the timeoutsEu
	 */
	public String getTimeoutsEu() {
		return timeoutsEu;
	}


	/**
	 * @return the timeoutsTiempo
	 */
	public long getTimeoutsTiempo() {
		return timeoutsTiempo;
	}


	/**
	 * @param reintentos the reintentos to set
	 */
	public void setReintentos(int reintentos) {
		this.reintentos = reintentos;
	}


	/**
	 * @param reintentosEs the reintentosEs to set
	 */
	public void setReintentosEs(String reintentosEs) {
		this.reintentosEs = reintentosEs;
	}


	/**
	 * @param reintentosEspera the reintentosEspera to set
	 */
	public void setReintentosEspera(long reintentosEspera) {
		this.reintentosEspera = reintentosEspera;
	}


	/**
	 * @param reintentosEu the reintentosEu to set
	 */
	public void setReintentosEu(String reintentosEu) {
		this.reintentosEu = reintentosEu;
	}


	/**
	 * @param reintentosTiempo the reintentosTiempo to set
	 */
	public void setReintentosTiempo(long reintentosTiempo) {
		this.reintentosTiempo = reintentosTiempo;
	}


	/**
	 * @param timeouts the timeouts to set
	 */
	public void setTimeouts(int timeouts) {
		this.timeouts = timeouts;
	}


	/**
	 * @param timeoutsEs the timeoutsEs to set
	 */
	public void setTimeoutsEs(String timeoutsEs) {
		this.timeoutsEs = timeoutsEs;
	}


	/**
	 * @param timeoutsEspera the timeoutsEspera to set
	 */
	public void setTimeoutsEspera(long timeoutsEspera) {
		this.timeoutsEspera = timeoutsEspera;
	}


	/**
	 * @param timeoutsEu the timeoutsEu to set
	 */
	public void setTimeoutsEu(String timeoutsEu) {
		this.timeoutsEu = timeoutsEu;
	}


	/**
	 * @param timeoutsTiempo the timeoutsTiempo to set
	 */
	public void setTimeoutsTiempo(long timeoutsTiempo) {
		this.timeoutsTiempo = timeoutsTiempo;
	}
}
