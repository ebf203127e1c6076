package com.bm.android.models.beans;

/**
 * identificadorAviso is the only field beyond the device, language, client and user set. The
 * setters do no trimming or null checks.
 */
public class BeMarcarComoLeido {
	
	private DatosDispositivo datosDispositivo;
	private String identificadorAviso;
	private String idioma;
	private String numeroCliente;
	private String usuario;
	
	
	public BeMarcarComoLeido() {
	}


	/**
	 * @return the datosDispositivo
	 */
	public DatosDispositivo getDatosDispositivo() {
		return datosDispositivo;
	}


	/**
	 * @return the identificadorAviso
	 */
	public String getIdentificadorAviso() {
		return identificadorAviso;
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
	 * @param identificadorAviso the identificadorAviso to set
	 */
	public void setIdentificadorAviso(String identificadorAviso) {
		this.identificadorAviso = identificadorAviso;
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
	 * @param usuario the usuario to set
	 */
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
