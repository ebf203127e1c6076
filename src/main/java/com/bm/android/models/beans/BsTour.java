package com.bm.android.models.beans;

import com.bm.android.models.tour.TourSlide;

public class BsTour {
	
	/**
	 * The diapositivas array is stored and returned by reference, so edits through either side are
	 * shared.
	 */
	private TourSlide[] diapositivas;
	/**
	 * fechaFin is a nullable Long, so callers must check for null before unboxing it.
	 */
	private Long fechaFin;
	private String identificador;
	private String nombre;
	
	public BsTour() {
	}


	/**
	 * @return the diapositivas
	 */
	public TourSlide[] getDiapositivas() {
		return diapositivas;
	}


	/**
	 * @return the fechaFin
	 */
	public Long getFechaFin() {
		return fechaFin;
	}


	/**
	 * @return the identificador
	 */
	public String getIdentificador() {
		return identificador;
	}


	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}


	/**
	 * @param diapositivas the diapositivas to set
	 */
	public void setDiapositivas(TourSlide[] diapositivas) {
		this.diapositivas = diapositivas;
	}


	/**
	 * @param fechaFin the fechaFin to set
	 */
	public void setFechaFin(Long fechaFin) {
		this.fechaFin = fechaFin;
	}


	/**
	 * @param identificador the identificador to set
	 */
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}


	/**
	 * @param nombre the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
