package com.bm.android.models.beans;

/**
 * Same fields as BeBajaHuella plus tokenPush. Unlike BeDesactivarPush, setUsuario here does no
 * trimming or null check.
 */
public class BeDesvincularUsuario {
	
	private DatosDispositivo datosDispositivo;
	private String idioma;
	private String numeroCliente;
	private String tokenPush;
	private String usuario;
	
	
	public BeDesvincularUsuario() {
	}


	/**
	 * @return the datosDispositivo
	 */
	public DatosDispositivo getDatosDispositivo() {
		return datosDispositivo;
	}


	/**
	 * @return the idioma
	 */
	public String getIdioma() {
		return idioma;
	}


	/**
	 * @return the numeroCliente
	 */
	public String getNumeroCliente() {
		return numeroCliente;
	}


	/**
	 * @return the tokenPush
	 */
	public String getTokenPush() {
		return tokenPush;
	}


	/**
	 * @return the usuario
	 */
	public String getUsuario() {
		return usuario;
	}


	/**
	 * @param datosDispositivo the datosDispositivo to set
	 */
	public void setDatosDispositivo(DatosDispositivo datosDispositivo) {
		this.datosDispositivo = datosDispositivo;
	}


	/**
	 * @param idioma the idioma to set
	 */
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}


	/**
	 * @param numeroCliente the numeroCliente to set
	 */
	public void setNumeroCliente(String numeroCliente) {
		this.numeroCliente = numeroCliente;
	}


	/**
	 * @param tokenPush the tokenPush to set
	 */
	public void setTokenPush(String tokenPush) {
		this.tokenPush = tokenPush;
	}


	/**
	 * @param usuario the usuario to set
	 */
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
