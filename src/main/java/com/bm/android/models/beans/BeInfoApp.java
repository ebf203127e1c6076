package com.bm.android.models.beans;

/**
 * The four boolean flags are primitives and default to false until set, so an unset flag cannot be
 * told apart from an explicit false.
 */
public class BeInfoApp {
	
	private DatosDispositivo datosDispositivo;
	private boolean huella;
	private String idioma;
	private boolean invidente;
	private boolean menuIniciacion;
	private String numeroCliente;
	private boolean securizado;
	private String tokenPush;
	private String usuario;
	/**
	 * versionWebView is a free-form string. This class does not parse or check it.
	 */
	private String versionWebView;

	public BeInfoApp() {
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
	 * @return true, para activado<br>
	 * false, para desactivado
	 */
	public boolean isInvidente() {
		return invidente;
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
	 * @return the versionWebView
	 */
	public String getVersionWebView() {
		return versionWebView;
	}

	/**
	 * @return the huella
	 */
	public boolean isHuella() {
		return huella;
	}

	/**
	 * @return the menuIniciacion
	 */
	public boolean isMenuIniciacion() {
		return menuIniciacion;
	}

	/**
	 * @return the securizado
	 */
	public boolean isSecurizado() {
		return securizado;
	}

	/**
	 * @param datosDispositivo
	 *            the datosDispositivo to set
	 */
	public void setDatosDispositivo(DatosDispositivo datosDispositivo) {
		// The DatosDispositivo reference is stored, not copied, so later changes to that object
		// show through here.
		this.datosDispositivo = datosDispositivo;
	}

	/**
	 * @param huella
	 *            the huella to set
	 */
	public void setHuella(boolean huella) {
		this.huella = huella;
	}

	/**
	 * @param idioma
	 *            the idioma to set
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
	 * @param menuIniciacion
	 *            the menuIniciacion to set
	 */
	public void setMenuIniciacion(boolean menuIniciacion) {
		this.menuIniciacion = menuIniciacion;
	}

	/**
	 * @param numeroCliente
	 *            the numeroCliente to set
	 */
	public void setNumeroCliente(String numeroCliente) {
		this.numeroCliente = numeroCliente;
	}

	/**
	 * @param securizado
	 *            the securizado to set
	 */
	public void setSecurizado(boolean securizado) {
		this.securizado = securizado;
	}

	/**
	 * @param tokenPush
	 *            the tokenPush to set
	 */
	public void setTokenPush(String tokenPush) {
		this.tokenPush = tokenPush;
	}

	/**
	 * @param usuario
	 *            the usuario to set
	 */
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	/**
	 * @param versionWebView
	 *            the versionWebView to set
	 */
	public void setVersionWebView(String versionWebView) {
		this.versionWebView = versionWebView;
	}
}
