package com.bm.android.models.beans;

/**
 * Carries only tokenHuella, which stays null until set.
 */
public class BsTokenHuella {

	private String tokenHuella;
	
	
	public BsTokenHuella() {
	}

	
	/**
	 * @return the tokenHuella
	 */
	public String getTokenHuella() {
		return tokenHuella;
	}

	
	/**
	 * @param tokenHuella the tokenHuella to set
	 */
	public void setTokenHuella(String tokenHuella) {
		this.tokenHuella = tokenHuella;
	}
}
