package com.bm.android.models.beans;

import java.util.List;

/**
 * Wraps a single Firma. getFirma returns null until one is set.
 */
public class BsDatosFirmaOtp {

	private Firma firma;
	
	public BsDatosFirmaOtp() {
	}
	
	
	/**
	 * @return the firma
	 */
	public Firma getFirma() {
		return firma;
	}
	

	/**
	 * @param firma the firma to set
	 */
	public void setFirma(Firma firma) {
		this.firma = firma;
	}
	
	

	/**
	 * Static nested class, so it can be created without an enclosing BsDatosFirmaOtp instance.
	 */
	public static class Firma {
		
		/**
		 * The int and boolean fields default to 0 and false, so a missing value cannot be told
		 * apart from an explicit 0 or false.
		 */
		private int callback;
		private String coordenada;
		private boolean diferible;
		private int errorFirma;
		private String otp;
		private boolean particular;
		/**
		 * posiciones is stored and returned by reference. Changing the list through either side
		 * changes this object.
		 */
		private List<Boolean> posiciones;
		private String telefono;
		private int tipoFirma;
		private String tokenFirma;
		private String valor;
		
		
		public Firma() {
		}


		/**
		 * @return the callback
		 */
		public int getCallback() {
			return callback;
		}
		

		/**
		 * @return the coordenada
		 */
		public String getCoordenada() {
			return coordenada;
		}
		

		/**
		 * @return the errorFirma
		 */
		public int getErrorFirma() {
			return errorFirma;
		}
		

		/**
		 * @return the otp
		 */
		public String getOtp() {
			return otp;
		}
		

		/**
		 * @return the posiciones
		 */
		public List<Boolean> getPosiciones() {
			return posiciones;
		}
		

		/**
		 * @return the telefono
		 */
		public String getTelefono() {
			return telefono;
		}
		

		/**
		 * @return the tipoFirma
		 */
		public int getTipoFirma() {
			return tipoFirma;
		}
		

		/**
		 * @return the tokenFirma
		 */
		public String getTokenFirma() {
			return tokenFirma;
		}
		

		/**
		 * @return the valor
		 */
		public String getValor() {
			return valor;
		}


		/**
		 * @return the diferible
		 */
		public boolean isDiferible() {
			return diferible;
		}


		/**
		 * @return the particular
		 */
		public boolean isParticular() {
			return particular;
		}


		/**
		 * @param callback the callback to set
		 */
		public void setCallback(int callback) {
			this.callback = callback;
		}

		
		/**
		 * @param coordenada the coordenada to set
		 */
		public void setCoordenada(String coordenada) {
			this.coordenada = coordenada;
		}


		/**
		 * @param diferible the diferible to set
		 */
		public void setDiferible(boolean diferible) {
			this.diferible = diferible;
		}

		
		/**
		 * @param errorFirma the errorFirma to set
		 */
		public void setErrorFirma(int errorFirma) {
			this.errorFirma = errorFirma;
		}

		
		/**
		 * @param otp the otp to set
		 */
		public void setOtp(String otp) {
			this.otp = otp;
		}


		/**
		 * @param particular the particular to set
		 */
		public void setParticular(boolean particular) {
			this.particular = particular;
		}

		
		/**
		 * @param posiciones the posiciones to set
		 */
		public void setPosiciones(List<Boolean> posiciones) {
			this.posiciones = posiciones;
		}

		
		/**
		 * @param telefono the telefono to set
		 */
		public void setTelefono(String telefono) {
			this.telefono = telefono;
		}

		
		/**
		 * @param tipoFirma the tipoFirma to set
		 */
		public void setTipoFirma(int tipoFirma) {
			this.tipoFirma = tipoFirma;
		}

		
		/**
		 * @param tokenFirma the tokenFirma to set
		 */
		public void setTokenFirma(String tokenFirma) {
			this.tokenFirma = tokenFirma;
		}

		
		/**
		 * @param valor the valor to set
		 */
		public void setValor(String valor) {
			this.valor = valor;
		}
	}
}
