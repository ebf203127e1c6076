package com.bm.android.models.beans;

public class BeValidarFirmaOtp {

	private Firma firma;

	public BeValidarFirmaOtp() {
	}

	/**
	 * @param firma the firma to set
	 */
	public void setFirma(Firma firma) {
		this.firma = firma;
	}

	public static class Firma {

		private String token;
		private String valor;

		public Firma() {
		}

		/**
		 * @param token the token to set
		 */
		public void setToken(String token) {
			this.token = token;
		}

		/**
		 * @param valor the valor to set
		 */
		public void setValor(String valor) {
			this.valor = valor;
		}
	}
}
