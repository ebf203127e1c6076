package com.bm.android.models.beans;

/**
 * Holds only device data and ssoToken. Both setters store their argument as given, null included.
 */
public class BeLoginBizum {
	
	private DatosDispositivo datosDispositivo;
	private String ssoToken;
	
	
	public BeLoginBizum() {
	}


	/**
	 * @return the datosDispositivo
	 */
	public DatosDispositivo getDatosDispositivo() {
		return datosDispositivo;
	}


	/**
	 * @return the ssoToken
	 */
	public String getSsoToken() {
		return ssoToken;
	}


	/**
	 * @param datosDispositivo the datosDispositivo to set
	 */
	public void setDatosDispositivo(DatosDispositivo datosDispositivo) {
		this.datosDispositivo = datosDispositivo;
	}


	/**
	 * @param ssoToken the ssoToken to set
	 */
	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken;
	}
}
