package com.bm.android.models.beans;

/**
 * vinculado is a primitive and reads false when never set. The String fields stay null.
 */
public class BsLogin {
	
	private String codigoUsuario;
	/**
	 * jsessionid is stored exactly as handed to the setter. This class does not read it from any
	 * cookie or header.
	 */
	private String jsessionid;
	private String marca;
	private String nombre;
	private String tipoActivador;
	private boolean vinculado;
	
	public BsLogin() {
	}
	

	/**
	 * @return the codigoUsuario
	 */
	public String getCodigoUsuario() {
		return codigoUsuario;
	}
	

	/**
	 * @return the jsessionid
	 */
	public String getJsessionid() {
		return jsessionid;
	}
	

	/**
	 * @return the marca
	 */
	public String getMarca() {
		return marca;
	}
	
	
	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}
	
	
	/**
	 * @return the tipoActivador
	 */
	public String getTipoActivador() {
		return tipoActivador;
	}


	/**
	 * @return the vinculado
	 */
	public boolean isVinculado() {
		return vinculado;
	}


	/**
	 * @param codigoUsuario the codigoUsuario to set
	 */
	public void setCodigoUsuario(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}
	
	
	/**
	 * @param jsessionid the jsessionid to set
	 */
	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}
	
	
	/**
	 * @param marca the marca to set
	 */
	public void setMarca(String marca) {
		this.marca = marca;
	}
	
	
	/**
	 * @param nombre the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	
	/**
	 * @param tipoActivador the tipoActivador to set
	 */
	public void setTipoActivador(String tipoActivador) {
		this.tipoActivador = tipoActivador;
	}


	/**
	 * @param vinculado the vinculado to set
	 */
	public void setVinculado(boolean vinculado) {
		this.vinculado = vinculado;
	}
}
