package com.bm.android.models.beans;

public class BePushPublico {
	
	private DatosDispositivo datosDispositivo;
	private String idioma;
	private String numeroCliente;
	private String tokenPush;
	private String tokenPushViejo;
	private String usuario;
	
	
	public BePushPublico() {
	}


	/**
	 * @return the datosDispositivo
	 */
	public DatosDispositivo getDatosDispositivo() {
		return datosDispositivo;
	}

	/**
	 * @return the usuario
	 */
	public String getDni() {
		return usuario;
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
	 * @return the tokenPushViejo
	 */
	public String getTokenPushViejo() {
		return tokenPushViejo;
	}

	/**
	 * @param datosDispositivo the datosDispositivo to set
	 */
	public void setDatosDispositivo(DatosDispositivo datosDispositivo) {
		this.datosDispositivo = datosDispositivo;
	}

	/**
	 * @param dni the dni to set
	 */
	public void setDni(String dni) {
		// A null dni is ignored and the prior usuario is kept. Any other value is trimmed before
		// it is stored in usuario.
		if (dni != null) this.usuario = dni.trim();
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
	 * @param tokenPushViejo the tokenPushViejo to set
	 */
	public void setTokenPushViejo(String tokenPushViejo) {
		this.tokenPushViejo = tokenPushViejo;
	}
}
