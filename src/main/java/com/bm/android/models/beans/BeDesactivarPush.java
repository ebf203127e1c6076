package com.bm.android.models.beans;

/**
 * Every field is a String, so any value that is never set stays null.
 */
public class BeDesactivarPush{
	
	private String codigoUsuario;
	private String dni;
	private String idioma;
	private String so;
	private String tipoActivador;
	private String tokenPush;
	private String uuid;

	
	public BeDesactivarPush() {
	}	
	
	/**
	 * @return the codigoUsuario
	 */
	public String getCodigoUsuario() {
		return codigoUsuario;
	}
	
	/**
	 * @return the dni
	 */
	public String getDni() {
		return dni;
	}
	
	/**
	 * @return the idioma
	 */
	public String getIdioma() {
		return idioma;
	}
	
	/**
	 * @return the so
	 */
	public String getSo() {
		return so;
	}
	
	/**
	 * @return the tipoActivador
	 */
	public String getTipoActivador() {
		return tipoActivador;
	}

	/**
	 * @return the tokenPush
	 */
	public String getTokenPush() {
		return tokenPush;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	
	/**
	 * @param codigoUsuario the codigoUsuario to set
	 */
	public void setCodigoUsuario(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}
	
	/**
	 * @param dni the dni to set
	 */
	public void setDni(String dni) {
		// A null dni is ignored and any earlier value is kept. Any other value has surrounding
		// whitespace trimmed, so " 12 " is stored as "12".
		if (dni != null) this.dni = dni.trim();
	}
	
	/**
	 * @param idioma the idioma to set
	 */
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	
	/**
	 * @param so the so to set
	 */
	public void setSo(String so) {
		this.so = so;
	}
	
	/**
	 * @param tipoActivador the tipoActivador to set
	 */
	public void setTipoActivador(String tipoActivador) {
		this.tipoActivador = tipoActivador;
	}
	
	/**
	 * @param tokenPush the tokenPush to set
	 */
	public void setTokenPush(String tokenPush) {
		this.tokenPush = tokenPush;
	}
	
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
