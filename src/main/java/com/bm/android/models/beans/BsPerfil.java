package com.bm.android.models.beans;

/**
 * Profile bean. Its eight boolean flags default to false when never set, and every String field
 * defaults to null.
 */
public class BsPerfil {
	
	private boolean accesoCompletoBuzonCorrespondencia;
	private String apellido1;
	private String apellido2;
	private String apellidosGestor;
	/**
	 * categoriaMifid is kept as a raw string with no check against any fixed set of values.
	 */
	private String categoriaMifid;
	/**
	 * conexion is a String here, while BeLogin holds conexion as a Long. Converting between them
	 * is left to callers.
	 */
	private String conexion;
	private boolean contratoBasicoValores;
	private boolean dispositivoSecurizado;
	private String emailGestor;
	/**
	 * dispositivoSecurizado and finDispositivoSecurizado are independent flags. No setter keeps
	 * them consistent with each other.
	 */
	private boolean finDispositivoSecurizado;
	private boolean joven;
	private String marca;
	private String nombre;
	private String nombreGestor;
	private String numeroCliente;
	private boolean particular;
	private String telefonoGestor;
	/**
	 * tipoAccesoMuro is an Integer and may be null. Unboxing it to int without a null check throws
	 * NullPointerException.
	 */
	private Integer tipoAccesoMuro;
	
	public BsPerfil() {
	}


	/**
	 * @return the apellido1
	 */
	public String getApellido1() {
		return apellido1;
	}


	/**
	 * @return the apellido2
	 */
	public String getApellido2() {
		return apellido2;
	}


	/**
	 * @return the apellidosGestor
	 */
	public String getApellidosGestor() {
		return apellidosGestor;
	}


	/**
	 * @return the categoriaMifid
	 */
	public String getCategoriaMifid() {
		return categoriaMifid;
	}


	/**
	 * @return the conexion
	 */
	public String getConexion() {
		return conexion;
	}


	/**
	 * @return the emailGestor
	 */
	public String getEmailGestor() {
		return emailGestor;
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
	 * @return the nombreGestor
	 */
	public String getNombreGestor() {
		return nombreGestor;
	}


	/**
	 * @return the numeroCliente
	 */
	public String getNumeroCliente() {
		return numeroCliente;
	}


	/**
	 * @return the telefonoGestor
	 */
	public String getTelefonoGestor() {
		return telefonoGestor;
	}


	/**
	 * @return the tipoAccesoMuro
	 */
	public Integer getTipoAccesoMuro() {
		return tipoAccesoMuro;
	}


	/**
	 * @return the accesoCompletoBuzonCorrespondencia
	 */
	public boolean isAccesoCompletoBuzonCorrespondencia() {
		return accesoCompletoBuzonCorrespondencia;
	}


	/**
	 * @return the contratoBasicoValores
	 */
	public boolean isContratoBasicoValores() {
		return contratoBasicoValores;
	}


	/**
	 * @return the dispositivoSecurizado
	 */
	public boolean isDispositivoSecurizado() {
		return dispositivoSecurizado;
	}


	/**
	 * @return the finDispositivoSecurizado
	 */
	public boolean isFinDispositivoSecurizado() {
		return finDispositivoSecurizado;
	}


	/**
	 * @return the joven
	 */
	public boolean isJoven() {
		return joven;
	}


	/**
	 * @return the particular
	 */
	public boolean isParticular() {
		return particular;
	}


	/**
	 * @param accesoCompletoBuzonCorrespondencia the accesoCompletoBuzonCorrespondencia to set
	 */
	public void setAccesoCompletoBuzonCorrespondencia(boolean accesoCompletoBuzonCorrespondencia) {
		this.accesoCompletoBuzonCorrespondencia = accesoCompletoBuzonCorrespondencia;
	}


	/**
	 * @param apellido1 the apellido1 to set
	 */
	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}


	/**
	 * @param apellido2 the apellido2 to set
	 */
	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}


	/**
	 * @param apellidosGestor the apellidosGestor to set
	 */
	public void setApellidosGestor(String apellidosGestor) {
		this.apellidosGestor = apellidosGestor;
	}


	/**
	 * @param categoriaMifid the categoriaMifid to set
	 */
	public void setCategoriaMifid(String categoriaMifid) {
		this.categoriaMifid = categoriaMifid;
	}


	/**
	 * @param conexion the conexion to set
	 */
	public void setConexion(String conexion) {
		this.conexion = conexion;
	}


	/**
	 * @param contratoBasicoValores the contratoBasicoValores to set
	 */
	public void setContratoBasicoValores(boolean contratoBasicoValores) {
		this.contratoBasicoValores = contratoBasicoValores;
	}


	/**
	 * @param dispositivoSecurizado the dispositivoSecurizado to set
	 */
	public void setDispositivoSecurizado(boolean dispositivoSecurizado) {
		this.dispositivoSecurizado = dispositivoSecurizado;
	}


	/**
	 * @param emailGestor the emailGestor to set
	 */
	public void setEmailGestor(String emailGestor) {
		this.emailGestor = emailGestor;
	}


	/**
	 * @param finDispositivoSecurizado the finDispositivoSecurizado to set
	 */
	public void setFinDispositivoSecurizado(boolean finDispositivoSecurizado) {
		this.finDispositivoSecurizado = finDispositivoSecurizado;
	}


	/**
	 * @param joven the joven to set
	 */
	public void setJoven(boolean joven) {
		this.joven = joven;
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
	 * @param nombreGestor the nombreGestor to set
	 */
	public void setNombreGestor(String nombreGestor) {
		this.nombreGestor = nombreGestor;
	}


	/**
	 * @param numeroCliente the numeroCliente to set
	 */
	public void setNumeroCliente(String numeroCliente) {
		this.numeroCliente = numeroCliente;
	}


	/**
	 * @param particular the particular to set
	 */
	public void setParticular(boolean particular) {
		this.particular = particular;
	}


	/**
	 * @param telefonoGestor the telefonoGestor to set
	 */
	public void setTelefonoGestor(String telefonoGestor) {
		this.telefonoGestor = telefonoGestor;
	}


	/**
	 * @param tipoAccesoMuro the tipoAccesoMuro to set
	 */
	public void setTipoAccesoMuro(Integer tipoAccesoMuro) {
		this.tipoAccesoMuro = tipoAccesoMuro;
	}
}
