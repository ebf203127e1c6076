package com.bm.android.models.beans;

/**
 * Login request bean. The four boolean flags default to false and the object fields default to
 * null until set.
 */
public class BeLogin {
	
	private String authTokenKb;
	/**
	 * conexion is a Long and may be null, unlike the String conexion held by BsPerfil.
	 */
	private Long conexion;
	private DatosDispositivo datosDispositivo;
	private String firmaHuella;
	private boolean huellaRegistrada;
	private String idioma;
	private boolean invidente;
	private String pin;	
	private boolean securizar;
	private String tokenPush;
	private String usuario;
	private boolean usuarioRecordado;

	public BeLogin() {
	}

	/**
	 * @return the authTokenKb
	 */
	public String getAuthTokenKb() {
		return authTokenKb;
	}	

	/**
	 * @return the conexion
	 */
	public Long getConexion() {
		return conexion;
	}

	/**
	 * @return the datosDispositivo
	 */
	public DatosDispositivo getDatosDispositivo() {
		return datosDispositivo;
	}

	/**
	 * @return the firmaHuella
	 */
	public String getFirmaHuella() {
		return firmaHuella;
	}

	/**
	 * @return the idioma
	 */
	public String getIdioma() {
		return idioma;
	}

	/**
	 * @return the pin
	 */
	public String getPin() {
		return pin;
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
	 * @return the huellaRegistrada
	 */
	public boolean isHuellaRegistrada() {
		return huellaRegistrada;
	}

	/**
	 * @return true, para activado<br>
	 * false, para desactivado
	 */
	public boolean isInvidente() {
		return invidente;
	}

	/**
	 * @return the securizar
	 */
	public boolean isSecurizar() {
		return securizar;
	}

	/**
	 * @return the usuarioRecordado
	 */
	public boolean isUsuarioRecordado() {
		return usuarioRecordado;
	}

	/**
	 * @param authTokenKb the authTokenKb to set
	 */
	public void setAuthTokenKb(String authTokenKb) {
		this.authTokenKb = authTokenKb;
	}

	/**
	 * @param conexion the conexion to set
	 */
	public void setConexion(Long conexion) {
		this.conexion = conexion;
	}

	/**
	 * @param datosDispositivo the datosDispositivo to set
	 */
	public void setDatosDispositivo(DatosDispositivo datosDispositivo) {
		this.datosDispositivo = datosDispositivo;
	}

	/**
	 * @param firmaHuella the firmaHuella to set
	 */
	public void setFirmaHuella(String firmaHuella) {
		this.firmaHuella = firmaHuella;
	}
	
	/**
	 * @param huellaRegistrada the huellaRegistrada to set
	 */
	public void setHuellaRegistrada(Boolean huellaRegistrada) {
		// The Boolean argument is unboxed into a primitive field, so passing null throws
		// NullPointerException.
		this.huellaRegistrada = huellaRegistrada;
	}

	/**
	 * @param idioma the idioma to set
	 */
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}

	/**
	 * @param invidente
	 *            true, para activado<br>
	 *            false, para desactivado
	 */
	public void setInvidente(boolean invidente) {
		this.invidente = invidente;
	}

	/**
	 * @param pin the pin to set
	 */
	public void setPin(String pin) {
		this.pin = pin;
	}

	/**
	 * @param securizar the securizar to set
	 */
	public void setSecurizar(boolean securizar) {
		this.securizar = securizar;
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
		// A null usuario is ignored and the previous value is kept. Any other value is stored
		// trimmed, so "ab " becomes "ab".
		if (usuario != null) this.usuario = usuario.trim();
	}

	/**
	 * @param usuarioRecordado the usuarioRecordado to set
	 */
	public void setUsuarioRecordado(Boolean usuarioRecordado) {
		// Same unboxing as setHuellaRegistrada: a null argument throws NullPointerException
		// instead of clearing the flag.
		this.usuarioRecordado = usuarioRecordado;
	}
}
